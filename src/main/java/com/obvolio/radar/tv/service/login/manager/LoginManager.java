/*
 * Declares the four account requests and, through Releasable, release. Each method starts its
 * request and reports later through the listener. The boolean only says whether the request was
 * started, and LoginManagerImpl always returns true.
 */
package com.obvolio.radar.tv.service.login.manager;

import com.obvolio.radar.tv.service.base.Releasable;
import com.obvolio.radar.tv.service.login.listener.CheckEmailListener;
import com.obvolio.radar.tv.service.login.listener.LoginListener;
import com.obvolio.radar.tv.service.login.listener.RegisterListener;
import com.obvolio.radar.tv.service.login.listener.SendPwdEmailListener;

public interface LoginManager extends Releasable {
    boolean checkEmail(String email, CheckEmailListener listener);

    boolean sendPwdEmail(String email, SendPwdEmailListener listener);

    boolean login(String email, String password, LoginListener listener);

    boolean register(String login_id, String password, String name, String birthday,
                     String sex, RegisterListener listener);

}
