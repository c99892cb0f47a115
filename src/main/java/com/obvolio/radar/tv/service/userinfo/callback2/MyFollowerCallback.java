/*
 * Reads a list of users in a follow relation for a RoomActionListener. The 2xx body is parsed by
 * MyFansParser into MyFansInfoData. Code 200 leads to onData, and other codes lead to onError with
 * that code. A null parse, a non-2xx status, a transport failure or a thrown exception leads to
 * onTimeout.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.RoomActionListener;
import com.obvolio.radar.tv.service.userinfo.data.MyFansInfoData;
import com.obvolio.radar.tv.service.userinfo.parser.MyFansParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取我关注的或者关注我的
 */
public class MyFollowerCallback extends CancelableCallback {

	private RoomActionListener listener;
	
	public MyFollowerCallback(final RoomActionListener listener) {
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
				LogUtil.d("debug_log", "GetMyFollowerResponseCallback--> 获取我的关注或者关注我的 结果=" + result);
				// This second activity check covers a cancel that happens while the body is being
				// read.
				if(isActive()){
					if(result == null){
						listener.onTimeout();
						return;
					}
					MyFansInfoData data = MyFansParser.parseMyFans(result);
					// No state flag is consulted, only the code. A reply with code 404, for
					// instance, produces onError(404).
					if(data == null){
						listener.onTimeout();
					}else if(data.getCode() == 200){
						listener.onData(data);
					}else{
						listener.onError(data.getCode());
					}
				}
			}else{
				// On a non-2xx status, the response is closed here before the timeout is reported.
				response.close();
				if(!isActive()) return;
				if(listener != null){
					listener.onTimeout();
				}
			}
		} catch (final Exception e) {
			// Read and parse exceptions are reported as onTimeout unless the callback was
			// cancelled.
			e.printStackTrace();
			if(!isActive()) return;
			if(listener != null){
				listener.onTimeout();
			}
		}
		
	}

}
