/*
 * Turns incoming push data into system notifications. The call path is onMessageReceived, then
 * dispatchMessage, handleDataPayload and showNotification, which ends either in postNotification
 * or, for the delivery key, in deliverPendingMessages and reportDelivery. The key, custom data and
 * arguments are read from a JSON string under pinpoint.notification.body when that entry is
 * present, and otherwise directly from the data map. The key then decides the notification text
 * and what a tap opens. An analytics event is logged for every received message, including ones
 * that show nothing.
 */
package com.obvolio.radar.tv.service.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.dao.IabOrderDao;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.service.iab.model.IabSuccessInfo;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.MyUrlActivity;
import com.obvolio.radar.tv.ui.activity.me.FollowersActivity;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Created on the first delivery message and then reused by later messages handled by this
     * service instance.
     */
    private IabOrderDao messageDao;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Dispatch runs before the analytics event, which records an empty uid when no user is
        // loaded.
        dispatchMessage(remoteMessage);
        // 记录接收消息事件
        Answers.getInstance().logCustom(
                new CustomEvent("Receive Push Notification")
                        .putCustomAttribute("uid", App.currentUser != null ? App.currentUser.getUid() : "")
        );
    }

    private void dispatchMessage(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        handleDataPayload(remoteMessage);

    }

    private void handleDataPayload(RemoteMessage remoteMessage) {
        // A message with an empty data map produces no notification and triggers no delivery
        // report. Only the analytics event follows.
        if (remoteMessage.getData().size() > 0) {

            Map<String, String> params = remoteMessage.getData();
            LogUtil.debug("debug_log", "MyFirebaseMessagingService--> Message data payload: " + remoteMessage.getData());

            // 发出对对应消息的通知
            showNotification(params);

        }
    }

    // 根据推送的自定义消息发出对应的通知
    private void showNotification(Map<String, String> params){
        NotificationCompat.Builder notificationBuilder;
        PendingIntent pendingIntent = null;
        // Only the live-anchor branch changes this value. Every other notification is posted with
        // ID 0, so each one replaces the previous ID-0 notification.
        int notificationId = 0;
        String custom = "";
        String lockKey = "";
        String locArgs = "";

        String notificationBody = params.get("pinpoint.notification.body");
        if(!TextUtils.isEmpty(notificationBody)){
            // 数据为Amazon Pinpoint自定义JSON数据
            try {
                // All three reads share one try block, and getString throws when a key is missing.
                // For example, the body {"loc-key":"X"} fails at "custom", so lockKey stays empty
                // and the message falls through to the default MainActivity notification.
                JSONObject msgJson = new JSONObject(notificationBody);
                // 尝试解析自定义信息
                custom = msgJson.getString("custom");
                // 尝试解析消息Key值
                lockKey = msgJson.getString("loc-key");
                // 尝试解析消息Values值
                locArgs = msgJson.getString("loc-args");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // 自定义数据为Firebase自带Payload格式数据
            custom = params.get("custom");
            // Map.get returns null for an absent key. The branch tests below call equals on the
            // constant, so a null lockKey simply selects the default branch.
            lockKey = params.get("loc-key");
            locArgs = params.get("loc-args");
        }

        // 获取到首选项里的当前用户id
        String currentUserId = PrefsUtil.getString(this, "uid");

        // 构建发出通知所需要的实例
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentTitle(getString(R.string.app_name));
        // On API 23 and above, a separate small icon is used and ic_ls_ becomes the large icon.
        // Below API 23, ic_ls_ is used as the small icon.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setSmallIcon(R.drawable.status_bar_small_logo);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_ls_));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_ls_);
        }

        Intent intent = new Intent();

        /*********************** 针对不同Payload消息类型的处理 ********************************/
        if("FollowingArchorLivePushNotification".equals(lockKey)){
            // 正在直播的中的关注主播的直播
            try {
                // 取出对应custom信息中直播中主播的id，以便跳转至对应主播的直播间
                JSONObject jsonObject = new JSONObject(custom);
                // optJSONObject returns null when "1" is absent, and the next line then throws
                // into the catch below. In that case notificationId is still 0, and a notification
                // with only the title and no tap action is posted.
                JSONObject subObject = jsonObject.optJSONObject("1");
                // The anchor uid serves as both the notification ID and the PendingIntent request
                // code. For example, uid 1024 gives notification 1024, so a repeat from the same
                // anchor replaces its own notification rather than another anchor's.
                notificationId = subObject.optInt("uid");	// 根据Anchor发送的UID进行区分
                // 当前用户为本地设备自己，则不进行收通知、进直播间
                if(!TextUtils.isEmpty(currentUserId) && currentUserId.equals("" + notificationId)){
                    // 不进行收通知、进直播间
                    return;
                }

                // The extra is stored as an int, not a string, so the receiving service must read
                // it as an int.
                intent.putExtra("notification_custom_message", notificationId);	// 传入主播UID

                JSONArray jsonArray = new JSONArray(locArgs);
                // If locArgs is not a JSON array, the catch is reached after notificationId has
                // been set. A title-only notification with no tap action is then posted under that
                // uid.
                notificationBuilder.setContentText(jsonArray.getString(0) + " " + getString(R.string.notification_anchor_live));	// 装配通知文字

                // 指定启动的服务
                intent.setClass(this, RadarService.class);
                // 指定Action唯一标识以供服务识别
                intent.setAction("com.obvolio.radar.tv.ACTION_PUSH_NOTIFICATION_START_SERVICE");

                // 启动的是服务，所以使用getService构建PendingIntent
                pendingIntent = PendingIntent.getService(this, notificationId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if("FollowingMePushNotification".equals(lockKey)){
            // 关注我的用户
            notificationBuilder.setContentText(getString(R.string.notification_fans_growing));
            // 设置点击后进入粉丝列表页
            intent.setClass(this, FollowersActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from_push", 10);	// 标识从本地通知进入Activity
            // These activity branches all use request code 0 with FLAG_ONE_SHOT, so each tap
            // intent can be sent only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }else if("CustomActivityPushNotification".equals(lockKey)){
            LogUtil.debug("debug_log", "MyFirebaseMessagingService --> CustomActivityPushNotification");
            // 自定义推送通知
            try {
                JSONArray array = new JSONArray(locArgs);
                // An empty array leaves the notification without content text but still opens
                // MyUrlActivity. A locArgs value that is not an array reaches the catch with
                // pendingIntent still null.
                if(array.length() > 0){
                    String messageContent = array.getString(0);
                    notificationBuilder.setContentText(messageContent);
                    intent.putExtra("custom_notification", messageContent);
                }
                // 设置点击后退回App推送消息所携带的info页面
                intent.setClass(this, MyUrlActivity.class);
                intent.setAction("notification");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if("notificationDelivery".equals(lockKey)){
            // Android侧充值成功回调
            deliverPendingMessages();
            // 不发出推送消息
            return;
        }else{
            // <推送消息的默认行为>
            intent.setClass(this, MainActivity.class);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }

        // pendingIntent is null only when a branch failed inside its try block. The notification
        // is then posted without a tap action.
        if(pendingIntent != null){
            notificationBuilder.setContentIntent(pendingIntent);
        }

        postNotification(notificationId, notificationBuilder);
    }

    // 发出通知消息
    private void postNotification(int notificationId, NotificationCompat.Builder notificationBuilder){
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an ID that is already shown replaces that notification instead of adding a
        // second one.
        notificationManager.notify(notificationId/* ID of notification */, notificationBuilder.build());
    }

    // 通知服务器充值成功通知到账（Android侧充值成功回调）
    private void deliverPendingMessages(){
        if(messageDao == null){
            messageDao = new IabOrderDao(App.getAppContext());
        }

        // 通知一律为在子线程中进行处理
        new Thread(){
            @Override
            public void run() {
                try {
                    LogUtil.debug("debug_log", "MyFirebaseMessagingService--> Android充值成功回调 ");

                    // Each record whose is_delivery field is 0 is reported through its own
                    // asynchronous request. A null result means nothing is sent.
                    List<IabSuccessInfo> savedList = messageDao.queryByField("is_delivery", 0);
                    if(savedList != null){
                        for(IabSuccessInfo successInfo : savedList){
                            reportDelivery(successInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void reportDelivery(IabSuccessInfo successInfo){
        NetRequestManager.reportRechargeSuccess(successInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is kept in msg and then used for
                // both the log and the parse.
                String msg = response.body().string();
                LogUtil.debug("debug_log", "MyFirebaseMessagingService-->Android充值成功回调 返回结果 " + msg);
                try {
                    JSONObject object = new JSONObject(msg);
                    // Parsing checks that the reply is JSON with a boolean "state" field. If it is
                    // not, getBoolean or the constructor throws, and the exception is printed.
                    object.getBoolean("state");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
