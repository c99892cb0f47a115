/*
 * Signs page, limit and a fixed route value of obvolio, then adds the getRecently method; for
 * example, page 1 and limit 20 are put as "1" and "20".
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class RecentlyRequest extends RequestParams{

	public RecentlyRequest(Context cxt) {
		super(cxt);
	}

	public void loadRecently(int page, int limit) {
		params.put("page", "" + page);
		params.put("limit", "" + limit);
		params.put("route", "obvolio"); 

		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "getRecently");
	}
}
