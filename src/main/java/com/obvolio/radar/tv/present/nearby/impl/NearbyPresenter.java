/*
 * Fetches nearby items over the network and hands the parsed list to a NearbyView. loadNearby and
 * searchNearby issue the same paged request and run the same parse chain: read the body, check the
 * outer status envelope, parse the inner nearby data, save its pager token in preferences, then
 * join hash groups and profiles into one list. The destroyed, stopped and loading flags are read
 * again when the callback fires, and they decide whether a result still reaches the view.
 * destroy() clears the view for good.
 */
package com.obvolio.radar.tv.present.nearby.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.nearby.NearbyResponseDataParser;
import com.obvolio.radar.tv.bean.nearby.bean.Type;
import com.obvolio.radar.tv.bean.nearby.data.NearbyModule;
import com.obvolio.radar.tv.bean.nearby.data.NearbyResponseData;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.present.nearby.view.NearbyView;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NearbyPresenter {
    /**
     * Set to null by destroy(). Each callback copies it into a local before the null check, so the
     * check and the call use the same reference.
     */
    private NearbyView view;
    /**
     * Only searchNearby reads and sets this. While it is true a new search returns at once, and
     * each callback clears it before anything else, even when the result is then dropped.
     */
    boolean loading;
    boolean destroyed;
    /**
     * Last keyword searched. It starts empty, so searchNearby with "" fetches nothing.
     */
    String keyword = "";

    /**
     * Set through setStopped or destroy. When true, searchNearby starts no request and drops any
     * result that arrives. loadNearby does not read it.
     */
    boolean stopped;

    public NearbyPresenter(NearbyView view) {
        this.view = view;
    }



    /**
     * 获取周边数据
     */
    public void loadNearby(final Context context, String token, int page) {
        // Loads a page by pager token. Unlike searchNearby it does not check stopped or loading,
        // so each call sends a request. The result goes to showNearbyPage with refresh set to
        // false.
        if(!destroyed) {
            NetRequestManager.fetchDiscoverPaged(context, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure that arrives after destroy() is dropped silently.
                    if(!destroyed) {
                        NearbyView currentView = view;
                        if(currentView != null)
                            currentView.onError();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(!destroyed) {
                        // string() reads the whole body into memory and closes it, so this path
                        // needs no separate close.
                        String responseBodyText = response.body().string();
                        NearbyView currentView = view;
                        if (TextUtils.isEmpty(responseBodyText)) {
                            if(currentView != null) {
                                currentView.onError();
                            }
                        } else {
                            LogUtil.i("NearbyManagerImpl", "getNearby ----> " + responseBodyText);
                            // The outer envelope carries a status flag. A failed parse (null) or a
                            // false state is reported as an error, and nothing further is parsed.
                            CodeResponseDataInfo codeResponseDataInfo = CodeResponseDataParser.parseCodeResponseData(responseBodyText);
                            if (codeResponseDataInfo == null || !codeResponseDataInfo.isState()) {
                                if(currentView != null)
                                    currentView.onError();
                                return;
                            }
                            // getData() holds the inner payload, which gets its own parser.
                            NearbyResponseData nearbyResponseData = NearbyResponseDataParser.parse(codeResponseDataInfo.getData());
                            ArrayList<Type> types = null;
                            if (nearbyResponseData != null) {
                                // The returned token is saved so that a later page request can
                                // continue from this point.
                                PrefsUtil.put(App.getAppContext(), "nearby_pager_token", nearbyResponseData.getToken());
                                NearbyModule nearbyModule = nearbyResponseData.getNearbyModule();
                                if (nearbyModule != null) {
                                    // Hash groups come first, then profiles, in one list. If the
                                    // inner data or its module is null, types stays null and the
                                    // view receives null rather than an empty list.
                                    types = new ArrayList<>();
                                    types.addAll(nearbyModule.getNearbyHashgroups());
                                    types.addAll(nearbyModule.getNearbyProfiles());
                                }
                            }
                            if(currentView != null)
                                currentView.showNearbyPage(types, false);
                        }
                    } else {
                        // The body was never read on this path, so the response is closed
                        // explicitly to release it.
                        response.close();
                    }
                }
            }, token, page);
        }
    }



    /**
     * Runs only when the presenter is not destroyed or stopped, no search is in flight, and the
     * keyword differs from the last one. In that active state keyword must be non-null, or equals
     * throws. Example: after a search for "cafe", another call with "cafe" does nothing, while a
     * call with "bar" stores "bar" and fetches.
     */
    public void searchNearby(final Context context, final String keyword, int page) {
        if(!destroyed && !stopped && !keyword.equals(this.keyword) && !loading) {
            // The keyword is stored before the request, so it stays set if the request fails, and
            // a retry with the same word is skipped.
            this.keyword = keyword;
            loading = true;
            // The keyword goes in the argument slot where loadNearby passes its token.
            NetRequestManager.fetchDiscoverPaged(context, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Cleared first so that a later search can start even if this result is
                    // discarded.
                    loading = false;
                    if(!destroyed && !stopped) {
                        NearbyView currentView = view;
                        if(currentView != null)
                            currentView.onError();
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    loading = false;
                    if(!destroyed && !stopped) {
                        String responseBodyText = response.body().string();
                        NearbyView currentView = view;
                        if (TextUtils.isEmpty(responseBodyText)) {
                            if(currentView != null) {
                                currentView.onError();
                            }
                        } else {
                            LogUtil.i("NearbyManagerImpl", "getNearby ----> " + responseBodyText);
                            CodeResponseDataInfo codeResponseDataInfo = CodeResponseDataParser.parseCodeResponseData(responseBodyText);
                            if (codeResponseDataInfo == null || !codeResponseDataInfo.isState()) {
                                if(currentView != null)
                                    currentView.onError();
                                return;
                            }
                            NearbyResponseData nearbyResponseData = NearbyResponseDataParser.parse(codeResponseDataInfo.getData());
                            ArrayList<Type> types = null;
                            if (nearbyResponseData != null) {
                                PrefsUtil.put(App.getAppContext(), "nearby_pager_token", nearbyResponseData.getToken());
                                NearbyModule nearbyModule = nearbyResponseData.getNearbyModule();
                                if (nearbyModule != null) {
                                    types = new ArrayList<>();
                                    types.addAll(nearbyModule.getNearbyHashgroups());
                                    types.addAll(nearbyModule.getNearbyProfiles());
                                }
                            }
                            // Search results go to showNearby, not showNearbyPage.
                            if(currentView != null)
                                currentView.showNearby(types);
                        }
                    } else {
                        response.close();
                    }
                }
            }, keyword, page);
        }
    }

    /**
     * Unlike destroy(), this keeps the view and can be undone by passing false.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * destroyed is never reset in this class. After this call both load methods do nothing, and
     * late responses are only closed.
     */
    public void destroy() {
        stopped = true;
        destroyed = true;
        view = null;
    }
}
