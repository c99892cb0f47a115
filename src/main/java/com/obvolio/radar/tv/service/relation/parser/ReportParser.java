/*
 * Parses a report response string into a ReportResponseInfo, reading the optional integer code and
 * ret and the boolean state; empty or invalid JSON gives null.
 */
package com.obvolio.radar.tv.service.relation.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.bean.ReportResponseInfo;

import org.json.JSONObject;

public class ReportParser {

	public static ReportResponseInfo parse(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				return parseJson(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ReportResponseInfo parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		ReportResponseInfo info = new ReportResponseInfo();
		// A bad value aborts the remaining reads: with {"code":"abc","state":true} getInt throws,
		// leaving ret and state unset in the returned info.
		try {
			if (json.has("code")) {
				info.setCode(json.getInt("code"));
			}
			
			if (json.has("ret")) {
				info.setRet(json.getInt("ret"));
			}
			
			if (json.has("state")) {
				info.setState(json.getBoolean("state"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

}
