/*
 * Builds form-encoded query strings for account, social, room, gift and purchase calls and sends
 * them to the server picked by the debug flags. Each public method fills one params object, turns
 * it into a query string with toQueryString, logs it, and hands it to one of three private
 * senders. postIfLoggedIn drops the call when no token is stored and otherwise prefers the long
 * connection; post does the same routing without the token check; postSyncIfLoggedIn uses plain
 * HTTP and returns the Response. Purchase, upload and log calls skip these senders and go straight
 * to RequestSender with their own URLs, while the three static URL fields are shared by every
 * method and read at the moment a request is sent.
 */
package com.obvolio.radar.tv.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.constants.DebugConfig;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.net.api2.AnchorInfoRequest;
import com.obvolio.radar.tv.net.api2.BannerParams;
import com.obvolio.radar.tv.net.api2.CheckEmailParams;
import com.obvolio.radar.tv.net.api2.CheckTokenParams;
import com.obvolio.radar.tv.net.api2.CoinParams;
import com.obvolio.radar.tv.net.api2.ConsumeParams;
import com.obvolio.radar.tv.net.api2.DeviceTokenParams;
import com.obvolio.radar.tv.net.api2.DictGiftParams;
import com.obvolio.radar.tv.net.api2.DictProductRequest;
import com.obvolio.radar.tv.net.api2.DiscoverRequest;
import com.obvolio.radar.tv.net.api2.EditUserParams;
import com.obvolio.radar.tv.net.api2.EndLiveParams;
import com.obvolio.radar.tv.net.api2.FeedbackParams;
import com.obvolio.radar.tv.net.api2.FollowParams;
import com.obvolio.radar.tv.net.api2.GiftLimitParams;
import com.obvolio.radar.tv.net.api2.GoLiveParams;
import com.obvolio.radar.tv.net.api2.DictBannerRequest;
import com.obvolio.radar.tv.net.api2.ImRoomIdRequest;
import com.obvolio.radar.tv.net.api2.ImRoomRoleParams;
import com.obvolio.radar.tv.net.api2.ImTokenRequest;
import com.obvolio.radar.tv.net.api2.IsFollowParams;
import com.obvolio.radar.tv.net.api2.LikeParams;
import com.obvolio.radar.tv.net.api2.LoginParams;
import com.obvolio.radar.tv.net.api2.LogReportParams;
import com.obvolio.radar.tv.net.api2.MyFansParams;
import com.obvolio.radar.tv.net.api2.MyFollowParams;
import com.obvolio.radar.tv.net.api2.NearbyRequest;
import com.obvolio.radar.tv.net.api2.PeriodRankParams;
import com.obvolio.radar.tv.net.api2.RankParams;
import com.obvolio.radar.tv.net.api2.OrderListParams;
import com.obvolio.radar.tv.net.api2.RecentlyRequest;
import com.obvolio.radar.tv.net.api2.RegisterParams;
import com.obvolio.radar.tv.net.api2.ReportParams;
import com.obvolio.radar.tv.net.api2.ReservedWordParams;
import com.obvolio.radar.tv.net.api2.RequestParams;
import com.obvolio.radar.tv.net.api2.RoomOnlineParams;
import com.obvolio.radar.tv.net.api2.RoomOnlineRequest;
import com.obvolio.radar.tv.net.api2.SdkParams;
import com.obvolio.radar.tv.net.api2.SearchRoomParams;
import com.obvolio.radar.tv.net.api2.SendGiftParams;
import com.obvolio.radar.tv.net.api2.SendPwdEmailParams;
import com.obvolio.radar.tv.net.api2.SpeUserRequest;
import com.obvolio.radar.tv.net.api2.SwitchRequest;
import com.obvolio.radar.tv.net.api2.UpdateParams;
import com.obvolio.radar.tv.net.api2.UserInfoRequest;
import com.obvolio.radar.tv.net.api2.WatchParams;
import com.obvolio.radar.tv.net.request.RequestSender;
import com.obvolio.radar.tv.service.iab.config.IabUrls;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;
import com.obvolio.radar.tv.service.iab.request.IabOrderRequest;
import com.obvolio.radar.tv.service.iab.request.IabQueryRequest;
import com.obvolio.radar.tv.util.FileUtil;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.jalrino.socket.LongConnManager;
import com.jalrino.socket.bean.callback.CallbackAdapter;
import com.jalrino.socket.bean.request.Head;
import com.jalrino.socket.bean.request.Request;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * All members are static, so the class works as a namespace whose only state is the three URL
 * fields below; nothing here needs an instance or any call order beyond class loading.
 */
public  class NetRequestManager {

    /**
     * Endpoint for most calls here, used by the three private senders, postParams and the sync
     * posts. Methods read it when they send, so reassigning it through selectServerUrls redirects
     * every request made after that point.
     */
    public static String baseUrl;
    /**
     * Read only by uploadFile; every environment branch assigns it the same value.
     */
    public static String uploadUrl;
    /**
     * Read only by reportLogSync, which sends log records here instead of to baseUrl.
     */
    public static  String logUrl;

    static {
        // Runs once when the class loads. The test flag is checked before the preview flag, so if
        // both are true the test URLs win. Adjust tracking is switched off only in the test branch
        // and switched on in the other two.
        if (DebugConfig.isTestEnv) {
            baseUrl = "http://user.test.app-backend.example/";
            uploadUrl = "https://tools.app-backend.example/upload/";
            logUrl = "http://log.test.app-backend.example/";
            com.adjust.sdk.Adjust.setEnabled(false);
        } else if (DebugConfig.isPreviewEnv) {
            baseUrl = "http://user.preview.app-backend.example/";
            uploadUrl = "https://tools.app-backend.example/upload/";
            logUrl = "http://log.preview.app-backend.example/";
            com.adjust.sdk.Adjust.setEnabled(true);
        } else {
            baseUrl = "https://user.app-backend.example/";
            uploadUrl = "https://tools.app-backend.example/upload/";
            logUrl = "https://log.app-backend.example/";
            com.adjust.sdk.Adjust.setEnabled(true);
        }
    }

