/*
 * Delivers a contribution-list result to a UserBatchListener. The body of a 2xx reply is parsed by
 * ContributeListParser. A set state flag sends the data to onData, and otherwise its code goes to
 * onError. Non-2xx statuses and exceptions raised while reading, parsing or notifying map to
 * onTimeout, and reports are dropped once isActive() turns false.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.UserBatchListener;
import com.obvolio.radar.tv.service.userinfo.data.ContributeListData;
import com.obvolio.radar.tv.service.userinfo.parser.ContributeListParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取贡献榜单类
 */
public class ContributeListCallback extends CancelableCallback {

	private UserBatchListener listener;
	
	public ContributeListCallback(final UserBatchListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Any kind of failure collapses to onTimeout; server-side rejections come through onError
	 * instead.
	 */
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
				LogUtil.d("debug_log", "GetContributeListResponseCallback-->贡献榜 返回结果= " + result);
				// If the parser returns null, data.isState() throws and the catch reports
				// onTimeout.
				ContributeListData data = ContributeListParser.parseContributeList(result);
				if(listener != null){
					if(data.isState()){
						listener.onData(data);
					}else{
						listener.onError(data.getCode());
					}
				}
			}else{
				LogUtil.d("debug_log", "GetContributeListResponseCallback-->贡献榜 返回结果 失败");
				// This branch closes the response explicitly. On the success path, OkHttp's
				// body().string() reads the body to the end and closes it.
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
