/*
 * Turns a time-period ranking reply into calls on a FollowListener. Parsed data that carries users
 * goes to onData, and parsed data without them sends its code to onError. A null parse, a non-2xx
 * status or a transport failure goes to onTimeout. Both the success and non-2xx branches return on
 * their own.
 */
package com.obvolio.radar.tv.service.userinfo.callback2;

import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.userinfo.callback.FollowListener;
import com.obvolio.radar.tv.service.userinfo.data.UserListData;
import com.obvolio.radar.tv.service.userinfo.parser.PeriodRankParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 时间段和排行榜回调类
 */
public class PeriodRankCallback extends CancelableCallback {

	private FollowListener listener;
	
	public PeriodRankCallback(final FollowListener listener) {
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
				LogUtil.d("debug_log", "GetPeriodRankResponseCallback--> 时间段 返回结果= " + result);
				UserListData data = PeriodRankParser.parsePeriodRank(result);
				// isActive() is re-checked after parsing, so a cancel during the read or parse
				// suppresses every report.
				if(!isActive()) return;
				if(data != null){
					// Success is judged by getUsers() being non-null rather than by a code or
					// state flag, so a non-null but empty value still counts as data.
					if(data.getUsers() != null){
						listener.onData(data);
					}else{
						listener.onError(data.getCode());
					}
				}else {
					listener.onTimeout();
				}
				return;
			}else{
				// A non-2xx status reports onTimeout and returns before the shared tail below.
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
