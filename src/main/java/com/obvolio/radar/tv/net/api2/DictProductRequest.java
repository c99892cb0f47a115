package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class DictProductRequest extends RequestParams {

	public DictProductRequest(Context cxt) {
		super(cxt);
	}
	
	public void loadDictProduct(){
		// lang is added before signing, so its exact value is part of
		// the signature.
		params.put("lang","en_US");
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);							
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "dictProduct");
	}
}
