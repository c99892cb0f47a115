/*
 * Robolectric shadow of Geocoder for the tests. It reports the geocoder as present. Reverse
 * lookups are an HTTP GET to the server's /geocode endpoint, whose host and port come from system
 * properties. The JSON "data" array is read into Address objects.
 */
package com.obvolio.radar.tv.discover;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * The device's reverse geocoder for the tests: asks the backend stand-in (the setting standin.host /
 * standin.port) for the place at a position, as the device asks its geocoding service.
 */
@Implements(Geocoder.class)
public class StandInGeocoder {

    @Implementation
    protected static boolean isPresent() {
        // Reports true, so code that checks for a geocoder goes on to call getFromLocation.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // Host and port are read on every call, so they must be set before the first lookup.
        URL url = new URL("http://" + System.getProperty("standin.host") + ":" + System.getProperty("standin.port")
                + "/geocode?lat=" + latitude + "&lng=" + longitude);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        String body;
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole response body one token.
            body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
        List<Address> addresses = new ArrayList<>();
        // The body must be a JSON object with a "data" array of place objects.
        JsonArray places = new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("data");
        for (JsonElement element : places) {
            // Caps the result at maxResults; for example, with 1 and three places, only the first
            // place is returned.
            if (addresses.size() >= maxResults) {
                break;
            }
            JsonObject place = element.getAsJsonObject();
            Address address = new Address(Locale.US);
            // Each address gets the queried coordinates, not any coordinates the place carries.
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setLocality(text(place, "locality"));
            address.setAdminArea(text(place, "adminArea"));
            address.setCountryCode(text(place, "countryCode"));
            address.setCountryName(text(place, "countryName"));
            addresses.add(address);
        }
        return addresses;
    }

    /**
     * An absent key or a JSON null gives null, so that Address field stays unset.
     */
    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
