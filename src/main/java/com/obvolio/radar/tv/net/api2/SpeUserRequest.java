/*
 * Puts type, page and limit into params as text, signs them, and adds the getSpeUser method last;
 * a signing failure is only printed.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class SpeUserRequest extends RequestParams{

	public SpeUserRequest(Context cxt) {
		super(cxt);
	}
	
	public void loadSpeUser(String type, int page, int limit) {
		params.put("type", type);
		params.put("page", ""+page);
		params.put("limit", ""+limit);
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "getSpeUser");
	}
}