    /**
     * Sends any prepared params straight over HTTP to baseUrl. There is no token check and no
     * long-connection path, so the call goes out even before login and even while the socket is
     * connected.
     */
    public static void postParams(RequestParams params, Callback callback) {
        String body = params.toQueryString();
        RequestSender.postFormAsync(baseUrl, body, callback);
    }

    /**
     * Repeats the static initializer's choice so URLs and the tracking switch can be recomputed
     * after the DebugConfig flags change at runtime. With unchanged flags it only rewrites the
     * same values.
     */
    public static void selectServerUrls(){
        if (DebugConfig.isTestEnv) {
            baseUrl = "http://user.test.app-backend.example/";
            uploadUrl = "https://tools.app-backend.example/upload/";
            logUrl = "http://log.test.app-backend.example/";
            com.adjust.sdk.Adjust.setEnabled(false);
        } else if (DebugConfig.isPreviewEnv) {
            baseUrl = "http://user.preview.app-backend.example/";
            uploadUrl = "https://tools.app-backend.example/upload/";
            logUrl = "http://log.preview.app-backend.example/";
            com.adjust.sdk.Adjust.setEnabled(true);
        } else {
            baseUrl = "https://user.app-backend.example/";
            uploadUrl = "https://tools.app-backend.example/upload/";
            logUrl = "https://log.app-backend.example/";
            com.adjust.sdk.Adjust.setEnabled(true);
        }
    }


    /**
     * platform register
     *
     * @param login_id the email
     * @param password
     * @param callback
     */
    public static void registerPlatform(Context context, String login_id, String password, String name,
                                        String birthday, String sex, Callback callback) {
        // Sent through post rather than postIfLoggedIn: at registration no token is stored yet,
        // and postIfLoggedIn would drop the call without ever invoking the callback.
        RegisterParams registerParams = new RegisterParams(context);
        registerParams.register(login_id, password, name, birthday, sex);
        String reqStr = registerParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->平台注册 platformRegister 请求参数 = " + reqStr);
        post(callback, reqStr, context);
    }


    /**
     * platform login
     *
     * @param email
     * @param pwd
     * @param callback
     */
    public static void loginPlatform(Context context, String email, String pwd, Callback callback) {
        // Calls RequestSender directly, so this login always uses HTTP and never the long
        // connection, and it needs no stored token.
        LoginParams loginParams = new LoginParams(context);
        loginParams.login(email, pwd);
        String reqStr = loginParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->platformLogin param= " + reqStr);
        RequestSender.postFormAsync(baseUrl, reqStr, callback);
    }

    /**
     * Builds the same login params as loginPlatform but sends them through post. When the long
     * connection is up, the login travels over it and the reply reaches the callback through
     * CallbackAdapter; this version also logs the current baseUrl.
     */
    public static void loginPlatformAndLog(Context context, String email, String pwd, Callback callback) {
        LoginParams loginParams = new LoginParams(context);
        loginParams.login(email, pwd);
        String reqStr = loginParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->platformLogin param= " + reqStr);
        LogUtil.debug("debug_log", "NetWorkManager-->BASE_URL =" + baseUrl);
        post(callback, reqStr, context);
    }

    /**
     * checkEmail
     *
     * @param email the login email
     */
    public static void checkEmail(Context context, String email, Callback callback) {
        // Uses post, so no token is needed and the check works for someone who has not logged in
        // yet.
        CheckEmailParams checkEmail = new CheckEmailParams(context);
        checkEmail.checkEmail(email);
        String reqStr = checkEmail.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->checkEmail param= " + reqStr);
        post(callback, reqStr, context);
    }


    /**
     * @param email   login email
     * @param callback
     */
    public static void sendPasswordEmail(Context context, String email, Callback callback) {
        // Uses post like checkEmail, because a user asking for a password mail has no valid token.
        SendPwdEmailParams sendPwdEmailParam = new SendPwdEmailParams(context);
        sendPwdEmailParam.sendPwdEmail(email);
        String reqStr = sendPwdEmailParam.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->sendPwdEmail param= " + reqStr);
        post(callback, reqStr, context);
    }

    /**
     * 根据token判断是否是可信任的用户
     *
     * @param callback
     */
    public static void loginWithToken(Context context, Callback callback) {
        // The token check is built from the context's stored data, but it is sent through
        // postIfLoggedIn, so with no saved token nothing is sent and the callback never fires.
        // Callers that wait for a reply must make sure a token is stored first.
        CheckTokenParams checkTokenParams = new CheckTokenParams(context);
        checkTokenParams.checkToken(context);
        String params = checkTokenParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->Token登录请求参数：" + params);
        postIfLoggedIn(callback, params, context);
    }

