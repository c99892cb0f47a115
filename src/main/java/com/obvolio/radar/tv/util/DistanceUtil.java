/*
 * Computes and formats distances between coordinates and formats elapsed times as short "ago"
 * labels. distanceToCurrentLocation reads the saved user location and passes both points to the
 * haversine formula in distanceBetween, which returns miles. formatDistance turns such a value
 * into text. The two "ago" formatters share the same minute, hour and day thresholds; one takes a
 * duration in seconds and the other an epoch-second timestamp.
 */
package com.obvolio.radar.tv.util;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.service.bean.LocationInfo;
import com.obvolio.radar.tv.service.session.UserInfoUtil;

import java.text.DecimalFormat;

public class DistanceUtil {
    public static double distanceToCurrentLocation(double latitude, double longitude) {

        LocationInfo locationInfo = UserInfoUtil.getLocation(App.getAppContext());
        // With no stored location the method returns the fixed 5.0 instead of a computed distance.
        if(locationInfo == null) {
            return 5.0;
        }

        return distanceBetween(latitude, longitude, locationInfo.getLatitude(), locationInfo.getLongitude());
    }


    // Haversine great-circle distance; 3963 is the Earth's radius in miles.
    public static double distanceBetween(double lat1, double long1, double lat2, double lng2) {
        double EARTH_R = 3963.0;
        double a = toRadians(lat1);
        double b = toRadians(lat2);
        double c = a - b;
        double d = toRadians(long1) - toRadians(lng2);

        double SIN_C = Math.sin(c / 2);
        double SIN_D = Math.sin(d / 2);

        double COS_A = Math.cos(a);
        double COS_B = Math.cos(b);

        double SIN_C_SQ = Math.pow(SIN_C, 2);
        double SIN_D_SQ = Math.pow(SIN_D, 2);

        // QUAD is the haversine term, between 0 and 1 for valid coordinates; the arcsine of its
        // square root is half the central angle, hence the factor of 2 below.
        double QUAD = COS_A * COS_B * SIN_D_SQ + SIN_C_SQ;

        return (Math.asin(Math.sqrt(QUAD)) * 2 * EARTH_R);
    }

    private static double toRadians(double degree) {
        return Math.PI * degree / 180.0;
    }

    /**
     * Values below 10 keep two decimals, so 3.14159 gives "3.14"; 10 and over are rounded to whole
     * numbers with grouping, so 12345.6 gives "12,346"; negative input returns an empty string.
     */
    public static String formatDistance(double distance) {
        if (distance >= 0 && distance < 10) {
            if (distance < 0.005) {
                return "0.00";
            }

            return new DecimalFormat("0.00").format(distance);
        }

        else if (distance >= 10) {
            return new DecimalFormat("###,##0").format(distance);
        }

        return "";
    }


    /**
     * time is a duration in seconds. DecimalFormat rounds half-even instead of truncating, so 5400
     * seconds is 1.5 hours and shows as "2 h ago".
     */
    public static String formatMinutesAgo(long time) {

        float minutes = time * 1.0f / 60.0f;

        float hours = minutes / 60.0f;

        float days = hours / 24.0f;


        if (hours < 0) {
            return "0 m ago";
        } else if (hours < 1 && hours >= 0) {
            return new DecimalFormat("0").format(minutes) + " m ago";
        } else if (hours >= 1 && days < 1) {
            return new DecimalFormat("0").format(hours) + " h ago";
        } else if (days >= 1 && days < 14) {
            return new DecimalFormat("0").format(days) + " d ago";
        } else if (days > 14) {
            return "14 d ago";
        }

        return "";
    }

    /**
     * timestamp is in epoch seconds and is compared with the current clock converted from
     * milliseconds; a timestamp in the future gives "0 m" without the "ago" suffix.
     */
    public static String formatTimestampAgo(long timestamp) {

        float minutes = (System.currentTimeMillis() / 1000 - timestamp) * 1.0f / 60.0f;

        float hours = minutes / 60.0f;

        float days = hours / 24.0f;


        if (hours < 0) {
            return "0 m";
        } else if (hours < 1 && hours >= 0) {
            return new DecimalFormat("0").format(minutes) + " m ago";
        } else if (hours >= 1 && days < 1) {
            return new DecimalFormat("0").format(hours) + " h ago";
        } else if (days >= 1 && days < 14) {
            return new DecimalFormat("0").format(days) + " d ago";
        } else if (days > 14) {
            return "14 d ago";
        }

        return "";
    }
}
