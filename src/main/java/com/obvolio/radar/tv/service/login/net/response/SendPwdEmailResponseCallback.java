/*
 * Turns the answer to a password-email request into a SendPwdEmailListener call. A 2xx body is
 * parsed by SendPwdEmailParser and passed to onSuccess, and a non-2xx status gives the localized
 * error string. Transport failures, null responses and exceptions give an empty message, and
 * timeouts are also logged to Answers. The finally block closes every response that reaches the
 * try.
 */
package com.obvolio.radar.tv.service.login.net.response;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;
import com.obvolio.radar.tv.service.login.listener.SendPwdEmailListener;
import com.obvolio.radar.tv.service.parse.SendPwdEmailParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

public class SendPwdEmailResponseCallback extends CancelableCallback {
    private SendPwdEmailListener callback;

    public SendPwdEmailResponseCallback(SendPwdEmailListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onError(null, "");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An inactive callback closes the response and returns before the try, so the finally
        // block does not run for it.
        if (!isActive()) {
            if (response != null) {
                response.close();
            }
            return;
        }
        try {
            if (response == null) {
                if (callback != null) {
                    callback.onError(null, "");
                }
            } else if (response.isSuccessful()) {
                String body = response.body().string();
                LogUtil.debug("debug_log", "SendPwdEmailResponseCallback-->sendPwdEmail:" + body);
                // Whatever the parser returns is passed to the listener unchanged.
                SendPwdEmailInfo data = SendPwdEmailParser.parseSendPwdEmail(body);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            } else {
                callback.onError(null, App.getAppContext().getString(R.string.error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only socket timeouts are recorded in Answers, under a sign-up event; other
            // exceptions are just printed.
            if (e instanceof SocketTimeoutException) {
                Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Set Password Time Out").putSuccess(false));
            }
            if (callback != null) {
                callback.onError(null, "");
            }
        } finally {
            // Runs on every path through the try, so the non-2xx branch needs no close of its own.
            if (response != null) {
                response.close();
            }
        }
    }

}
