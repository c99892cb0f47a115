package com.obvolio.radar.tv.discover;

import android.content.Context;

import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** What the discover tests share: a signed-up user with a session on this device, and waiting. */
final class DiscoverTestSupport {
    private DiscoverTestSupport() {
    }

    /** A new account with that name; its session is stored as the login stores it when signIn. */
    static StandInState.Account user(StandInServer server, String name, boolean signIn) {
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        a.profile.put("sex", "1");
        if (signIn) {
            Context context = RuntimeEnvironment.getApplication();
            TestDevice.collect(context);
            PrefsUtil.putString(context, "token", a.token);
            PrefsUtil.putString(context, "uid", a.uid);
            PrefsUtil.putString(context, "user_email", a.email);
        }
        return a;
    }

    /** A place the device's geocoder knows. */
    static void place(StandInServer server, double lat, double lng, String city) {
        Map<String, Object> places = server.state.table("places");
        places.put(server.state.newId(), StandInServer.obj("lat", lat, "lng", lng, "locality", city,
                "adminArea", city, "countryCode", "US", "countryName", "United States"));
    }

}
