/*
 * Seeds the server with one account muted in the user's room and three blocked accounts, then
 * opens the muted and blocked lists from Settings. Both Settings rows are tapped before either
 * list is built, and the two started intents are taken in tap order. Each list is laid out and
 * polled until its rows appear. The effect of each row button is checked by polling the server's
 * state.
 */
package com.obvolio.radar.tv.me;

import static com.obvolio.radar.tv.me.MeTestSupport.signedIn;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.me.BlockUserActivity;
import com.obvolio.radar.tv.ui.activity.me.MutedUserActivity;
import com.obvolio.radar.tv.ui.activity.me.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Settings list the users muted in the user's room, who can be unmuted and muted again, and the users the user blocked, a row each, who can be unblocked. */
@RunWith(RobolectricTestRunner.class)
public class BlockedMutedTest {

    @Test
    public void settingsListMutedAndBlockedUsersAndUnblock() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account me = signedIn(server, "bea");
        // nanoTime keeps each created email distinct from every other account made here and in
        // other runs.
        StandInState.Account loud = server.state.createAccount("loud" + System.nanoTime() + "@example.com", "abc12345");
        StandInState.Account rude = server.state.createAccount("rude" + System.nanoTime() + "@example.com", "abc12345");
        LiveOperations.room(server.state, me.uid).muted.add(loud.uid);
        // LinkedHashSet keeps insertion order, so rude's uid comes first and the others follow in
        // the order they are added. The tap on row 0 below relies on rude's row being there.
        Set<String> blacklist = new LinkedHashSet<>(Collections.singleton(rude.uid));
        for (int i = 0; i < 2; i++) {
            blacklist.add(server.state.createAccount("other" + i + System.nanoTime() + "@example.com", "abc12345").uid);
        }
        // The set itself is stored under the user's uid; the last check reads it back with a cast
        // to Set.
        server.state.table("blacklist").put(me.uid, blacklist);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestDevice.tap(settings.findViewById(R.id.muted_user));
        TestDevice.tap(settings.findViewById(R.id.block_user));
        // one list request at a time (the relation manager keeps only the latest)
        Activity muted = Robolectric.buildActivity(MutedUserActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView mutedList = (RecyclerView) muted.findViewById(R.id.block_recyclerview);
        waitFor(() -> {
            TestDevice.layOut(mutedList);
            return mutedList.getChildCount() == 1;
        });
        // the muted row's button unmutes, and again mutes
        TestDevice.tap(mutedList.getChildAt(0).findViewById(R.id.unblock));
        waitFor(() -> !LiveOperations.room(server.state, me.uid).muted.contains(loud.uid));
        TestDevice.tap(mutedList.getChildAt(0).findViewById(R.id.unblock));
        waitFor(() -> LiveOperations.room(server.state, me.uid).muted.contains(loud.uid));
        Activity blocked = Robolectric.buildActivity(BlockUserActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView blockedList = (RecyclerView) blocked.findViewById(R.id.block_recyclerview);
        waitFor(() -> {
            TestDevice.layOut(blockedList);
            // Both the adapter count and the laid-out child count must be 3, one row for each
            // blocked uid.
            return blockedList.getAdapter().getItemCount() == 3 && blockedList.getChildCount() == 3;
        });
        // the rows fit in the window together
        assertTrue(blockedList.getChildAt(2).getBottom() <= blockedList.getHeight());
        // Row 0 is rude's, so unblocking it must remove rude's uid from the stored set.
        TestDevice.tap(blockedList.getChildAt(0).findViewById(R.id.unblock));
        waitFor(() -> !((Set<?>) server.state.table("blacklist").get(me.uid)).contains(rude.uid));
    }
}
