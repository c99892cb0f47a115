/*
 * Signs params without adding any values, then adds the signature and the getSwitch method; a
 * signing error is printed and then skipped.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class SwitchRequest extends RequestParams {
	
	public SwitchRequest(Context cxt) {
		super(cxt);
	}
	public void loadSwitch(){
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "getSwitch");
	}

}
