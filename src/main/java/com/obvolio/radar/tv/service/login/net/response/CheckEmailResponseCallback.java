/*
 * Turns the HTTP answer to an email check into a CheckEmailListener call. A transport failure, a
 * null response or any exception while reading or parsing gives onError with an empty message. A
 * non-2xx status gives onError with the localized error string. A 2xx body is parsed by
 * CheckEmailParser and passed to onSuccess, which may receive null.
 */
package com.obvolio.radar.tv.service.login.net.response;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.service.login.listener.CheckEmailListener;
import com.obvolio.radar.tv.service.login.parser.CheckEmailParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

public class CheckEmailResponseCallback extends CancelableCallback {
    private CheckEmailListener callback;

    public CheckEmailResponseCallback(CheckEmailListener callback) {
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
        // Once the manager has replaced or released this callback, the response is only closed to
        // free its connection, and the listener hears nothing.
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
                // string() reads the whole body and closes it, so this path needs no separate
                // close.
                String body = response.body().string();
                LogUtil.debug("debug_log", "CheckEmailResponseCallback-->checkEmail:" + body);
                CheckEmailInfo data = CheckEmailParser.parse(body);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            } else {
                response.close();
                if (callback != null) {
                    callback.onError(null, App.getAppContext().getString(R.string.error));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only socket timeouts are recorded in Answers as a failed sign-up step; other
            // exceptions are just printed.
            if (e instanceof SocketTimeoutException) {
                Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Check Email Time Out").putSuccess(false));
            }
            if (callback != null) {
                callback.onError(null, "");
            }
        }
    }

}
