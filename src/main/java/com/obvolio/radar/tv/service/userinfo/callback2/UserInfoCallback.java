/*
 * Loads user information for a ListListener and stores it locally. A 2xx body is parsed by
 * UserInfoResponseParser. When its code is 200, the user info is saved through DbUserManager with
 * the application context before onData is called, and other codes go to onError. Non-2xx
 * statuses, transport failures and exceptions become onTimeout while the callback is active.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.db.DbUserManager;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.ListListener;
import com.obvolio.radar.tv.service.userinfo.data.UserInfoData;
import com.obvolio.radar.tv.service.userinfo.parser.UserInfoResponseParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取用户信息类
 */
public class UserInfoCallback extends CancelableCallback {

	private ListListener listener;
	
	public UserInfoCallback(final ListListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		if(!isActive()) return;
		if(listener != null){
			listener.onTimeout();
		}
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			if(response == null){
				listener.onTimeout();
				return;
			}
			if(!isActive()) return;
			if(response.isSuccessful()){
				String result = response.body().string();
				LogUtil.d("debug_log", "GetUserInfoResponseCallback-->获取用户信息 返回结果 res = " + result);
				// When a listener is set, a null from the parser makes getCode() throw, and the
				// catch reports that as onTimeout.
				UserInfoData data = UserInfoResponseParser.parseResponse(result);
				// Checked again after parsing, so a cancel during the read skips both the database
				// save and the report.
				if(!isActive()) return;
				if(listener != null){
					if(data.getCode() == 200){
						// The user is saved before the listener is notified. If saveUser throws,
						// onData is skipped and the catch reports onTimeout.
						DbUserManager.saveUser(App.getAppContext(), data.getUserInfo());
						listener.onData(data);
					}else {
						listener.onError(data.getCode());
					}
				}
			}else{
				// The non-2xx branch closes the response itself before reporting the timeout.
				response.close();
				if(!isActive()) return;
				if(listener != null){
					listener.onTimeout();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			if(!isActive()) return;
			if(listener != null){
				listener.onTimeout();
			}
		}
		
	}

}
