/*
 * Runs as a started Android service that turns action intents into server requests and reports
 * each outcome back as a broadcast limited to this app's package. onStartCommand matches the
 * intent action, reads that action's extras and starts an asynchronous OkHttp or Rx request. The
 * callbacks parse the reply, update shared preferences, the static fields on App or the local gift
 * table, and then broadcast the result. The three launch actions fetch streamer info and pass it
 * to a main-thread Handler, which opens a stream or an activity and then stops the service. Two
 * chains span several methods: updateImToken feeds loginIm and retries on failure, and
 * uploadHeadPortrait continues into saveUserImage and, optionally, shareImage.
 */
package com.obvolio.radar.tv.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.constants.UserKeys;
import com.obvolio.radar.tv.bean.UploadFileResponse;
import com.obvolio.radar.tv.crypto.RsaUtil;
import com.obvolio.radar.tv.dao.GiftItemDao;
import com.obvolio.radar.tv.gift.data.GiftData;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.parser.GiftDataParser;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.present.uikit.login.UikitLoginHelper;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.FeaturedItemInfo;
import com.obvolio.radar.tv.service.bean.GetIMRoomInfo;
import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.service.login.data.LoginData;
import com.obvolio.radar.tv.service.login.parser.CheckEmailParser;
import com.obvolio.radar.tv.service.login.parser.LoginDataParser;
import com.obvolio.radar.tv.service.logging.LogDispatcher;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.parse.FeaturedResponseParser;
import com.obvolio.radar.tv.service.parse.GetIMRoomInfoParser;
import com.obvolio.radar.tv.service.parse.SendPwdEmailParser;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.service.userinfo.parser.UserInfoResponseParser;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.ViewProfileActivity;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Subscriber;

public class RadarService extends Service {
    /**
     * Counts avatar upload retries made after onFailure. It is a field, so it is shared by every
     * uploadHeadPortrait call on this service instance and only ever grows. Once it reaches 3,
     * later failures broadcast the failure but make no further attempt.
     */
    private int uploadRetryCount=0;