    /**
     * get period rank
     * @param context context
     * @param rankType rankType
     * @param period period
     * @param page page
     * @return :Response
     * @throws IOException 异常
     */
    public static Response fetchRankSync(Context context, String rankType, String period, String page, String limit) throws IOException {
        // All four selectors are strings passed unchanged to PeriodRankParams. The result is null
        // when no token is stored; otherwise it is the Response of an HTTP post, and the long
        // connection is never used even when it is up.
        PeriodRankParams rankParams = new PeriodRankParams(context);
        rankParams.getPeriodRank(rankType, period, page, limit);
        String requestParam = rankParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager--> period=" + period);
        LogUtil.debug("debug_log", "NetWorkManager-->排行榜  reqeustParam = " + requestParam);
        LogUtil.debug("debug_log", "NetWorkManager-->URL=" + baseUrl);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /**
     * get period rank
     * @param context context
     * @param rankType rankType
     * @param period period
     * @param page page
     * @param callback callback
     */
    public static void fetchRank(Context context, String rankType, String period, String page, String limit, Callback callback) {
        // Builds the same query string as fetchRankSync, but may travel over the long connection,
        // and with no token the callback is simply never called.
        PeriodRankParams rankParams = new PeriodRankParams(context);
        rankParams.getPeriodRank(rankType, period, page, limit);
        String requestParam = rankParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager--> period=" + period);
        LogUtil.debug("debug_log", "NetWorkManager-->排行榜  reqeustParam = " + requestParam);
        LogUtil.debug("debug_log", "NetWorkManager-->URL=" + baseUrl);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * Room-level ranking keyed by anchorId; type and page are forwarded as strings to RankParams.
     */
    public static void fetchRoomRank(Context context, String type, String page, String anchorId, Callback callback) {
        RankParams rankParams = new RankParams(context);
        rankParams.getRank(type, page, anchorId);
        String requestParam = rankParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->房间内排行榜" + "reqeustParam = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * Synchronous twin of fetchRoomRank. It returns null when no token is stored, so callers must
     * check for null before reading the body.
     */
    public static Response fetchRoomRankSync(Context context, String type, String page, String anchorId) throws IOException {
        RankParams rankParams = new RankParams(context);
        rankParams.getRank(type, page, anchorId);
        String requestParam = rankParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->房间内排行榜" + "reqeustParam = " + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /**
     * get recently anchor
     *
     * @param page    page
     * @param limit limit
     * @param callback callback
     */
    public static void fetchRecently(Context context, int page, int limit, Callback callback) {
        // page and limit are ints here. postIfLoggedIn sends any body containing the text
        // method=getRecently over HTTP even when the long connection is connected.
        RecentlyRequest recentlyRequest = new RecentlyRequest(context);
        recentlyRequest.loadRecently(page, limit);
        String requestParam = recentlyRequest.toQueryString();
        postIfLoggedIn(callback, requestParam, context);
        LogUtil.debug("debug_log", "NetWorkManager-->getRecently requestParam=" + requestParam);
    }


    /**
     * get im token with userId from server
     *
     * @param callback okHttp-like callback that handle the response
     */
    public static void fetchImToken(Context context, Callback callback) {
        // Requests the IM token through postIfLoggedIn, so a logged-out user gets no request and
        // no callback.
        ImTokenRequest imTokenRequest = new ImTokenRequest(context);
        imTokenRequest.loadImToken();
        String reqStr = imTokenRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取IM Token requestParam = " + reqStr);
        postIfLoggedIn(callback, reqStr, context);
    }


    /**
     * Follow user
     *
     * @param action action
     * @param uid user id
     * @param callback
     */
    public static void followUser(final Context context, final String action, final String uid, final Callback callback) {
        // FollowParams takes uid first and action second, the reverse of this method's parameter
        // order.
        FollowParams followParams = new FollowParams(context);
        followParams.postMethod(uid, action);
        String requestParam = followParams.toQueryString();
        LogUtil.debug("follow", "NetWorkManager-->关注 请求参数=" + requestParam);
        // Only the exact lowercase string "unfollow" takes the wrapping path. A null action or any
        // other value passes the caller's callback straight through and touches no local data.
        if ("unfollow".equals(action)) {
            // The wrapper forwards failures unchanged and hands the same Response to the caller
            // without reading its body, so the caller can still consume it.
            postIfLoggedIn(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // isSuccessful is true for HTTP codes 200 to 299. For any other code the local
                    // update is skipped, but the caller still receives the response below.
                    if (response.isSuccessful()) {
                        try {
                            // Marks the stored flow posts of this uid with status 0 on the io
                            // scheduler and delivers the result on the main thread. Because the
                            // chain is asynchronous, callback.onResponse below may run before the
                            // database write and the Unfollow message.
                            FlowDatabaseApi.updateFlowPostStatus(uid, 0)
                                    .subscribeOn(rx.schedulers.Schedulers.io())
                                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                    .subscribe(new AbstractSubscriber() {
                                        @Override
                                        public void onNext(Object o) {
                                            // flow 取关成功后，发送一条消息，广播更新其他View
                                            postUnfollow((Boolean) o);
                                        }

                                        // Builds an Unfollow event carrying just the uid and hands
                                        // it to MessagePoster; the Boolean from the database
                                        // update does not change what is posted.
                                        public void postUnfollow(Boolean delete) {
                                            Unfollow unfollow = new Unfollow();
                                            unfollow.uid = uid;
                                            MessagePoster.postUnfollowMsg(unfollow);
                                        }
                                    });
                        } catch (Exception e) {
                            // Exceptions thrown while building or subscribing the Rx chain are
                            // logged and swallowed, so the caller's onResponse still runs.
                            LogUtil.error("debug_log", "NetWorkManager,onResponse: unfollow", e);
                        }
                    }
                    // Reached for every response, successful or not, right after the local update
                    // has been scheduled.
                    callback.onResponse(call, response);
                }
            }, requestParam, context);

        } else {
            // Follow and any other action go out with the caller's own callback and no local
            // database change.
            postIfLoggedIn(callback, requestParam, context);
        }
    }


    /**
     * Synchronous follow-state check for uid. It returns null when no token is stored and always
     * uses HTTP.
     */
    public static  Response checkFollowSync(Context context, String uid) throws IOException {
        IsFollowParams isFollowRequest = new IsFollowParams(context);
        isFollowRequest.isFollow(uid);
        String requestParam = isFollowRequest.toQueryString();
        LogUtil.debug("follow", "NetWorkManager-->是否关注 请求参数=" + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /**
     * check follow
     * @param context context
     * @param uid userId
     * @param callback callback
     */
    public static void checkFollow(Context context, String uid, Callback callback) {
        // Asynchronous twin of checkFollowSync. It may go over the long connection, and with no
        // token the callback never fires.
        IsFollowParams isFollowRequest = new IsFollowParams(context);
        isFollowRequest.isFollow(uid);
        String requestParam = isFollowRequest.toQueryString();
        LogUtil.debug("follow", "NetWorkManager-->是否关注 请求参数=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * Unlike followUser, this never updates the local flow records or posts an Unfollow message,
     * even when operation is "unfollow". The body is logged under two tags.
     */
    public static Response followUserSync(Context context, String operation, String uid) throws IOException {
        FollowParams followParams = new FollowParams(context);
        followParams.postMethod(uid, operation);
        String requestParam = followParams.toQueryString();
        LogUtil.debug("follow", "NetWorkManager--" + operation + "-->请求参数=" + requestParam);
        LogUtil.debug("debug_log", "NetWorkManager-->关注 请求参数=" + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /**
     * get userinfo by userId
     *
     * @param userId userId
     */
    public static void fetchUserInfo(Context context, String userId, int contribution, Callback callback) {
        UserInfoRequest userInfoRequest = new UserInfoRequest(context);
        // contribution is sent as its decimal string, e.g. 3 becomes "3".
        userInfoRequest.loadUserInfo(userId, contribution + "");
        String requestParam = userInfoRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->查询用户信息  请求参数=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * get user info with login check
     * @param context context
     * @param userId userId
     * @param contribution contribution
     * @param moment moment
     * @param callback callback
     */
    public static void fetchUserInfoIfLoggedIn(Context context, String userId, int contribution, int moment, Callback callback) {
        // Same as fetchUserInfo but also sends moment, converted with String.valueOf; for example
        // 0 becomes "0".
        UserInfoRequest userInfoRequest = new UserInfoRequest(context);
        // moment is passed as its decimal string; only 1 adds the moment field.
        userInfoRequest.loadUserInfo(userId, contribution + "", String.valueOf(moment));
        String requestParam = userInfoRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->查询用户信息  请求参数=" + requestParam);
        // Checks the token with the one-key getString before postIfLoggedIn checks it again with
        // an empty default. If either check finds it empty, the method returns without calling the
        // callback.
        String token = PrefsUtil.getString(context, "token");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * Synchronous form of fetchUserInfo without moment. It returns null with no token and never
     * uses the long connection.
     */
    public static Response fetchUserInfoSync(Context context, String userId, int contribution) throws IOException {
        UserInfoRequest userInfoRequest = new UserInfoRequest(context);
        userInfoRequest.loadUserInfo(userId, contribution + "");
        String requestParam = userInfoRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->查询用户信息  请求参数=" + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /**
     * update user info
     *
     * @param name name
     * @param birthday birthday
     * @param sex sex
     * @param userImg user image
     * @param signature signature
     */
    public static void updateUserInfo(Context context, String name, String birthday, String sex,
                                      String userImg, String signature, Callback callback) {
        // All five profile fields go to EditUserParams as given; this method does no validation or
        // trimming of its own.
        EditUserParams editUserParams = new EditUserParams(context);
        editUserParams.editUser(name, birthday, sex, userImg, signature);
        String requestParam = editUserParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->修改用户信息 requestParam = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * optString returns an empty string for a missing key, so a JSON object lacking, for example,
     * "signature" sends that field as "" rather than failing.
     */
    public static Response updateUserInfoFromJsonSync(Context context, JSONObject jsonObject) throws IOException {
        EditUserParams editUserParams = new EditUserParams(context);
        // JSON keys are case-sensitive, and the image is read from "userimg" in lowercase, so an
        // object keyed "userImg" would send an empty image.
        editUserParams.editUser(jsonObject.optString("name"),
                jsonObject.optString("birthday"),
                jsonObject.optString("sex"),
                jsonObject.optString("userimg"),
                jsonObject.optString("signature"));
        String requestParam = editUserParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->修改用户信息 requestParam = " + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /**
     * Asynchronous twin of updateUserInfoFromJsonSync with the same key mapping and the same
     * empty-string handling for missing keys.
     */
    public static void updateUserInfoFromJson(Context context, JSONObject obj, Callback callback) {
        EditUserParams editUserParams = new EditUserParams(context);
        editUserParams.editUser(obj.optString("name"),
                obj.optString("birthday"),
                obj.optString("sex"),
                obj.optString("userimg"),
                obj.optString("signature"));
        String requestParam = editUserParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->修改用户信息 requestParam = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * get user coins
     * @param callback
     */
    public static void fetchCoins(Context context, Callback callback) {
        // Coin-balance query; with no stored token nothing is sent and the callback never fires.
        CoinParams coinParams = new CoinParams(context);
        coinParams.getCoin();
        String requestParam = coinParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取用户星币 coins requestParam = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);

    }

    /**
     * get user coins
     */
    public static Response fetchCoinsSync(Context context) throws IOException {
        // Unlike the other sync calls, this skips the token check. It posts to baseUrl even when
        // logged out and so never returns null for lack of a token.
        CoinParams coinParams = new CoinParams(context);
        coinParams.getCoin();

        String requestParam = coinParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取用户星币 requestParam = " + requestParam);
        return RequestSender.postForm(baseUrl, requestParam);
    }


    /**
     * Passes the caller's file path, type and user id to RequestSender with uploadUrl. There is no
     * token check and no long-connection path.
     */
    public static void uploadFile(String filePath, String fileType, String userId, Callback callback) {
        RequestSender.uploadFile(uploadUrl, filePath, fileType, userId, callback);
    }

    /**
     * Synchronous page of accounts followed by anchorId; it returns null when no token is stored.
     */
    public static Response fetchMyFollowSync(Context context, String anchorId, String page) throws IOException {
        MyFollowParams myFollows = new MyFollowParams(context);
        myFollows.getMyFollows(anchorId, page);
        String requestParam = myFollows.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->我的关注  reqeustParam=" + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /**
     * my follow list
     *
     * @param anchorId anchorId
     * @param page page
     * @param callback callback
     */
    public static void fetchMyFollow(Context context, String anchorId, String page, Callback callback) {
        // Asynchronous twin of fetchMyFollowSync; page is a string passed unchanged.
        MyFollowParams myFollows = new MyFollowParams(context);
        myFollows.getMyFollows(anchorId, page);
        String requestParam = myFollows.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->我的关注  reqeustParam=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * Synchronous fan list for anchorId and page; it returns null when no token is stored.
     */
    public static Response fetchMyFansSync(Context context, String anchorId, String page) throws IOException {
        MyFansParams myFans = new MyFansParams(context);
        myFans.getMyFans(anchorId, page);
        String requestParam = myFans.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取我的粉丝 requestParam = " + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /**
     * my fans
     * @param context context
     * @param anchorId anchorId
     * @param page page
     * @param callback callback
     */
    public static void fetchMyFans(Context context, String anchorId, String page, Callback callback) {
        // Asynchronous twin of fetchMyFansSync; it may be sent over the long connection.
        MyFansParams myFans = new MyFansParams(context);
        myFans.getMyFans(anchorId, page);
        String requestParam = myFans.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取我的粉丝 requestParam = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * Location arrives as strings and is passed in country, state, city, lng, lat order to
     * GoLiveParams. Nothing is sent without a stored token.
     */
    public static void startPushStream(Context context, String topic, String country, String state,
                                       String city, String lng, String lat, Callback callback) {
        GoLiveParams goLiveParams = new GoLiveParams(context);
        goLiveParams.goLive(topic, country, state, city, lng, lat);
        String requestParam = goLiveParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->startPushStream requestParam=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * Ends the caller's live session; GoLive and EndLive use the same sender, so both depend on a
     * stored token.
     */
    public static void endPushStream(Context context, Callback callback) {
        EndLiveParams endLiveParams = new EndLiveParams(context);
        endLiveParams.endLive();
        String requestParam = endLiveParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->endPushStream requestParam=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * Synchronous end-live call that always uses HTTP. Callers must handle a null return when no
     * token is stored.
     */
    public static Response endPushStreamSync(Context context) throws IOException {
        EndLiveParams endLiveParams = new EndLiveParams(context);
        endLiveParams.endLive();
        String requestParam = endLiveParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->endPushStream requestParam=" + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /**
     * get im room online count
     *
     */
    public static void fetchRoomOnlineCount(Context context, String rid, int page, Callback callback) {
        // page is an int handed to RoomOnlineRequest together with the room id rid.
        RoomOnlineRequest roomOnlineRequest = new RoomOnlineRequest(context);
        roomOnlineRequest.loadRoomOnline(rid, page);
        String requestParam = roomOnlineRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->房间内在线人数 requestParam=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    // android inapp
    public static void createOrder(Context context, String uid, String productId, Callback callback) {
        IabQueryRequest queryRequest = new IabQueryRequest();
        // the callers pass the buyer's uid and then the product; the uid goes as the order info
        queryRequest.buildQueryParams(productId, uid);
        String requestParam = queryRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->下单接口请求参数：" + requestParam);
        LogUtil.debug("debug_log", "NetWorkManager--> URL =" + IabUrls.checkoutUrl);
        // Posts straight to IabUrls.checkoutUrl over HTTP, with no token check and no long
        // connection, so baseUrl and the environment flags do not affect where orders go.
        RequestSender.postFormAsync(IabUrls.checkoutUrl, requestParam, callback);
    }

    public static void reportRechargeSuccess(IabSuccessInfo successInfo, Callback callback) {
        // Builds the params from the purchase result alone. The query string is written both to
        // the debug log and to the file log through FileUtil before the HTTP post to
        // IabUrls.responseUrl.
        IabOrderRequest iabOrder = new IabOrderRequest();
        iabOrder.buildOrderParams(successInfo);
        String requestParam = iabOrder.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->充值成功回调 请求参数：" + requestParam);
        FileUtil.writeLog("", "充值成功回调请求参数 " + requestParam);
        RequestSender.postFormAsync(IabUrls.responseUrl, requestParam, callback);
    }


    public static void fetchInAppGoods(Context context, Callback callback) {
        // The product list is fetched from baseUrl through postIfLoggedIn, unlike order calls, so
        // it needs a stored token.
        DictProductRequest dictProductRequest = new DictProductRequest(context);
        dictProductRequest.loadDictProduct();
        String reqStr = dictProductRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取内购商品 请求参数：" + reqStr);
        postIfLoggedIn(callback, reqStr, context);
    }

    // user feed back
    public static void submitFeedback(Context context, String msg, Callback callback) {
        // The feedback text is passed unchanged to FeedbackParams; nothing is sent when logged
        // out.
        FeedbackParams feedbackParams = new FeedbackParams(context);
        feedbackParams.feedback(msg);
        String requestParam = feedbackParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->意见反馈 请求参数：" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    // report user
    public static Response reportUserSync(Context context, String type, String reportedUid,
                                          String objectId, String remark) throws IOException {
        // Synchronous report that returns null with no stored token; type selects the report kind
        // as a string.
        ReportParams reportParams = new ReportParams(context);
        reportParams.report(type, reportedUid, objectId, remark);
        String requestParam = reportParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->举报用户 请求参数 = " + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    /** report user
     * @param context context
     * @param type report type
     * @param reportedUid reported uid
     * @param objectId object id
     * @param remark reason
     * @param callback callback
     */
    public static void reportUser(Context context, String type, String reportedUid, String objectId,
                                  String remark, Callback callback) {
        // Asynchronous twin of reportUserSync; reportContent below reuses it with a fixed type.
        ReportParams reportParams = new ReportParams(context);
        reportParams.report(type, reportedUid, objectId, remark);
        String requestParam = reportParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->举报用户 请求参数 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * 举报个人资料的
     * @param uid reported uid
     * @param reportIds id数组
     * @param remark 内容
     * @param callback callback
     */
    public static void reportContent(Context context, String uid, String reportIds, String remark, Callback callback) {
        // Fixes the report type to "4" and places reportIds in the objectId slot of reportUser, so
        // its routing and token rules are the same.
        reportUser(context, "4", uid, reportIds, remark, callback);
    }

    public static void reportFlowComment(Context context, String reportedUid, String flowId, String commentId,
                                         String comment, String reason, Callback callback) {
        // Uses the six-argument reportComment builder instead of report, and is sent through
        // postIfLoggedIn like the other reports.
        ReportParams reportParams = new ReportParams(context);
        // Always uses type "5". The arguments are passed in a different order from this method's
        // parameters: reportedUid, flowId, reason, commentId, comment.
        reportParams.reportComment("5", reportedUid, flowId, reason, commentId, comment);
        String requestParam = reportParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->举报用户flow评论 请求参数 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }


    // search room
    public static void searchRoom(Context context, String keyword, String page, String searchType, Callback callback) {
        // keyword, page and searchType are passed as strings; nothing is sent when logged out.
        SearchRoomParams searchParams = new SearchRoomParams(context);
        searchParams.searchRoom(keyword, page, searchType);
        String requestParam = searchParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->房间搜索 请求参数 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    public static Response searchRoomSync(String keyword, String page, String searchType) throws IOException {
        // Takes no Context: the application context from App serves both the params and the token
        // lookup, so this can be called where no Activity is at hand.
        SearchRoomParams searchParams = new SearchRoomParams(App.getAppContext());
        searchParams.searchRoom(keyword, page, searchType);
        String requestParam = searchParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->房间搜索 同步 请求参数 = " + requestParam);
        return postSyncIfLoggedIn(requestParam, App.getAppContext());
    }

    // get im room id
    public static void fetchRoomId(Context context, String rid, Callback callback) {
        // Looks up the IM room id for rid; the reply comes through the callback only when a token
        // exists.
        ImRoomIdRequest roomIdRequest = new ImRoomIdRequest(context);
        roomIdRequest.loadImRoomId(rid);
        String requestParam = roomIdRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取房间id 请求参数 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    public static void enterRoom(Context context, String rid, Callback callback) {
        // Records the viewer entering room rid; sent through postIfLoggedIn.
        WatchParams watchParams = new WatchParams(context);
        watchParams.watch(rid);
        String requestParam = watchParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->观众进入房间 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    public static void reportRoomStatus(Context context, String rid, int type,
                                        long onlineTime, Callback callback) {
        // type is an int and onlineTime a long, both handed to RoomOnlineParams unconverted here.
        RoomOnlineParams roomOnlineParams = new RoomOnlineParams(context);
        roomOnlineParams.setRoomOnline(rid, type, onlineTime);
        String requestParam = roomOnlineParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->房间内上报 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    public static void likeRoom(Context context, String rid, int num, Callback callback) {
        // num is the like count sent for room rid.
        LikeParams likeParams = new LikeParams(context);
        likeParams.setLike(rid, num);
        String requestParam = likeParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->like点赞 param = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * send im gift
     *
     */
    public static void sendGift(Context context, String streamer, String gifts, String sharePlatform, Callback callback) {
        // gifts and sharePlatform are strings here; checkFreeGift takes sharePlatform as an int.
        SendGiftParams giftParams = new SendGiftParams(context);
        giftParams.sendGift(streamer, gifts, sharePlatform);
        String requestParam = giftParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->sendGift param= " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * 获取礼物字典
     *
     * @param giftType   gift type, "all" for every gift
     */
    public static void requestGiftDictByIds(Context context, String giftType, String dictVersion, Callback callback) {
        // The context is handed to dictGift as well as to the constructor. The call uses post, so
        // the gift dictionary can load without a stored token.
        DictGiftParams dictGift = new DictGiftParams(context);
        dictGift.dictGift(context, giftType, dictVersion);
        String params = dictGift.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->dictGift param= " + params);
        post(callback, params, context);
    }


    public static void fetchSensitiveWords(Context context, String wordVersion, Callback callback) {
        // Sent with post, so the word list downloads with or without a token; wordVersion is
        // passed unchanged.
        ReservedWordParams reservedWordParams = new ReservedWordParams(context);
        reservedWordParams.getReservedWords(wordVersion);
        String requestParam = reservedWordParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager  --> 敏感词 requestParam =" + requestParam);
        post(callback, requestParam, context);
    }

    /**
     * consume coins
     * @param context
     * @param suid suid
     * @param callback
     */
    public static void consumeCoins(Context context, int actionId, String suid, Callback callback) {
        // actionId is an int and suid a string; this needs a stored token.
        ConsumeParams consumeParams = new ConsumeParams(context);
        consumeParams.consume(actionId, suid);
        String requestParam = consumeParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->consume param= " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    public static Response fetchSpecialUserSync(Context context, String type,
                                           int page, int limit) throws IOException {
        // Synchronous special-user page; page and limit are ints. It returns null when no token is
        // stored.
        SpeUserRequest userRequest = new SpeUserRequest(context);
        userRequest.loadSpeUser(type, page, limit);
        String requestParam = userRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager  --> 获取特殊用户 requestParam =" + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    public static void fetchSpecialUser(Context context, String type, int page, int limit, Callback callback) {
        // Asynchronous twin of fetchSpecialUserSync using the same params.
        SpeUserRequest userRequest = new SpeUserRequest(context);
        userRequest.loadSpeUser(type, page, limit);
        String requestParam = userRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager  --> 获取特殊用户 requestParam =" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }


    public static Response setRoomRoleSync(Context context, String target, String roomId,
                                           String action) throws IOException {
        // Synchronous room-role change for target in roomId; it is logged under its own
        // "setRoomRole" tag and returns null with no token.
        ImRoomRoleParams roomRoleParams = new ImRoomRoleParams(context);
        roomRoleParams.setImRoomRole(target, roomId, action);
        String requestParam = roomRoleParams.toQueryString();
        LogUtil.debug("setRoomRole", "NetWorkManager-->setRoomRole 请求参数 = " + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }


    public static void setRoomRole(Context context, String target, String roomId,
                                   String action, Callback callback) {
        // Asynchronous twin of setRoomRoleSync; it may travel over the long connection.
        ImRoomRoleParams roomRoleParams = new ImRoomRoleParams(context);
        roomRoleParams.setImRoomRole(target, roomId, action);
        String requestParam = roomRoleParams.toQueryString();
        LogUtil.debug("setRoomRole", "NetWorkManager-->setRoomRole 请求参数 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    public static Response checkUpdateSync(Context context) throws IOException {
        // Skips the token check and posts straight over HTTP, so an update check works before
        // login and never returns null for lack of a token.
        UpdateParams updateParams = new UpdateParams(context);
        updateParams.checkUpdate();
        String requestParam = updateParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->检查更新 请求参数 = " + requestParam);
        return RequestSender.postForm(baseUrl, requestParam);
    }


    /**
     * check update
     * @param context context
     * @param callback callback
     */
    public static void checkUpdate(Context context, Callback callback) {
        // Uses post, so it needs no token but still prefers the long connection when connected.
        UpdateParams updateParams = new UpdateParams(context);
        updateParams.checkUpdate();
        String requestParam = updateParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->检查更新 请求参数 = " + requestParam);
        post(callback, requestParam, context);
    }


    /**
     * get recharge records
     * @param context context
     * @return Response
     * @throws IOException exception
     */
    public static Response fetchRechargeRecordsSync(Context context, String page) throws IOException {
        // Synchronous order-list page; it returns null when no token is stored.
        OrderListParams rechargeRecords = new OrderListParams(context);
        rechargeRecords.getOrderList(page);
        String requestParam = rechargeRecords.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取充值记录 请求参数 = " + requestParam);
        return postSyncIfLoggedIn(requestParam, context);
    }

    public static void fetchRechargeRecords(Context context, String page, Callback callback) {
        // Asynchronous twin of fetchRechargeRecordsSync.
        OrderListParams rechargeRecords = new OrderListParams(context);
        rechargeRecords.getOrderList(page);
        String requestParam = rechargeRecords.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取充值记录 请求参数 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * 设置推送用的token
     * @param context context
     * @param deviceToken device token
     * @return Response
     * @throws IOException exception
     */

    public static Response setPushTokenSync(Context context, String deviceToken) throws IOException {
        // The sync form posts the device token with no login check, while setPushToken below drops
        // it when no token is stored.
        DeviceTokenParams deviceTokenParams = new DeviceTokenParams(context);
        deviceTokenParams.setDeviceToken(deviceToken);
        String requestParam = deviceTokenParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->设置消息推送用 设备Token = " + requestParam);
        return RequestSender.postForm(baseUrl, requestParam);
    }

    /**
     * Goes through postIfLoggedIn, so the device token is sent only after login.
     */
    public static void setPushToken(Context context, String deviceToken, Callback callback) {
        DeviceTokenParams deviceTokenParams = new DeviceTokenParams(context);
        deviceTokenParams.setDeviceToken(deviceToken);
        String requestParam = deviceTokenParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->设置消息推送用 设备Token = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }


    /**
     * fetch host live info by user id
     *
     * @param userId   user id
     * @param callback callback
     */

    public static void fetchHostInfo(Context context, int userId, Callback callback) throws IOException {
        // Declares IOException although it sends asynchronously, so callers still have to catch or
        // declare it. userId is an int here.
        AnchorInfoRequest anchorInfoRequest = new AnchorInfoRequest(context);
        anchorInfoRequest.loadAnchorInfo(userId);
        String requestParam = anchorInfoRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取主播信息 请求参数=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    public static void fetchBanners(Context context, Callback callback) {
        // Loads the banner dictionary; it needs a stored token.
        DictBannerRequest dictBannerRequest = new DictBannerRequest(context);
        dictBannerRequest.loadDictBanner();
        String requestParam = dictBannerRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->获取主播信息 请求参数=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    public static void reportBannerClick(Context context, int bannerId, Callback callback) {
        // bannerId is an int passed to BannerParams; nothing is sent when logged out.
        BannerParams bannerParams = new BannerParams(context);
        bannerParams.clickBanner(bannerId);
        String requestParam = bannerParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->banner点击事件 参数 = " + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    public static void checkFreeGift(Context context, String streamerId, int sharePlatform, Callback callback) {
        // Checks the free-gift limit for streamerId; sharePlatform is an int in this call.
        GiftLimitParams giftLimitParams = new GiftLimitParams(context);
        giftLimitParams.checkGiftLimit(streamerId, sharePlatform);
        String requestParam = giftLimitParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->判断免费礼物 请求参数=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * send a log report to the log server
     */
    public static Response reportLogSync(Context context, String uid, String sdkVersion, String callMethod,
                                         String callTime, String rtnTime, String requestTime, String returnCode,
                                         String returnString, String callSource, String nodeIp) throws IOException {
        // All ten log fields are strings passed in order to reportCallLog. The post goes to logUrl
        // over HTTP with no token check.
        LogReportParams logReportParams = new LogReportParams(context);
        logReportParams.reportCallLog(uid, sdkVersion, callMethod, callTime, rtnTime, requestTime, returnCode,
                returnString, callSource, nodeIp);
        String requestParam = logReportParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->logReport 请求参数=" + requestParam);
        return RequestSender.postForm(logUrl, requestParam);
    }


    /**
     * 选择推流SDK流程
     */

    public static void fetchChooseSdk(Context context, Callback callback) {
        // Requests the push-SDK choice; with no token the callback never runs.
        SdkParams sdkParams = new SdkParams(context);
        sdkParams.chooseSdk();
        String requestParam = sdkParams.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->-->ChooseSDK 请求参数=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * get switches
     *
     * @param callback callback
     */


    public static void fetchSwitches(Context context, Callback callback) {
        // Fetches the switches through postIfLoggedIn; a logged-out user gets no callback.
        SwitchRequest switchRequest = new SwitchRequest(context);
        switchRequest.loadSwitch();
        String requestParam = switchRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->-->get switch 请求参数=" + requestParam);
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * get discover page content
     *
     * @param callback callback
     */
    public static void fetchDiscover(Context context, Callback callback, String pageToken) {
        // pageToken is handed to DiscoverRequest as given, with no null or empty handling here.
        DiscoverRequest discoverRequest = new DiscoverRequest(context);
        discoverRequest.loadDiscover(pageToken);
        String requestParam = discoverRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->-->getDiscover 请求参数=" + requestParam);
        // The pageToken is passed through unchanged; no token means no request and no callback.
        postIfLoggedIn(callback, requestParam, context);
    }

    /**
     * get discover list for paged
     * @param context context
     * @param callback callback
     * @param pageToken pageToken
     * @param sex sex
     */
    public static void fetchDiscoverPaged(Context context, Callback callback, String pageToken, int sex) {
        // Builds a NearbyRequest, not a DiscoverRequest, from pageToken and sex.
        NearbyRequest nearbyRequest = new NearbyRequest(context);
        nearbyRequest.loadNearby(pageToken, sex);
        String requestParam = nearbyRequest.toQueryString();
        LogUtil.debug("debug_log", "NetWorkManager-->-->getDiscover 请求参数=" + requestParam);
        // sex is an int handed to NearbyRequest; with no token the callback is never called.
        postIfLoggedIn(callback, requestParam, context);
    }


    /**
     * Central sender for logged-in calls. It drops the request when no token is stored; otherwise
     * it uses the long connection when it is up, and HTTP to baseUrl when it is not.
     */
    private static void postIfLoggedIn(Callback callback, String reqStr, Context context) {
        // A null context is replaced by the application context, so the token lookup below does
        // not throw.
        if (context == null) {
            context = App.getAppContext();
        }
        // The empty default means a missing preference and an empty stored value are treated the
        // same.
        String token = PrefsUtil.getString(context.getApplicationContext(), "token", "");
        // Dropped requests call neither onFailure nor onResponse, so callers get no signal at all.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Any body containing the text method=getRecently always goes over HTTP, even when the
        // socket is connected.
        if (LongConnManager.isConnected()
                &&!reqStr.contains("method=getRecently")) {
            // use longconnect callback to handle response
            Request request = new Request();
            // The socket request carries the same query string that HTTP would post.
            request.setBody(reqStr);
            Head head = new Head();
            // The "http_post" command tells the socket side to treat the body as a form post.
            head.setCmd("http_post");
            // The request id is the current time in milliseconds as a string, and the time field
            // below is whole seconds by integer division. For example, 5,000,123 ms gives req_id
            // "5000123" and time 5000.
            head.setReq_id(System.currentTimeMillis() + "");
            head.setTime(System.currentTimeMillis() / 1000);
            request.setHead(head);
            // CallbackAdapter wraps the OkHttp Callback so replies over the socket reach the same
            // onResponse and onFailure methods.
            request.setCallback(new CallbackAdapter(callback));
            // Always uses the application context for the connection manager, whatever context was
            // passed in.
            LongConnManager.getInstance(App.getAppContext()).send(request);
        } else {
           // use http callback
            RequestSender.postFormAsync(baseUrl, reqStr, callback);
        }
    }

    /**
     * Same routing as postIfLoggedIn, but with no token check, for calls that must work before
     * login.
     */
    private static void post(Callback callback, String params, Context context) {
        if (context == null) {
            context = App.getAppContext();
        }
        // Has no getRecently exception: when the socket is connected, every request sent here goes
        // over it.
        if (LongConnManager.isConnected()) {
            Request request = new Request();
            request.setBody(params);
            Head head = new Head();
            head.setCmd("http_post");
            head.setReq_id(System.currentTimeMillis() + "");
            head.setTime(System.currentTimeMillis() / 1000);
            request.setHead(head);
            request.setCallback(new CallbackAdapter(callback));
            LongConnManager.getInstance(App.getAppContext()).send(request);
        } else {
            // Fallback when the long connection is down: an asynchronous form post to baseUrl.
            RequestSender.postFormAsync(baseUrl, params, callback);
        }
    }

    /**
     * Has no null-context fallback, so callers must pass a non-null context or
     * getApplicationContext throws a NullPointerException.
     */
    private static Response postSyncIfLoggedIn(String reqStr, Context context) throws IOException {
        String token = PrefsUtil.getString(context.getApplicationContext(), "token", "");
        if (TextUtils.isEmpty(token)) {
            // Callers get null instead of an exception when no token is stored, and must check for
            // it.
            return null;
        }
        LogUtil.debug("debug_log", "NetWorkManager-->BASE_URL =" + baseUrl);
        // Always plain HTTP to baseUrl; the long connection is never used for sync calls.
        return RequestSender.postForm(baseUrl, reqStr);
    }
}
