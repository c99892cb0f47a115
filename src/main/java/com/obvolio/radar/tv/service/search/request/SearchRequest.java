/*
 * Starts a search through the PagerManager from PagerManagerHolder and relays the outcome to the
 * caller's Handler as messages. search calls loadBanner with the callback field, whose methods
 * post what 10003 with the list or -10003 with the content text.
 */
package com.obvolio.radar.tv.service.search.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvolio.radar.tv.service.base.ServiceContext;
import com.obvolio.radar.tv.service.bean.RoomStatsBean;
import com.obvolio.radar.tv.service.search.callback.SearchCallback;
import com.obvolio.radar.tv.service.banner.PagerManager;
import com.obvolio.radar.tv.service.banner.PagerManagerHolder;

import java.util.ArrayList;

public class SearchRequest extends ServiceContext {


    public SearchCallback callback = new SearchCallback() {

        @Override
        public void onSuccess(ArrayList<RoomStatsBean> item) {
            Message msg = getHandler().obtainMessage(10003, item);
            getHandler().sendMessage(msg);
        }

        @Override
        public void onError(Exception error, String content) {
            // The exception is dropped; only the content text reaches the handler.
            Message msg = getHandler().obtainMessage(-10003, content);
            getHandler().sendMessage(msg);
        }
    };
    private PagerManager searchService;

    public SearchRequest(Context ctx, Handler handler) {
        super(ctx, handler);
        searchService = (PagerManager) PagerManagerHolder.getInstance(ctx);
    }

    public boolean search() {
        // Returns false without a request when no PagerManager was obtained; otherwise returns
        // loadBanner's result.
        return searchService != null ? searchService.loadBanner(getContext(), callback) : false;

    }
}
