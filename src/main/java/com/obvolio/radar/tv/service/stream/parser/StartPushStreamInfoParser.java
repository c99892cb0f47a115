/*
 * Converts the data block of a start-of-stream reply into a StartPushStreamInfo. Plain fields are
 * read with opt getters, streamer_level is mapped with Gson, and the broadcast array is read with
 * BannerParser.
 */
package com.obvolio.radar.tv.service.stream.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvolio.radar.tv.im.data.SimpleMessageInfo;
import com.obvolio.radar.tv.im.parser.BannerParser;
import com.obvolio.radar.tv.service.stream.model.StartPushStreamInfo;
import com.obvolio.radar.tv.service.stream.model.StreamerLevelBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartPushStreamInfoParser {

    public static StartPushStreamInfo parseStartPushStreamInfo(JSONObject r) {
        if (r == null) {
            return null;
        }
        StartPushStreamInfo startPushStreamInfo = new StartPushStreamInfo();

        try {
            // opt getters never throw on a missing key: absent strings become empty and absent
            // numbers become 0.
            startPushStreamInfo.setPullUrl(r.optString("pullUrl"));
            startPushStreamInfo.setPushUrl(r.optString("pushUrl"));
            startPushStreamInfo.setRid(r.optString("rid"));
            startPushStreamInfo.setBuck(r.optInt("buck"));
            startPushStreamInfo.setActive_score(r.optLong("active_score"));

            String streamer_level =r.optString("streamer_level");
            // Set before the Gson step, so it survives a streamer_level that Gson cannot parse.
            // Such a failure jumps to the catch and skips the broadcast list.
            startPushStreamInfo.setChannelName(r.optInt("channelName"));
            if(!TextUtils.isEmpty(streamer_level)){
                // optString returns a nested object as its JSON text, which Gson then maps onto
                // StreamerLevelBean.
                startPushStreamInfo.setStreamerLevelBean(new Gson().fromJson(streamer_level.toString(),StreamerLevelBean.class));
            }

            JSONArray rewards = r.optJSONArray("broadcast");
            if (rewards != null && rewards.length() > 0) {
                ArrayList<SimpleMessageInfo> broadcastMessageInfos = new ArrayList<>();
                // The list is attached only after every element parses. A single non-object
                // element throws and leaves broadcast unset, and an empty or missing array also
                // leaves it unset.
                for (int i = 0; i < rewards.length(); i++) {
                    JSONObject j = rewards.getJSONObject(i);
                    SimpleMessageInfo broadcast = BannerParser.parseBanner(j);
                    broadcastMessageInfos.add(broadcast);
                }
                startPushStreamInfo.setBroadcastMessageInfos(broadcastMessageInfos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startPushStreamInfo;
    }
}
