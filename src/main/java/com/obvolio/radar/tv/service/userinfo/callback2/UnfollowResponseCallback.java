/*
 * Handles the asynchronous reply to an unfollow request and turns it into a ChangeFollowStateData
 * for a UserListCallback. onResponse reads the body only while the callback is active, copies
 * code, state, message and data from the JSON, and passes the result to onUserList. HTTP errors,
 * network failures and parse exceptions go to onUserListError with null. The listener may be null,
 * as with the no-argument constructor, so most calls check it first.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.UserListCallback;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UnfollowResponseCallback extends CancelableCallback {
    private UserListCallback listener;

    /**
     * Leaves listener null, so the guarded calls below drop every result.
     */
    public UnfollowResponseCallback() {
    }

    public UnfollowResponseCallback(UserListCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (!isActive()) {
            return;
        }
        if (listener != null) {
            listener.onUserListError(null);
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // A null response is reported ahead of the isActive check.
            if (response == null) {
                listener.onUserListError(null);
                return;
            }
            if (!isActive()) {
                return;
            }
            if (response.isSuccessful()) {
                String res = response.body().string();
                LogUtil.debug("follow", "UnfollowResponseCallback-->取消关注 返回结果=" + res);
                LogUtil.debug("debug_log", "UnfollowResponseCallback-->取消关注 返回结果=" + res);
                // optInt, optBoolean and optString give 0, false and empty text for missing keys,
                // so a reply of {"code":200} yields code 200, state false and empty message and
                // data. Malformed JSON throws and goes to the catch below.
                JSONObject json = new JSONObject(res);
                ChangeFollowStateData changeFollowStateData = new ChangeFollowStateData();
                changeFollowStateData.setCode(json.optInt("code"));
                changeFollowStateData.setState(json.optBoolean("state"));
                changeFollowStateData.setMessage(json.optString("message"));
                changeFollowStateData.setData(json.optString("data"));
                if (listener != null) {
                    listener.onUserList(changeFollowStateData);
                }

            } else {
                // The unread error body is closed first, then isActive is checked again before
                // reporting.
                response.close();
                if (!isActive()) {
                    return;
                }
                if (listener != null) {
                    listener.onUserListError(null);
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from the parse, ends in
            // onUserListError(null) when still active.
            e.printStackTrace();
            if (!isActive()) {
                return;
            }
            if (listener != null) {
                listener.onUserListError(null);
            }
        }

    }

}
