/*
 * Handles the result of sending one chat-room message, identified by room id and message type.
 * Success, failure and exception each log locally, and failure and exception also report timing to
 * LogDispatcher. Each of the three paths ends in exitRoomIfNeeded, so a type 3 message leaves the
 * room however the send turns out.
 */
package com.obvolio.radar.tv.im.callback;

import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.service.logging.LogDispatcher;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;

public class SendMessageCallback implements RequestCallback<Void>{

    private long sendTimeMillis;
    private String roomId;
    private int messageType;
    /**
     * timeMillis is the send start, measured on the System.currentTimeMillis clock; messageType is
     * added to each log tag and also decides whether to exit the room.
     */
    public SendMessageCallback(long timeMillis,String roomId,int messageType){
        sendTimeMillis = timeMillis;
        this.roomId = roomId;
        this.messageType = messageType;
    }

    @Override
    public void onSuccess(Void param) {
        handleSendSuccess(param);
    }

    public void handleSendSuccess(Void result) {

        long sendFinishTimeMillis = System.currentTimeMillis();
        LogUtil.logDebug("SendMessageCallback",ImKeys.imLogPrefix+messageType+"message onSuccess");
        LogUtil.logFile("im_message_log","SendMessageCallback --> 发送云信消息 成功");
        exitRoomIfNeeded();
    }

    @Override
    public void onFailed(int code) {
        // Per the comment, 13004 means the user is muted, so it gets its own log line; any other
        // code is logged as a general send failure.
        if (code == 13004) { //禁言
            LogUtil.logDebug("SendMessageCallback",ImKeys.imLogPrefix+messageType+"用户被禁言");
            LogUtil.logFile("im_message_log","SendMessageCallback --> 发送云信  用户被禁言");
        }else {
            LogUtil.logDebug("SendMessageCallback",ImKeys.imLogPrefix+messageType+"消息发送失败：code:"+code);
            LogUtil.logFile("im_message_log","SendMessageCallback消息发送失败：code:"+code);
        }
        long sendFinishTimeMillis = System.currentTimeMillis();
        // The event name joins "sendMessage" with the type, e.g. type 3 gives "sendMessage3", and
        // the elapsed milliseconds are finish minus start.
        LogDispatcher.getInstance().log("4.3.0", "sendMessage"+messageType, "" + sendTimeMillis,
                "" + sendFinishTimeMillis, "" + (sendFinishTimeMillis-sendTimeMillis), "" + code,"onFailed"+roomId,"YX","");

        exitRoomIfNeeded();
    }

    @Override
    public void onException(Throwable exception) {
        // Exits before logging, so the room is left even if building the log lines fails.
        exitRoomIfNeeded();
        long sendErrorTimeMillis= System.currentTimeMillis();
        LogUtil.logDebug("SendMessageCallback",ImKeys.imLogPrefix+messageType+"onException 消息发送失败！"+exception.getMessage());
        LogUtil.logFile("im_message_log","SendMessageCallbackonException 消息发送失败！"+exception.getMessage());
        // The exception message goes where onFailed puts the error code, with the room id
        // appended.
        LogDispatcher.getInstance().log("4.3.0", "sendMessage"+messageType, "" + sendTimeMillis,
                "" + sendErrorTimeMillis, "" + (sendErrorTimeMillis-sendTimeMillis), exception.getMessage()+roomId, "onException"+roomId, "YX","");

    }

    /**
     * 注意：messageType为3的消息在发送结束后退出聊天室
     */
    private void exitRoomIfNeeded() {
        // Only type 3 leaves the room; other types keep the room open.
        if(messageType == 3){
            NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        }
    }


}
