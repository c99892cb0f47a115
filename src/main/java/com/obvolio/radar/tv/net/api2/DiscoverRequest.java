/*
 * Builds a signed getDiscover request from the saved location and a page token. lat, lng and
 * page_token are put before signing, and method is put after it.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverRequest extends RequestParams{

	public DiscoverRequest(Context cxt) {
		super(cxt);
	}

	public void loadDiscover(String token) {
		String latitude = "";
		String longitude = "";
		String locationJson = PrefsUtil.getString(App.getAppContext(),
				"location_changed_json", null);
		// With no saved location, or JSON that fails to parse, lat and lng are sent as empty
		// strings; a missing key makes optDouble give NaN, which is sent as "NaN".
		if (!TextUtils.isEmpty(locationJson)) {
			try {
				JSONObject jso = new JSONObject(locationJson);
				double latitude1 = jso.optDouble("latitude");
				double longitude1 = jso.optDouble("longitude");

				// For example, {"latitude":31.2,"longitude":121.5} gives lat "31.2" and lng
				// "121.5".
				latitude = latitude1 + "";
				longitude = longitude1 + "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.put("lng", "" + longitude);
		params.put("lat", "" + latitude);
		params.put("page_token", TextUtils.isEmpty(token) ? "" : token);
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "getDiscover");
	}
}
