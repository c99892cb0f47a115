/*
 * Puts rid and the page number as text into params, signs them, then adds the getRoomOnline method
 * name after the signature.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class RoomOnlineRequest extends RequestParams{
	
	public RoomOnlineRequest(Context cxt) {
		super(cxt);
	}
	
	public void loadRoomOnline(String rid, int page) {
		params.put("rid", rid);
		params.put("page", ""+page);
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "getRoomOnline");
	}

}
