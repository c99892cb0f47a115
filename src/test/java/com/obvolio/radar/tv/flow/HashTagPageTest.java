package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.MotionEvent;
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

import java.util.List;

/** A hashtag tapped in a moment's text in the feed opens its page, which lists the moments that carry it (and only those). */
@RunWith(RobolectricTestRunner.class)
public class HashTagPageTest {

    @Test
    public void hashtagPageListsItsMoments() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account bob = FlowTestSupport.user(server, "Bob");
        StandInState.Account alice = FlowTestSupport.user(server, "Alice");
        FlowApiManager api = new FlowApiManager();
        FlowTestSupport.signIn(bob);
        // The nanoTime suffix keeps this tag apart from any other moment's tag, so the count of
        // one asserted below rests only on this test's posts.
        String tag = "beach" + System.nanoTime();
        post(api, "Golden hour #" + tag);
        // This is the control post: a page that listed moments without matching the tag would show
        // 2 rows instead of 1.
        post(api, "nothing tagged here");

        // Alice finds Bob's moment in her feed and taps the tag where it is drawn in its text
        FlowTestSupport.signIn(alice);
        FlowHomeActivity home = FlowTestSupport.openMomentsHome();
        TextView text = (TextView) FlowTestSupport.feedRow(home, "Golden hour #" + tag).findViewById(R.id.post_content);
        // The range runs from the first '#' to the end of the text; for "Golden hour #beach…" the
        // '#' is at index 12, so the tap lands in the middle of the tag itself.
        tapText(text, text.getText().toString().indexOf('#'), text.length());
        Intent opened = StartTestSupport.nextStarted();
        assertEquals(HashTagActivity.class.getName(), opened.getComponent().getClassName());
        HashTagActivity activity = Robolectric.buildActivity(HashTagActivity.class, opened).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.main_recycler);
        // The list fills asynchronously, so the test waits for rows to appear; the assertion that
        // follows then pins the count to exactly one.
        StartTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> texts = FlowTestSupport.shownTexts(list, R.id.tv_flow_content);
        assertTrue(texts.toString(), texts.get(0).contains("Golden hour"));
    }

    /** A finger down and up in the middle of where the text's layout draws its characters start..end (on one line). */
    private static void tapText(TextView text, int start, int end) {
        TestDevice.layOut(text);
        // Scrolls the row fully into view; the second layout pass makes getLocationInWindow
        // reflect the scrolled position.
        text.requestRectangleOnScreen(new Rect(0, 0, text.getWidth(), text.getHeight()), true);
        TestDevice.layOut(text);
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(start);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // Layout offsets are measured inside the padding, so the window origin and total left
        // padding are added. For example, start at 40, end at 120, window x 16 and padding 8 give
        // x = 16 + 8 + 80 = 104.
        float x = at[0] + text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(end)) / 2;
        // getLineTop and getLineBottom return ints, so dividing by 2f avoids truncation. The
        // midpoint is taken on the start's line only, which is why the range must sit on one line.
        float y = at[1] + text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            // Dispatching from the root view sends the event through normal hit-testing, as a real
            // finger would, down to the text's link handling.
            text.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        // Runs the main-looper work the tap posted, such as the activity start, before the caller
        // reads the next started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void post(FlowApiManager api, String text) {
        UpWritePost write = new UpWritePost();
        write.content = text;
        write.url = "[]";
        // toBlocking().first() waits for the call's first answer, so the moment exists on the
        // server before the feed is opened, and a rejected post fails the test here.
        assertTrue(api.addMoment(write).toBlocking().first().isSuccess());
    }
}
