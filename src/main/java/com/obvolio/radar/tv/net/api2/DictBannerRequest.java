/*
 * Signs params without adding any values first, then appends the signature and the dictBanner
 * method name, so method is added after signing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class DictBannerRequest extends RequestParams {
	public DictBannerRequest(Context cxt) {
		super(cxt);
	}
	
	public void loadDictBanner(){
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);	
			params.put("method", "dictBanner");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
