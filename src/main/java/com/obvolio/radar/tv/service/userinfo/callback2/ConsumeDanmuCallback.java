/*
 * Reports the outcome of a consume request to a CountCallback. A successful reply is parsed into a
 * code-and-data envelope. When the code is 200, the data string is itself parsed as JSON and its
 * "coin" value goes to onCount. A transport failure, a null parse, a non-200 code, a non-2xx
 * status or an exception ends in onCountError(null, "") while the callback is active.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.userinfo.callback.CountCallback;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 消耗弹幕回调类
 */
public class ConsumeDanmuCallback extends CancelableCallback {

	private CountCallback listener;
	
	public ConsumeDanmuCallback(final CountCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		if(!isActive()) return;
		if(listener != null){
			listener.onCountError(null, "");
		}
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			if(response == null){
				listener.onCountError(null, "");
				return;
			}else {
				if(!isActive()) return;
				if(response.isSuccessful()){
					String result = response.body().string();
					LogUtil.d("debug_log", "ConsumeDanmuResponseCallback-->consume res:" + result);
					if(isActive()){
						CodeResponseDataInfo data = CodeResponseDataParser.parseCodeResponseData(result);
						if(data != null){
							// Only code 200 unwraps the data. Any other code, for example 500,
							// leaves this if without returning and drops through to the shared
							// error report at the end.
							if(data.getCode() == 200){
								String subData = data.getData();
								JSONObject subObject = new JSONObject(subData);
								// optLong yields 0 when "coin" is missing or not numeric, so such
								// a reply reports a count of 0 rather than an error.
								long starCoin = subObject.optLong("coin");
								if(listener != null){
									listener.onCount(starCoin);
								}
								return;
							}
						}else {
							if(!isActive()) return;
							if(listener != null){
								listener.onCountError(null, "");
							}
							return;
						}
					}else {
						return;
					}
				}else{
					// After closing, this branch does not return, so it also ends in the shared
					// onCountError tail.
					response.close();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// 解析完成后同样会执行到这里
		if(!isActive()) return;
		if(listener != null){
			listener.onCountError(null, "");
		}
		
	}

}
