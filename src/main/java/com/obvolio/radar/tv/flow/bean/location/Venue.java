/*
 * Holds one place from the place search reply as Gson reads it. The nested Location carries
 * coordinates as doubles, unlike the text lat and lng a post keeps.
 */
package com.obvolio.radar.tv.flow.bean.location;

import com.google.gson.annotations.SerializedName;

/**
 * A place a moment can be tagged with.
 */
public class Venue {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("location")
    private Location location;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    /** Where the place is. */
    public static class Location {
        @SerializedName("address")
        private String address;

        /**
         * Missing coordinates stay 0.0, since Gson keeps primitives at their default; that reads
         * as a real point, not as an absent one.
         */
        @SerializedName("lat")
        private double lat;

        @SerializedName("lng")
        private double lng;

        @SerializedName("distance")
        private int distance;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
