/*
 * Fetches a coin balance for a RoomInfoCallback. The body of a 2xx reply is parsed by
 * StarCoinParser, and a non-null CoinBalance is passed to onRoomInfo. A null parse, a non-2xx
 * status, a transport failure or an exception ends in onRoomInfoError(null, "").
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.CoinBalance;
import com.obvolio.radar.tv.service.parse.StarCoinParser;
import com.obvolio.radar.tv.service.userinfo.callback.RoomInfoCallback;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 获取星币回调类
 */
public class StarCoinCallback extends CancelableCallback {

	private RoomInfoCallback listener;
	
	public StarCoinCallback(final RoomInfoCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void onFailure(Call call, IOException e) {
		if(!isActive()) return;
		if(listener != null){
			listener.onRoomInfoError(null, "");
		}
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		try {
			if(response == null){
				listener.onRoomInfoError(null, "");
				return;
			}
			if(!isActive()) return;
			if(response.isSuccessful()){
				String result = response.body().string();
				LogUtil.d("debug_log", "GetStarCoinResponseCallback--获取星币 返回结果=" + result);
				CoinBalance data = StarCoinParser.parseStarCoinInfo(result);
				// Re-checking after parsing keeps a cancel during the read from producing a
				// report.
				if(!isActive()) return;
				if(data != null){
					if(data != null){
						listener.onRoomInfo(data);
					}else {
						listener.onRoomInfoError(null, "");
					}
					return;
				}
			}else{
				response.close();
				if(!isActive()) return;
				if(listener != null){
					listener.onRoomInfoError(null, "");
				}
				return;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Reached after an exception, or when the parser returned null, because that case leaves
		// the try without returning.
		if(!isActive()) return;
		if(listener != null){
			listener.onRoomInfoError(null, "");
		}
	}

}
