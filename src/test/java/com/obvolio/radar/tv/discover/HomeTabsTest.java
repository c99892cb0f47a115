/*
 * Checks the two home tabs of MainActivity against data put into StandInServer's tables. The
 * featured test adds a banner and one live room with a photo, signs a viewer in, and waits for the
 * stream row, the banner pager and the cover picture. It then checks the row's font, live label
 * and report menu, and confirms that tapping the banner opens H5Activity with the banner's URL and
 * records one click. The discover test adds two moments and a local group, switches to the
 * discover tab, and checks that the big tile opens the newest moment's preview and the group tile
 * opens that group. findPager searches the view tree for the banner pager inside the featured
 * list.
 */
package com.obvolio.radar.tv.discover;

import static com.obvolio.radar.tv.discover.DiscoverTestSupport.photo;
import static com.obvolio.radar.tv.discover.DiscoverTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.standin.LiveOperations;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.H5Activity;
import com.obvolio.radar.tv.ui.activity.MainActivity;
import com.obvolio.radar.tv.ui.activity.discover.DiscoverFlowImagePreviewActivity;
import com.obvolio.radar.tv.ui.activity.im.group.LocalGroupDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The home screen's featured tab (its rows and banners) and discover tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Depth-first search returning the first ViewPager with id banner, or null when none is
     * attached yet; the waitFor below relies on that null while the header is still loading.
     */
    private static View findPager(View view) {
        if (view instanceof ViewPager && view.getId() == R.id.banner) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void featuredListsStreamsAndABannerOpensItsPage() throws Exception {
        StandInServer server = StandInServer.start();
        // newId is used both as the table key and, parsed as an integer, as the banner's id. The
        // same id is used later to read its click count in "banner_clicks".
        String id = server.state.newId();
        server.state.table("banners").put(id, StandInServer.obj("id", Integer.parseInt(id), "title", "Summer party",
                "type", 1, "image_url", "", "redirect_url", "http://pages.example/summer"));
        StandInState.Account singer = user(server, "crooner", false);
        // photo gives the streamer a 1080 x 1440 image the server serves, which the cover picture
        // below depends on.
        photo(server, singer);
        LiveOperations.Room room = new LiveOperations.Room();
        room.rid = singer.uid;
        room.anchorUid = singer.uid;
        room.live = true;
        server.state.table("live_rooms").put(singer.uid, room);
        // The viewer signs in after the data is seeded, so the home screen's first requests
        // already find it.
        user(server, "bannerfan", true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView featured = home.findViewById(R.id.recyclerView_featured_stream);
        final View[] pager = new View[1];
        // All three must hold in the same poll: the streamer's name in a row, a banner pager with
        // at least one page, and ListText.pictures for the cover view against bg_feature_pic.
        waitFor(() -> {
            pager[0] = findPager(featured);
            return ListText.texts(featured, R.id.feaured_recycler_item_anchor_nike).contains("crooner")
                    && pager[0] != null && ((ViewPager) pager[0]).getChildCount() > 0
                    && ListText.pictures(featured, R.id.feaured_recycler_item_live_room_front_cover, R.drawable.bg_feature_pic);
        });
        // the stream's row names the streamer in the app's own font (an asset)
        TextView name = null;
        View row = null;
        // The loop has no bound; it ends because the wait above has already found "crooner" among
        // the rows.
        for (int i = 0; name == null; i++) {
            row = featured.getChildAt(i);
            TextView text = row.findViewById(R.id.feaured_recycler_item_anchor_nike);
            name = text != null && text.getText().toString().equals("crooner") ? text : null;
        }
        // The font is loaded from an asset, so Robolectric reports its asset path as the family
        // name.
        assertEquals("fonts/Raleway-Medium.ttf", shadowOf(name.getTypeface()).getFontDescription().getFamilyName());
        // a live stream's cell says so
        assertTrue("a live stream's cell hides its live line", row.findViewById(R.id.feaured_recycler_item_live_text).isShown());
        // the row's report button offers to block or report the streamer
        TestDevice.tap(row.findViewById(R.id.feature_report_view));
        // The report tap opens an AlertDialog whose list starts with the block entry.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.common_button_block), menu.getListView().getAdapter().getItem(0));
        menu.dismiss();
        // Tapping the image of the pager's first page opens the banner.
        TestDevice.tap(((ViewPager) pager[0]).getChildAt(0).findViewById(R.id.iv_item));

        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The redirect URL is passed to the web page screen under the "h5_key" extra.
        assertEquals("http://pages.example/summer", page.getStringExtra("h5_key"));
        Map<String, Object> clicks = server.state.table("banner_clicks");
        // The click count is sent after the tap, so it is polled until the banner's entry reaches
        // 1.
        waitFor(() -> Integer.valueOf(1).equals(clicks.get(id)));
    }

    @Test
    public void discoverTabShowsMomentsNearby() throws Exception {
        StandInServer server = StandInServer.start();
        StandInState.Account poster = user(server, "poster", false);
        Map<String, Object> flows = server.state.table("flows");
        // Two moments, f0 at time 1000 and f1 at time 1001, so f1 is the newest.
        for (int i = 0; i < 2; i++) {
            flows.put(server.state.newId(), StandInServer.obj("flow_id", "f" + i, "uid", poster.uid,
                    "pic_url", "http://img.example/" + i + ".jpg", "pic_w", 720, "pic_h", 1280, "time", 1000 + i));
        }
        // The group id "g1" is what the group tile must hand to the detail screen.
        server.state.table("local_groups").put("g1", StandInServer.obj("group_id", "g1", "groupName", "Chess club",
                "image", "", "category", "", "latitude", 0.0, "longitude", 0.0));
        user(server, "browser", true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(home.findViewById(R.id.main_tab_discover));
        RecyclerView discover = home.findViewById(R.id.discover_recyclerview);
        // Waits for the tab's first reply to fill the adapter before looking at rows.
        waitFor(() -> discover.getAdapter() != null && discover.getAdapter().getItemCount() > 0);

        // the newest moment fills the big tile of a row of four tiles; tapping it opens the picture
        ListText.texts(discover, View.NO_ID);
        View tile = null;
        // Scans the attached rows until one has the large tile of the four-tile layout; the loop
        // has no bound, so such a row must be on screen.
        for (int i = 0; tile == null; i++) {
            tile = discover.getChildAt(i).findViewById(R.id.profileorflow_horizontal_3_1);
        }
        // A zero height would mean the picture's view collapsed even though the tile exists.
        assertTrue("the moment's picture has no room", tile.findViewById(R.id.flow_icon).getHeight() > 0);
        TestDevice.tap(tile);
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(DiscoverFlowImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The big tile holds f1, the moment with the latest time.
        assertEquals("f1", ((FlowPost) preview.getSerializableExtra("discover_flowpost")).getId());

        // a row of local groups names the group on its tile; tapping the tile opens the group
        View group = null;
        // Only attached rows can be searched, so each adapter position is scrolled to before its
        // children are examined. The outer loop stops at the item count if no group tile is found.
        for (int i = 0; group == null && i < discover.getAdapter().getItemCount(); i++) {
            discover.scrollToPosition(i);
            ListText.texts(discover, View.NO_ID);
            for (int j = 0; group == null && j < discover.getChildCount(); j++) {
                group = discover.getChildAt(j).findViewById(R.id.local_group_1);
            }
        }
        assertTrue("no local group tile", group != null);
        TextView groupName = group.findViewById(R.id.local_gropu_name);
        assertEquals("Chess club", groupName.getText().toString());
        assertTrue("the group's name has no room", groupName.isShown() && groupName.getHeight() > 0);
        TestDevice.tap(group);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(LocalGroupDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The group's id travels to LocalGroupDetailActivity as the "session_id" extra.
        assertEquals("g1", detail.getStringExtra("session_id"));
    }
}
