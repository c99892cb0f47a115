/*
 * End-to-end tests of two first-time guides against StandInServer. In the first, anna goes live
 * through StreamController, then ben opens her stream from the home's featured list. The server's
 * watch answer is held until the gift panel has its list, and the freshman-gift guide is followed
 * from the tip on the gift to the tip on send, ending when the gift reaches anna's room. In the
 * second, a user signs up through the two registration screens. The home then lays a copy of the
 * first featured row exactly over it, holds back touches elsewhere and goes away when the copy is
 * tapped. signIn switches the app's user by writing token and uid to PrefsUtil, so its calls must
 * come in the order shown.
 */
package com.obvolio.radar.tv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.GridView;
import android.widget.TextView;

import cn.fenranix.library.guide.OverlayView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.service.session.SdkLauncher;
import com.obvolio.radar.tv.service.stream.controller.StreamController;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.PullStreamActivity;
import com.obvolio.radar.tv.ui.activity.login.RegisterEmailPwdActivity;
import com.obvolio.radar.tv.ui.activity.login.RegisterProfileActivity;
import com.obvolio.radar.tv.ui.view.LoginRegisterEditText;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A new viewer's first stream gets the freshman gift, and the gift panel's guide (an overlay and
 * a tooltip) leads from that gift to "send", also when the gift list comes a second time; after sign-up
 * the home's featured guide.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideOverlayTest {

    @Test
    public void freshmanGiftGuideLeadsFromTheGiftToSend() throws Exception {
        StandInServer server = StandInServer.start();
        // Turns the server's SDK switch on; SdkLauncher.prefetchSdkSwitch reads it later for ben.
        server.state.table("app_switches").put("switchSdk", 1);
        // Adds the gift with id 50 that the panel's grid is expected to show first.
        LiveOperations.addGift(server.state, 50, "Welcome", 0, 98);
        // anna is signed in before StreamController starts, so the stream is started under her
        // account.
        StandInState.Account anna = signIn(server, "anna");
        // Written from the main-looper handler; the or-assignment keeps it true once MSG_START has
        // been seen.
        final boolean[] live = new boolean[1];
        new StreamController(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                live[0] |= msg.what == StreamController.MSG_START;
            }
        }).start("hello", "JP", "Tokyo", "Tokyo", "0", "0");
        StartTestSupport.waitFor(() -> live[0]);

        // a new viewer taps her stream in the home screen's featured list
        signIn(server, "ben");
        SdkLauncher.prefetchSdkSwitch();
        // The switch is fetched asynchronously; waiting makes sure MainActivity sees it on when it
        // is built.
        StartTestSupport.waitFor(SdkLauncher::isSdkSwitchOn);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView featured = home.findViewById(R.id.recyclerView_featured_stream);
        final View[] row = new View[1];
        // Each poll lays the RecyclerView out again, because rows only become children after a
        // layout pass, and the list arrives asynchronously.
        StartTestSupport.waitFor(() -> {
            TestDevice.layOut(featured);
            row[0] = featured.getChildCount() == 0 ? null : featured.getChildAt(0).findViewById(R.id.feature_container);
            return row[0] != null;
        });
        TestDevice.tap(row[0]);
        Intent player = StartTestSupport.nextStarted();
        assertEquals(PullStreamActivity.class.getName(), player.getComponent().getClassName());
        // the server answers the watch (which says he is new) only after the gift list is in
        StandInServer.Handler[] watch = new StandInServer.Handler[1];
        // A throwaway StandInServer is registered only to capture the handler LiveOperations
        // installs for "watch"; the ternary keeps an earlier capture when other methods come by.
        LiveOperations.register(new StandInServer() {
            @Override
            public void onMethod(String method, Handler h) {
                watch[0] = "watch".equals(method) ? h : watch[0];
            }
        });
        CountDownLatch giftsIn = new CountDownLatch(1);
        // The replacement handler blocks up to 30 seconds on the latch and then answers through
        // the captured handler, or gives null if the latch never opens.
        server.onMethod("watch", (call, state) -> giftsIn.await(30, TimeUnit.SECONDS) ? watch[0].handle(call, state) : null);
        PullStreamActivity screen = Robolectric.buildActivity(PullStreamActivity.class, player).setup().get();
        View panel = screen.getSupportFragmentManager().findFragmentById(R.id.pull_stream_gift_frgment).getView();
        // The watch answer stays held until the panel's pager has gift pages, so the gift list is
        // in before the watch answer.
        StartTestSupport.waitFor(() -> ((ViewPager) panel.findViewById(R.id.gift_viewpager)).getAdapter().getCount() > 0);
        giftsIn.countDown();

        // the freshman gift arrives once the first picture shows, the watch answer and the gift
        // list are in; its arrival brings the panel up with the guide on the gift, while the gift
        // list merged with the watch answer's comes as a second answer
        ViewGroup tips = (ViewGroup) screen.findViewById(R.id.over_giftpanel_tip_container);
        // More than one child means the overlay and its tooltip have both been added.
        StartTestSupport.waitFor(() -> {
            TestDevice.layOut(tips);
            return tips.getChildCount() > 1;
        });
        GridView grid = (GridView) panel.findViewById(R.id.gv_gift);
        // The freshman gift, id 50, must be first in the grid for the guide to point at it.
        assertEquals(50, ((GiftItemInfo) grid.getItemAtPosition(0)).getId());
        assertTrue(tips.getChildAt(0) instanceof OverlayView);
        assertEquals(screen.getString(R.string.freshman_gift_tip_2), text(tips.getChildAt(1)));

        // tapping the gift moves the guide on to "send"; sending it ends the guide
        TestDevice.tapItem(grid, 0);
        // One second of main-looper time lets the guide move to its next step.
        idle();
        assertEquals(screen.getString(R.string.freshman_gift_tip_3), text(tips.getChildAt(1)));
        TestDevice.tap(panel.findViewById(R.id.btn_gift_send));
        idle();
        // Sending removes both the overlay and the tooltip.
        assertEquals(0, tips.getChildCount());
        // The server records the sent gift in anna's room, showing the send went through.
        StartTestSupport.waitFor(() -> LiveOperations.room(server.state, anna.uid).gifts.size() == 1);
    }

    @Test
    public void afterSignUpTheFeaturedGuideShowsTheFirstRowUntilItIsTapped() throws Exception {
        StandInServer server = StandInServer.start();
        // nanoTime makes the email unique, so repeated runs never collide in the server's
        // accounts.
        StandInState.Account singer = server.state.createAccount("s" + System.nanoTime() + "@example.com", "abc12345");
        singer.profile.put("name", "crooner");
        LiveOperations.Room room = new LiveOperations.Room();
        // The room is keyed by the singer's uid and marked live, so the featured list has a row
        // for the guide to copy.
        room.rid = singer.uid;
        room.anchorUid = singer.uid;
        room.live = true;
        server.state.table("live_rooms").put(singer.uid, room);

        // a new user signs up: email and password, then the profile
        TestDevice.collect(RuntimeEnvironment.getApplication());
        RegisterEmailPwdActivity first = Robolectric.buildActivity(RegisterEmailPwdActivity.class).setup().get();
        type(first, R.id.edit_register_email, "new" + System.nanoTime() + "@example.com");
        type(first, R.id.edit_register_password, "abc12345");
        final Intent[] next = new Intent[1];
        // The tap is repeated on each poll until the screen starts its successor, whose intent
        // then opens the profile step.
        StartTestSupport.waitFor(() -> {
            TestDevice.tap(first.findViewById(R.id.submit_bt));
            next[0] = shadowOf(first).getNextStartedActivity();
            return next[0] != null;
        });
        RegisterProfileActivity profile = Robolectric.buildActivity(RegisterProfileActivity.class, next[0]).setup().get();
        type(profile, R.id.edit_register_user_name, "newbie");
        ics.datepicker.DatePicker picker = profile.findViewById(R.id.date_picker);
        ((android.widget.DatePicker) picker.getChildAt(0)).updateDate(1990, 4, 12);
        TestDevice.tap(profile.findViewById(R.id.register_submit_bt));
        // The profile screen finishes once sign-up has completed.
        StartTestSupport.waitFor(profile::isFinishing);

        // the home lays a copy of the first featured row over the row itself
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // its window has a phone's status bar (24 dp) above the content
        int statusBar = Math.round(24 * home.getResources().getDisplayMetrics().density);
        // Giving the decor view a status-bar inset shifts the content down, so the copy must allow
        // for it to line up with the row.
        home.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, statusBar, 0, 0)).build());
        RecyclerView featured = home.findViewById(R.id.recyclerView_featured_stream);
        ViewGroup guide = home.findViewById(R.id.main_guide_container);
        StartTestSupport.waitFor(() -> {
            TestDevice.layOut(featured);
            return guide.isShown() && guide.getChildCount() == 1;
        });
        View copy = guide.findViewById(R.id.feature_container);
        View row = featured.getChildAt(0).findViewById(R.id.feature_container);
        assertEquals(name(row), name(copy));
        int[] at = new int[2];
        int[] rowAt = new int[2];
        copy.getLocationOnScreen(at);
        row.getLocationOnScreen(rowAt);
        // Same on-screen y for copy and row, even with the inset above the content.
        assertEquals(rowAt[1], at[1]);
        // Width and height are compared as one string, so a failure shows both sizes at once.
        assertEquals(row.getWidth() + "x" + row.getHeight(), copy.getWidth() + "x" + copy.getHeight());
        // while the guide shows, a finger on a tab beside it doesn't reach the tab: its page stays hidden
        View tab = home.findViewById(R.id.main_tab_discover);
        tab.getLocationInWindow(at);
        // DOWN then UP at the tab's centre, in window coordinates, sent through the decor view as
        // a real finger would be.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + tab.getWidth() / 2f, at[1] + tab.getHeight() / 2f, 0));
        }
        idle();
        // The discover page staying hidden shows the guide took the touch before the tab did.
        assertFalse(home.findViewById(R.id.main_discover_container).isShown());

        // a tap on the copy opens the stream and puts the guide away
        TestDevice.tap(copy);
        StartTestSupport.waitFor(() -> !guide.isShown());
        assertEquals(PullStreamActivity.class.getName(), StartTestSupport.nextStarted().getComponent().getClassName());
        // The room object is the one stored in live_rooms, so this changes the server's state
        // directly.
        room.live = false;
    }

    /**
     * Reads the anchor-name text of a featured row; the id is spelled as in the layout.
     */
    private static String name(View featuredRow) {
        return ((TextView) featuredRow.findViewById(R.id.feaured_recycler_item_anchor_nike)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((LoginRegisterEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    /**
     * Creates an account under a unique email and stores its token and uid, so later requests act
     * as this user.
     */
    private static StandInState.Account signIn(StandInServer server, String name) {
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        TestDevice.collect(RuntimeEnvironment.getApplication());
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "token", a.token);
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "uid", a.uid);
        return a;
    }

    private static String text(View tip) {
        return ((TextView) tip.findViewById(R.id.description)).getText().toString();
    }

    /**
     * Runs main-looper tasks due within the next second, delayed ones included.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
