package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.SearchListener;
import com.obvolio.radar.tv.service.userinfo.parser.ModifyResultParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改结果回调类
 */
public class ModifyResultCallback extends CancelableCallback {

	private SearchListener listener;
	
	public ModifyResultCallback(final SearchListener listener) {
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
				// The parser reads the response itself. Whatever code it returns goes to onError,
				// success included.
				int code = ModifyResultParser.parseModifyResult(response);
				if(listener != null){
					listener.onError(code);
				}
			}else{
				response.close();
				if(!isActive()) return;
				if(listener != null){
					listener.onTimeout();
				}
			}
		} catch (final Exception e) {
			// Exceptions from the parser or the listener end up here and are reported as onTimeout
			// unless the callback was cancelled.
			e.printStackTrace();
			if(!isActive()) return;
			if(listener != null){
				listener.onTimeout();
			}
		}
	
	}

}
