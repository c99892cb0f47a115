package com.obvolio.radar.tv.flow;

import static org.junit.Assert.assertEquals;

import com.obvolio.radar.tv.flow.api.LocationApiManager;
import com.obvolio.radar.tv.flow.bean.location.LocationResponse;
import com.obvolio.radar.tv.flow.bean.location.Venue;
import com.obvolio.radar.tv.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job J53's place search: the places near the user, nearest first, from the outside host's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @Test
    public void placesNearTheUserNearestFirst() throws Exception {
        StandInServer server = StandInServer.start();
        server.state.table("venues").put("v1", StandInServer.obj("name", "Harbour Cafe", "lat", 51.5010, "lng", -0.1200, "address", "1 Quay"));
        server.state.table("venues").put("v2", StandInServer.obj("name", "Old Mill", "lat", 51.5300, "lng", -0.1200, "address", "Mill Lane"));
        server.state.table("venues").put("v3", StandInServer.obj("name", "Far Away Inn", "lat", 48.85, "lng", 2.35, "address", "Paris"));

        LocationResponse response = new LocationApiManager().getLocation("51.5000,-0.1200", "20240101", "25", null)
                .toBlocking().first();

        List<Venue> venues = response.getResponse().getVenues();
        assertEquals(2, venues.size());
        assertEquals("Harbour Cafe", venues.get(0).getName());
        assertEquals("Old Mill", venues.get(1).getName());
        assertEquals(51.53, venues.get(1).getLocation().getLat(), 1e-6);
    }
}
