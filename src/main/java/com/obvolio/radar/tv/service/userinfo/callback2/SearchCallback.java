/*
 * Delivers a room search result to a RoomListListener. A 2xx body is wrapped in a JSONObject and
 * handed to RoomSearchResultParser. A non-null result goes to onData, while a null result, a
 * non-2xx status, a transport failure or an exception ends in onTimeout. No server code or state
 * is examined, so any parsed result counts as success.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.RoomListListener;
import com.obvolio.radar.tv.service.userinfo.data.RoomSearchData;
import com.obvolio.radar.tv.service.parse.RoomSearchResultParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 搜索房间
 */
public class SearchCallback extends CancelableCallback {

	private RoomListListener listener;
	
	public SearchCallback(final RoomListListener listener) {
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
				LogUtil.d("debug_log", "SearchResponseCallback--> 搜索 返回结果=" + result);
				// new JSONObject throws for a body that is not a JSON object, for example an empty
				// string or a top-level array. The catch then lets control reach the onTimeout at
				// the end.
				RoomSearchData data = RoomSearchResultParser.parseRoomSearchResult(new JSONObject(result));
				if(data != null){
					listener.onData(data);
					// Returning here keeps a delivered result from also reaching onTimeout at the
					// end.
					return;
				}else {
					listener.onTimeout();
					return;
				}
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
		// Every branch of the try returns, so this tail runs only after an exception.
		if(!isActive()) return;
		if(listener != null){
			listener.onTimeout();
		}
		
	}

}
