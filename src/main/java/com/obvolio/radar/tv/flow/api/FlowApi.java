/*
 * Declares Retrofit endpoints for moment, like, comment and notice operations, each returning an
 * RxJava Observable. All form endpoints post to "/" and name the server operation through a
 * "method" field the caller passes in, so a single path serves many operations. The declarations
 * carry only the fields listed, with no shared device fields or signature added by this interface.
 * The two upload endpoints instead take a full URL through @Url and send multipart bodies. Methods
 * ending in 2 return the raw ResponseBody instead of a parsed BaseGsonResponse.
 */
package com.obvolio.radar.tv.flow.api;

import com.obvolio.radar.tv.flow.bean.AddCommentResponse;
import com.obvolio.radar.tv.flow.bean.AddLikeResponse;
import com.obvolio.radar.tv.flow.bean.AddMomentResponse;
import com.obvolio.radar.tv.flow.bean.FlowLikeResponse;
import com.obvolio.radar.tv.flow.bean.FlowNoticeResponse;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.FlowVideoResponse;
import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;
import com.obvolio.radar.tv.flow.bean.ListCommentResponse;
import com.obvolio.radar.tv.flow.bean.MaxMomentTipsResponse;
import com.obvolio.radar.tv.flow.bean.MomentsRedDot;
import com.obvolio.radar.tv.flow.bean.UidResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import rx.Observable;

public interface FlowApi {

    @Multipart
    @POST
    Observable<BaseGsonResponse<String>> uploadFile(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * Same upload shape as uploadFile, but the reply is parsed straight into FlowVideoResponse
     * without the BaseGsonResponse wrapper.
     */
    @Multipart
    @POST
    Observable<FlowVideoResponse> uploadFlowVideo(@Url String url, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    /**
     * 删除Moment
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> deleteMoment(@Field("method") String method, @Field("id") String id);

    /**
     * 通过msgid获取Moment
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<List<FlowPost>>> getMoment(@Field("method") String method, @Field("msgid") String id);

    /**
     * 获取Moments列表
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<List<FlowPost>>> getAllMoments(@Field("method") String method, @Field("msgid") String msgId, @Field("time") String utime, @Field("type") String type);

    /**
     * 获取hashtag对应的Moments列表
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<HashTagFlowResponse>> getHashTagMoments(@Field("method") String method, @Field("msgid") String msgId, @Field("time") String utime,
                                                                        @Field("type") String type, @Field("lat") String lat,
                                                                        @Field("lng") String lng, @Field("hashtag") String hashtag);

    /**
     * 获取好友的Moments
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<List<FlowPost>>> getFriendMoments(@Field("method") String method, @Field("msgid") String msgId, @Field("time") String utime, @Field("type") String type);


    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<AddLikeResponse>> likeMoment(@Field("method") String method, @Field("msgid") String msgId);

    /**
     * 取消赞
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> dislikeMoment(@Field("method") String method, @Field("msgid") String msgId);

    /**
     * 点赞列表
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<FlowLikeResponse>> getLikeList(@Field("method") String method, @Field("msgid") String msgId, @Field("page") String page);

    /**
     * 评论列表
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<ListCommentResponse>> getCommentList(@Field("method") String method, @Field("msgid") String msgId, @Field("page") String page);

    /**
     * 评论
     *
     * @param msg   评论内容
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<AddCommentResponse>> addComment(@Field("method") String method, @Field("msgid") String msgId, @Field("msg") String msg);

    /**
     * 评论
     *
     * @param msg   评论内容
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ResponseBody> addComment2(@Field("method") String method, @Field("msgid") String msgId, @Field("msg") String msg);

    /**
     * 删除评论
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> deleteComment(@Field("method") String method, @Field("msgid") String msgId, @Field("commentId") String commentId);

    /**
     * 获取互相关注列表
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<List<String>>> getMutualFollowingList(@Field("method") String method);

    /**
     * 获取通知
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<FlowNoticeResponse>> getNotice(@Field("method") String method, @Field("utime") String utime, @Field("type") String type);

    /**
     * 清空消息通知
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> clearNotice(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<FlowPageResponse>> getUserFlows(
            @Field("method") String method, @Field("suid") String suid, @Field("time") String time, @Field("type") String type);

    /**
     * The whole form comes from the map, so it must include "method" itself. Retrofit throws if
     * the map holds a null key or value.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<AddMomentResponse>> addMoment(@FieldMap Map<String, String> params);

    /**
     * Same form as addMoment, returned as the raw ResponseBody for the caller to read and close.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<ResponseBody> addMoment2(@FieldMap Map<String, String> request);

    /**
     * 获取被删除的Moments
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<Map<String, Long>>> getDeletedMoments(@Field("method") String method, @Field("time") String uTime);


    /**
     * hideMoment and cancelHideMoment take the same "huid" field, and only the method value passed
     * in tells them apart.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> hideMoment(@Field("method") String method, @Field("huid") String huid);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<String>> cancelHideMoment(@Field("method") String method, @Field("huid") String huid);

    /**
     * Besides method, these three fields match the ones ApiParamHelper.getMomentsRedDot signs.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<MomentsRedDot>> getMomentsRedDot(@Field("method") String method, @Field("mid") String mid, @Field("mtime") String mtime, @Field("tipstime") String tipstime);

    /**
     * Sends method plus the single "utime" field.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<MaxMomentTipsResponse>> setMaxMomentTips(@Field("method") String method, @Field("utime") String utime);

    /**
     * Pages by a string "page" field, and the reply is parsed as UidResponse.
     */
    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<UidResponse>> getFollowingUids(@Field("method") String method, @Field("page") String page);
}
