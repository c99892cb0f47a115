package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.MessageListener;
import com.obvolio.radar.tv.service.userinfo.data.RechargeHistoryData;
import com.obvolio.radar.tv.service.userinfo.parser.OrderListParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取充值记录
 */
public class RechargeHistoryCallback extends CancelableCallback {

	private MessageListener listener;
	
	public RechargeHistoryCallback(final MessageListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Transport failures become onTimeout while the callback is active.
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
			if(!isActive()) return;
			if(response.isSuccessful()){
				String result = response.body().string();
				LogUtil.d("debug_log", "GetRechargeHistoryResponseCallback-->获取充值记录 结果=" + result);
				// A null parse result counts as a failure.
				RechargeHistoryData data = OrderListParser.parseOrderList(result);
				if(data == null){
					listener.onTimeout();
				} else {
					if(data.isState()){
						listener.onData(data);
					} else {
						// A false state with code 200 is reported as a plain failure, so onError in
						// this branch only receives non-200 codes.
						int code = data.getCode();
						if(code == 200){
							listener.onTimeout();
						}else{
							listener.onError(code);
						}
					}
				}
				return;
			}else{
				response.close();
				if(!isActive()) return;
				if(listener != null){
					listener.onTimeout();
				}
				return;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// reached only when reading or parsing the answer threw
		if(!isActive()) return;
		if(listener != null){
			listener.onTimeout();
		}
		
	}

}
