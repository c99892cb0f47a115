package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.fragment.viewergift.ViewerListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J46: the viewers page of a live room lists the room's viewers from the server. */
@RunWith(RobolectricTestRunner.class)
public class ViewerListTest {

    /** A plain screen that holds one fragment. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.content);
            setContentView(root);
        }

        static Host with(Fragment fragment) {
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitNow();
            return host;
        }
    }

    @Test
    public void viewersAreListed() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        StandInState.Account ben = signIn(server, "ben");
        LiveOperations.room(server.state, anna.uid).viewers.add(ben.uid);

        ViewerListFragment page = ViewerListFragment.newInstance(anna.uid);
        Host.with(page);
        RecyclerView list = page.getView().findViewById(R.id.viewer_list_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
