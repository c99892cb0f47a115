/*
 * Parses live-room statistics into LiveRoomInfo: plain counters, a contribution list decoded
 * element by element with Gson, and a list of linked user ids. The String overload returns null
 * for null, empty or invalid text, while the JSONObject overload returns null only for null input.
 * All steps run in order inside one try, so a failure part way keeps every value stored before it.
 */
package com.obvolio.radar.tv.service.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.service.bean.ContributionBean;
import com.obvolio.radar.tv.service.bean.LiveRoomInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContributionParser {

    public static LiveRoomInfo parseLiveRoomInfo(String str) {
        LiveRoomInfo info = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                final JSONObject jsonObject = new JSONObject(str);
                info = parseLiveRoomInfo(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    public static LiveRoomInfo parseLiveRoomInfo(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        LiveRoomInfo liveRoomInfo = new LiveRoomInfo();
        try {
            // Missing counters read as 0.
            liveRoomInfo.setTaktTime(jsonObject.optInt("takttime"));
            liveRoomInfo.setOnline(jsonObject.optInt("online"));
            liveRoomInfo.setWatch(jsonObject.optInt("watch"));
            liveRoomInfo.setOpen(jsonObject.optInt("open"));
            liveRoomInfo.setType(jsonObject.optInt("type"));
            // A missing "contribution" array or an empty one leaves
            // contributions unset.
            JSONArray jsonArray = jsonObject.optJSONArray("contribution");
            if (jsonArray != null && jsonArray.length() > 0) {
                Gson gson = new Gson();
                ArrayList<ContributionBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into JSON text and decoded by Gson into a
                    // ContributionBean. If decoding throws, the catch below also skips the link
                    // ids and the nowLike and nowTotal counters.
                    ContributionBean friend = gson.fromJson(jsonArray.getString(i), ContributionBean.class);
                    list.add(friend);
                }
                liveRoomInfo.setContributions(list);
            }

            JSONArray jsonArraylinkuid = jsonObject.optJSONArray("linkuid");
            // Unlike contributions, a present but empty "linkuid" array still stores an empty
            // list. An entry that cannot be read as a number is stored as 0, so ["7","x"] gives
            // [7, 0].
            if (jsonArraylinkuid != null) {
                ArrayList<Integer> linkIds = new ArrayList<>();
                for (int i = 0; i < jsonArraylinkuid.length(); i++) {
                    final int uid = jsonArraylinkuid.optInt(i);
                    linkIds.add(uid);
                }
                liveRoomInfo.setLinkUids(linkIds);

            }

            liveRoomInfo.setNowLike(jsonObject.optInt("nowLike"));
            liveRoomInfo.setNowTotal(jsonObject.optInt("nowTotal"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return liveRoomInfo;
    }

}
