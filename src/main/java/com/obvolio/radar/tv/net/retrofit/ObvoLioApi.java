/*
 * Declares the app's server API as Retrofit endpoints that return RxJava Observables, and builds
 * the one shared client that sends them. Every form endpoint posts to the root path and names the
 * server operation in a "method" field; the three uploads take a full URL instead.
 * ApiFactory.getInstance wires Retrofit to an OkHttp client whose interceptor sends each outgoing
 * request through signRequest. Form bodies get shared device, version and token fields plus a
 * "sign" value from UrlSigner, while multipart bodies get a time, a hashed flag, the token and a
 * platform part. The token is read from preferences on every request, so the login state when a
 * call is sent decides what goes out, not the state when the client was built.
 */
package com.obvolio.radar.tv.net.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ActivateDeviceResponse;
import com.obvolio.radar.tv.bean.ChangePasswordResponse;
import com.obvolio.radar.tv.bean.CheckBlockResponse;
import com.obvolio.radar.tv.bean.CheckCashOutResponse;
import com.obvolio.radar.tv.bean.CheckPwdResponse;
import com.obvolio.radar.tv.bean.CheckVerifyCodeResponse;
import com.obvolio.radar.tv.bean.CountryResponse;
import com.obvolio.radar.tv.bean.CreateGroupResponse;
import com.obvolio.radar.tv.bean.DictActivityProductResponse;
import com.obvolio.radar.tv.bean.EditUserInfoResponse;
import com.obvolio.radar.tv.bean.EventResponse;
import com.obvolio.radar.tv.bean.FriendRecommendResponse;
import com.obvolio.radar.tv.bean.HashTagResponse;
import com.obvolio.radar.tv.bean.HashTagSearchResponse;
import com.obvolio.radar.tv.bean.HotHashTagResponse;
import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.bean.LevelResponse;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.NearbyGuideResponse;
import com.obvolio.radar.tv.bean.NearbyPeopleResponse;
import com.obvolio.radar.tv.bean.NewMessageResponse;
import com.obvolio.radar.tv.bean.PeriodRankResponse;
import com.obvolio.radar.tv.bean.PositionReportResponse;
import com.obvolio.radar.tv.bean.PrivacyAgeResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;
import com.obvolio.radar.tv.bean.ProfileConfigResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.bean.ReportResponse;
import com.obvolio.radar.tv.bean.ReportResponseInfo;
import com.obvolio.radar.tv.bean.RoomGiftListResponse;
import com.obvolio.radar.tv.bean.RoomMessageResponse;
import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.bean.ShareImageExistResponse;
import com.obvolio.radar.tv.bean.ShortVideoPasterResponse;
import com.obvolio.radar.tv.bean.SwitchStateResponse;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.bean.UserInfoResponse;
import com.obvolio.radar.tv.bean.VerifyCodeResponse;
import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.bean.WYDReportResponse;
import com.obvolio.radar.tv.bean.WydResponse;
import com.obvolio.radar.tv.bean.guest.GuestResponse;
import com.obvolio.radar.tv.bean.im.CheckIMForbidResponse;
import com.obvolio.radar.tv.bean.im.ContactsResponse;
import com.obvolio.radar.tv.bean.im.ConversationResponse;
import com.obvolio.radar.tv.bean.im.EachOtherResponse;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.bean.im.GroupMembersResponse;
import com.obvolio.radar.tv.bean.im.HashFlowResponse;
import com.obvolio.radar.tv.bean.im.NewContactResponse;
import com.obvolio.radar.tv.bean.im.QueryGroupBlackListResponse;
import com.obvolio.radar.tv.bean.im.SwitchOperationResponse;
import com.obvolio.radar.tv.bean.partner.PartnerCodeResponse;
import com.obvolio.radar.tv.bean.partner.PartnerInviteResponse;
import com.obvolio.radar.tv.bean.partner.PartnerLedgerResponse;
import com.obvolio.radar.tv.bean.splash.SplashAd;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.network.HashUtil;
import com.obvolio.radar.tv.net.network.NetworkState;
import com.obvolio.radar.tv.net.network.OkHttpProvider;
import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.net.retrofit.ok.ExecutorCallAdapterFactory;
import com.obvolio.radar.tv.net.retrofit.rx.AuthException;
import com.obvolio.radar.tv.present.faceunity.FaceUnityDataResponse;
import com.obvolio.radar.tv.present.live.anchor.GetAnchorResponse;
import com.obvolio.radar.tv.service.bean.UserInfo;
import com.obvolio.radar.tv.util.JsonUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

