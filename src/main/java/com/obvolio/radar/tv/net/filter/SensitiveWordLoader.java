/*
 * Downloads sensitive word lists and saves them to preferences, where the filter reads them.
 * Creating a loader starts the fetch at once and passes the saved word_version. A successful
 * response that asks for a refresh is parsed in the callback and handed to a main-looper handler,
 * which stores each list as a set and then the new version. disable() stops a new fetch and also
 * the handling of a reply that is still on its way.
 */
package com.obvolio.radar.tv.net.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.parse.FilterWordParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SensitiveWordLoader {
	
	private Context context;
	/**
	 * Checked before sending and again when a reply arrives, so disable() also drops a reply that
	 * is already in flight.
	 */
	private boolean enabled = true;
	private Map<String, List<String>> wordMap;
	public SensitiveWordLoader(Context context) {
		this.context = context;
		LogUtil.d("debug_log", "FilterWord-->加载敏感词");
		// The handler field is already set when this runs, because field initializers run before
		// the constructor body.
		toQueryString();
	}
	
	private Handler handler = new Handler(Looper.getMainLooper()){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {		
			switch (msg.what) {
			case 1000:
				try {
					wordMap = (Map<String, List<String>>) msg.obj;
					// A list missing from the map leaves the set saved earlier under that key
					// untouched; HashSet drops duplicate words.
					List<String> defaultWords = wordMap.get("sensitive_word_default");
					List<String> chatWords = wordMap.get("sensitive_word_chat");
					if(defaultWords != null){
						Set<String> set = new HashSet<String>(defaultWords);
						PrefsUtil.putStringSet(SensitiveWordLoader.this.context,
								"sensitive_word_default", set);
					}
					if(chatWords != null){
						Set<String> set = new HashSet<String>(chatWords);
						PrefsUtil.putStringSet(SensitiveWordLoader.this.context,
								"sensitive_word_chat", set);
					}			
					String version = msg.getData().getString("word_version");
					if(version != null){
						PrefsUtil.putString(SensitiveWordLoader.this.context, "word_version", version);
					}
				} catch (Exception e) {
					// A failure partway through is only reported; sets already written stay saved
					// and the version is not updated.
					Crashlytics.logException(e);
				}
				break;
			default:
				break;
			}
		};
	};
	
	public void toQueryString(){
		if(enabled){
			NetRequestManager.fetchSensitiveWords(context, PrefsUtil.getString(context, "word_version"), new okhttp3.Callback() {
							
							@Override
							public void onResponse(Call arg0, Response response) throws IOException {
								String text = response.body().string();
								LogUtil.d("debug_log", "FilterWord--> 敏感词  返回结果="+text);
								if(enabled){
									try {
										JSONObject jobj = new JSONObject(text);
										boolean state = jobj.getBoolean("state");
										// Nothing is stored when state or refresh is false, so the
										// saved lists and version stay as they are.
										if(state){
											JSONObject data = jobj.getJSONObject("data");
											boolean refresh = data.getBoolean("refresh");
											if(refresh){
												JSONObject array = data.getJSONObject("array");
												String version = data.getString("version");
												// The new version is stored only after the lists are
												// parsed and saved.
												Map<String, List<String>> wordsMap = FilterWordParser.parseFilterWords(array);													
												Message msg = handler.obtainMessage(1000, wordsMap);
												msg.getData().putString("word_version", version);
												msg.sendToTarget();
											}						
										} 
									} catch (Exception e) {
										e.printStackTrace();
										LogUtil.e("debug_log", "FilterWord-->E="+e);
									}
								}								
							}
							
							// Network failures are ignored, and the lists saved earlier remain in
							// preferences.
							@Override
							public void onFailure(Call arg0, IOException arg1) {
							}
						});
		}
	}
	
	public void disable(){
		this.enabled = false;
	}
}
