package com.obvolio.radar.tv.im;

import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.obvolio.radar.tv.crypto.RsaUtil;
import com.obvolio.radar.tv.present.uikit.CurrentUser;
import com.obvolio.radar.tv.service.IMService;
import com.obvolio.radar.tv.service.RadarService;
import com.obvolio.radar.tv.standin.ImOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After app login, RadarService gets the IM token, logs in to IM, and the background IM service starts. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginTest {

    @Test
    public void tokenFromServerLogsInAndStartsImService() throws Exception {
        StandInServer server = StandInServer.start();
        // a fresh start of the app: no IM session left from an earlier test
        NIMClient.getService(AuthService.class).logout();
        // the app is built with the deployment's private key; the stand-in server holds the public one
        RsaUtil.PRIVATE_KEY = ImOperations.privateKeyPem();
        StandInState.Account ann = server.state.createAccount("ann" + System.nanoTime() + "@example.com", "abc12345");
        Context app = RuntimeEnvironment.getApplication();
        ImTestSupport.device(app);
        PrefsUtil.put(app, "token", ann.token);
        PrefsUtil.put(app, "uid", ann.uid);

        Robolectric.buildService(RadarService.class, new Intent("com.obvolio.radar.tv.action_update_im_token"))
                .create().startCommand(0, 1);
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED && ann.uid.equals(CurrentUser.getAccount()));

        assertEquals(ann.uid, PrefsUtil.getString(app, "im_account"));
        // the app starts IMService once the login is handled on the main thread
        waitFor(() -> {
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (IMService.class.getName().equals(started.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }
}
