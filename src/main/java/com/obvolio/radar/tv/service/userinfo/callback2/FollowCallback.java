/*
 * Handles the answer to a follow request for a UserDetailCallback. A non-empty 2xx body is read as
 * a JSON object. Its code, state, message and data fields are copied into a ChangeFollowStateData
 * that is passed to onDetail. An empty body, a non-2xx status, a transport failure or an exception
 * yields onDetailError("operation failure") while the callback is active.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.UserDetailCallback;
import com.obvolio.radar.tv.service.userinfo.data.ChangeFollowStateData;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 关注结果回调类
 */
public class FollowCallback extends CancelableCallback {

	private UserDetailCallback listener;
	
	public FollowCallback(final UserDetailCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		if(!isActive()) return;
		if(listener != null){
			listener.onDetailError("operation failure");
		}
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			if(response == null){
				listener.onDetailError("operation failure");
				return;
			}
			// Closing before returning releases the connection even though the body is never read.
			if (!isActive()) {
				response.close();
				return;
			}
			if(response.isSuccessful()){
				String result = response.body().string();
				// An empty string would make new JSONObject throw, so checking it first gives the
				// same error report without going through the catch.
				if(TextUtils.isEmpty(result)){
					if(!isActive()) return;
					if(listener != null){
						listener.onDetailError("operation failure");
					}
					return;
				}
				LogUtil.d("follow", "FollowResponseCallback-->关注 返回结果=" + result);
				LogUtil.d("debug_log", "FollowResponseCallback-->关注 返回结果=" + result);
				JSONObject json = new JSONObject(result);
				ChangeFollowStateData data = new ChangeFollowStateData();
				// optInt, optBoolean and optString fill missing keys with 0, false and "", so a
				// partial reply still reaches onDetail carrying those defaults.
				data.setCode(json.optInt("code"));
				data.setState(json.optBoolean("state"));
				data.setMessage(json.optString("message"));
				data.setData(json.optString("data"));
				if(listener != null){
					listener.onDetail(data);
				}
			}else{
				response.close();
				if(!isActive()) return;
				if(listener != null){
					listener.onDetailError("operation failure");
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			if(!isActive()) return;
			if(listener != null){
				listener.onDetailError("operation failure");
			}
		}
		
	}

}
