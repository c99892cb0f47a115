/*
 * Background thread that sends profile changes from a JSON object and reports the result code to a
 * SearchListener. On a successful HTTP reply, ModifyResultParser reads the whole Response and its
 * int result goes to onData. HTTP failures and IOException go to onTimeout. A socket timeout is
 * also logged as a failed Answers sign-up event.
 */
package com.obvolio.radar.tv.service.userinfo.task;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.userinfo.callback.SearchListener;
import com.obvolio.radar.tv.service.userinfo.parser.ModifyResultParser;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Response;

import org.json.JSONObject;

public class ModifyUserInfoTask extends StoppableThread {
    private JSONObject params;
    private SearchListener listener;
    private Context context;

    @Override
    public void run() {
        super.run();
        if (!isRunning()) {
            return;
        }
        try {
            Response response = NetRequestManager.updateUserInfoFromJsonSync(context, params);
            if (response == null) {
                return;
            }
            if (!isRunning()) {
                response.close();
                return;
            }
            if (response.isSuccessful()) {
                // The parser receives the Response itself rather than its text, so this branch
                // reads no body of its own.
                int code = ModifyResultParser.parseModifyResult(response);
                listener.onData(code);

            } else {
                response.close();
                listener.onTimeout();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The listener is told before the event is logged.
            listener.onTimeout();
            // Only SocketTimeoutException, a subclass of IOException, is logged. Other network
            // errors reach only the listener.
            if (e instanceof SocketTimeoutException) {
                Answers.getInstance().logSignUp(new SignUpEvent()
                        .putMethod("Modify User Info Time Out")
                        .putSuccess(false));
            }
        }

    }


}
