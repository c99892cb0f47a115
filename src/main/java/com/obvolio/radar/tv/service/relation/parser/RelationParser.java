/*
 * Turns a JSON response string into a RelationResult: an empty or unparsable string gives null,
 * while any parsed object yields a result whose missing keys keep their defaults.
 */
package com.obvolio.radar.tv.service.relation.parser;

import android.text.TextUtils;

import com.obvolio.radar.tv.service.relation.model.RelationResult;

import org.json.JSONObject;

public class RelationParser {

	public static RelationResult parse(String result) {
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

	public static RelationResult parseJson(JSONObject json) {
		if (json == null) {
			return null;
		}

		RelationResult result = new RelationResult();
		// Keys are read in order and one failure stops the rest: for {"state":"x","message":"hi"}
		// getBoolean throws, so success stays false and message is never set.
		try {
			if (json.has("state")) {
				result.setSuccess(json.getBoolean("state"));
			}
			if (json.has("message")) {
				result.setMessage(json.getString("message"));
			}
			if (json.has("data")) {
				result.setExtra(json.getString("data"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
