/*
 * Handles the login answer by parsing the body with CodeResponseDataParser. When the code is 200
 * and state is true, it stores the session in preferences, starts the long-connection service and
 * prefetches SDK settings before telling the LoginListener. Code 200 with state false gives
 * onError with an empty message. Any other code is still passed to onSuccess, so receivers must
 * check the code. Transport failures and non-2xx status give the localized error string, and
 * exceptions give an empty message, with timeouts also logged to Answers.
 */
package com.obvolio.radar.tv.service.login.net.response;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.data.LoginData;
import com.obvolio.radar.tv.service.login.listener.LoginListener;
import com.obvolio.radar.tv.service.login.parser.LoginDataParser;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.session.ServiceNavigator;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.Response;

public class LoginResponseCallback extends CancelableCallback {
    private LoginListener callback;

    public LoginResponseCallback(LoginListener callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        LogUtil.debug("debug_log", "LoginResponseCallback--> 登录  e= " + e + " ");
        if (callback != null) {
            callback.onError(null, App.getAppContext().getString(R.string.error));

        }
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        LogUtil.debug("debug_log", "LoginResponseCallback--> 登录  response= " + response.toString());
        // A replaced or released callback only closes the response, so nothing reaches a listener
        // that is no longer waiting.
        if (!isActive()) {
            response.close();
            return;
        }

        if (response == null) {
            if (callback != null) {
                callback.onError(null, App.getAppContext().getString(R.string.error));
            }
        } else {
            try {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    // the body carries the session token, so it is not logged
                    LogUtil.debug("debug_log", "LoginResponseCallback-->login");

                    CodeResponseDataInfo resInfo = CodeResponseDataParser.parseCodeResponseData(body);
                    // Example: code 200 with state true stores the session. Code 200 with state
                    // false reports an empty error. Code 401 skips both branches and reaches
                    // onSuccess at the end.
                    if (resInfo.getCode() == 200) {
                        if (resInfo.isState()) {

                            // LoginDataParser returns null for empty or non-JSON data. The next
                            // line then throws, and the catch reports onError with an empty
                            // message.
                            LoginData loginData = LoginDataParser.parse(resInfo.getData());
                            // A missing field is stored as an empty string, or as "0" for uid. All
                            // four values are saved before the listener runs.
                            PrefsUtil.putString(App.getAppContext(), "token", loginData.getToken());
                            PrefsUtil.putString(App.getAppContext(), "uid", loginData.getUid());
                            PrefsUtil.putString(App.getAppContext(), "user_email", loginData.getEmail());
                            PrefsUtil.putString(App.getAppContext(), "user_image_url", loginData.getImageUrl());

                            // The service starts only after the session values are in preferences.
                            ServiceNavigator.startLongConnService(App.getAppContext());
                            SdkLauncher.prefetchChooseSdk();
                            SdkLauncher.prefetchSdkSwitch();
                            if (callback != null) {
                                callback.onSuccess(resInfo);
                                // Returning here keeps the final onSuccess below from reporting
                                // the same answer a second time.
                                return;
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(null, "");
                                return;
                            }
                        }
                    }

                    // Reached for codes other than 200. On the 200 paths it is reached only when
                    // callback is null, and then nothing is reported.
                    if (callback != null) {
                        callback.onSuccess(resInfo);
                    }
                } else {
                    // The body of a non-2xx answer is never read, so the response is closed here.
                    response.close();
                    if (callback != null) {
                        callback.onError(null, App.getAppContext().getString(R.string.error));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only socket timeouts are recorded in Answers as a failed login; other exceptions
                // are just printed.
                if (e instanceof SocketTimeoutException) {
                    Answers.getInstance().logLogin(new LoginEvent().putMethod("Login Time Out").putSuccess(false));
                }
                if (callback != null) {
                    callback.onError(null, "");
                }
            }
        }
    }

}
