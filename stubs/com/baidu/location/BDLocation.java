/*
 * Stand-in (plain) for the Baidu location SDK's BDLocation: one fix, made here from an Android
 * Location. m() is the result code (61 GPS fix, 161 network fix, 167 no fix); f()/g() latitude and
 * longitude; the address fields are empty, as Android's location has no address.
 */
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BDLocation {
    private final Location location;
    private final int locType;

    BDLocation(Location location) {
        this.location = location;
        if (location == null) {
            locType = 167;
        } else {
            locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 61 : 161;
        }
    }

    /** Result code. */
    public int m() {
        return locType;
    }

    /** Text for the result code. */
    public String n() {
        return locType == 61 ? "GPS location successful" : locType == 161 ? "NetWork location successful"
                : "Location failed";
    }

    /** Time of the fix. */
    public String e() {
        long time = location != null ? location.getTime() : System.currentTimeMillis();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public double f() {
        return location != null ? location.getLatitude() : 0;
    }

    public double g() {
        return location != null ? location.getLongitude() : 0;
    }

    /** Accuracy radius in meters. */
    public float j() {
        return location != null ? location.getAccuracy() : 0;
    }

    public float i() {
        return location != null ? location.getSpeed() : 0;
    }

    public double h() {
        return location != null ? location.getAltitude() : 0;
    }

    public boolean l() {
        return location != null && location.hasAltitude();
    }

    public float p() {
        return location != null ? location.getBearing() : 0;
    }

    /** Satellites used; not known from Android's location. */
    public int o() {
        return 0;
    }

    /** GPS accuracy status; not known here. */
    public int E() {
        return 0;
    }

    /** Operator; not known here. */
    public int G() {
        return 0;
    }

    /** Indoor state; not known here. */
    public int b() {
        return 0;
    }

    /** Points of interest near the fix; none from Android's location. */
    public List<Poi> a() {
        return new ArrayList<>();
    }

    /** Address fields, none known from Android's location. */
    public String s() {
        return "";
    }

    public String t() {
        return "";
    }

    public String u() {
        return "";
    }

    public String v() {
        return "";
    }

    public String w() {
        return "";
    }

    public String x() {
        return "";
    }

    public String y() {
        return "";
    }

    public String z() {
        return "";
    }
}
