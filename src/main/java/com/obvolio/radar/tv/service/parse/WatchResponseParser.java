/*
 * Builds a WatchResponseInfo from a watch reply, given as raw text or an already parsed
 * JSONObject. It copies state, code and message and hands the "data" object to
 * WatchDatainfoParser.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.bean.WatchDatainfo;
import com.obvolio.radar.tv.service.bean.WatchResponseInfo;

import org.json.JSONObject;

public class WatchResponseParser
{
	
	/**
	 * 解析序列化WatchResponseInfo
	 */
	public static WatchResponseInfo parseWatchResponse(String resultJson)
	{
		WatchResponseInfo watchResponseInfo = null;
		if(!TextUtils.isEmpty(resultJson)){
			try
			{
				// Delegates to the JSONObject overload; empty text, or text that is not valid
				// JSON, leaves the result null.
				watchResponseInfo = parseWatchResponse(new JSONObject(resultJson));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return watchResponseInfo;
	}
	
	/**
	 * 解析序列化WatchResponseInfo
	 */
	public static WatchResponseInfo parseWatchResponse(JSONObject resultJson)
	{
		WatchResponseInfo watchResponseInfo = null;
		if (null == resultJson)
			return null;
		try
		{
			watchResponseInfo = new WatchResponseInfo();
			watchResponseInfo.setState(resultJson.optBoolean("state"));
			watchResponseInfo.setCode(resultJson.optInt("code"));
			watchResponseInfo.setMessage(resultJson.optString("message"));
			// getJSONObject throws when data is missing or not an object, and the catch then
			// returns the info with only state, code and message set.
			JSONObject dataJson = resultJson.getJSONObject("data");
			if (null != dataJson)
			{
				WatchDatainfo datainfo = WatchDatainfoParser.parseWatchDatainfo(dataJson);
				watchResponseInfo.setWatchDatainfo(datainfo);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return watchResponseInfo;
	}

	
}
