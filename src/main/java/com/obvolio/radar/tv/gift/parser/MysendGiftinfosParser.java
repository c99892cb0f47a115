/*
 * Parses a gift-send response into MysendGiftinfos, either from a string that is first turned into
 * a JSONObject or directly from an object. Scalar fields use opt getters, so missing keys fall
 * back to defaults. The streamer level object is decoded with Gson. When error_cnt is positive,
 * the first error is decoded as a GiftError, whether error is an array or a single object. Any
 * exception is printed and the partly filled result is returned.
 */
package com.obvolio.radar.tv.gift.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.gift.data.GiftError;
import com.obvolio.radar.tv.gift.data.MysendGiftinfos;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;
import com.obvolio.radar.tv.util.JsonUtil;

import org.json.JSONObject;

public class MysendGiftinfosParser {

	/**
	 * 解析后返回MysendGiftinfos对象
	 */
	public static MysendGiftinfos parseMysendGiftinfos(String jsonString) {
		MysendGiftinfos giftinfos = null;
		// A null or empty string, or text that is not a JSON object, gives null.
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject json = new JSONObject(jsonString);
				giftinfos = parseMysendGiftinfos(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return giftinfos;
	}


	public static MysendGiftinfos parseMysendGiftinfos(JSONObject jsonObject) {
		MysendGiftinfos giftinfos = null;
		if (jsonObject != null) {
			giftinfos = new MysendGiftinfos();
			try {
				giftinfos.setUser_id(jsonObject.optString("user_id"));
				giftinfos.setUser_name(jsonObject.optString("user_name"));
				giftinfos.setUser_image(jsonObject.optString("user_image"));
				giftinfos.setMy_coin(jsonObject.optLong("my_coin"));
				giftinfos.setStreamer_buck(jsonObject.optLong("streamer_buck"));
                giftinfos.setStreamer_score(jsonObject.optLong("streamer_score"));
                // optString yields the nested value as JSON text, which Gson then maps onto
                // StreamerLevelBean.
                String streamer_level = jsonObject.optString("streamer_level");
                if (!TextUtils.isEmpty(streamer_level)) {
                    Gson gson = new Gson();
                    giftinfos.setmStreamerLevelBean(gson.fromJson(streamer_level.toString(), StreamerLevelBean.class));
                }

				giftinfos.setLvl(jsonObject.optInt("lvl"));
				giftinfos.setInc_exp(jsonObject.optInt("inc_exp"));
				giftinfos.setInc_lvl(jsonObject.optInt("inc_lvl"));
				giftinfos.setSuccess_cnt(jsonObject.optInt("success_cnt"));
				giftinfos.setError_cnt(jsonObject.optInt("error_cnt"));
				giftinfos.setSuccess(jsonObject.optString("success"));
				giftinfos.setError(jsonObject.optString("error"));
                if (giftinfos.getError_cnt() > 0) {
                    GiftError giftError;
                    try {
                        // For the array form, only element 0 becomes the GiftError. If error is
                        // not an array, getJSONArray throws and the object form is tried. If that
                        // also throws, the outer catch handles it and giftError is left unset.
                        giftError = JsonUtil.fromJson(jsonObject.getJSONArray("error").getJSONObject(0).toString(), GiftError.class);
                    } catch (Exception e) {
                        giftError = JsonUtil.fromJson(jsonObject.getJSONObject("error").toString(), GiftError.class);
                    }
                    giftinfos.setGiftError(giftError);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return giftinfos;
	}

}
