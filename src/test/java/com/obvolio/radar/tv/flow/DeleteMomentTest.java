/*
 * One Robolectric test of deleting a moment. Alice posts through FlowApiManager directly, then
 * opens the moments home and taps the post's comment count to open PostDetailActivity. From there
 * she picks the menu's first item and confirms. The test then waits for the server to drop the
 * post and for the page to finish.
 */
package com.obvolio.radar.tv.flow;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.up.UpWritePost;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.start.StartTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The author deletes a moment from its page (menu, confirm); the server drops it. */
@RunWith(RobolectricTestRunner.class)
public class DeleteMomentTest {

    @Test
    public void authorDeletesMomentFromItsPage() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        FlowTestSupport.signIn(alice);
        UpWritePost write = new UpWritePost();
        // The nanoTime suffix makes the text unique, so feedRow and serverPost match only this
        // post.
        write.content = "delete me " + System.nanoTime();
        // An empty JSON array of media.
        write.url = "[]";
        // Blocks for the first response, so the post exists before the feed opens.
        String postId = new FlowApiManager().addMoment(write).toBlocking().first().getData().getFlow().getId();

        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        TestDevice.tap(FlowTestSupport.feedRow(home, write.content).findViewById(R.id.comment_count_layout));
        // Built from the intent the tap started, so the page gets that post's extras.
        PostDetailActivity page = Robolectric.buildActivity(PostDetailActivity.class, StartTestSupport.nextStarted()).setup().get();
        StartTestSupport.waitFor(() -> ((TextView) page.findViewById(R.id.post_content)).getText().toString().contains("delete me"));

        TestDevice.tap(page.findViewById(R.id.icon_right));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu's first item, then a wait until a newer dialog, the confirmation, replaces it.
        TestDevice.tapItem(menu.getListView(), 0);
        StartTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != menu);
        TestDevice.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The post leaves the server before the page is checked for finishing.
        StartTestSupport.waitFor(() -> FlowTestSupport.serverPost(server, write.content) == null);
        StartTestSupport.waitFor(page::isFinishing);
    }
}