    public RadarService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("RadarService", "onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Each action only starts an asynchronous request, so the method returns at once. Results come
     * back later through broadcasts sent from the callbacks. START_STICKY is returned on every
     * path, so the system may restart the service with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system redelivers a null intent to a sticky service it has restarted. A null intent
        // or a null action is ignored and leaves the service running.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            LogUtil.d("debug_log", "RadarService:onStartCommand: action = " + action);
            if ("com.obvolio.radar.tv.action_get_user_info".equals(action)) { // 获取用户信息
                requestUserInfo();
            } else if ("com.obvolio.radar.tv.action_update_im_token".equals(action)) { //获取IM token,登录云信
                final String imAcount = PrefsUtil.get(getApplicationContext(),"im_account");
                final String imToken= PrefsUtil.get(getApplicationContext(),"im_token");
                final String userId = PrefsUtil.get(this, "uid");
                // Does nothing if the NIM client already reports LOGINED. Otherwise it fetches a
                // fresh token and logs in through loginIm.
                updateImToken(this);

            } else if ("com.obvolio.radar.tv.action_user_enter_room".equals(action)) { // 观众进入房间
                String rid = intent.getStringExtra("rid");
                enterRoom(rid);
            } else if ("com.obvolio.radar.tv.action_get_room_online".equals(action)) { // 获取房间内在线人数
                String rid = intent.getStringExtra("rid");
                getRoomOnline(rid, 1);
            } else if ("com.obvolio.radar.tv.action_set_room_online".equals(action)) { // 房间内实时人数上报
                String rid = intent.getStringExtra("rid");
                int type = intent.getIntExtra("type", 2);
                long time = intent.getLongExtra("time", 0);
                // An empty room id ends the command here, before any request is made and without
                // calling stopSelfResult.
                if(TextUtils.isEmpty(rid)) return START_STICKY;
                // The session id is not sent to the server. setRoomOnline echoes it back in its
                // broadcast, so receivers can tell which report a reply belongs to.
                String sessionId = intent.getStringExtra("setRoomOnlie_response_SESSION_ID");
                setRoomOnline(rid, type, time, sessionId);
            } else if ("com.obvolio.radar.tv.action_get_user_coin".equals(action)) { //获取用户的coins
                String uid = intent.getStringExtra(UserKeys.uidKey);
                getUserCoin(uid);
            } else if ("com.obvolio.radar.tv.action_setlike".equals(action)) { //点赞
                String rid = intent.getStringExtra("rid");
                int like_num = intent.getIntExtra("like_num", 1);
                setLike(rid,like_num);
            } else if("com.obvolio.radar.tv.action_get_imroomid".equals(action)){//取得imroomid
                String rid=intent.getStringExtra("rid");
                getImRoomId(rid);
            } else if("com.obvolio.radar.tv.action_sendgift".equals(action)){

            } else if("com.obvolio.radar.tv.action_get_dictgift".equals(action)){ //获取全部礼物
                getDictGift();
            } else if("com.obvolio.radar.tv.action_get_share_gift".equals(action)){ //获取share礼物
                getShareGift();
            } else if("com.obvolio.radar.tv.action_headportrait".equals(action)){ //上传用户头像
                String path=intent.getStringExtra("filePath");
                String sharePath=intent.getStringExtra("shareFilePath");
                uploadHeadPortrait(path,sharePath);
                // The per-user flag is set before the upload finishes. The upload callbacks
                // overwrite it later: false on a network failure, true on any response. With no
                // current user, the key suffix is an empty string.
                PrefsUtil.put(getApplicationContext(),"chose_head_portrait"+(App.currentUser!=null?App.currentUser.getUid():""),true);
            } else if("com.obvolio.radar.tv.action_share_portrait".equals(action)){
                String path=intent.getStringExtra("filePath");
               shareImage(path,1);
            } else if("com.obvolio.radar.tv.action_checkemail".equals(action)){ //检查邮箱
                String email=intent.getStringExtra("register_email");
                checkEmail(email);
            }else if("com.obvolio.radar.tv.action_register".equals(action)){//注册
                String email=intent.getStringExtra("register_email");
                String password=intent.getStringExtra("register_password");
                String nickname=intent.getStringExtra("register_nick_name");
                String birthday=intent.getStringExtra("register_birthday");
                String gender=intent.getStringExtra("register_gender");
                register(email,password,nickname,birthday,gender);
            }else if("com.obvolio.radar.tv.action_login".equals(action)){//登录
                String email=intent.getStringExtra("register_email");
                String password=intent.getStringExtra("register_password");
                login(email,password);
            }else if("com.obvolio.radar.tv.action_sendpwd".equals(action)){//发送密码提醒邮件
                String email=intent.getStringExtra("register_email");
                sendPwdEmail(email);
            } else if("com.obvolio.radar.tv.action_sendpwd".equals(action)){//发送密码提醒邮件
                String email=intent.getStringExtra("register_email");
                sendPwdEmail(email);
            } else if("com.obvolio.radar.tv.action_consume_danmu".equals(action)){//消费弹幕费用
                String suid=intent.getStringExtra("suid");
               consumeDanmu(suid);
            }else if("com.obvolio.radar.tv.ACTION_PUSH_NOTIFICATION_START_SERVICE".equals(action)){ //点击通知打开程序 启动直播

                AdjustUtil.trackEvent("jvb9aw", PrefsUtil.get(App.getAppContext(),"uid"));

                // App.pushStarted blocks a second push launch. The method still returns
                // START_STICKY either way, without stopping the service.
                if(!App.pushStarted){
                    fetchPushStreamer(intent);
                }
                // These launch actions return before stopSelfResult so the service stays alive
                // until the Handler, or an unsuccessful response, calls stopSelf.
                return START_STICKY;

            } else if("com.obvolio.radar.tv.ACTION_BANNER_START_SERVICE".equals(action)){ //点击banner 打开直播或主页
                fetchBannerStreamer(intent);
                return START_STICKY;
            } else if ("com.obvolio.radar.tv.ACTION_PUSH_CONN_START_SERVICE".equals(action)) { //推送长连接

                fetchBannerStreamer(intent);
                return START_STICKY;
            }
            // stopSelfResult stops the service only if startId is the most recent start request. A
            // command that arrives while an earlier one is pending therefore keeps the service
            // running.
            stopSelfResult(startId);
        }
        return START_STICKY;
    }


    /**
     * Uploads a share image as a multipart request, retrying on an Rx error or on a reply whose
     * state is false. Callers start at retryCount 1, and a retry happens only while the count is
     * below 5. So 1 leads to 2, 3, 4 and 5, which gives at most five attempts in total.
     */
    private void shareImage(final String path,final int retryCount){
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        // MultipartBody.Part is used to send also the actual filename
        final MultipartBody.Part shareBody = MultipartBody.Part.createFormData("fileData", file.getName(), requestFile);
        // With no current user, nothing is uploaded and no retry is scheduled.
        if(App.currentUser!=null){
            String uid = App.currentUser.getUid();
            String eventId = "fb_" + uid;
            String rid = "png";
            // The event id is "fb_" followed by the user's uid. The type and rid arguments are
            // fixed strings, whatever the real file format is.
            ObvoLioApi.ApiFactory.getInstance()
                    .uploadShareImage(NetRequestManager.uploadUrl, "jpg",eventId, rid, shareBody)
                    .compose(new SchedulerTransformer())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if(retryCount<5){
                                shareImage(path,retryCount+1);
                            }
                        }

                        @Override
                        public void onNext(Object responseInfo) {
                            // The Subscriber is raw, so each emitted item is cast to
                            // UploadFileResponse here. Any other type would throw inside onNext.
                            handleUploadResponse((UploadFileResponse) responseInfo);

                        }

                        public void handleUploadResponse(UploadFileResponse responseInfo){
                            if (!responseInfo.isState() && retryCount<5) {
                                //上传失败
                                shareImage(path,retryCount+1);
                            }

                        }
                    });
        }
    }

    /**
     * banner 打开直播或主页
     */
    private void fetchBannerStreamer(Intent intent) {
        // Looks up the streamer whose numeric uid came in the intent and passes the result to the
        // Handler as message 2. That message opens the live stream or the streamer's profile. Both
        // the banner action and the push-connection action use this path.
        LogUtil.d("debug_log", "RadarService--> onStartCommand()");
        try {
            // The int extra defaults to -1, which means no streamer was given. In that case no
            // request is made and the service keeps running.
            int uid = intent.getIntExtra("banner_watch_stremer", -1);
            if (uid != -1) {
                NetRequestManager.fetchHostInfo(this, uid, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response != null && response.isSuccessful()) {
                            FeaturedItemInfo hostInfo = null;
                            String json = response.body().string();
                            LogUtil.d("debug_log", "RadarService-->获取主播信息  返回结果 =" + json);
                            hostInfo = FeaturedResponseParser.parseFeaturedResponse(json);
                            // The OkHttp callback runs off the main thread. Posting the parsed
                            // info to the Handler moves activity launching onto the main looper.
                            // The object may be null if parsing failed, and the Handler then
                            // ignores the message.
                            handler.obtainMessage(2, hostInfo).sendToTarget();
                        } else if (response != null) {
                            // An unsuccessful response is closed because its body is never read.
                            // The service then stops, since there is nothing to launch.
                            response.close();
                            stopSelf();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * push 启动直播
     */
    private void fetchPushStreamer(Intent intent) {
        try {
            // Push notifications carry the streamer uid under a different extra key than banners
            // do. The same -1 default means no streamer.
            int uid = intent.getIntExtra("notification_custom_message", -1);
            LogUtil.d("debug_log", "RadarService--> 消息推送 主播 uid = " + uid);
            if (uid != -1) {
                NetRequestManager.fetchHostInfo(this, uid, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response != null && response.isSuccessful()) {
                            FeaturedItemInfo hostInfo = null;
                            String json = response.body().string();
                            LogUtil.d("debug_log", "RadarService-->获取主播信息  返回结果 =" + json);
                            hostInfo = FeaturedResponseParser.parseFeaturedResponse(json);
                            // Message 1 selects the push behaviour: open the stream if the
                            // streamer is live, otherwise open MainActivity.
                            handler.obtainMessage(1, hostInfo).sendToTarget();
                        } else if (response != null) {
                            response.close();
                            stopSelf();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void consumeDanmu(String suid){
        // Asks the server to charge coins for a danmu to the given user. The raw reply body is
        // broadcast under the key "cosume" whatever it contains. A network failure is only logged,
        // so receivers get no broadcast.
        NetRequestManager.consumeCoins(this, 10001, suid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService-->consume error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp body can be read only once, so it is read into a string before logging
                // and parsing.
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService-->consume res:" + result);
                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_COMSUME_SUCCESS");
                intent.putExtra("cosume", result);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    private void sendPwdEmail(String email){
        NetRequestManager.sendPasswordEmail(this, email, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService-->sendPwdEmail error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService-->sendPwdEmail res:" + result);
                // A broadcast goes out only if the body is non-empty and parses to a non-null
                // SendPwdEmailInfo. Otherwise the caller hears nothing.
                if(!TextUtils.isEmpty(result)){
                    SendPwdEmailInfo info= SendPwdEmailParser.parseSendPwdEmail(result);
                    if(info!=null){
                        Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_SENDPWD_SUCCESS");
                        intent.putExtra("sendpwd", info);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    }
                }
            }
        });
    }


    private void login(String email,String password){
        NetRequestManager.loginPlatform(this, email, password, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService-->platformLogin error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService-->platformLogin res:" + result);
                // An empty body sends no broadcast at all. Receivers therefore get nothing, rather
                // than a null result, in that case.
                if(!TextUtils.isEmpty(result)){
                    CodeResponseDataInfo dictGiftInfo= CodeResponseDataParser.parseCodeResponseData(result);
                    // Token, uid and user name are stored only when state is true. The broadcast
                    // is sent either way, so receivers must check isState on the info they get
                    // (null for a reply that cannot be parsed).
                    if(dictGiftInfo!=null && dictGiftInfo.isState()){
                        // These preference keys are read elsewhere in this service. For example,
                        // "uid" is read by the push action's tracking call and by the IM token
                        // branch of onStartCommand.
                        LoginData data=LoginDataParser.parse(dictGiftInfo.getData());
                        PrefsUtil.put(getApplicationContext(),"token",data.getToken());
                        PrefsUtil.put(getApplicationContext(),"uid", data.getUid());
                        PrefsUtil.put(getApplicationContext(),"user_name", data.getName());

                    }
                    Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_LOGIN_SUCCESS");
                    intent.putExtra("login", dictGiftInfo);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        });
    }

    private void register(String email,String password,String nickName,String birth,String gender){
        NetRequestManager.registerPlatform(getApplicationContext(), email, password, nickName, birth, gender, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService-->platformRegister error:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService-->platformRegister success:" + result);
                if(!TextUtils.isEmpty(result)){
                    CodeResponseDataInfo dictGiftInfo= CodeResponseDataParser.parseCodeResponseData(result);
                    // Unlike login, a successful registration stores only token and uid, not
                    // user_name. The broadcast carries the parsed info even when state is false.
                    if(dictGiftInfo!=null && dictGiftInfo.isState()){

                        LoginData data=LoginDataParser.parse(dictGiftInfo.getData());
                        PrefsUtil.put(getApplicationContext(),"token",data.getToken());
                        PrefsUtil.put(getApplicationContext(),"uid", data.getUid());

                    }
                    Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_REGISTER_SUCCESS");
                    intent.putExtra("register", dictGiftInfo);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        });
    }

    private void checkEmail(String email){
        NetRequestManager.checkEmail(this, email, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService-->checkEmail:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService-->checkEmail:" + result);
                // The parsed CheckEmailInfo is broadcast even if parsing returned null, so
                // receivers must handle a null extra.
                if(!TextUtils.isEmpty(result)){
                    CheckEmailInfo info=CheckEmailParser.parse(result);
                    Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_CHECKEMAIL_SUCCESS");
                    intent.putExtra("checkemail", info);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        });
    }


    private void getShareGift() {
        String version=PrefsUtil.get(getApplication(),"share_gift_version");
        // Sends the stored "share_gift_version" with the request and saves the returned version
        // under "share_gift_version".
        NetRequestManager.requestGiftDictByIds(this,"99",version, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService-->dictGift:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService-->dictGift: res" + result);
                CodeResponseDataInfo dictGiftInfo= CodeResponseDataParser.parseCodeResponseData(result);
                if (dictGiftInfo!=null && dictGiftInfo.isState()) {
                    GiftData data=GiftDataParser.parse(dictGiftInfo.getData());
                    if(data!=null && data.isSuccess()){
                        String version=data.getVersion();
                        if(!TextUtils.isEmpty(version)){
                            PrefsUtil.put(getApplicationContext(),"share_gift_version",version);
                        }
                        List<GiftItemInfo> list=data.getGiftItems();
                        // Share-gift items are saved over the existing table without deleting
                        // anything first. Entries from the full gift dictionary stay alongside
                        // them.
                        if(list!=null && list.size()>0){
                            GiftItemDao dao=new GiftItemDao(getApplicationContext());
                            for(int i=0;i<list.size();i++) {
                                dao.saveGiftItem(list.get(i));
                            }
                        }
                    }
                }
            }
        });
    }


    private void getDictGift() {
        String version=PrefsUtil.get(getApplication(),"gift_version");
        // Requests the full gift dictionary ("all") with the stored "gift_version". On success it
        // replaces the local gift table and stores the new version.
        NetRequestManager.requestGiftDictByIds(this, "all",version, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService-->dictGift:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService-->dictGift: res" + result);
                CodeResponseDataInfo dictGiftInfo= CodeResponseDataParser.parseCodeResponseData(result);
                if (dictGiftInfo!=null && dictGiftInfo.isState()) {
                   GiftData data=GiftDataParser.parse(dictGiftInfo.getData());
                    if(data!=null && data.isSuccess()){
                        String version=data.getVersion();
                        if(!TextUtils.isEmpty(version)){
                            PrefsUtil.put(getApplicationContext(),"gift_version",version);
                        }
                       List<GiftItemInfo> list=data.getGiftItems();
                        if(list!=null && list.size()>0){
                            GiftItemDao dao=new GiftItemDao(getApplicationContext());
                            // The table is cleared only when the reply has at least one item. An
                            // empty or missing list leaves the old cached gifts in place, while a
                            // non-empty version is still saved.
                            dao.deleteAll();
                           for(int i=0;i<list.size();i++) {
                               dao.saveGiftItem(list.get(i));
                           }
                        }
                    }
                }
            }
        });
    }

    private void getImRoomId(String rid){
        NetRequestManager.fetchRoomId(this, rid, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService-->getImRoomId:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService-->getImRoomId:" + result);
                CodeResponseDataInfo dictGiftInfo= CodeResponseDataParser.parseCodeResponseData(result);
                // A broadcast is sent only when state is true. The GetIMRoomInfo extra can still
                // be null if parsing the data field fails.
                if (dictGiftInfo!=null && dictGiftInfo.isState()) {
                    GetIMRoomInfo data=GetIMRoomInfoParser.parseIMRoomInfo(dictGiftInfo.getData());
                    Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_GET_IMROOMIDE");
                    intent.putExtra("get_imroomid", data);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        });
    }

    private void setLike(String rid,int like_num){
        NetRequestManager.likeRoom(this, rid, like_num, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService--> like失败= " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService--> like成功= " + result);
                // The like reply is only logged. Neither success nor failure is reported to other
                // components.
                if (TextUtils.isEmpty(result)) {
                }
            }


        });
    }

    private void getUserCoin(String uid) {
        // Fetches the current user's coin balance and broadcasts the raw body as a string.
        // Receivers must parse it themselves.
        NetRequestManager.fetchCoins(this, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService--> 获取用户coins失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService--> 获取用户coins 结果= " + result);
                if (result != null) {
                    Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_USER_COIN");
                    intent.putExtra("get_user_coin_response_data", result);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        });

    }

    private void setRoomOnline(String rid, int type, long time, final String sessionId) {
        // Reports a room status (type and time from the intent) to the server. Every outcome ends
        // in exactly one broadcast carrying the success flag, the raw body and the caller's
        // session id.
        NetRequestManager.reportRoomStatus(this, rid, type, time, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService--> setRoomOnline房间内上报返回结果失败= " + e.getMessage());
                // A network failure broadcasts false with no data. A socket timeout is also logged
                // as a custom Crashlytics Answers event.
                broadcastRoomOnline(false, null);
                if (e instanceof SocketTimeoutException) {
                    // Fabric Event
                    Answers.getInstance().logCustom(
                            new CustomEvent("Fabric Set Room Online")
                                    .putCustomAttribute("state", "Set Room Online Time Out")
                    );
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService--> setRoomOnline房间内上报返回结果= " + result);
                // Any HTTP response counts as success here, including an error status. Only the
                // body text tells receivers whether the server accepted the report.
                if (result == null) {
                    broadcastRoomOnline(false, null);
                } else {
                    broadcastRoomOnline(true, result);
                }
            }

            // Shared by both callback paths, so the extra keys and the session id echo stay the
            // same for success and failure.
            private void broadcastRoomOnline(boolean result, String data){
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_SET_ROOM_ONLINE");
                intent.putExtra("setRoomOnlie_response_data", data);
                intent.putExtra("setRoomOnlie_response_result", result);
                intent.putExtra("setRoomOnlie_response_SESSION_ID", sessionId);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    private void getRoomOnline(String rid, int page) {
        // Callers always pass page 1 from onStartCommand.
        NetRequestManager.fetchRoomOnlineCount(this, rid, page, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService--> 房间内在线人数返回结果失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The raw body is broadcast even for a non-2xx response. Network failures are only
                // logged.
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService--> 房间内在线人数返回结果= " + result);
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_GET_ROOM_ONLINE");
                intent.putExtra("getRoomOnlie_response_data", result);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    // 用户进入房间
    private void enterRoom(String rid) {
        // Tells the server the viewer entered the room and broadcasts the raw reply. Failures are
        // only logged, so no broadcast goes out.
        NetRequestManager.enterRoom(getApplication(), rid, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService--> 用户进入房间 返回结果失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService--> 用户进入房间 返回结果= " + result);
                Intent intent = new Intent("com.obvolio.radar.tv.ACTION_BROADCASTRECEIVER_USER_ENTER_ROOM");
                intent.putExtra("watch_response_data", result);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        });
    }

    // 获取用户信息
    private void requestUserInfo() {
        // Fetches the logged-in user's profile, sets App.currentUser, starts the long-connection
        // service and caches the avatar URL.
        NetRequestManager.fetchUserInfo(getApplicationContext(), "", 1, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService--> 获取用户信息 返回结果失败= " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                LogUtil.d("debug_log", "RadarService--> 获取用户信息 返回结果= " + result);
                try {
                    UserInfoData infoData = UserInfoResponseParser.parseResponse(result);
                    // App.currentUser is assigned before the long-connection service is started.
                    // Parse errors, including a null user, are caught below, which leaves the
                    // earlier state untouched and skips the later steps.
                    App.currentUser = infoData.getUserInfo();
                    ServiceNavigator.startLongConnService(App.getAppContext());

                    String userimg = infoData.getUserInfo().getUserimg();
                    PrefsUtil.put(RadarService.this, "user_image_url", userimg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built on the main thread during service construction, so handleMessage runs on the main
     * looper. That is where activities are started. Message 1 comes from the push path and message
     * 2 from the banner and push-connection paths.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A null object, from a failed parse, is ignored, and the service is not
                    // stopped here.
                    if (msg.obj != null){
                        FeaturedItemInfo hostInfo = (FeaturedItemInfo) msg.obj;
                        int status = hostInfo.getLive_status();// 1: 直播中
                        // Live status 1 opens the stream. Any other value falls back to
                        // MainActivity. FLAG_ACTIVITY_NEW_TASK is needed because a Service is not
                        // an Activity context.
                        if (hostInfo!=null && status==1) {
                            SdkLauncher.goPullStream(RadarService.this, hostInfo);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(RadarService.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        // The service has done its job once the launch is handed off, so it stops
                        // regardless of which screen was opened.
                        RadarService.this.stopSelf();
                    }
                    break;
                case 2:
                    if (msg.obj != null) {
                        FeaturedItemInfo hostInfo = (FeaturedItemInfo) msg.obj;
                        Intent intent = new Intent();
                        if (hostInfo != null) {
                            // A live streamer opens the stream directly. The break skips the
                            // shared startActivity below, so only the stream is launched.
                            if (hostInfo.getLive_status() == 1){ //直播中
                                SdkLauncher.goPullStream(RadarService.this, hostInfo);
                                RadarService.this.stopSelf();
                                break;
                            } else {
                                // An offline streamer opens the streamer's profile by uid.
                                // profile_type 1 is passed to that screen.
                                intent=ViewProfileActivity.createUidIntent(RadarService.this, hostInfo.getUid());
                                intent.putExtra("profile_type", 1);
                            }
                        } else {
                            intent.setClass(RadarService.this, MainActivity.class);
                        }
                        // FLAG_ACTIVITY_NEW_TASK is set on whichever intent was chosen, because it
                        // is started from a Service context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        RadarService.this.stopSelf();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新IM token
     */
    private void updateImToken(final Context context) {
        // Runs only while the NIM client is not logged in. Every retry comes back through this
        // check, so retries stop once the status becomes LOGINED.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            NetRequestManager.fetchImToken(context, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.d("debug_log", "RadarService--> 获取IM Token 错误=" + e.getMessage());
                    // A network failure retries at once with the application context. There is no
                    // delay or count, so the retries continue while requests keep failing and the
                    // client stays logged out.
                    updateImToken(App.getAppContext());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String content = response.body().string();
                    LogUtil.d("debug_log", "RadarService--> 获取IM Token 返回结果=" + content);
                    CodeResponseDataInfo codeResponseDataInfo = CodeResponseDataParser.parseCodeResponseData(content);
                    if (codeResponseDataInfo != null && codeResponseDataInfo.isState()) {
                        String data = codeResponseDataInfo.getData();
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject object = new JSONObject(data);
                                // The data field is a JSON object holding "token" (encrypted) and
                                // "uid", the IM account. A missing key throws JSONException, which
                                // is caught below, and then no login or retry happens.
                                String yXToken = object.getString("token");
                                String im_account = object.getString("uid");
                                // The token arrives encrypted and is decrypted with RsaUtil before
                                // it is stored and used. The stored im_token is the decrypted
                                // value.
                                String im_token = RsaUtil.decrypt(RadarService.this.getApplicationContext(), yXToken);
                                LogUtil.d("debug_log", "RadarService获取IM Token 返回结果 im_account = " + im_account);
                                PrefsUtil.put(RadarService.this, "im_account", im_account);
                                PrefsUtil.put(context, "im_token", im_token);
                                loginIm(im_account, im_token);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A reply with state false, or one that cannot be parsed, triggers the
                        // same immediate retry as a network failure.
                        updateImToken(App.getAppContext());
                    }
                }
            });
        }
    }

    /**
     * 登录云信IM平台
     */
    public void loginIm(final String account, String token) {
        // Logs into the NIM service with the given account and token. Success stores the
        // credentials the SDK returns, marks App.isImLoggedIn and broadcasts. Failure fetches a
        // new token through updateImToken, and an exception is only logged.
        final LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            // Captured when the callback is built, just before login is called. endTime minus
            // startTime is therefore the login round-trip time in milliseconds sent to
            // LogDispatcher.
            long startTime = System.currentTimeMillis();

            @Override
            public void onSuccess(LoginInfo param) {
                handleLoginSuccess(param);
            }

            public void handleLoginSuccess(LoginInfo param) {
                LogUtil.d("debug_log", "RadarService-->IM 云信登录成功im_account = " + param.getAccount());
                // The values from the returned LoginInfo overwrite what updateImToken stored, so
                // preferences hold the credentials that actually logged in.
                PrefsUtil.put(RadarService.this, "im_account", param.getAccount());
                PrefsUtil.put(RadarService.this, "im_token", param.getToken());
                App.isImLoggedIn = true;
                Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_IM_LOGIN_SUCCESS");
                intent.setPackage(RadarService.this.getPackageName());
                RadarService.this.sendBroadcast(intent);

                //记录登录成功的账号
                CurrentUser.setAccount(param.getAccount());
                UikitLoginHelper.onLoginSuccess();

            }

            @Override
            public void onFailed(final int i) {
                LogUtil.d("debug_log", "RadarService-->云信登录失败 onFailed i =" + i);
                // A failed login asks the server for a new token rather than retrying the same
                // one. The chain repeats until a login succeeds or the client reports LOGINED.
                updateImToken(RadarService.this.getApplication());
                long endTime = System.currentTimeMillis();
                // The failure is logged with the SDK error code and the account. The durations are
                // sent as strings.
                LogDispatcher.getInstance().log("4.3.0", "doLogin", startTime + "", endTime + "", (endTime - startTime) + "", i + "", "onFailed" + account, "YX", "");
            }

            @Override
            public void onException(Throwable throwable) {
                LogUtil.i("RadarService", "云信异常 onException" + throwable.getMessage());
                long endTime = System.currentTimeMillis();
                // An exception uses "-1" as its code and does not retry, unlike onFailed.
                LogDispatcher.getInstance().log("4.3.0", "doLogin", startTime + "", endTime + "", (endTime - startTime) + "", "-1", "onException" + account, "YX", "");
            }
        };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    private void uploadHeadPortrait(final String filePath, final String shareFilePath){
        // Receivers are told an upload has begun. Each retry after a failure sends this broadcast
        // again, so an "uploading" broadcast comes before every attempt.
        Intent intent = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
        intent.putExtra("type", "uploading imgege");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        LogUtil.d("debug_log", "RadarService-->上传图片");
        String imgType="jpg";
        String fileName="temp.jpg";
        // The upload always declares the type "jpg" and the file name "temp.jpg", whatever the
        // file at filePath is.
        NetRequestManager.uploadFile(filePath, imgType, fileName, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService图片上传失败="+e);
                Intent intent=new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                intent.putExtra("type","upload_failue");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                // A network failure clears the per-user "chose_head_portrait" flag that
                // onStartCommand set before the upload began.
                PrefsUtil.put(getApplicationContext(),"chose_head_portrait"+(App.currentUser!=null?App.currentUser.getUid():""),false);

                // The retry starts before the counter is incremented. Counts 0, 1 and 2 each allow
                // one retry, so at most three retries follow the first attempt over the life of
                // this service instance.
                if(uploadRetryCount<3){
                    uploadHeadPortrait(filePath,shareFilePath);
                    uploadRetryCount++;
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result=response.body().string();
                LogUtil.d("debug_log", "RadarService-->头像上传成功  返回结果" + result);
                // Any HTTP response, even one whose state is false or whose body is not valid
                // JSON, sets the flag back to true.
                PrefsUtil.put(getApplicationContext(),"chose_head_portrait"+(App.currentUser!=null?App.currentUser.getUid():""),true);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.getBoolean("state");
                    // A state of false sends no result broadcast. Receivers have only the earlier
                    // "uploading" message in that case.
                    if(state){
                        String img_url=jsonObject.getString("data");
                        LogUtil.d("debug_log", "RadarService-->头像上传地址 = " + img_url);
                        Intent intent=new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                        intent.putExtra("type","upload_success");
                        intent.putExtra("headAddress",img_url);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        saveUserImage(img_url);
                        // The server URL is saved to the profile first, through saveUserImage. The
                        // optional share image is then uploaded separately, starting at retry
                        // count 1.
                        if(!TextUtils.isEmpty(shareFilePath)){
                            shareImage(shareFilePath,1);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("debug_log", "RadarService--> Exception ="+e);
                    // A body that is not JSON, or that lacks "state" or "data", is reported as an
                    // upload failure. The flag set above stays true.
                    Intent intent=new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                    intent.putExtra("type","upload_failue");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            }
        });
    }

    private void saveUserImage(final String img)

    {
        // Sends only the new image URL, with empty strings for the other profile fields, to update
        // the user's avatar on the server.
        NetRequestManager.updateUserInfo(RadarService.this, "", "", "", img, "", new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("debug_log", "RadarService-->修改用户头像 onFailure=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogUtil.d("debug_log", "RadarService-->修改用户头像  结果=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean state = jsonObject.getBoolean("state");
                    // optInt returns 0 when "code" is absent. A failure reply without a code
                    // therefore reports error_response_code 0.
                    int code = jsonObject.optInt("code");
                    Intent intent = new Intent("com.obvolio.radar.tv.BRAODCASTRECEIVER_UPLOAD_HEAD_RESULT");
                    if (state) {
                        intent.putExtra("type", "modify_success");
                        long currentTimeMillis = System.currentTimeMillis();
                        // The modification time is recorded in milliseconds under
                        // "modify_userimg_timestamps".
                        PrefsUtil.put(RadarService.this, "modify_userimg_timestamps", currentTimeMillis);
                        if(App.currentUser!=null){
                            App.currentUser.setUserimg(img);
                        }

                        // The in-memory user, the event bus and preferences are all updated, so
                        // the main screen and later launches show the new avatar.
                        EventBus.getInstance().post("event_change_main_user_image", true);
                        PrefsUtil.put(RadarService.this, "user_image_url", img);
                        LogUtil.d("debug_log", "RadarService -->设置用户头像 = " + (App.currentUser != null ? App.currentUser.getUserimg() : null));
                        // The stored path of the share file is reset to an empty string once the
                        // avatar change succeeds.
                        PrefsUtil.put(RadarService.this, "share_user_image_instagram_file_path", "");
                    } else {
                        intent.putExtra("type", "modify_failure");
                        intent.putExtra("error_response_code", code);
                    }
                    intent.setPackage(RadarService.this.getPackageName());
                    RadarService.this.sendBroadcast(intent);
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks "state", is caught here without any
                    // broadcast. Receivers get neither modify_success nor modify_failure.
                    e.printStackTrace();
                }
            }
        });

    }




}
