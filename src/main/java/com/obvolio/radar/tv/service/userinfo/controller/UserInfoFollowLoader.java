/*
 * Posts two requests through NetRequestManager.postParams and reports to the Handler using what
 * codes chosen by the caller. loadList fetches a recommended-streamer list and parses each element
 * of the data array with UserInfoParser. followMany sends one batch-follow request for a string of
 * user ids. A response counts as success only when its JSON boolean "state" is true; a network
 * failure, a false state or any parse exception sends failWhat with no obj. stopLoading sets a
 * flag that both callbacks check first, and no code here clears it, so a stopped loader ignores
 * every later response.
 */
package com.obvolio.radar.tv.service.userinfo.controller;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.api2.BatchFollowParams;
import com.obvolio.radar.tv.net.api2.RecommendStreamerParams;
import com.obvolio.radar.tv.service.base.ServiceContext;
import com.obvolio.radar.tv.service.parse.UserInfoParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoFollowLoader extends ServiceContext {

	/**
	 * Set only by stopLoading and read inside the OkHttp callbacks. Once it is true, no further
	 * message is posted at the start of a callback.
	 */
	private boolean cancelled;

	public UserInfoFollowLoader(Context context, Handler handler) {
		super(context, handler);
	}

	public void stopLoading() {
		cancelled = true;
	}

	public void loadList(Context context, final int failWhat, final int successWhat) {
		RecommendStreamerParams params = new RecommendStreamerParams(context);
		NetRequestManager.postParams(params, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure sends failWhat with no obj, unless loading has been stopped.
				if (!cancelled)
					getHandler().obtainMessage(failWhat).sendToTarget();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The response is closed without reading its body, which frees the connection; no
				// message is sent.
				if (cancelled) {
					response.close();
					return;
				}

				// string() reads the whole body and closes it; it can only be read once.
				String body = response.body().string();

				try {
					JSONObject json = new JSONObject(body);
					// getBoolean throws if "state" is missing or not a boolean; the catch below
					// turns that into failWhat.
					boolean actionFlag = json.getBoolean("state");
					if (actionFlag) {
						List<Object> list = new ArrayList<Object>();
						// Elements are parsed in order into the obj list. For example, a data
						// array of 3 objects yields a 3-item list, and an empty array still
						// reports success with an empty list.
						JSONArray array = json.getJSONArray("data");
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								Object item = UserInfoParser.parseUserInfo(array.getJSONObject(i));
								list.add(item);
							}
						}
						getHandler().obtainMessage(successWhat, list).sendToTarget();
					} else {
						getHandler().obtainMessage(failWhat).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					getHandler().obtainMessage(failWhat).sendToTarget();

				}
			}
		});
	}

	/**
	 * userIds is passed to batchFollow as a single string. Success sends successWhat with no obj,
	 * so the handler only learns that the request succeeded.
	 */
	public void followMany(final Context context, final String userIds, final int failWhat, final int successWhat) {
		BatchFollowParams params = new BatchFollowParams(context);
		params.batchFollow(userIds);
		NetRequestManager.postParams(params, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (!cancelled)
					getHandler().obtainMessage(failWhat).sendToTarget();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (cancelled) {
					response.close();
					return;
				}
				String body = response.body().string();
				// Logs the full response body at debug level before parsing.
				Log.d("followMany", "onResponse: " + body);
				try {
					JSONObject json = new JSONObject(body);
					boolean actionFlag = json.getBoolean("state");
					// Same success rule as loadList: only a true "state" counts, and any other
					// outcome sends failWhat.
					if (actionFlag) {
						getHandler().obtainMessage(successWhat).sendToTarget();
					} else {
						getHandler().obtainMessage(failWhat).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					getHandler().obtainMessage(failWhat).sendToTarget();

				}
			}
		});
	}
}
