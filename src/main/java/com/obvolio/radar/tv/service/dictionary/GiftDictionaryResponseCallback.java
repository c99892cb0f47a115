/*
 * Handles the reply to a gift dictionary request: it reads the body, parses the outer envelope,
 * then the gift data, saves any new version string to preferences, and replaces every stored gift
 * item with the new list before passing that list to the listener. Every failure path calls
 * onError with an empty message. The listener is called only while the callback is active, so
 * setActive(false) stops delivery; the storage step has no such check and still runs for any reply
 * that parses.
 */
package com.obvolio.radar.tv.service.dictionary;

import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.dao.GiftItemDao;
import com.obvolio.radar.tv.gift.data.GiftData;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.parser.GiftDataParser;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.callback.GiftDictionaryListener;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The request callback that has been responded by server.
 *
 */
public class GiftDictionaryResponseCallback extends CancelableCallback {

    private GiftDictionaryListener listener;
    
    public GiftDictionaryResponseCallback(GiftDictionaryListener giftListener) {
        this.listener = giftListener;
    }
    
    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.debug("debug_log", "GiftDictionaryResponseCallback-->" + "dictGift:" + e.getMessage());
        if (isActive() && listener != null) {
            listener.onError(e, "");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once into a string; the same string is both logged and parsed.
        String res = response.body().string();
        LogUtil.debug("debug_log", "GiftDictionaryResponseCallback-->" + "dictGift: res" + res);
        CodeResponseDataInfo result = CodeResponseDataParser.parseCodeResponseData(res);

        // An envelope that is null or whose state is false skips to the final else and is reported
        // as an error.
        if (result != null && result.isState()) {
            GiftData giftData = GiftDataParser.parse(result.getData());
            if (giftData == null) {
                // An inactive callback returns silently; this nested check has the same effect as
                // the combined isActive and null checks in the other branches.
                if (!isActive()) {
                    return;
                }
                if (listener != null) {
                    listener.onError(null, "");
                }
                return;
            }
            // If isSuccess() is false, nothing is stored and the listener is told of an error.
            if (giftData.isSuccess()) {
                String newGiftVersion = giftData.getVersion();
                // A null or empty version leaves the previously stored version in place.
                if (!TextUtils.isEmpty(newGiftVersion)) {
                    PrefsUtil.putString(App.getAppContext()
                            .getApplicationContext(), "gift_version", newGiftVersion);
                }
                List<GiftItemInfo> giftItems = giftData.getGiftItems();
                // A null list is an error, yet any new version has already been saved above. A
                // non-null empty list takes the else branch: storage is cleared and onSuccess
                // receives the empty list.
                if (giftItems == null) {
                    if (isActive() && listener != null) {
                        listener.onError(null, "");
                    }
                } else {
                    GiftItemDao dao = new GiftItemDao(App.getAppContext());
                    // Deleting before saving makes storage hold exactly the items of this reply,
                    // so items missing from it are removed.
                    dao.deleteAll();
                    for (int i = 0; i < giftItems.size(); i++) {
                        dao.saveGiftItem(giftItems.get(i));
                    }
                    if (isActive() && listener != null) {
                        listener.onSuccess(giftItems);
                    }
                }
            } else {
                if (isActive() && listener != null) {
                    listener.onError(null, "");
                }
            }
        } else {
            if (isActive() && listener != null) {
                listener.onError(null, "");
            }
        }
    }
}
