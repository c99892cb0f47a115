/*
 * Puts the given rid into params as it is, signs them, then adds the getImRoomId method name, so
 * rid is part of the signed values.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class ImRoomIdRequest extends RequestParams{

	public ImRoomIdRequest(Context cxt) {
		super(cxt);
	}

	public void loadImRoomId(String rid) {
		params.put("rid", rid);
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "getImRoomId");
	}

}
