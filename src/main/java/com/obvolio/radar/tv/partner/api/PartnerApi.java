/*
 * Declares the partner-program endpoints as Retrofit calls. Every call is a form-encoded POST to
 * the base path "/". The server operation is chosen by the "method" form field rather than by the
 * URL, and the other fields carry the arguments as strings. Each call returns an RxJava Observable
 * of the wrapped server response, typed with the bean its data holds. No request is sent until
 * that Observable is subscribed. PartnerApiClient builds the implementation and supplies the
 * operation names.
 */
package com.obvolio.radar.tv.partner.api;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.partner.bean.ItemPage;
import com.obvolio.radar.tv.partner.bean.MemberPage;
import com.obvolio.radar.tv.partner.bean.PartnerAccount;
import com.obvolio.radar.tv.partner.bean.PartnerLevel;
import com.obvolio.radar.tv.partner.bean.PartnerProfile;
import com.obvolio.radar.tv.partner.bean.PartnerTaskInfo;
import com.obvolio.radar.tv.partner.bean.PartnerWallet;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Low level of api service
 */
public interface PartnerApi {
    @FormUrlEncoded @POST("/")
    Observable<BaseGsonResponse<PartnerProfile>> getPartnerInfo(@Field("method") String methodType);

    @FormUrlEncoded @POST("/")
    Observable<BaseGsonResponse<MemberPage>> getMemberList(@Field("method") String methodType, @Field("page") String page);

    /**
     * The member whose points are claimed is sent as the "invitee_uid" field.
     */
    @FormUrlEncoded @POST("/")
    Observable<BaseGsonResponse<PartnerLevel>> claimPoint(@Field("method") String methodType, @Field("invitee_uid") String invitee_uid);

    @FormUrlEncoded @POST("/")
    Observable<BaseGsonResponse<PartnerTaskInfo>> getMemberTask(@Field("method") String methodType, @Field("fuid") String fuid);

    @FormUrlEncoded @POST("/")
    Observable<BaseGsonResponse<PartnerAccount>> exchangeInfo(@Field("method") String methodType);

    /**
     * The page arrives already converted to a string, because every form field here is a string.
     */
    @FormUrlEncoded @POST("/")
    Observable<BaseGsonResponse<ItemPage>> getTrackRecordList(@Field("method") String methodType,
                                                       @Field("invitee_uid") String invitee_uid,
                                                       @Field("page") String page);

    /**
     * The second argument is sent as the form field "type". PartnerApiClient passes the currency
     * name, "coin" or "buck", there.
     */
    @FormUrlEncoded @POST("/")
    Observable<BaseGsonResponse<PartnerWallet>> doExchange(@Field("method") String methodType,
                                                    @Field("type") String fuid,
                                                    @Field("number") String number);
}
