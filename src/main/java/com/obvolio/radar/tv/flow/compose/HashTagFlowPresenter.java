/*
 * Pages through a hashtag feed for a fixed location and passes each page to a HashTagFlowCallback.
 * refresh() asks for the first page as type 1 with an empty id and time. loadMore() asks for the
 * page after the last post seen as type 2, keyed by that post's id and time. Both go through
 * fetch(), which updates lastFlow and endReached from each reply. A shared in-flight set skips a
 * request equal to one still running, and latestRequest makes sure only the newest request's page
 * reaches the view.
 */
package com.obvolio.radar.tv.flow.compose;

import android.text.TextUtils;

import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.HashTagFlowResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.compose.view.HashTagFlowCallback;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.ListUtils;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HashTagFlowPresenter {
    private HashTagFlowCallback view;
    private FlowApiManager api;
    /**
     * Holds the parameters of requests still running; each one is removed when its request ends,
     * so an equal request can be sent again later.
     */
    private Set<LoadParams> inFlight = new HashSet<>();
    /**
     * The most recent request sent. A reply for an older request still updates lastFlow and
     * endReached, but it is not passed to the view.
     */
    private LoadParams latestRequest;
    /**
     * Set when a more-page reply is empty, or when a reply holds only the post the request was
     * keyed on. It is cleared when a first-page request ends.
     */
    private boolean endReached = false;
    /**
     * The last post of the latest non-empty reply and the anchor for the next loadMore. It is null
     * before any reply and after an empty one.
     */
    private FlowPost lastFlow;

    private final double latitude;
    private final double longitude;

    private String tag;

    public HashTagFlowPresenter(HashTagFlowCallback view, String tag, double latitude, double longitude) {
        this.view = view;
        this.tag = tag;
        this.latitude = latitude;
        this.longitude = longitude;
        this.api = new FlowApiManager();
    }

    public void refresh() {
        // Every refresh builds equal params, so a second refresh while one is pending is skipped.
        LoadParams params = new LoadParams("", "", 1);
        if (!inFlight.contains(params)) {
            inFlight.add(params);
            latestRequest = params;
            fetch(params);
        }
    }

    public void loadMore() {
        // No anchor means no first page has arrived yet, or the last reply was empty; only a
        // refresh can supply a new anchor.
        if (endReached || lastFlow == null) {
            return;
        }
        // Repeated loadMore calls with the same anchor count as one request while it is pending.
        LoadParams params = new LoadParams(lastFlow.getId(), lastFlow.getTime(), 2);
        if (!inFlight.contains(params)) {
            inFlight.add(params);
            latestRequest = params;
            fetch(params);
        }
    }

    private void fetch(final LoadParams params) {
        api.getHashTagFlow(params.msgId, params.time,
                String.valueOf(params.type), String.valueOf(latitude), String.valueOf(longitude), tag)
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs on both success and error, so a failed request can be retried.
                        inFlight.remove(params);
                        if (params.type == 1) {
                            endReached = false;
                        }
                    }
                })
                .subscribe(new AbstractSubscriber<BaseGsonResponse<HashTagFlowResponse>>() {
                    @Override
                    public void onNext(BaseGsonResponse<HashTagFlowResponse> o) {
                        LogUtil.debug("HashTagFlowPresenter", "onNext: " + params);
                        if (o.isSuccess() && view != null) {
                            List<FlowPost> flows = o.getData().getFlows();
                            if (!ListUtils.isListEmpty(flows)) {
                                // For example, a reply with posts A, B and C sets lastFlow to C,
                                // and the next loadMore is keyed by C's id and time.
                                lastFlow = flows.get(flows.size() - 1);
                                LoadParams check = new LoadParams(lastFlow.getId(), lastFlow.getTime(), params.type);
                                // If the reply is just the anchor post itself, for example a
                                // single post C after a request keyed by C, there is nothing newer
                                // and paging stops.
                                if (flows.size() == 1 && check.equals(params)) {
                                    endReached = true;
                                }
                            } else {
                                lastFlow = null;
                                if (params.type == 2) {
                                    endReached = true;
                                }
                            }
                            if (params.type == 1) {
                                // A refresh followed quickly by loadMore leaves the loadMore as
                                // latestRequest, so the refresh's page is not shown.
                                if (latestRequest.equals(params)) {
                                    view.onFirstPage(o.getData());
                                }
                            } else if (params.type == 2) {
                                inFlight.remove(params);
                                if (latestRequest.equals(params)) {
                                    view.onMorePage(o.getData());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged. The view gets no call, and doOnTerminate still
                        // frees the request.
                        LogUtil.error("", "HashTagFlowPresenter,onError: ", e);
                    }
                });
    }

    /**
     * A value key for one request. equals and hashCode cover all three fields, so the HashSet
     * treats equal requests as duplicates.
     */
    private class LoadParams {
        String msgId;
        String time;
        int type;

        public LoadParams(String msgId, String time, int type) {
            this.msgId = msgId;
            this.time = time;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof LoadParams) {
                // TextUtils.equals counts two nulls as equal.
                return type == ((LoadParams) o).type
                        && TextUtils.equals(msgId, ((LoadParams) o).msgId)
                        && TextUtils.equals(time, ((LoadParams) o).time);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals; a null field adds 0.
            int result = msgId != null ? msgId.hashCode() : 0;
            result = 31 * result + (time != null ? time.hashCode() : 0);
            return 31 * result + type;
        }

        @Override
        public String toString() {
            final StringBuffer sb = new StringBuffer("LoadIndicator{");
            sb.append("msgId='").append(msgId).append('\'');
            sb.append(", time='").append(time).append('\'');
            sb.append(", type=").append(type);
            sb.append('}');
            return sb.toString();
        }
    }

}
