/*
 * Parses a user level-change attachment into an UpgradeNotice and acts on it inside parseData. It
 * stores the last seen level in prefs, reports the level to analytics, broadcasts a level-up
 * Intent and updates App.currentUser. Type 2 handles consumption levels and type 6 handles
 * streamer levels, each with its own prefs key, so one kind never blocks the other's broadcast.
 * Because these side effects run during parsing, only the stored-level check keeps a replayed
 * message from broadcasting again.
 */
package com.obvolio.radar.tv.im.data;

import android.content.Intent;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.analytics.AdjustUtil;
import com.obvolio.radar.tv.im.parser.CustomAttachParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import org.json.JSONObject;

public class UserUPdateAttachment extends CustomAttachment {

    public static final int CONSUME_LEVEL_TYPE = 2;
    public static final int ANCHOR_LEVEL_TYPE = 6;

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_USER_UPDATE;
    }

    @Override
    protected void parseData(JSONObject arg0) {
        UpgradeNotice notice = new UpgradeNotice();
        UpgradeLinkMic upgradeLinkMic = new UpgradeLinkMic();

        // Stays -1 unless type is 2 and linkMic is present; it is sent as user_level_min either
        // way.
        int minLevel = -1;
        // optInt returns 0 for a missing or non-numeric key, so an absent type matches neither
        // branch and only the notice is built.
        int type = arg0.optInt("type");
        int level = arg0.optInt("level");
        int lastLevel = arg0.optInt("lastLevel");
        JSONObject linkMic = arg0.optJSONObject("linkMic");
        if (linkMic != null) {
            // Consumption notices read min and twolink, while streamer notices read twolink,
            // threelink and maxlink. Any other type leaves every threshold at 0.
            if (type == CONSUME_LEVEL_TYPE) {
                minLevel = linkMic.optInt("min");
                upgradeLinkMic.setMinLevel(minLevel);
                upgradeLinkMic.setTwoLinkLevel(linkMic.optInt("twolink"));
            } else if (type == ANCHOR_LEVEL_TYPE) {
                upgradeLinkMic.setTwoLinkLevel(linkMic.optInt("twolink"));
                upgradeLinkMic.setThreeLinkLevel(linkMic.optInt("threelink"));
                upgradeLinkMic.setMaxLinkLevel(linkMic.optInt("maxlink"));
            }
            LogUtil.debug("debug_log","UserUpdateAttachment parseData: " + upgradeLinkMic);
        }


        notice.setType(type);
        notice.setLevel(level);
        notice.setLastLevel(lastLevel);
        notice.setLinkMic(upgradeLinkMic);

        LogUtil.debug("debug_log","UserUpdateAttachment notice parseData: " + notice);


        if(type == CONSUME_LEVEL_TYPE){
            if(level > lastLevel){
                // The stored level is read before it is overwritten, so the comparison below uses
                // the old value. For example, with level 5, lastLevel 4 and stored 3, 5 is saved
                // and 5 > 3, so it tracks and broadcasts. A replay then finds 5 stored and stays
                // silent.
                int lastLevelCon = PrefsUtil.getInt(App.getAppContext(),"last_level");
                PrefsUtil.putInt(App.getAppContext(),"last_level",level);

                LogUtil.debug("debug_log","UserUpdateAttachment notice parseData: " + lastLevelCon);

                if(level > lastLevelCon ){
                    AdjustUtil.trackLevel(level);
                    //发送广播
                    Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
                    intent.putExtra("user_level_up",level);
                    intent.putExtra("user_level_type",type);
                    intent.putExtra("user_level_min",minLevel);
                    intent.putExtra("user_level_bean",notice);
                    App.getAppContext().sendBroadcast(intent);

                    if(App.currentUser != null){
                        App.currentUser.setGrade(level);
                    }
                }
            }
        }else if (type == ANCHOR_LEVEL_TYPE){


            if(App.currentUser != null){
                // Raises the current user's streamer level even when level is not above lastLevel,
                // but never lowers it.
                if(App.currentUser.getStreamerLvl() < level){

                    App.currentUser.setStreamerLvl(level);
                }
            }

            if(level > lastLevel){
                // Mirrors the consumption branch, except that it uses the last_streamer_level key
                // and does not set the user's grade.
                int lastLevelAnchor = PrefsUtil.getInt(App.getAppContext(),"last_streamer_level");
                PrefsUtil.putInt(App.getAppContext(),"last_streamer_level",level);

                LogUtil.debug("debug_log","UserUpdateAttachment notice parseData: " + lastLevelAnchor);
                if(level > lastLevelAnchor ){
                    AdjustUtil.trackLevel(level);
                    //发送广播
                    Intent intent = new Intent("com.obvolio.radar.tv.BROADCASTRECEIVER_USER_LEVEL_UP");
                    intent.putExtra("user_level_up",level);
                    intent.putExtra("user_level_type",type);
                    intent.putExtra("user_level_min",minLevel);
                    intent.putExtra("user_level_bean",notice);
                    App.getAppContext().sendBroadcast(intent);

                }
            }


        }

    }

    @Override
    protected JSONObject packData() {

        return null;
    }
}
