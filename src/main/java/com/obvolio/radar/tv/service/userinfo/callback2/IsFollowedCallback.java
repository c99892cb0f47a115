/*
 * Passes the answer to an is-followed check to a UserStatusCallback. A non-empty 2xx body is
 * parsed by StatusParser, and the result goes straight to onStatus. An empty body, a non-2xx
 * status, a transport failure or an exception becomes onStatusError(null, ""). Reports stop once
 * isActive() returns false.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.UserStatusCallback;
import com.obvolio.radar.tv.service.userinfo.data.SimpleStateData;
import com.obvolio.radar.tv.service.userinfo.parser.StatusParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 检测是否已关注
 */
public class IsFollowedCallback extends CancelableCallback {

	private UserStatusCallback listener;
	
	public IsFollowedCallback(final UserStatusCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		if(!isActive()) return;
		if(listener != null){
			listener.onStatusError(null, "");
		}
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			if(response == null){
				listener.onStatusError(null, "");
				return;
			}
			if (!isActive()) return;
			if(response.isSuccessful()){
				String result = response.body().string();
				// An empty body is reported as an error up front, so StatusParser is handed only
				// non-empty text.
				if(TextUtils.isEmpty(result)){
					if(!isActive()) return;
					if(listener != null){
						listener.onStatusError(null, "");
					}
					return;
				}
				LogUtil.d("follow", "IsfollowedResponseCallback-->isFollowed--> 返回结果 res = " + result);
				SimpleStateData data = StatusParser.parseStatus(result);
				if(listener != null){
					// No code or state check happens here, and the listener receives the parsed
					// object as it is.
					listener.onStatus(data);
				}
			}else{
				response.close();
				if(!isActive()) return;
				if(listener != null){
					listener.onStatusError(null, "");
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			if(!isActive()) return;
			if(listener != null){
				listener.onStatusError(null, "");
			}
		}
		
	}

}
