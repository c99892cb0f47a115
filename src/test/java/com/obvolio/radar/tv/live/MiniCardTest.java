package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.standin.AccountOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.fragment.miniprofile.MiniCardDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J42: the mini profile card of another user; its follow button follows them on the server. */
@RunWith(RobolectricTestRunner.class)
public class MiniCardTest {

    @Test
    public void followFromTheCard() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        StandInState.Account ben = signIn(server, "ben");
        UserInfoBean user = new UserInfoBean();
        user.setUid(anna.uid);
        user.setName("anna");

        ViewerListTest.Host host = Robolectric.buildActivity(ViewerListTest.Host.class).setup().get();
        MiniCardDialogFragment card = MiniCardDialogFragment.newInstanceWithArgs(3, user, 4);
        card.show(host.getSupportFragmentManager(), "mini");
        shadowOf(Looper.getMainLooper()).idle();
        card.getView().findViewById(R.id.mini_follow).performClick();
        waitFor(() -> AccountOperations.following(server.state, ben.uid).contains(anna.uid));
    }
}
