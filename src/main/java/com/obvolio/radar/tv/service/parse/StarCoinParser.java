/*
 * Parses a balance reply string into a CoinBalance holding coin and buck counts from its "data"
 * object. It returns null when the text is not valid JSON, has no boolean "state", or when "state"
 * is false.
 */
package com.obvolio.radar.tv.service.parse;

import com.obvolio.radar.tv.service.bean.CoinBalance;
import com.obvolio.radar.tv.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class StarCoinParser
{
	public static final String TAG = StarCoinParser.class.getName();
	/**
	 * 获取星币
	 */
	public static CoinBalance parseStarCoinInfo(String resultJson){
		CoinBalance coinbalance = null;
		try
		{
			JSONObject jsonObject = new JSONObject(resultJson);
			if(jsonObject.getBoolean("state")){
				coinbalance = new CoinBalance();
				JSONObject data = jsonObject.getJSONObject("data");
				// optInt yields 0 when the field is absent or not numeric.
				int coin = data.optInt("coin");
				int buck = data.optInt("buck");
				coinbalance.setCoin(coin);
				coinbalance.setBuck(buck);
				LogUtil.d("debug_log", TAG+ " 星币"+"  数据解析成功");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			LogUtil.d("debug_log", TAG+"-->"+e.toString());
		}
		return coinbalance;
	}
}
