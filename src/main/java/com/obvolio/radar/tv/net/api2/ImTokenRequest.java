/*
 * Signs params as inherited, then adds the signature and the getIMToken method; if signing throws,
 * the trace is only printed and method is still set.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class ImTokenRequest extends RequestParams{

	public ImTokenRequest(Context cxt) {
		super(cxt);
	}
	
	public void loadImToken(){
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "getIMToken");
	}
}
