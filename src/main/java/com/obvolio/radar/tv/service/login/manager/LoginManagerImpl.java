/*
 * Starts the four account requests through NetRequestManager and keeps the callback of the latest
 * request of each kind. Each call first deactivates the previous callback of its own kind. It then
 * wraps the given listener in a new callback and hands that to NetRequestManager, returning true
 * without waiting. Requests of different kinds can be pending at the same time. release
 * deactivates all four callbacks, and later calls still work because they create new ones.
 */
package com.obvolio.radar.tv.service.login.manager;

import android.content.Context;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.login.listener.CheckEmailListener;
import com.obvolio.radar.tv.service.login.listener.LoginListener;
import com.obvolio.radar.tv.service.login.listener.RegisterListener;
import com.obvolio.radar.tv.service.login.listener.SendPwdEmailListener;
import com.obvolio.radar.tv.service.login.net.response.CheckEmailResponseCallback;
import com.obvolio.radar.tv.service.login.net.response.LoginResponseCallback;
import com.obvolio.radar.tv.service.login.net.response.RegisterResponseCallback;
import com.obvolio.radar.tv.service.login.net.response.SendPwdEmailResponseCallback;

import java.util.concurrent.ExecutorService;

public class LoginManagerImpl implements LoginManager {
    /**
     * The context passed at construction, which every request uses. LoginManagerHolder passes the
     * first non-null context it receives.
     */
    private Context context;
    private ExecutorService executor = null;
    private LoginManagerImpl self = this;

    /**
     * There is one slot per request kind. A non-null slot holds the callback of the newest request
     * of that kind, and only that callback can still deliver a response.
     */
    private LoginResponseCallback loginCallback;
    private RegisterResponseCallback registerCallback;
    private CheckEmailResponseCallback checkEmailCallback;
    private SendPwdEmailResponseCallback sendPwdCallback;

    public LoginManagerImpl(final Context context) {
        this.context = context;
    }

    @Override
    public boolean checkEmail(String email, CheckEmailListener listener) {
        // a pending request of the same kind no longer reports back
        if (checkEmailCallback != null) {
            checkEmailCallback.setActive(false);
            checkEmailCallback = null;
        }
        // The new callback keeps the listener, so results go to whichever listener the latest
        // caller passed.
        checkEmailCallback = new CheckEmailResponseCallback(listener);
        NetRequestManager.checkEmail(context, email, checkEmailCallback);
        // True means only that the request was handed off; failures arrive through the listener.
        return true;
    }

    @Override
    public boolean sendPwdEmail(String email, SendPwdEmailListener listener) {
        if (sendPwdCallback != null) {
            sendPwdCallback.setActive(false);
            sendPwdCallback = null;
        }
        sendPwdCallback = new SendPwdEmailResponseCallback(listener);
        NetRequestManager.sendPasswordEmail(context, email, sendPwdCallback);
        return true;
    }

    @Override
    public boolean login(final String email, final String password,
                         LoginListener listener) {
        if (loginCallback != null) {
            loginCallback.setActive(false);
            loginCallback = null;
        }
        loginCallback = new LoginResponseCallback(listener);
        NetRequestManager.loginPlatformAndLog(context, email, password,
                loginCallback);
        return true;
    }

    @Override
    public boolean register(String login_id, String password, String name,
                            String birthday, String sex, RegisterListener listener) {
        if (registerCallback != null) {
            registerCallback.setActive(false);
            registerCallback = null;
        }
        registerCallback = new RegisterResponseCallback(listener);
        // The register fields are passed in parameter order. When the answer has code 200 and
        // state true, the response callback stores the token and uid.
        NetRequestManager.registerPlatform(context, login_id, password, name, birthday,
                sex, registerCallback);
        return true;
    }

    @Override
    public void release() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = null;
        // A deactivated callback closes any response that still arrives and reports nothing from
        // onResponse.
        if (loginCallback != null) {
            loginCallback.setActive(false);
            loginCallback = null;
        }
        if (registerCallback != null) {
            registerCallback.setActive(false);
            registerCallback = null;
        }
        if (checkEmailCallback != null) {
            checkEmailCallback.setActive(false);
            checkEmailCallback = null;
        }
        if (sendPwdCallback != null) {
            sendPwdCallback.setActive(false);
            sendPwdCallback = null;
        }
        self = null;
    }

}
