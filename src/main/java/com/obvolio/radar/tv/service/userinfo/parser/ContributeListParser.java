/*
 * Parses a contribution-list JSON response into a ContributeListData. The code, state and message
 * fields are copied first. Only when state is true are the "data" array and the optional "extra"
 * object read. Each array element becomes a ContributionBean, and sortByScore puts the list in
 * order of score, highest first, before it is stored. Any exception is printed and swallowed, and
 * the holder created before the try is still returned, so the caller gets an object that may be
 * only partly filled.
 */
package com.obvolio.radar.tv.service.userinfo.parser;

import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.userinfo.data.ContributeListData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContributeListParser {
    /**
     * Work done before a failure is kept. For example, if the third entry lacks "name", getString
     * throws: code, state and message are already set, but no contributions or extra are stored,
     * because the list is handed over only after the loop and the sort.
     */
    public static ContributeListData parseContributeList(String json) {
        ContributeListData contributeListData = new ContributeListData();
        try {
            JSONObject jobj = new JSONObject(json);
            int code = jobj.optInt("code");
            boolean state = jobj.optBoolean("state");
            String message = jobj.optString("message");
            contributeListData.setCode(code);
            contributeListData.setState(state);
            contributeListData.setMessage(message);
            if (state) {
                // getJSONArray throws when "data" is absent or is not an array. The catch then
                // ends the parse, so "extra" is not read either. Only an empty array reaches the
                // else branch below.
                JSONArray jdData = jobj.getJSONArray("data");
                if (jdData != null && jdData.length() > 0) {
                    List<ContributionBean> contributionsList = new ArrayList<>();
                    for (int index = 0; index < jdData.length(); index++) {
                        JSONObject eachData = jdData.getJSONObject(index);
                        int uid = eachData.optInt("uid");
                        int score = eachData.optInt("score");
                        // The fields name, userimg and is_live are read with get..., so an entry
                        // missing any of them aborts the whole parse. The other fields fall back
                        // to 0 or "" through opt....
                        String name = eachData.getString("name");
                        String userimg = eachData.getString("userimg");
                        int anchor_level = eachData.optInt("anchor_level");
                        int consume_level = eachData.optInt("consume_level");
                        int is_live = eachData.getInt("is_live");
                        int is_real = eachData.optInt("is_real");
                        ContributionBean eachUserContributions = new ContributionBean();
                        eachUserContributions.setIs_real(is_real);
                        eachUserContributions.setUid(uid);
                        eachUserContributions.setScore(score);
                        eachUserContributions.setName(name);
                        eachUserContributions.setUserimg(userimg);
                        eachUserContributions.setAnchor_level(anchor_level);
                        eachUserContributions.setConsume_level(consume_level);
                        eachUserContributions.setIs_live(is_live);

                        int sex = eachData.optInt("sex");
                        String signature = eachData.optString("signature");
                        eachUserContributions.setSex(sex);
                        eachUserContributions.setSignature(signature);

                        contributionsList.add(eachUserContributions);
                    }
                    // 排序
                    sortByScore(contributionsList);
                    // The list is stored already sorted, so callers can rely on its order.
                    contributeListData.setContributions(contributionsList);
                } else {
                    // A present but empty array stores no contributions.
                    contributeListData.setData(null);
                }
                // The "extra" object is read whether or not the list was empty. Each of its two
                // sub-objects is optional and is set on the ContributeExtra only when present.
                // Once a sub-object is present, every field in it is read with get... and so is
                // required.
                if (jobj.has("extra")) {
                    JSONObject extraObj = jobj.optJSONObject("extra");
                    ContributeListData.ContributeExtra extra = new ContributeListData.ContributeExtra();
                    JSONObject streamerLev = extraObj.optJSONObject("streamer_level");
                    if (streamerLev != null) {
                        int lvl = streamerLev.getInt("lvl");
                        int exp = streamerLev.getInt("exp");
                        int levelExp = streamerLev.getInt("level_exp");
                        int nextExp = streamerLev.getInt("next_exp");
                        int nextCoin = streamerLev.getInt("next_coin");
                        // The percent field is read with getLong, so a fractional value is cut
                        // down to a whole number; for example, 42.7 becomes 42.
                        long percent = streamerLev.getLong("percent");
                        ContributeListData.ContributeSummary summary = new ContributeListData.ContributeSummary();
                        summary.setLvl(lvl);
                        summary.setExp(exp);
                        summary.setLevelExp(levelExp);
                        summary.setNextExp(nextExp);
                        summary.setNextCoin(nextCoin);
                        summary.setPercent(percent);
                        extra.setSummary(summary);
                    }

                    JSONObject streamerInfo = extraObj.optJSONObject("streamer_info");
                    if (streamerInfo != null) {
                        // The streamer uid is kept as a String, unlike the int uid of list
                        // entries. getString turns a numeric value such as 123 into "123".
                        String uid = streamerInfo.getString("uid");
                        String name = streamerInfo.getString("name");
                        String userimg = streamerInfo.getString("userimg");
                        int is_real = streamerInfo.getInt("is_real");
                        ContributeListData.ContributeUserInfo userInfo = new ContributeListData.ContributeUserInfo();
                        userInfo.setUid(uid);
                        userInfo.setName(name);
                        userInfo.setUserImg(userimg);
                        userInfo.setIsReal(is_real);
                        extra.setUser(userInfo);
                    }
                    contributeListData.setExtra(extra);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contributeListData;
    }

    /**
     * Sorts the list in place, highest score first. Collections.sort is stable, so equal scores
     * keep their server order. For example, scores 5(a), 9, 5(b) become 9, 5(a), 5(b).
     */
    private static void sortByScore(List<ContributionBean> contributionBeans) {
        Collections.sort(contributionBeans, new Comparator<ContributionBean>() {
            @Override
            public int compare(ContributionBean contributionBean, ContributionBean nextContributionBean) {
                return compareByScoreDesc(contributionBean, nextContributionBean);
            }

            // Comparing the second bean against the first reverses the natural order, which gives
            // a descending sort. Integer.compareTo avoids the overflow that subtracting scores
            // could cause.
            public int compareByScoreDesc(ContributionBean contributionBean, ContributionBean nextContributionBean) {
                return Integer.valueOf(nextContributionBean.getScore()).compareTo(
                        Integer.valueOf(contributionBean.getScore()));
            }
        });
    }
}
