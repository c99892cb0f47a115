/*
 * Handles the result of entering a chat room. Success writes only a debug line, while failures and
 * exceptions are also sent to LogDispatcher with the start time, finish time, elapsed milliseconds
 * and room id.
 */
package com.obvolio.radar.tv.im.callback;

import android.util.Log;

import com.obvolio.radar.tv.im.constant.ImKeys;
import com.obvolio.radar.tv.service.logging.LogDispatcher;
import com.obvolio.radar.tv.util.LogUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public class EnterChatRoomCallback implements RequestCallback<EnterChatRoomResultData> {

    private long enterTimeMillis;
    private String roomId;

    /**
     * timeMillis must come from System.currentTimeMillis when the enter call starts, since the
     * elapsed time is computed against that clock.
     */
    public EnterChatRoomCallback(long timeMillis,String roomId){
        enterTimeMillis = timeMillis;
        this.roomId = roomId;
    }

    @Override
    public void onSuccess(EnterChatRoomResultData param) {
        handleEnterSuccess(param);
    }

    public void handleEnterSuccess(EnterChatRoomResultData result) {
        LogUtil.logDebug("EnterChatroomCallback", ImKeys.imLogPrefix + "enterRoom,onSuccess");
    }

    @Override
    public void onFailed(int code) {
        Log.e("EnterChatroomCallback", ImKeys.imLogPrefix + "enterRoom,onFailed"+code);
        long finishTimeMillis = System.currentTimeMillis();
        // Elapsed time is finish minus start, e.g. entering at 1000 and failing at 1250 logs
        // "250"; the error code goes in its own field and the room id is appended to "onFailed".
        LogDispatcher.getInstance().log("4.3.0", "enterChatRoom", "" + enterTimeMillis,
                "" + finishTimeMillis, "" + (finishTimeMillis-enterTimeMillis),"" + code,"onFailed"+roomId, "YX","");
    }

    @Override
    public void onException(Throwable exception) {
        Log.e("EnterChatroomCallback", ImKeys.imLogPrefix + "enterRoom,onException"+exception.getMessage());
        long finishTimeMillis = System.currentTimeMillis();
        // With no error code the code field is empty, and the exception message is appended after
        // the room id.
        LogDispatcher.getInstance().log("4.3.0", "enterChatRoom", "" + enterTimeMillis,
                "" + finishTimeMillis, "" + (finishTimeMillis-enterTimeMillis),"", "onException" + roomId + exception.getMessage(), "YX", "");
    }
}
