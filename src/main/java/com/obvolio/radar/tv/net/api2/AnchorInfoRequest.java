/*
 * Fills the inherited params with rid, then a signature computed from them, then the getAnchorInfo
 * method name, so method is added only after signing.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;

import com.obvolio.radar.tv.net.network.UrlSigner;

public class AnchorInfoRequest extends RequestParams{
	public AnchorInfoRequest(Context cxt) {
		super(cxt);
	}
	
	public void loadAnchorInfo(int rid) {
		try {
			params.put("rid", ""+rid);
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
			params.put("method", "getAnchorInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
