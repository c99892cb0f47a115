/*
 * Fetches the discover feed through NetRequestManager using OkHttp callbacks and turns each
 * response into a list of DiscoverItem for a DiscoverView. The first fetch and load-more run the
 * same steps: read the body, parse the code/state wrapper, parse the discover payload, save its
 * paging token in preferences under "discover_pager_token", then build the items. Callbacks may
 * arrive on another thread, so the view and the flags are volatile and each callback copies the
 * view to a local before using it. release makes later calls and pending callbacks skip the view,
 * while cancel only affects load-more.
 */
package com.obvolio.radar.tv.present.discover.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.present.discover.view.DiscoverView;
import com.obvolio.radar.tv.service.bean.CodeResponseDataInfo;
import com.obvolio.radar.tv.service.parse.CodeResponseDataParser;
import com.obvolio.radar.tv.service.parse.discover.DiscoverResponseParser;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverModule;
import com.obvolio.radar.tv.service.parse.discover.data.DiscoverResponseData;
import com.obvolio.radar.tv.service.parse.discover.json.DiscoverLayoutBuilder;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DiscoverLoader {
    /**
     * release sets this to null, and callbacks read it once into a local, so a concurrent release
     * cannot null it between the check and the call.
     */
    private volatile DiscoverView view;

    /**
     * Token of the last load-more request, and load-more returns early when given the same token
     * again. Because this starts as "", an empty token is never sent by load-more, and a null
     * token throws at the equals check.
     */
    String lastRequest = "";
    /**
     * True while a load-more request is in flight. Only load-more sets it, so a first fetch can
     * run at the same time as a load-more.
     */
    volatile boolean loading;
    /**
     * While true, new load-more calls are blocked and load-more results are dropped. The first
     * fetch does not read it.
     */
    volatile boolean cancelled;
    /**
     * Never cleared once set, so a released loader cannot be used again.
     */
    volatile boolean released;

    public DiscoverLoader(DiscoverView view) {
        this.view = view;
    }

    /**
     * Has no in-flight guard, so repeated calls each start a request, and each result reaches
     * onDiscoverLoaded.
     */
    public void fetchDiscover(Context context, String token) {
        if(released){return;}
        NetRequestManager.fetchDiscover(context, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DiscoverView view = DiscoverLoader.this.view;
                if (!released && (view != null)) {
                    view.onLoadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the unread response frees its connection when the result is being
                // discarded.
                if (released) {
                    response.close();
                    return;
                }
                if (!released) {
                    DiscoverView view = DiscoverLoader.this.view;
                    // string() reads the whole body, and an empty body is reported as a failure.
                    String content = response.body().string();
                    if (TextUtils.isEmpty(content)) {
                        if (view != null) {
                            view.onLoadFailed();
                        }
                        return;
                    }
                    LogUtil.log("DiscoverManagerImpl", "getDiscover ----> " + content);

                    CodeResponseDataInfo info = CodeResponseDataParser.parseCodeResponseData(content);
                    // A wrapper that fails to parse, or one whose state is false, is reported as a
                    // failure rather than as an empty list.
                    if ((info == null) || !info.isState()) {
                        if (view != null) {
                            view.onLoadFailed();
                        }
                        return;
                    }
                    String data = info.getData();
                    DiscoverResponseData responseData = DiscoverResponseParser.parseDiscoverResponse(data);
                    // items stays null when the payload or its module fails to parse, and the view
                    // then receives null instead of onLoadFailed.
                    ArrayList<DiscoverItem> items = null;
                    if (responseData != null) {
                        String newToken = responseData.getToken();
                        // The token is saved before the module is checked, so it is stored even
                        // when no items are built.
                        PrefsUtil.putString(App.getAppContext(), "discover_pager_token", newToken);
                        DiscoverModule discoverModule = responseData.getDiscoverModule();
                        if (discoverModule != null) {
                            items = DiscoverLayoutBuilder.buildItems(discoverModule);
                        }
                    }

                    if (view != null) {
                        view.onDiscoverLoaded(items);
                    }
                }
            }
        }, token);
    }

    public void loadMoreDiscover(Context context, String token) {
        // For example, after a request with token "a", a second call with "a" returns at once even
        // if the first one failed, because lastRequest is not reset on failure.
        if(released||cancelled || loading || token.equals(lastRequest)){return;}
        lastRequest = token;
        loading = true;

        NetRequestManager.fetchDiscover(context, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // loading is cleared first on both paths, so another page can be requested even
                // when this result is dropped.
                loading = false;
                DiscoverView view = DiscoverLoader.this.view;
                if (!released && !cancelled && (view != null)) {
                    view.onLoadFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                loading = false;
                // A cancel that arrives while the request is pending drops its result.
                if (released || cancelled) {
                    response.close();
                    return;
                }
                if (!released && !cancelled) {
                    DiscoverView view = DiscoverLoader.this.view;
                    String rsp = response.body().string();
                    if (TextUtils.isEmpty(rsp)) {
                        if (view != null) {
                            view.onLoadFailed();
                        }
                        return;
                    }
                    LogUtil.log("DiscoverManagerImpl", "load Discover ----> " + rsp);

                    CodeResponseDataInfo info = CodeResponseDataParser.parseCodeResponseData(rsp);
                    if ((info == null) || !info.isState()) {
                        if (view != null) {
                            view.onLoadFailed();
                        }
                        return;
                    }
                    String data = info.getData();
                    DiscoverResponseData responseData = DiscoverResponseParser.parseDiscoverResponse(data);
                    ArrayList<DiscoverItem> items = null;
                    if (responseData != null) {
                        // 获取token，供下次拉取
                        String newToken = responseData.getToken();
                        PrefsUtil.putString(App.getAppContext(), "discover_pager_token", newToken);
                        DiscoverModule discoverModule = responseData.getDiscoverModule();
                        if (discoverModule != null) {
                            items = DiscoverLayoutBuilder.buildItems(discoverModule);
                        }
                    }

                    if (view != null) {
                        // As in the first fetch, a payload without a module sends null items here.
                        view.onDiscoverMoreLoaded(items);
                    }
                }
            }
        },token);
    }

    /**
     * Only load-more reads this flag, and DiscoverPresenter clears it before each load-more.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Setting cancelled as well makes the load-more guards trip too. Dropping the view means
     * pending callbacks find null and skip it.
     */
    public void release() {
        cancelled = true;
        released = true;
        view = null;
    }
}
