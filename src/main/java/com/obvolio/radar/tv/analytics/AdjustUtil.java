/*
 * Sends Adjust tracking events, each built from a token string and tagged with a "uid" callback
 * parameter when one is known. Generic events go through trackEvent, with trackEventForUser first
 * filling in a missing user id. Purchases and level milestones pick their token from fixed tables
 * keyed by product id or level, and send nothing when the key is not in the table. For purchases
 * and levels the uid comes from App.currentUser when it is set, with a caller value or a stored
 * preference as fallback.
 */
package com.obvolio.radar.tv.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

/**
 * Adjust 广告效果统计
 */
public class AdjustUtil {

    /**
     * Builds and sends one event for the token; the token string goes to AdjustEvent unchanged,
     * with no check here that it is non-empty.
     */
    public static void trackEvent(String event, String userId) {
        //AdjustEvent(tokenId)    表明当前事件是哪个token
        AdjustEvent adEvent = new AdjustEvent(event);
        // An empty or null userId leaves the event without a uid parameter rather than sending an
        // empty one.
        if (!TextUtils.isEmpty(userId)) {
            adEvent.addCallbackParameter("uid", userId);
        }
        LogUtil.debug("debug_log", "AdjustUtil --> token = " + event);
        Adjust.trackEvent(adEvent);

    }

    /**
     * Makes sure there is a non-empty id before delegating: the caller's id wins, then
     * App.getCurrentUid(), then "0", so the uid parameter is always attached.
     */
    public static void trackEventForUser(String event,String userId){
        if(TextUtils.isEmpty(userId)){
            if(!TextUtils.isEmpty(App.getCurrentUid())){
                userId = App.getCurrentUid();
            }else {
                userId = "0";
            }
        }
        trackEvent(event,userId);
    }

    /**
     * 统计内购数据
     */
    public static void trackPurchase(String productId,String tranSactionId,String userId) {
        // Amount and token stay at 0.0 and "" for an unknown productId, and the check below then
        // sends nothing; e.g. "obvolio_coin_2" yields 9.99 USD under ADJUST_PURCHASE_TOKEN_2, so
        // the reported revenue is fixed per product id.
        double amount = 0.0;
        String tokenId = "";
        if ("obvolio_coin_1".equals(productId)) {
            amount  = 4.99;
            tokenId = "ADJUST_PURCHASE_TOKEN_1";
        } else if ("obvolio_coin_2".equals(productId)) {
            amount  = 9.99;
            tokenId = "ADJUST_PURCHASE_TOKEN_2";
        } else if ("obvolio_coin_3".equals(productId)) {
            amount  = 19.99;
            tokenId = "ADJUST_PURCHASE_TOKEN_3";
        } else if ("obvolio_coin_4".equals(productId)) {
            amount  = 29.99;
            tokenId = "ADJUST_PURCHASE_TOKEN_4";
        } else if ("obvolio_coin_5".equals(productId)) {
            amount  = 49.99;
            tokenId = "ADJUST_PURCHASE_TOKEN_5";
        } else if ("obvolio_coin_6".equals(productId)) {
            amount  = 99.99;
            tokenId = "ADJUST_PURCHASE_TOKEN_6";
        } else if ("obvolio_coin_7".equals(productId)) {
            amount  = 0.99;
            tokenId = "ADJUST_PURCHASE_TOKEN_7";
        } else if ("obvolio_coin_8".equals(productId)) {
            amount  = 19.99;
            tokenId = "ADJUST_PURCHASE_TOKEN_8";
        }
        if(!TextUtils.isEmpty(tokenId)){
            LogUtil.debug("debug_log","AdjustUtil--> Iab购买 Adjust统计");
            AdjustEvent iabEvent = new AdjustEvent(tokenId);
            iabEvent.setRevenue(amount,"USD");
            // The logged-in user's uid takes precedence; the userId argument is used only when
            // App.currentUser is null.
            if(App.currentUser != null){
                iabEvent.addCallbackParameter("uid", App.currentUser.getUid());
            }else {
                iabEvent.addCallbackParameter("uid", userId);
            }
            Adjust.trackEvent(iabEvent);
        }
    }

    /**
     * 统计用户到达的等级
     */
    public static void trackLevel(int level){
        String tokenId = "";
        // Only levels 1 to 5 and multiples of 5 from 10 to 80 have tokens; e.g. level 7 or 85
        // falls to default, keeps an empty token and is not reported.
        switch (level){
            case 1:
                tokenId = "ADJUST_LEVEL_TOKEN_1";
                break;
            case 2:
                tokenId = "ADJUST_LEVEL_TOKEN_2";
                break;
            case 3:
                tokenId = "ADJUST_LEVEL_TOKEN_3";
                break;
            case 4:
                tokenId = "ADJUST_LEVEL_TOKEN_4";
                break;
            case 5:
                tokenId = "ADJUST_LEVEL_TOKEN_5";
                break;
            case 10:
                tokenId = "ADJUST_LEVEL_TOKEN_10";
                break;
            case 15:
                tokenId = "ADJUST_LEVEL_TOKEN_15";
                break;
            case 20:
                tokenId = "ADJUST_LEVEL_TOKEN_20";
                break;
            case 25:
                tokenId = "ADJUST_LEVEL_TOKEN_25";
                break;
            case 30:
                tokenId = "ADJUST_LEVEL_TOKEN_30";
                break;
            case 35:
                tokenId = "ADJUST_LEVEL_TOKEN_35";
                break;
            case 40:
                tokenId = "ADJUST_LEVEL_TOKEN_40";
                break;
            case 45:
                tokenId = "ADJUST_LEVEL_TOKEN_45";
                break;
            case 50:
                tokenId = "ADJUST_LEVEL_TOKEN_50";
                break;
            case 55:
                tokenId = "ADJUST_LEVEL_TOKEN_55";
                break;
            case 60:
                tokenId = "ADJUST_LEVEL_TOKEN_60";
                break;
            case 65:
                tokenId = "ADJUST_LEVEL_TOKEN_65";
                break;
            case 70:
                tokenId = "ADJUST_LEVEL_TOKEN_70";
                break;
            case 75:
                tokenId = "ADJUST_LEVEL_TOKEN_75";
                break;
            case 80:
                tokenId = "ADJUST_LEVEL_TOKEN_80";
                break;
            default:

                break;
        }
        if(!TextUtils.isEmpty(tokenId)){
            AdjustEvent level_tokenId = new AdjustEvent(tokenId);
            LogUtil.debug("debug_log","AdjustUtil-->uid="+(App.currentUser != null ? App.currentUser.getUid():""));
            if(App.currentUser != null){
                level_tokenId.addCallbackParameter("uid",App.currentUser.getUid());
            }else {
                LogUtil.warn("debug_log","AdjustUtil-->App.currentUser 为空");
                // Without a current user, the uid is read from the "uid" preference through the
                // application context.
                level_tokenId.addCallbackParameter("uid", PrefsUtil.getString(App.getAppContext(),"uid"));
            }
            Log.d("debug_log", "AdjustUtil --> level token = " + tokenId);
            Adjust.trackEvent(level_tokenId);
        }
    }

}
