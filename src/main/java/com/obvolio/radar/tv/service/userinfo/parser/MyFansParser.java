/*
 * Parses a paged fans-list JSON response into MyFansInfoData. The code and state fields are read
 * first. When state is true, the paging numbers come from "data" and each "list" entry becomes a
 * FansInfoBean. Any exception throws away the whole result and returns null, so callers must treat
 * null as failure. Several values go into setters named differently from their keys, as noted
 * below.
 */
package com.obvolio.radar.tv.service.userinfo.parser;

import com.obvolio.radar.tv.service.parse.FeaturedItemParser;
import com.obvolio.radar.tv.service.userinfo.bean.FansInfoBean;
import com.obvolio.radar.tv.service.userinfo.data.MyFansInfoData;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFansParser {
    public static MyFansInfoData parseMyFans(String json) {
        MyFansInfoData fansData = null;
        try {
            fansData = new MyFansInfoData();
            JSONObject object = new JSONObject(json);
            boolean iomState = object.optBoolean("state");
            fansData.setState(iomState);
            fansData.setCode(object.optInt("code"));
            if (iomState) {
                // getJSONObject throws when "data" is missing, and the method then returns null.
                JSONObject dataObj = object.getJSONObject("data");
                int totalpage = dataObj.optInt("totalpage");
                fansData.setTotalPage(totalpage);
                // 当前页
                int limit = dataObj.optInt("limit");
                int nowpage = dataObj.optInt("nowpage");
                fansData.setLimit(limit);
                fansData.setNowPage(nowpage);
                int totalnum = dataObj.optInt("totalnum");
                fansData.setTotalNum(totalnum);
                LogUtil.debug("debug_log", "MyFansPaser-->nowPage=" + nowpage + "limit=" + limit);
                // When "list" is absent, optJSONArray gives null and the length call throws, so
                // the method returns null instead of an empty page. An empty array leaves MyFans
                // unset.
                JSONArray listArray = dataObj.optJSONArray("list");

                if (listArray.length() > 0) {
                    List<FansInfoBean> list = new ArrayList<FansInfoBean>();
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject listObj = listArray.getJSONObject(i);
                        FansInfoBean bean = new FansInfoBean();
                        String uid = listObj.optString("uid");
                        bean.setUid(uid);
                        String userImg = listObj.optString("userimg");
                        bean.setUserImg(userImg);
                        String name = listObj.optString("name");
                        bean.setName(name);
                        String sign = listObj.optString("signature");
                        bean.setSignature(sign);
                        int sex = listObj.optInt("sex");
                        bean.setSex(sex);
                        int isFollow = listObj.optInt("isfollow");
                        bean.setFollowFlag(isFollow);
                        int isReal = listObj.optInt("is_real");
                        // The is_real value is stored through setFollowCount.
                        bean.setFollowCount(isReal);

                        // Each entry must have a "level" object. If one entry lacks it,
                        // getJSONObject throws and the entire parse returns null.
                        JSONObject levelObj = listObj.getJSONObject("level");
                        // 用户的等级
                        int lvl = levelObj.optInt("lvl");
                        bean.setLvl(lvl);
                        int exp = levelObj.optInt("exp");
                        bean.setExp(exp);
                        int level_exp = levelObj.optInt("level_exp");
                        bean.setLevelExp(level_exp);
                        int next_exp = levelObj.optInt("next_exp");
                        bean.setNextExp(next_exp);
                        int next_coin = levelObj.optInt("next_coin");
                        bean.setNextCoin(next_coin);

                        // 主播的相关信息
                        JSONObject streamerObj = listObj.optJSONObject("streamer_level");
                        // The "streamer_level" object is optional. Its values go into setters
                        // named for counts: lvl to setFansCount, exp to setLikeCount, level_exp to
                        // setVideoCount, next_exp to setRank, and next_coin to setMedal. When the
                        // object is absent, these keep the bean's defaults.
                        if (streamerObj != null) {
                        // 主播的等级
                        int slvl = streamerObj.optInt("lvl");
                        bean.setFansCount(slvl);
                        int sexp = streamerObj.optInt("exp");
                        bean.setLikeCount(sexp);
                        int slevel_exp = streamerObj.optInt("level_exp");
                        bean.setVideoCount(slevel_exp);
                        int snext_exp = streamerObj.optInt("next_exp");
                        bean.setRank(snext_exp);
                        int snext_coin = streamerObj.optInt("next_coin");
                        bean.setMedal(snext_coin);
                        }

                        // The "anchorinfo" value may be an object or an array. Only an object is
                        // passed to FeaturedItemParser. An array, or any other type, leaves the
                        // featured item unset.
                        if (listObj.has("anchorinfo")) {
                            Object anchorInfo = listObj.get("anchorinfo");
                            if (anchorInfo instanceof JSONObject) {
                                bean.setFeaturedItem(FeaturedItemParser.parseFeaturedItem(listObj
                                        .getJSONObject("anchorinfo")));
                            } else if (anchorInfo instanceof JSONArray) {

                            }
                        }

                        list.add(bean);
                    }
                    fansData.setMyFans(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("debug_log", "MyFansPaser-->解析我的粉丝  异常" + e);
            // Reset to null so that a partly filled object is never returned.
            fansData = null;
        }
        return fansData;
    }
}
