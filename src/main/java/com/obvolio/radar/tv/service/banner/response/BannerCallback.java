/*
 * Turns an OkHttp banner response into a single listener call: onSuccess with the parsed item
 * list, or onError(null, "") in every other case. For a non-null response, nothing is reported
 * once the callback has been set inactive, and the response is closed without being read. Any
 * exception raised while reading or parsing is caught, and then reported through the final check
 * at the end of onResponse.
 */
package com.obvolio.radar.tv.service.banner.response;

import com.obvolio.radar.tv.service.search.callback.SearchCallback;
import com.obvolio.radar.tv.service.base.CancelableCallback;
import com.obvolio.radar.tv.service.bean.RoomStatsBean;
import com.obvolio.radar.tv.service.bean.SearchResultBean;
import com.obvolio.radar.tv.service.parse.AdListResponseParser;
import com.obvolio.radar.tv.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class BannerCallback extends CancelableCallback {
    private SearchCallback listener;

    public BannerCallback(SearchCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures are reported only while the callback is still active.
        if (isActive() && listener != null) {
            listener.onError(null, "");
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // A null response reports an error without checking isActive.
            if (response == null) {
                listener.onError(null, "");
                return;
            }
            if (isActive()) {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory, and the parser then works on that
                    // text.
                    String result = response.body().string();

                    LogUtil.debug("debug_log", "GetBannerResponseCallback--> 首页相关getDictBanner 返回结果=" + result);

                    // A null parse result, a false hasMore flag and a null item list each lead to
                    // onError; only a non-null list reaches onSuccess.
                    SearchResultBean searchResultBean = AdListResponseParser.parseAdList(result);
                    if (searchResultBean == null) {
                        if (listener != null) {
                            listener.onError(null, "");
                        }
                        return;
                    }
                    // Rejected or missing results report once here and return before the shared error report after the try block.
                    if(!searchResultBean.isHasMore()){
                        if (listener != null) {
                            listener.onError(null, "");
                        }
                        return;
                    } else {
                        ArrayList<RoomStatsBean> adInfoList = searchResultBean.getItems();
                        if(adInfoList == null){
                            if (listener != null) {
                                listener.onError(null, "");
                            }
                            return;
                        } else if (listener != null) {
                            listener.onSuccess(adInfoList);
                            return;
                        }
                    }
                } else {
                    // isActive is checked again here, and the unsuccessful response is closed
                    // after the error is reported.
                    if (isActive() && listener != null) {
                        listener.onError(null, "");
                    }
                    response.close();
                    return;
                }
            } else {
                // An inactive callback closes the response unread so that its connection resources
                // are released.
                response.close();
                return;
            }
        } catch (Exception e) {
            // After any exception, control falls through to the shared error report below.
            e.printStackTrace();
        }
        // Reached only after an exception, or on the success path with a null listener; reports
        // once if the callback is still active.
        if (isActive() && listener != null) {
            listener.onError(null, "");
        }
    }
}
