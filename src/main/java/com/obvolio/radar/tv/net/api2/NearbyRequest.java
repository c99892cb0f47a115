/*
 * Builds a signed getNearby request from the saved location, a page token and a sex value; every
 * value except method is put before signing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyRequest extends RequestParams{

	public NearbyRequest(Context cxt) {
		super(cxt);
	}
	
	public void loadNearby(String token, int sex) {
		String latitude = "";
		String longitude = "";
		String locationJson = PrefsUtil.getString(App.getAppContext(),
				"location_changed_json", null);
		// Missing or unparsable location JSON leaves lat and lng empty; a missing coordinate key
		// yields NaN, which is sent as "NaN".
		if (!TextUtils.isEmpty(locationJson)) {
			try {
				JSONObject jso = new JSONObject(locationJson);
				double latitude1 = jso.optDouble("latitude");
				double longitude1 = jso.optDouble("longitude");

				latitude = latitude1 + "";
				longitude = longitude1 + "";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.put("lng", "" + longitude);
		params.put("lat", "" + latitude);
		// A null or empty token is sent as "".
		params.put("page_token", TextUtils.isEmpty(token) ? "" : token);
		// sex is sent as its decimal text, so 2 becomes "2".
		params.put("sex", ""+sex);
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "getNearby");
	}
}
