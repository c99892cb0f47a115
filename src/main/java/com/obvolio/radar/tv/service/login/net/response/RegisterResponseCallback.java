/*
 * Handles the register answer much as login answers are handled. On code 200 and state true, only
 * the token and uid are saved to preferences before the long-connection service starts and SDK
 * settings are prefetched. Other codes still go to onSuccess, and 200 with state false goes to
 * onError with an empty message. Exceptions give an empty message without any timeout logging.
 */
package com.obvolio.radar.tv.service.login.net.response;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.data.LoginData;
import com.obvolio.radar.tv.service.login.listener.RegisterListener;
import com.obvolio.radar.tv.service.login.parser.LoginDataParser;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterResponseCallback extends CancelableCallback {
    private RegisterListener callback;

    public RegisterResponseCallback(RegisterListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onError(null, App.getAppContext().getString(R.string.error));

        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A deactivated callback closes the response and returns, so a replaced register request
        // stays silent.
        if (!isActive()) {
            if (response != null) {
                response.close();
            }
            return;
        }

        if (response == null) {
            if (callback != null) {
                callback.onError(null, App.getAppContext().getString(R.string.error));
            }
        } else {
            if (isActive()) {
                try {
                    if (response.isSuccessful()) {
                        response.code();

                        String body = response.body().string();
                        // the body carries the session token, so it is not logged
                        LogUtil.debug("debug_log", "RegisterResponseCallback-->login");
                        CodeResponseDataInfo resInfo = CodeResponseDataParser.parseCodeResponseData(body);
                        // Example: code 200 with state true saves the session and returns, and
                        // with state false it reports an empty error. Code 500 inside a 2xx body
                        // falls through to onSuccess at the end.
                        if (resInfo.getCode() == 200) {
                            if (resInfo.isState()) {

                                // A null result from empty or non-JSON data makes the next line
                                // throw, and the catch turns that into onError with an empty
                                // message.
                                LoginData loginData = LoginDataParser.parse(resInfo.getData());
                                // Unlike after login, the email and image URL are not saved here.
                                PrefsUtil.putString(App.getAppContext(), "token", loginData.getToken());
                                PrefsUtil.putString(App.getAppContext(), "uid", loginData.getUid());
                                ServiceNavigator.startLongConnService(App.getAppContext());
                                SdkLauncher.prefetchChooseSdk();
                                SdkLauncher.prefetchSdkSwitch();
                                if (callback != null) {
                                    callback.onSuccess(resInfo);
                                    // Returns so the trailing onSuccess does not report the same
                                    // answer twice.
                                    return;
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(null, "");
                                    return;
                                }
                            }
                        }

                        // On the 200 paths this is reached only when callback is null, so the null
                        // check makes it do nothing.
                        if (callback != null) {
                            callback.onSuccess(resInfo);
                        }
                    } else {
                        // The body of a non-2xx answer is never read, so the response is closed
                        // explicitly.
                        response.close();
                        if (callback != null) {
                            callback.onError(null, App.getAppContext().getString(R.string.error));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(null, "");
                    }
                }
            }
        }
    }

}
