/*
 * Checks the codes LoginPresenter passes back for login and email checks, and that failed logins
 * leave no session. The Handler built in setUp copies every message it gets into a shared list,
 * and the tests read results from that list. Each helper or test clears the list, makes one
 * presenter call, and waits for the first message. It then reads either a CodeResponseDataInfo
 * (login, message what 3) or a CheckEmailInfo (email check). StandInServer supplies the accounts
 * the presenter's requests are checked against.
 */
package com.obvolio.radar.tv.account;

import static com.obvolio.radar.tv.account.AccountTestSupport.unique;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.login.data.CheckEmailInfo;
import com.obvolio.radar.tv.service.login.handler.LoginPresenter;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the login callbacks hold: each server code reaches the screen; only 200 opens a session. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {
    private StandInServer server;
    /**
     * CopyOnWriteArrayList lets the waitFor conditions read the list as a snapshot while the
     * handler appends to it.
     */
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private LoginPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the Looper recycles the original once
                // handleMessage returns and its what and obj would then be cleared.
                messages.add(Message.obtain(msg));
            }
        };
        presenter = new LoginPresenter(RuntimeEnvironment.getApplication(), handler);
    }

    /**
     * Returns the login reply's code; for example loginCode("not-an-email", "abc12345") ends with
     * 301. Only the first message after the clear is read, so it must be the login result with
     * what equal to 3.
     */
    private int loginCode(String email, String password) throws Exception {
        // Clearing first keeps a reply from an earlier call from being taken as this call's
        // answer.
        messages.clear();
        presenter.login(email, password);
        waitFor(() -> !messages.isEmpty());
        assertEquals(3, messages.get(0).what);
        return ((CodeResponseDataInfo) messages.get(0).obj).getCode();
    }

    @Test
    public void eachServerCodeReachesTheScreenWithoutASession() throws Exception {
        String email = unique("gus");
        server.state.createAccount(email, "abc12345");
        // Each line probes one failure: malformed email, empty password, unknown account, and a
        // wrong password for an account that exists.
        assertEquals(301, loginCode("not-an-email", "abc12345"));
        assertEquals(303, loginCode(email, ""));
        assertEquals(306, loginCode(unique("nobody"), "abc12345"));
        assertEquals(400, loginCode(email, "wrong999"));
        // The default "" means a missing token key counts as no session, so this only fails if
        // some login stored a token.
        assertFalse(PrefsUtil.getString(RuntimeEnvironment.getApplication(), "token", "").length() > 0);
    }

    @Test
    public void emailCheckTellsTakenFromFree() throws Exception {
        String email = unique("hal");
        server.state.createAccount(email, "abc12345");
        messages.clear();
        presenter.checkEmail(email);
        waitFor(() -> !messages.isEmpty());
        // An account made just above gives 302 for a taken email.
        assertEquals(302, ((CheckEmailInfo) messages.get(0).obj).getCode());
        // Cleared again so get(0) below is the reply for the second address, not the first.
        messages.clear();
        presenter.checkEmail(unique("ivy"));
        waitFor(() -> !messages.isEmpty());
        CheckEmailInfo free = (CheckEmailInfo) messages.get(0).obj;
        // A free address comes back with code 200 and state true.
        assertEquals(200, free.getCode());
        assertEquals(true, free.isState());
    }
}
