/*
 * Fills a live room with viewers and gifts on the server, then checks the player's
 * viewers-and-gifts panel. Ben enters and sends eleven gifts before cleo watches. Dan, with a
 * large avatar, and eve then enter, and the panel is closed and opened again to show the longer
 * list. Last, the gift list must hold all eleven gifts, which needs more than its first page.
 */
package com.obvolio.radar.tv.live;

import static com.obvolio.radar.tv.live.LiveTestSupport.app;
import static com.obvolio.radar.tv.live.LiveTestSupport.imSignIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.rowTexts;
import static com.obvolio.radar.tv.live.LiveTestSupport.send;
import static com.obvolio.radar.tv.live.LiveTestSupport.sendGift;
import static com.obvolio.radar.tv.live.LiveTestSupport.signIn;
import static com.obvolio.radar.tv.live.LiveTestSupport.startLive;
import static com.obvolio.radar.tv.live.LiveTestSupport.useAccount;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.PullAgoraStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** On the player, the viewers-and-gifts panel lists the room's viewers and, page by page, the gifts sent. */
@RunWith(RobolectricTestRunner.class)
public class ViewerListTest {

    @Test
    public void viewersAndGiftsOfTheRoomAreListed() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account anna = signIn(server, "anna");
        startLive("gifts");
        StandInState.Account ben = signIn(server, "ben");
        // Ben gets coins before his gifts are sent.
        ben.profile.put("coin", 1000);
        // Ben's status report of 1 puts him among the room's viewers; here anna's uid is passed as
        // the room id.
        send(c -> NetRequestManager.reportRoomStatus(app(), anna.uid, 1, 0L, c));
        for (int i = 0; i < 10; i++) {
            sendGift(anna.uid, 3, 1);
        }
        // Eleven gifts in all: ten of one rose each, then one of two; the last sent is newest, so
        // it heads the gift list.
        sendGift(anna.uid, 3, 2);

        // Cleo signs in last and is the one who watches, so the viewers list holds ben and her.
        StandInState.Account cleo = imSignIn(server, "cleo");
        PullAgoraStreamActivity screen = LiveTestSupport.watch(server, anna);
        TestDevice.tap(screen.findViewById(R.id.viewer_and_gift_root));
        RecyclerView viewers = (RecyclerView) screen.findViewById(R.id.viewer_list_recycler_view);
        waitFor(() -> rowTexts(viewers).size() == 2);
        assertEquals("ben", rowTexts(viewers).get(0));
        assertEquals("cleo", rowTexts(viewers).get(1));
        // All pending answers come in before the room changes, so later waits see only the next
        // phase.
        LiveTestSupport.waitForAnswers();

        // dan, whose avatar is a big picture, and eve come in; Back closes the panel and a tap opens it again: dan's
        // row shows his picture at the avatar's size, and eve's row below it is in the panel too
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A 1080 by 1440 PNG, much larger than an avatar view, served for the path that dan's
        // user_img points to.
        ImageIO.write(new BufferedImage(1080, 1440, BufferedImage.TYPE_INT_RGB), "png", picture);
        server.onPath("/dan.png", (call, state) -> picture.toByteArray());
        signIn(server, "dan").profile.put("user_img", "http://img.example/dan.png");
        // Each report follows a sign-in, so dan and then eve each enter the room as themselves.
        send(c -> NetRequestManager.reportRoomStatus(app(), anna.uid, 1, 0L, c));
        signIn(server, "eve");
        send(c -> NetRequestManager.reportRoomStatus(app(), anna.uid, 1, 0L, c));
        // Cleo is again the acting account for the player.
        useAccount(cleo);
        screen.onBackPressed();
        // A second of looper time lets the panel finish closing before it is tapped open again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestDevice.tap(screen.findViewById(R.id.viewer_and_gift_root));
        Drawable.ConstantState placeholder = app().getDrawable(R.drawable.user_defualt).getConstantState();
        // Ends once a third row exists and dan's avatar no longer shares the placeholder's
        // ConstantState, meaning his picture has loaded.
        waitFor(() -> rowTexts(viewers).size() > 2 && ((ImageView) viewers.getChildAt(2)
                .findViewById(R.id.item_viewer_circle_image_view)).getDrawable().getConstantState() != placeholder);
        assertEquals(Arrays.asList("ben", "cleo", "dan", "eve"), rowTexts(viewers));

        // the gift page: newest first, ten a page; laid out, it asks for the next page
        RecyclerView gifts = (RecyclerView) screen.findViewById(R.id.gift_list_recycler_view);
        // Eleven rows, ten from the first page and one from the next, show that the next page was
        // requested and loaded.
        waitFor(() -> rowTexts(gifts).size() == 11);
        List<String> rows = rowTexts(gifts);
        // The newest gift, ben's rose times 2, heads the list; the one-rose gifts follow.
        assertEquals("ben | Rose | X 2", rows.get(0));
        assertEquals("ben | Rose | X 1", rows.get(1));
    }
}
