/*
 * Thread-based form of the gift fetch: run reads the saved gift version, issues the request, and
 * handles the reply in an inner callback that follows the same path as
 * GiftDictionaryResponseCallback: parse, save the version, replace stored items, notify. It
 * differs in checking the task's isRunning flag instead of isActive, in treating an empty item
 * list as an error, and in using its own context instead of the application singleton. The flag is
 * read inside the reply callback, so setRunning(false) silences any reply that arrives after the
 * call.
 */
package com.obvolio.radar.tv.service.task;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.dao.GiftItemDao;
import com.obvolio.radar.tv.gift.data.GiftData;
import com.obvolio.radar.tv.gift.data.GiftItemInfo;
import com.obvolio.radar.tv.gift.parser.GiftDataParser;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.service.base.StoppableThread;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.callback.GiftDictionaryListener;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GetGiftDictionaryTask extends StoppableThread {
    
    private GiftDictionaryListener listener;
    private Context context;

    public GetGiftDictionaryTask(GiftDictionaryListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        // The thread name shows up in thread dumps and logs.
        setName("GetGiftDictionaryTask");
    }
    
    @Override
    public void run() {
        // Both are required to issue the request; with a null listener nothing happens at all,
        // since the else branch also needs a listener.
        if (context != null && listener != null) {
            String giftVersion = PrefsUtil.getString(context, "gift_version");
            NetRequestManager.requestGiftDictByIds(context, "all", giftVersion, new Callback() {
                
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.debug("debug_log", "GetGiftDictionaryTask-->" + "dictGift:" + e.getMessage());
                    // isRunning here reads the enclosing task's flag, because the anonymous
                    // Callback is an inner class of this thread.
                    if (isRunning()) {
                        listener.onError(e, "");
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String res = response.body().string();
                    LogUtil.debug("debug_log", "GetGiftDictionaryTask-->" + "dictGift: res" + res);
                    CodeResponseDataInfo result = CodeResponseDataParser.parseCodeResponseData(res);

                    if (result != null && result.isState()) {
                        GiftData giftData = GiftDataParser.parse(result.getData());
                        // Like GiftDictionaryResponseCallback, this treats a reply with
                        // isSuccess() false as an error.
                        if (giftData == null || !giftData.isSuccess()) {
                            // A stopped task ends without notifying; nothing has been stored at
                            // this point.
                            if (!isRunning()) {
                                return;
                            }
                            listener.onError(null, "");
                        } else {
                            String newGiftVersion = giftData.getVersion();
                            if (!TextUtils.isEmpty(newGiftVersion)) {
                                // Written under the same key read at the start of run, so the next
                                // request sends this version.
                                PrefsUtil.putString(context.getApplicationContext(),
                                        "gift_version", newGiftVersion);
                            }
                            List<GiftItemInfo> giftItems = giftData.getGiftItems();
                            // Example: a reply with zero items is reported as an error and stored
                            // items are left untouched here, while GiftDictionaryResponseCallback
                            // would clear storage and report success.
                            if (giftItems == null || giftItems.size() <= 0) {
                                if (isRunning()) {
                                    listener.onError(null, "");
                                }
                            } else {
                                GiftItemDao dao = new GiftItemDao(context.getApplicationContext());
                                // Delete then save makes storage hold exactly this reply's list;
                                // this runs even when the task has been stopped, and only the
                                // notification checks the flag.
                                dao.deleteAll();
                                for (int i = 0; i < giftItems.size(); i++) {
                                    dao.saveGiftItem(giftItems.get(i));
                                }
                                if (isRunning()) {
                                    listener.onSuccess(giftItems);
                                }
                            }
                        }
                    } else {
                        if (isRunning()) {
                            listener.onError(null, "");
                        }
                    }

                }
            });
        } else if (listener != null) {
            // Without a context the listener is told of an error at once, with no request made.
            listener.onError(null, "");
        }
    }
}