public interface ObvoLioApi {

    @FormUrlEncoded
    @POST("/")
    Observable<EventResponse> fetchEvent(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<HashTagSearchResponse> getSearchHashTagStream(@Field("method") String method, @Field("tag") String tag);

    @FormUrlEncoded
    @POST("/")
    Observable<HashTagResponse> getHashTag(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<HotHashTagResponse> getHotHashTag(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> verifyCode(@Field("method") String method, @Field("verifyType") String verifyType, @Field("code") String code);

    @FormUrlEncoded
    @POST("/")
    Observable<CheckVerifyCodeResponse> verifyCodeV2(@Field("method") String method, @Field("code") String code, @Field("secretkey") String secretkey);

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyInfo> getVerifyInfo(@Field("method") String method);
    @FormUrlEncoded
    @POST("/")
    Observable<CountryResponse> getCountry(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyCodeResponse> getVerifyCodeInfo(@Field("method") String method, @Field("verifyType") String verifyType, @Field("country") String country, @Field("number") String number);
    @FormUrlEncoded
    @POST("/")
    Observable<VerifyCodeResponse> changePhoneCode(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<CheckPwdResponse> checkPwdForChangePhone(@Field("method") String method, @Field("pwd") String pwd, @Field("secretkey") String secretkey);

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyCodeResponse> getVerifyCodeInfoForChange(@Field("method") String method, @Field("country") String country, @Field("number") String number, @Field("secretkey") String secretkey);

    @FormUrlEncoded
    @POST("/")
    Observable<VerifyCodeResponse> changeEmail(@Field("method") String method, @Field("email") String email, @Field("secretkey") String secretkey);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyUserName(@Field("method") String method, @Field("name") String name);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyAboutMe(@Field("method") String method, @Field("signature") String signature);
    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyWork(@Field("method") String method, @Field("work") String work);
    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifySchool(@Field("method") String method, @Field("school") String school);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifySport(@Field("method") String method, @Field("sports") String sports);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyMusic(@Field("method") String method, @Field("music") String music);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyBooks(@Field("method") String method, @Field("books") String books);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyMovies(@Field("method") String method, @Field("movies") String movies);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyFood(@Field("method") String method, @Field("food") String food);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyTravel(@Field("method") String method, @Field("travel") String travel);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyUseImage(@Field("method") String method, @Field("userimg") String images);


    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyTitle(@Field("method") String method, @Field("user_title") String title);


    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyHomeTown(@Field("method") String method, @Field("hometown") String hometown);


    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyPersonality(@Field("method") String method, @Field("personality") String personality);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyRelationship(@Field("method") String method, @Field("relationship") String relationship);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyNickName(@Field("method") String method, @Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("/")
    Observable<ProfileConfigResponse> getProfileDetailConfig(@Field("method") String method, @Field("confver")String configVersion);

    @FormUrlEncoded
    @POST("/")
    Observable<EditUserInfoResponse> modifyOtherDetail(@Field("method") String method, @Field("userimg") String userImages,
                                                       @Field("relationship") String relationship, @Field("hometown") String city,
                                                       @Field("sex") int sex);

    @FormUrlEncoded
    @POST("/")
    Observable<FaceUnityDataResponse> getPaster(@Field("method") String method, @Field("ver")String ver);

    @FormUrlEncoded
    @POST("/")
    Observable<ShortVideoPasterResponse> getVideoPaster(@Field("method") String method, @Field("ver") String ver);

    @FormUrlEncoded
    @POST("/")
    Observable<FriendRecommendResponse> getRecommendFriend(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<RoomSearchResponse> searchRoom(@Field("method") String method, @Field("skwd") String room,
                                              @Field("page") String pageNum, @Field("stype") String searchType);
    @FormUrlEncoded
    @POST("/")
    Observable<PrivacyResponse> setPrivacy(@Field("method") String method,@Field("status") int status);

    @FormUrlEncoded
    @POST("/")
    Observable<ActivateDeviceResponse> activateDevice(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> unfollow(@Field("method") String method, @Field("follow_uid") String follow_uid);

    @FormUrlEncoded
    @POST("/")
    Observable<RelationResponse> follow(@Field("method") String method, @Field("follow_uid") String follow_uid);

    @FormUrlEncoded
    @POST("/")
    Observable<RelationResponse> getRelation(@Field("method") String method, @Field("uid2") String follow_uid);

    @FormUrlEncoded
    @POST("/")
    Observable<EachOtherResponse> getEachOther(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ResponseBody> findUserByName(@Field("method") String method, @Field("name") String name);

    @FormUrlEncoded
    @POST("/")
    Observable<CheckCashOutResponse> cashOutSwitch(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<LevelResponse> getLevel(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<GetAnchorResponse> getAnchorInfo(@Field("method") String method, @Field("rid") int rid);

    @FormUrlEncoded
    @POST("/")
    Observable<PeriodRankResponse> getPeriodRank(@Field("method") String method, @Field("recdate") String recdate,
                                                 @Field("rank_type") String rank_type, @Field("period") String period,
                                                 @Field("page") String page, @Field("limit") String limit);

    @FormUrlEncoded
    @POST("/")
    Observable<ViewerListResponse> getRoomOnline(@Field("method") String method, @Field("rid") String rid, @Field("page") String page);

    @FormUrlEncoded
    @POST("/")
    Observable<CheckBlockResponse> checkBlock(@Field("method") String method, @Field("suid") String suid);

    @FormUrlEncoded
    @POST("/")
    Observable<ChangePasswordResponse> changePassword(@Field("method") String method, @Field("actionType") String actionType, @Field("oldpwd") String oldpwd, @Field("newpwd") String newpwd);

    @FormUrlEncoded
    @POST("/")
    Observable<ReportResponseInfo> report(@Field("method") String method, @Field("type") int type, @Field("ruid") String ruid, @Field("tid") String tid, @Field("reason") String reason);


    @FormUrlEncoded
    @POST("/")
    Observable<ReportResponse> reportShare(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ReportResponse> reportChat(@Field("method") String method, @Field("fuid") String fuid);
    @FormUrlEncoded
    @POST("/")
    Observable<UserInfoResponse> getUserInfo(@Field("method") String method, @Field("id") String id, @Field("contribution") int contribution);
    @FormUrlEncoded
    @POST("/")
    Observable<WYDReportResponse> wydReport(@Field("method") String method, @Field("touid") String touid);

    @FormUrlEncoded
    @POST("/")
    Observable<SwitchStateResponse> getSwitch(@Field("method") String method, @Field("key") String key);

    @FormUrlEncoded
    @POST("/")
    Observable<PrivacyAgeResponse> getUserSystem(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<PrivacyResponse> setUserSystem(@Field("method") String method, @Field("type") String type, @Field("val") String val);

    @FormUrlEncoded
    @POST("/")
    Observable<PartnerInviteResponse> getMyCode(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<PartnerLedgerResponse> getExchangeList(@Field("method") String method, @Field("page") int page);

    @FormUrlEncoded
    @POST("/")
    Observable<PartnerCodeResponse> useMyCode(@Field("method") String method, @Field("code") String code);

    @FormUrlEncoded
    @POST("/")
    Observable<WydResponse> setWyd(@Field("method") String method, @Field("touid") String touid);

    @FormUrlEncoded
    @POST("/")
    Observable<SplashAd> getLaunchAd(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<NearbyGuideResponse> guide(@Field("method") String method,
                                          @Field("type") String type);

    @FormUrlEncoded
    @POST("/")
    Observable<NewMessageResponse> isHasNewMessage(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<NearbyPeopleResponse> getNearbyPeople(@Field("method") String method,
                                                     @Field("lat") String lat,
                                                     @Field("lon") String lon);

    @FormUrlEncoded
    @POST("/")
    Observable<PositionReportResponse> positionReport(@Field("method") String method,
                                                      @Field("lat") String lat,
                                                      @Field("lon") String lon,
                                                      @Field("province") String province);

    @Multipart
    @POST
    Observable<UploadFileResponse> uploadHeadPortrait(@Url String url, @Part("fileExt") String fileExt, @Part MultipartBody.Part outfile);

    @Multipart
    @POST
    Observable<UploadFileResponse> uploadUserAvatar(@Url String url, @Part("fileExt") String fileExt, @Part MultipartBody.Part outfile);

    @Multipart
    @POST
    Observable<UploadFileResponse> uploadShareImage(@Url String url, @Part("fileExt") String fileExt,
                                                    @Part("fileName") String fileName, @Part("fileExt") String ext,
                                                    @Part MultipartBody.Part outfile);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse<List<UserInfo>>> getFeaturedProfiles(@Field("method") String method,
                                                                             @Field("page") String pageNum);
    @FormUrlEncoded
    @POST("/")
    Observable<ResponseBody> getFeaturedProfiles2(@Field("method") String method,
                                                        @Field("page") String pageNum);
    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> createLocalGroup(@Field("method") String method,
                                                    @Field("groupName") String groupName,
                                                    @Field("desc") String desc,
                                                    @Field("lat") double lat,
                                                    @Field("lng") double lng,
                                                    @FieldMap Map<String, String> groupTags);

    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> createHashGroup(@Field("method") String method,
                                                   @Field("groupName") String groupName,
                                                   @Field("desc") String desc,
                                                   @Field("locationLimit") int locationLimit,
                                                   @Field("validTime") int validTime,
                                                   @Field("lat") double lat,
                                                   @Field("lng") double lng);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> pullContacts(@Field("method") String method,
                                              @Field("contacts") String contacts);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> leaveGroup(@Field("method") String method,
                                            @Field("tid") String gid);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> removeGroup(@Field("method") String method,
                                             @Field("tid") String gid);

    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> updateGroup(@Field("method") String method,
                                               @Field("tid") String tid,
                                               @FieldMap Map<String, String> fieldsMap);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> appointAdm(@Field("method") String method,
                                            @Field("tid") String tid,
                                            @Field("target") String target,
                                            @Field("opt") int opt);

    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> changeGroupOwner(@Field("method") String method,
                                                    @Field("tid") String tid,
                                                    @Field("newOwner") String newOwner,
                                                    @Field("leave") int leave);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> imRoomRole(@Field("method") String method,
                                            @Field("target") String target,
                                            @Field("roomid") String roomId,
                                            @Field("action") String action);
    @FormUrlEncoded
    @POST("/")
    Observable<GroupAboutResponse> enterGroup(@Field("method") String method,
                                              @Field("tid") String tid,
                                              @Field("target") String target);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> kickMember(@Field("method") String method,
                                            @Field("tid") String tid,
                                            @Field("kickUser") String kickUser,
                                            @Field("forbid") int forbid);

    @FormUrlEncoded
    @POST("/")
    Observable<QueryGroupBlackListResponse> groupBlackList(@Field("method") String method,
                                                  @Field("tid") String tid);

    @FormUrlEncoded
    @POST("/")
    Observable<HashFlowResponse> getHashGroupFlow(@Field("method") String method,
                                                  @Field("gid") String gid,
                                                  @Field("type") int type,
                                                  @FieldMap Map<String, String> tags);

    @FormUrlEncoded
    @POST("/")
    Observable<DictActivityProductResponse> dictActivityProduct(@Field("method") String method,
                                                                @Field("act_id") String act_id);


    @FormUrlEncoded
    @POST("/")
    Observable<SwitchOperationResponse> setSwitchOperation(@Field("method") String method, @Field("skey") String skey,
                                                           @Field("sval") String sval);

    @FormUrlEncoded
    @POST("/")
    Observable<SwitchOperationResponse> getSwitchOperation(@Field("method") String method, @Field("oid") String oid,
                                                           @Field("skey") String skey);

    @FormUrlEncoded
    @POST("/")
    Observable<RoomGiftListResponse> getRoomGiftList(@Field("method") String method,
                                                   @Field("streamer_id") String streamer_id, @Field("page") int page);

    @FormUrlEncoded
    @POST("/")
    Observable<RoomMessageResponse> getRoomMessages(@Field("method") String method,
                                                      @Field("messageType") int messageType, @Field("page") int page);

    @FormUrlEncoded
    @POST("/")
    Observable<LastStreamInfo> getLastStreamData(@Field("method") String method, @Field("streamer_id") String streamer_id);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> deleteMessageById(@Field("method") String method,
                                                   @Field("messageID") long messageID);

    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> deleteConversationByType(@Field("method") String method,
                                                          @Field("messageType") int messageType);

    @FormUrlEncoded
    @POST("/")
    Observable<ConversationResponse> getConversation(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ContactsResponse> getContacts(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<GroupMembersResponse> getGroupMember(@Field("method") String method,
                                                    @Field("tid") String tid);
    @FormUrlEncoded
    @POST("/")
    Observable<ObvoLioResponse> readAllMessage(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<NewContactResponse> getNewContacts(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<GuestResponse> linkMicAdd(@Field("method") String method,
                                            @Field("anchoruid") String anchoruid,
                                            @Field("linkuid") String guestuid,
                                            @Field("type") int linktype);
    @FormUrlEncoded
    @POST("/")
    Observable<GuestResponse> linkMicAdd(@Field("method") String method,
                                         @Field("anchoruid") String anchoruid,
                                         @Field("linkuid") String guestuid,
                                         @Field("type") int linktype,
                                         @Field("linktime") long linktime);
    @FormUrlEncoded
    @POST("/")
    Observable<GuestResponse> linkMicCheck(@Field("method") String method,
                                            @Field("anchoruid") String anchoruid,
                                            @Field("linkuid") String guestuid,
                                            @Field("type") int linktype);
    @FormUrlEncoded
    @POST("/")
    Observable<GuestResponse> linkMicCancel(@Field("method") String method,
                                            @Field("anchoruid") String anchoruid,
                                            @Field("linkuid") String guestuid,
                                            @Field("type") int linktype);
    @FormUrlEncoded
    @POST("/")
    Observable<CheckIMForbidResponse> checkIMForbid(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<ShareImageExistResponse> checkShareImageExist(@Field("method") String method, @Field("shareType") String shareType, @Field("id") String id);

    @FormUrlEncoded
    @POST("/")
    Observable<CreateGroupResponse> checkCreateCount(@Field("method") String method);

    @FormUrlEncoded
    @POST("/")
    Observable<CheckPwdResponse> checkPwd(@Field("method") String method, @Field("pwd") String pwd);

    @FormUrlEncoded
    @POST("/")
    Observable<BaseGsonResponse> resetPassword(@Field("method") String method, @Field("id") String id, @Field("password") String password);

    /**
     * Holds one process-wide ObvoLioApi, built lazily and shared by all callers.
     */
    class ApiFactory {
        /**
         * Cached proxy; null until the first getInstance and null again after clearInstance.
         */
        static ObvoLioApi instance = null;
        /**
         * Created on the first getInstance and never cleared, so each proxy rebuilt after
         * clearInstance reuses the same four threads.
         */
        private static ExecutorService executorService = null;
        /**
         * Method names that may be sent when no token is stored; addCommonParams throws for any
         * other form method in that state. Matching is exact and case-sensitive through
         * List.contains.
         */
        private static final List<String> tokenFreeMethods = new ArrayList<>();

        static {
            // Filled once when the class loads; a method that must run before login has to be
            // added here, or its first request throws in addCommonParams before anything is sent.
            tokenFreeMethods.add("showActivity");
            tokenFreeMethods.add("activate");
        }

        /**
         * Builds the proxy on the first call and returns the cached one afterwards until
         * clearInstance drops it.
         */
        public static ObvoLioApi getInstance() {
            if (instance == null) {
                // Four worker threads at maximum priority, created once and reused. The pool goes
                // to ExecutorCallAdapterFactory together with the main-thread executor.
                if (executorService == null) {
                    executorService = Executors.newFixedThreadPool(4, new ThreadFactory() {
                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable);
                            // Threads get default names and only a priority hint, so the scheduler
                            // decides how much that priority actually changes.
                            thread.setPriority(Thread.MAX_PRIORITY);
                            return thread;
                        }
                    });
                }
                // The Handler is tied to the main Looper by name rather than to the calling
                // thread, so getInstance may run on any thread and callbacks still land on the UI
                // thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                // Delivers callbacks on the main thread
                Executor mainExecutor = new Executor() {
                    public void execute(Runnable command) {
                        // post queues the runnable on the main thread's message queue, so it runs
                        // after work already queued there, never inline in the calling thread.
                        handler.post(command);
                    }
                };
                // Retrofit asks call adapter factories in the order they were added, so
                // ExecutorCallAdapterFactory sees each return type first and
                // RxJavaCallAdapterFactory handles the ones it declines. The base URL is read only
                // here, so a later change to NetRequestManager.baseUrl takes effect only after
                // clearInstance.
                instance = new Retrofit.Builder().baseUrl(NetRequestManager.baseUrl).addConverterFactory(SafeGsonConverterFactory.create(JsonUtil.getGson())).addCallAdapterFactory(new ExecutorCallAdapterFactory(mainExecutor, executorService)).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).callFactory(createHttpClient()).build().create(ObvoLioApi.class);
            }
            return instance;
        }

        public static void clearInstance() {
            // The next getInstance builds a new Retrofit and a new OkHttpClient with the current
            // base URL, while callers still holding the old proxy keep using it.
            instance = null;
        }

        static OkHttpClient createHttpClient() {
            // newBuilder starts from the provider's client and shares its connection pool and
            // dispatcher, then sets a 10-second connect timeout and 15-second read and write
            // timeouts. An application interceptor runs once per call, before OkHttp's own retries
            // and redirects.
            OkHttpClient client = OkHttpProvider.getOkHttpClient().newBuilder().readTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).connectTimeout(10, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
                public Response intercept(Chain chain) throws IOException {
                    // Every request passes through here; signRequest returns requests with no
                    // body, or with a body that is neither a form nor multipart, unchanged.
                    return chain.proceed(signRequest(chain.request()));
                }
            }).build();
            return client;
        }

        // Adds the common parameters and the signature to form and multipart bodies
        static Request signRequest(Request original) {
            // Starts from the original request so that the paths that rewrite nothing return it as
            // it came in.
            Request request = original;
            RequestBody requestBody = original.body();
            if (requestBody != null) {
                if (requestBody instanceof FormBody) {
                    FormBody formBody = (FormBody) requestBody;
                    Map<String, String> params = new HashMap<>();
                    for (int i = 0; i < formBody.size(); i++) {
                        // Copying into a HashMap keeps one value per name and loses field order:
                        // for fields a=1 then a=2, the second put overwrites the first and only
                        // a=2 is sent.
                        params.put(formBody.name(i), formBody.value(i));
                    }
                    // May throw AuthException here, before the request leaves, when no token is
                    // stored and the method is not exempt; the common values also overwrite any
                    // caller field with the same name.
                    addCommonParams(params);
                    FormBody newRequestBody = buildSignedBody(params);
                    // Only the body is replaced; the URL and headers of the original request stay
                    // as they were.
                    request = request.newBuilder().post(newRequestBody).build();
                } else if (requestBody instanceof MultipartBody) {
                    MultipartBody multipartBody = (MultipartBody) requestBody;
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    // Keeps the original multipart type; a fresh MultipartBody.Builder would
                    // otherwise default to the mixed subtype.
                    builder.setType(multipartBody.type());
                    // Unix time in whole seconds: 61500 milliseconds becomes 61, because the
                    // integer division drops the remainder.
                    long time = System.currentTimeMillis() / 1000;
                    // flag hashes a fixed salt joined with the same decimal seconds sent in the
                    // time part, so both must come from this one time value for the two to match.
                    String sign = HashUtil.hash("YOUR_FLAG_SALT" + time);
                    builder.addFormDataPart("time", String.valueOf(time));
                    builder.addFormDataPart("flag", sign);
                    LogUtil.log("debug_log", "ObvoLioApi--> 上传分享图片时  MultipartBody ");
                    // Unlike the form path, a missing token is not an error here; the part is
                    // simply left out, and the os, version, brand, device and network fields are
                    // never added to multipart bodies.
                    String token = PrefsUtil.getString(App.getAppContext(), "token");
                    if (!TextUtils.isEmpty(token)) {
                        builder.addFormDataPart("token", token);
                    }
                    builder.addFormDataPart("platform", "obvolio");
                    // The original parts follow the added ones in their own order, duplicates
                    // included.
                    for (MultipartBody.Part part : multipartBody.parts()) {
                        builder.addPart(part);
                    }
                    MultipartBody newRequestBody = builder.build();
                    request = request.newBuilder().post(newRequestBody).build();
                }
            }
            return request;
        }

        private static FormBody buildSignedBody(Map<String, String> params) {
            FormBody.Builder builder = new FormBody.Builder();
            // The body gets every field including method, because the copy happens before method
            // is removed; field order follows HashMap iteration, not the order the caller's fields
            // had.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            // The signature is computed without the "method" parameter
            String method = params.remove("method");
            LogUtil.log("ObvoLioApi", "request server method " + method);
            try {
                // If signing throws an IOException, the error is only logged and the body is sent
                // without a sign field.
                builder.add("sign", UrlSigner.signParams(params));
            } catch (IOException e) {
                LogUtil.log(ObvoLioApi.class.getSimpleName(), "参数加密失败：" + e.getMessage());
            }
            return builder.build();
        }

        /**
         * Writes the shared fields into the form map in place; values here replace any caller
         * value with the same key, and a missing token fails the request unless the method is
         * exempt.
         */
        static void addCommonParams(Map<String, String> params) {
            params.put("platform", "obvolio");
            Context application = App.getAppContext();
            // os is "Android-" followed by the stored SDK version, for example "Android-30"; with
            // nothing stored, the empty default leaves just "Android-".
            params.put("os", "Android-" + PrefsUtil.getString(application, "sdk_version", ""));
            params.put("version", PrefsUtil.getString(application, "app_version"));
            params.put("brand", PrefsUtil.getString(application, "brand"));
            params.put("device_id", PrefsUtil.getString(application, "device_id"));
            // Read fresh on each request, so a token saved after login is used at once without
            // rebuilding the client.
            String t = PrefsUtil.getString(application, "token");
            String method = params.get("method");
            if (!TextUtils.isEmpty(t)) {
                params.put("token", t);
            } else {
                // A form with no method field gives null here, which matches no exempt name, so
                // without a stored token it throws as well.
                if (!tokenFreeMethods.contains(method)) {
                    LogUtil.log("ObvolioApi", "request method " + method);
                    throw new AuthException(method + " 接口没传token， 如果接口不需要token 请配置");
                }
            }
            // The network type is sent as the decimal string of whatever
            // NetworkState.getNetworkType2 returns.
            params.put("net", String.valueOf(NetworkState.getNetworkType2(application)));
            // appId and the adid value below are the same fixed strings on every form request.
            params.put("appId", "3");
            // 渠道
            params.put("adid", "google_play");
        }
    }
}
