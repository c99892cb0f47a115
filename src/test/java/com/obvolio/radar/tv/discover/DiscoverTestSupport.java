package com.obvolio.radar.tv.discover;

import android.content.Context;

import com.obvolio.radar.tv.TestDevice;
import com.obvolio.radar.tv.standin.StandInServer;
import com.obvolio.radar.tv.standin.StandInState;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

/** What the discover tests share: a signed-up user with a session on this device, and waiting. */
public final class DiscoverTestSupport {
    private DiscoverTestSupport() {
    }

    /** A new account with that name; its session is stored as the login stores it when signIn. */
    static StandInState.Account user(StandInServer server, String name, boolean signIn) {
        StandInState.Account a = server.state.createAccount(name + System.nanoTime() + "@example.com", "abc12345");
        a.profile.put("name", name);
        a.profile.put("sex", "1");
        a.profile.put("lbsprivacy", 1); // "Show my distance" on, as the privacy screen saves it
        if (signIn) {
            Context context = RuntimeEnvironment.getApplication();
            TestDevice.collect(context);
            PrefsUtil.putString(context, "token", a.token);
            PrefsUtil.putString(context, "uid", a.uid);
            PrefsUtil.putString(context, "user_email", a.email);
        }
        return a;
    }

    /** Gives the account a big photo (1080 x 1440, as a phone camera takes it), which the stand-in serves. */
    public static void photo(StandInServer server, StandInState.Account a) throws Exception {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1080, 1440, BufferedImage.TYPE_INT_RGB), "png", picture);
        server.onPath("/" + a.uid + ".png", (call, state) -> picture.toByteArray());
        a.profile.put("user_img", "http://img.example/" + a.uid + ".png");
    }

    /** A place the device's geocoder knows. */
    static void place(StandInServer server, double lat, double lng, String city) {
        Map<String, Object> places = server.state.table("places");
        places.put(server.state.newId(), StandInServer.obj("lat", lat, "lng", lng, "locality", city,
                "adminArea", city, "countryCode", "US", "countryName", "United States"));
    }

}
