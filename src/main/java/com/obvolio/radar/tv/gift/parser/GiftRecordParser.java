/*
 * Turns one JSON object into a GiftRecord with opt getters, so missing keys give 0 or empty
 * strings, and a null object gives null. The numeric combo count comes from combo_num, while combo
 * is kept as text.
 */
package com.obvolio.radar.tv.gift.parser;

import com.obvolio.radar.tv.gift.data.GiftRecord;

import org.json.JSONObject;

public class GiftRecordParser {

	
	public static GiftRecord parseGiftRecord(JSONObject jsonObject){
		GiftRecord giftRecord = null;
		if(jsonObject !=null){
			giftRecord = new GiftRecord();
			try {
				giftRecord.setGiftId(jsonObject.optInt("gift_id"));
				giftRecord.setGiftName(jsonObject.optString("gift_name"));
				giftRecord.setQuantity(jsonObject.optInt("quantity"));
				giftRecord.setTime(jsonObject.optString("time"));
				giftRecord.setCombo(jsonObject.optString("combo"));
				giftRecord.setComboNum(jsonObject.optInt("combo_num"));
				giftRecord.setExtra(jsonObject.optString("extra"));
			} catch (Exception e) {
				e.printStackTrace();
	}
		}
		return giftRecord;
	}
}
