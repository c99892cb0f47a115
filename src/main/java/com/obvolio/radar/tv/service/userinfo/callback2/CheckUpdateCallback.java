/*
 * Turns the result of an OkHttp request into calls on a UserActionListener. A parsed version
 * answer whose state flag is set goes to onData, and one with the flag cleared passes its code to
 * onError. Transport failures, non-2xx statuses, unparseable bodies and read exceptions all become
 * onTimeout. Reports are skipped once isActive() from CancelableCallback returns false, so a
 * cancelled request stays silent.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.UserActionListener;
import com.obvolio.radar.tv.service.userinfo.data.CheckUpdateData;
import com.obvolio.radar.tv.service.userinfo.parser.VersionParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 检查更新类
 */
public class CheckUpdateCallback extends CancelableCallback {

	private UserActionListener listener;
	
	public CheckUpdateCallback(final UserActionListener listener) {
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
			if (!isActive()) return;
			if(response.isSuccessful()){
				String result = response.body().string();
				LogUtil.d("debug_log", "CheckUpdateResponseCallback--> 检查更新返回结果=" + result);
				// A null result means the body could not be turned into version data, and it is
				// reported like a lost connection rather than as a server code.
				CheckUpdateData data = VersionParser.parseVersionInfo(result);
				if(data != null){
					if(data.isState()){
						listener.onData(data);
					}else{
						listener.onError(data.getCode());
					}
				}else {
					listener.onTimeout();
				}
				return;
			}else{
				if(!isActive()) return;
				if(listener != null){
					listener.onTimeout();
				}
				return;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			// When a response exists, the finally block closes it on each way out of the try,
			// including the early returns, so the connection is released whichever listener method
			// ran.
			if (response != null) response.close();
		}
		// reached only when reading or parsing the answer threw
		if(!isActive()) return;
		if(listener != null){
			listener.onTimeout();
		}
	}

}
