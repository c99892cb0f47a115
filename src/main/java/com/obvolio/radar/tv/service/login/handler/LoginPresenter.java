/*
 * Connects screens to the shared LoginManager. Each public call starts one request and returns
 * false only when no manager could be obtained. Each result comes back later as a Message sent
 * through getHandler(). The four listener fields give every outcome a what of 1 for email check, 2
 * for register, 3 for login and 4 for password email, negated on error. On success obj holds the
 * response object, and on error it holds the error text.
 */
package com.obvolio.radar.tv.service.login.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.base.ServiceContext;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.bean.SendPwdEmailInfo;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.service.login.listener.CheckEmailListener;
import com.obvolio.radar.tv.service.login.listener.LoginListener;
import com.obvolio.radar.tv.service.login.listener.RegisterListener;
import com.obvolio.radar.tv.service.login.listener.SendPwdEmailListener;
import com.obvolio.radar.tv.service.login.manager.LoginManager;
import com.obvolio.radar.tv.service.login.manager.LoginManagerHolder;

public class LoginPresenter extends ServiceContext {
    private LoginManager service;

    public LoginPresenter(final Context appContext, final Handler handler) {
        super(appContext, handler);
        // The holder returns null for a null context, which leaves service null so every call
        // returns false. Otherwise it returns the one instance shared by all presenters.
        this.service = (LoginManager) LoginManagerHolder.getInstance(appContext);
    }

    /**
     * True means only that the request was handed off, because the manager always answers true.
     * The result arrives later as what 3 or -3.
     */
    public boolean login(String email, String password) {
        if (service != null) {
            return service.login(email, password, loginCallback);
        } else {
            return false;
        }
    }

    public boolean register(String login_id, String password, String name,
                            String birthday, String sex) {
        if (service != null) {
            return service.register(login_id, password, name, birthday, sex,
                    registerCallback);
        } else {
            return false;
        }
    }

    public boolean checkEmail(String email) {
        if (service != null) {
            return service.checkEmail(email, checkEmailCallback);
        } else {
            return false;
        }
    }

    public boolean sendPwdEmail(String email) {
        if (service != null) {
            return service.sendPwdEmail(email, sendPwdCallback);
        } else {
            return false;
        }
    }

    /**
     * Release deactivates all four pending callbacks in the shared manager, including those
     * started by other presenters. The manager stays usable, because later calls create new
     * callbacks.
     */
    public void cancel() {
        if (service != null) {
            service.release();
        }
    }

    private LoginListener loginCallback = new LoginListener() {
        @Override
        public void onSuccess(CodeResponseDataInfo response) {
            // obtainMessage takes a pooled Message carrying the CodeResponseDataInfo as obj.
            // sendMessage queues it so the handler processes it on its own thread.
            Message msg = getHandler().obtainMessage(3, response);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception e, String msg) {
            // The text is either empty or the localized error string, depending on which failure
            // path the response callback took.
            Message reMsg = getHandler().obtainMessage(-3, msg);
            getHandler().sendMessage(reMsg);
        }
    };
    private RegisterListener registerCallback = new RegisterListener() {
        @Override
        public void onSuccess(CodeResponseDataInfo response) {
            Message msg = getHandler().obtainMessage(2, response);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception e, String msg) {
            Message reMsg = getHandler().obtainMessage(-2, msg);
            getHandler().sendMessage(reMsg);
        }
    };
    private CheckEmailListener checkEmailCallback = new CheckEmailListener() {
        @Override
        public void onSuccess(CheckEmailInfo response) {
            // obj may be null, because CheckEmailParser.parse returns null for a body that is not
            // valid JSON.
            Message msg = getHandler().obtainMessage(1, response);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception e, String msg) {
            Message reMsg = getHandler().obtainMessage(-1, msg);
            getHandler().sendMessage(reMsg);
        }
    };

    private SendPwdEmailListener sendPwdCallback = new SendPwdEmailListener() {
        @Override
        public void onSuccess(SendPwdEmailInfo response) {
            Message msg = getHandler().obtainMessage(4, response);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception e, String msg) {
            Message reMsg = getHandler().obtainMessage(-4, msg);
            getHandler().sendMessage(reMsg);
        }
    };

}
