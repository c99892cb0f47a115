/*
 * Maps the "data" object of a watch reply onto a WatchDatainfo: scalar room fields, the uids in
 * "nowlink", a Gson-decoded streamer level, broadcast banners via BannerParser and an optional
 * gift list. Scalar fields use opt getters and fall back to 0, false or empty, while broadcast and
 * gift entries use throwing getters. Any exception is logged and the partly filled object is still
 * returned, so fields set before the failure keep their values and later ones stay unset.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.im.data.SimpleMessageInfo;
import com.obvolio.radar.tv.im.parser.BannerParser;
import com.obvolio.radar.tv.service.bean.WatchDatainfo;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WatchDatainfoParser
{
	/**
	 * 解析序列化 WatchDatainfo对象实体
	 */
	public static WatchDatainfo parseWatchDatainfo(JSONObject dataJson)
	{
		WatchDatainfo datainfo = null;
		// Null input is the only case that returns null; every other path returns the object
		// created below.
		if (null == dataJson)
			return null;
		try
		{
			datainfo = new WatchDatainfo();
			datainfo.setNew(dataJson.optBoolean("is_new"));
			datainfo.setAllow_watch(dataJson.optInt("allow_watch"));
			String rid = dataJson.optString("rid");// roomid
			datainfo.setRid(rid);
			datainfo.setBuck(dataJson.optLong("buck"));
			datainfo.setStatus(dataJson.optInt("status"));
			datainfo.setSpotLikeCount(dataJson.optInt("spotlike"));
			datainfo.setActive_score(dataJson.optLong("active_score"));
			// An absent key gives the empty string, which the isEmpty check further down uses to
			// skip Gson.
			String levelJson = dataJson.optString("streamer_level");
			datainfo.setLinkMicMax(dataJson.optInt("linkMicMax"));

			// A missing or non-array nowlink leaves the uid list unset; non-numeric entries become
			// 0 through optInt, so [12, "x"] gives [12, 0].
			JSONArray nowlinks_json = dataJson.optJSONArray("nowlink");
			if(nowlinks_json!=null){
				ArrayList<Integer> nowlinks = new ArrayList<>();
				for(int i =0;i<nowlinks_json.length();i++){
					int uid = nowlinks_json.optInt(i);
					nowlinks.add(uid);
				}
				datainfo.setNowlinkuids(nowlinks);
			}

			if(!TextUtils.isEmpty(levelJson)){
				StreamerLevelBean levelBean = new Gson().fromJson(levelJson.toString(),StreamerLevelBean.class);
				datainfo.setStreamerLevelBean(levelBean);
			}

			// getJSONArray throws when broadcast is absent, which jumps to the catch and skips the
			// gift block too; an empty array leaves the banner list unset.
			JSONArray bannerJsonArray = dataJson.getJSONArray("broadcast");
			if (null != bannerJsonArray && bannerJsonArray.length() > 0)
			{
				ArrayList<SimpleMessageInfo> messageInfos = new ArrayList<SimpleMessageInfo>();
				for (int i = 0; i < bannerJsonArray.length(); i++)
				{
					JSONObject bannerItem = bannerJsonArray.getJSONObject(i);
					SimpleMessageInfo smessageinfo = BannerParser.parseBanner(bannerItem);
					messageInfos.add(smessageinfo);
				}
				datainfo.setBroadcastMessageInfos(messageInfos);
			}

			// A reply without gifts leaves the gift list unset, but each present gift must carry
			// all nine keys with matching types, and one bad gift ends parsing through the catch
			// before the list is stored.
			boolean needParseGiftItem = dataJson.has("gift");
			if(needParseGiftItem){
				JSONArray giftArray = dataJson.getJSONArray("gift");
				List<GiftItemInfo> infoList = new ArrayList<>();
				for(int i=0;i<giftArray.length();i++){
					GiftItemInfo item = new GiftItemInfo();
					JSONObject giftObject =  giftArray.getJSONObject(i);
					int id = giftObject.getInt("id");
					item.setId(id);
					String name = giftObject.getString("name");
					item.setName(name);
					int price = giftObject.getInt("price");
					item.setPrice(price);
					int exp = giftObject.getInt("exp");
					item.setExp(exp);
					int type = giftObject.getInt("type");
					item.setType(type);

					String icon = giftObject.getString("icon");
					item.setIcon(icon);
					String msg_icon = giftObject.getString("msg_icon");
					item.setMsg_icon(msg_icon);
					String image = giftObject.getString("image");
					item.setImage(image);
					String message = giftObject.getString("message");
					item.setMessage(message);
					infoList.add(item);
				}
				datainfo.setGiftItemList(infoList);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.e("debug_log", "WatchDatainfoParser,parse: ", e);
		}
		return datainfo;
	}
	
	
	
}
