/*
 * Builds a signed getUserInfo request for a user id, and falls back to the saved uid when no id is
 * given.
 */
package com.obvolio.radar.tv.net.api2;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.net.network.UrlSigner;
import com.obvolio.radar.tv.util.PrefsUtil;

public class UserInfoRequest extends RequestParams{
	
	private Context context;

	public UserInfoRequest(Context cxt) {
		super(cxt);
		this.context = cxt;
	}
	
	public void loadUserInfo(String id, String circle_sum) {
		// Passes "0", so this overload never adds moment.
		loadUserInfo(id, circle_sum, "0");
	}
	
	public void loadUserInfo(String id, String circle_sum, String circle_choice) {
		String uid = TextUtils.isEmpty(id) ? PrefsUtil.getString(context, "uid") : id;
		params.put("id", uid);
		params.put("contribution", circle_sum);
		// moment is put only when circle_choice is exactly "1"; null or any other value leaves it
		// out.
		if(TextUtils.equals("1", circle_choice)){
			params.put("moment", circle_choice);
		}
		try {
			String sign = UrlSigner.signParams(params);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("method", "getUserInfo");
	}

}
