/*
 * Wraps PartnerApi so callers pass only the business arguments. Each method fills in the fixed
 * server operation name for the "method" field and, for exchanges, the currency type. A single
 * PartnerApi proxy is held in a static field shared by all instances. It is created when the class
 * is initialized and rebuilt by resetApi from whatever Retrofit instance ApiClient returns at that
 * moment. Instances keep no state of their own, so each presenter simply creates one.
 */
package com.obvolio.radar.tv.partner.api;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.net.ApiClient;
import com.obvolio.radar.tv.partner.bean.ItemPage;
import com.obvolio.radar.tv.partner.bean.MemberPage;
import com.obvolio.radar.tv.partner.bean.PartnerAccount;
import com.obvolio.radar.tv.partner.bean.PartnerLevel;
import com.obvolio.radar.tv.partner.bean.PartnerProfile;
import com.obvolio.radar.tv.partner.bean.PartnerTaskInfo;
import com.obvolio.radar.tv.partner.bean.PartnerWallet;

import rx.Observable;

/**
 * High level apis implements.
 */
public class PartnerApiClient {

    /**
     * Shared by every instance and replaced as a whole by resetApi, so calls made afterwards use
     * the new Retrofit configuration.
     */
    private static PartnerApi partnerApi;

    static {
        // Runs on first class initialization, so partnerApi is set before any instance method can
        // use it.
        resetApi();
    }

    public static void resetApi() {
        partnerApi = ApiClient.getRetrofit().create(PartnerApi.class);
    }

    public Observable<BaseGsonResponse<PartnerProfile>> fetchPartnerInfo() {
        return partnerApi.getPartnerInfo("ppLevelInfo");
    }

    public Observable<BaseGsonResponse<MemberPage>> fetchMemberList(String page) {
        // The page is passed through unchanged. PartnerProgramPresenter sends an empty string for
        // its first load.
        return partnerApi.getMemberList("ppInviteeList", page);
    }

    public Observable<BaseGsonResponse<PartnerLevel>> claimPoint(String fuid) {
        return partnerApi.claimPoint("ppClaim", fuid);
    }

    public Observable<BaseGsonResponse<PartnerTaskInfo>> fetchMemberTask(String fuid) {
        return partnerApi.getMemberTask("ppTaskDetail", fuid);
    }

    public Observable<BaseGsonResponse<PartnerAccount>> fetchExchangeInfo() {
        return partnerApi.exchangeInfo("ppExchangeInfo");
    }

    public Observable<BaseGsonResponse<PartnerWallet>> exchangeCoin(String number) {
        return partnerApi.doExchange("ppDoExchange", "coin", number);
    }

    public Observable<BaseGsonResponse<PartnerWallet>> exchangeBuck(String number) {
        return partnerApi.doExchange("ppDoExchange", "buck", number);
    }

    /**
     * The page number becomes its decimal string for the form field, for example 2 becomes "2".
     */
    public Observable<BaseGsonResponse<ItemPage>> fetchTrackRecords(String inviteeUID, int page) {
        return partnerApi.getTrackRecordList("ppFinishedList", inviteeUID, String.valueOf(page));
    }
}
