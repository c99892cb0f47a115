/*
 * Robolectric tests of the nearby list. Each test seeds the server's tables, puts the device at a
 * position through the shadowed LocationManager, opens NearbyActivity, and waits until the server
 * holds the viewer's position before reading the list. StandInGeocoder replaces Geocoder for every
 * test here, so place names come from the server's geocode endpoint. setUp starts a fresh server,
 * seeds New York and grants both location permissions before any activity is built. Row texts are
 * read through ListText.texts, which lays the list out at the phone's size first.
 */
package com.obvolio.radar.tv.discover;

import static com.obvolio.radar.tv.discover.DiscoverTestSupport.place;
import static com.obvolio.radar.tv.discover.DiscoverTestSupport.user;
import static com.obvolio.radar.tv.TestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.ui.activity.NearbyActivity;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The device's position is reported, then the people near it are listed (NearbyActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInGeocoder.class)
public class NearbyTest {
    /**
     * A fresh server for each test, from setUp; the tests read and seed its state tables directly.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // New York is seeded near the positions the first test reports, and that test expects the
        // report to carry this city.
        place(server, 40.71, -74.0, "New York");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before openNearbyAt builds the activity, so location access is already allowed
        // when the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Puts the device at the position and opens Nearby as the signed-in user; waits for its report. */
    private ActivityController<NearbyActivity> openNearbyAt(StandInState.Account me, double lat, double lng) throws Exception {
        // One fix serves both providers, so either provider's last known location gives the same
        // position.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is stamped with the current time, not left at 0.
        fix.setTime(System.currentTimeMillis());
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, fix);
        }
        // setup() takes the activity through create, start and resume, so its location listeners
        // exist before the fix is simulated on the next line; simulating first would reach no
        // listener.
        ActivityController<NearbyActivity> nearby = Robolectric.buildActivity(NearbyActivity.class).setup();
        shadowOf(lm).simulateLocation(fix);
        // Waits under me.uid, so the account passed in must be the one the activity reports for,
        // or the wait runs out.
        waitFor(() -> server.state.table("positions").containsKey(me.uid));
        return nearby;
    }

    private static List<String> shownNames(NearbyActivity activity) {
        // Only person rows have this name view, so group rows add nothing to the names.
        return ListText.texts(activity.findViewById(R.id.nearby_recyclerview), R.id.nearby_item_anchor_nike);
    }

    @Test
    public void twoReportedPositionsMakeEachOtherNearby() throws Exception {
        StandInState.Account bob = user(server, "bob", true);
        bob.profile.put("birthday", "1990-01-01"); // "Show my age" stays on, as until set
        // Bob reports first and his activity is destroyed, so his position is on the server before
        // ann looks.
        openNearbyAt(bob, 40.712, -74.005).destroy();
        assertEquals("New York", ((Map<?, ?>) server.state.table("positions").get(bob.uid)).get("city"));

        // A group near ann's position, so her list holds a group row beside the person rows.
        server.state.table("hash_groups").put("h1", StandInServer.obj("group_id", "h1", "groupName", "Jazz night",
                "image", "", "desc", "", "member", 3, "latitude", 40.713, "longitude", -74.0, "expire", 0));
        StandInState.Account ann = user(server, "ann", true);
        NearbyActivity nearby = openNearbyAt(ann, 40.714, -74.001).get();
        RecyclerView list = nearby.findViewById(R.id.nearby_recyclerview);
        // Waits for both kinds of row, because they can arrive separately.
        waitFor(() -> shownNames(nearby).contains("bob")
                && ListText.texts(list, R.id.nearby_hashgroup_name).contains("Jazz night"));
        // a person row fits several to the window
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean person = row.findViewById(R.id.nearby_item_anchor_nike) != null;
            // Example: with a root view 1920 high, a person row must be under 480. Group rows are
            // not checked.
            assertTrue("a person row takes a quarter of the window", !person || row.getHeight() * 4 < list.getRootView().getHeight());
        }
        // bob shows his age, so his row shows it beside his sex
        TextView age = null;
        // The loop has no bound; it relies on the earlier wait, which guarantees bob's row is
        // shown.
        for (int i = 0; age == null; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.nearby_item_anchor_nike);
            age = name != null && name.getText().toString().equals("bob") ? list.getChildAt(i).findViewById(R.id.tv_age) : null;
        }
        // The age's top lies above the sex icon's bottom, so the two share a line rather than
        // stacking; the icon is looked up in the age's parent.
        assertTrue("bob's age has no room beside his sex", age.isShown() && age.getHeight() > 0 && age.getText().length() > 0
                && age.getTop() < ((View) age.getParent()).findViewById(R.id.iv_sex).getBottom());
    }

    @Test
    public void hiddenAndFarUsersAreNotListedAndPagesAreTokened() throws Exception {
        place(server, 48.85, 2.35, "Paris");
        Map<String, Object> positions = server.state.table("positions");
        StandInState.Account hidden = user(server, "hidden", false);
        hidden.profile.remove("lbsprivacy"); // "Show my distance" never set: off, as the app reads the switch
        // Positions go straight into the table, with time 1, without each user reporting one.
        positions.put(hidden.uid, StandInServer.obj("lat", 48.8571, "lng", 2.3521, "city", "Paris", "time", 1L));
        StandInState.Account far = user(server, "far", false);
        // About one degree of latitude north, over 100 km away, so far falls outside the nearby
        // distance.
        positions.put(far.uid, StandInServer.obj("lat", 49.9, "lng", 2.3, "city", "Amiens", "time", 1L));
        for (int i = 0; i < 21; i++) {
            StandInState.Account near = user(server, "near" + i, false);
            // Each user is 0.0001 degrees further north, about 11 m apart. Twenty-one users
            // overflow a page of 20.
            positions.put(near.uid, StandInServer.obj("lat", 48.857 + i * 0.0001, "lng", 2.352, "city", "Paris", "time", 1L));
        }
        StandInState.Account me = user(server, "viewer", true);
        NearbyActivity nearby = openNearbyAt(me, 48.857, 2.352).get();
        waitFor(() -> !shownNames(nearby).isEmpty());
        List<String> names = shownNames(nearby);
        assertTrue(names.contains("near0"));
        // Hidden is left out because the setting is unset; far is left out because of distance.
        assertTrue(!names.contains("hidden") && !names.contains("far"));
        // a full first page of 20 leaves the next page's token for the scroll to ask for
        assertEquals("20", PrefsUtil.getString(nearby, "nearby_pager_token"));
    }
}
