/*
 * Fetches feed data in the background as an IntentService and pages through it by starting itself
 * again. Callers build intents with the two static factories, and onHandleIntent passes each one
 * to loadFlowPage or loadHomeFlowData according to its type extra. Each loader requests data from
 * FlowApiManager and checks the result. If the newest item is later than the time that was sent,
 * the service queues a new intent with that newer time, so each intent makes one request. When
 * nothing newer arrives, or a request fails, it sends a broadcast with RESULT 1 or 2. The lazily
 * created API manager and retryCount belong to the instance and are shared by every intent it
 * handles.
 */
package com.obvolio.radar.tv.flow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.List;

public class FlowLoadDataService extends IntentService {

    /**
     * A factory and the handler must use the same key string for a value to reach the loader.
     */
    private static final String KEY_SERVICE_TYPE = "KEY_SERVICE_TYPE";
    private static final String KEY_FLOW_PAGE_TIME = "KEY_FLOW_PAGE_TIME";
    private static final String KEY_FLOW_PAGE_UID = "KEY_FLOW_PAGE_UID";
    private static final String KEY_HOME_FLOW_TIME = "KEY_HOME_FLOW_TIME";
    private static final String KEY_HOME_FLOW_ID = "KEY_HOME_FLOW_ID";

    /**
     * Values of the KEY_SERVICE_TYPE extra. onHandleIntent reads a missing extra as 0, which
     * matches neither case, so such an intent does nothing.
     */
    private static final int SERVICE_TYPE_FLOW_PAGE = 1;
    private static final int SERVICE_TYPE_HOMEFLOW = 2;

    /**
     * lastTime is the newest time already loaded. If it is null or empty, shouldFetch compares
     * against 0, so any positive item time starts paging.
     */
    public static Intent createFlowPageIntent(Context context, String lastTime, String uid) {
        Intent intent = new Intent(context, FlowLoadDataService.class);
        intent.putExtra(KEY_SERVICE_TYPE, SERVICE_TYPE_FLOW_PAGE);
        intent.putExtra(KEY_FLOW_PAGE_TIME, lastTime);
        intent.putExtra(KEY_FLOW_PAGE_UID, uid);
        return intent;
    }

    /**
     * The parameter order differs from createFlowPageIntent: the moment id comes before the time.
     */
    public static Intent createHomeFlowIntent(Context context, String momentId, String lastTime) {
        Intent intent = new Intent(context, FlowLoadDataService.class);
        intent.putExtra(KEY_SERVICE_TYPE, SERVICE_TYPE_HOMEFLOW);
        intent.putExtra(KEY_HOME_FLOW_TIME, lastTime);
        intent.putExtra(KEY_HOME_FLOW_ID, momentId);
        return intent;
    }

    /**
     * Created on first use by ensureApiManager and then reused for later intents on the same
     * instance.
     */
    private FlowApiManager apiManager;

    /**
     * Counts loadFlowPage calls on this instance. loadHomeFlowData neither reads nor changes it.
     */
    int retryCount;

    public FlowLoadDataService() {
        this("com.obvolio.radar.tv.flow.service.FlowLoadDataService");
    }

    public FlowLoadDataService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no request, so it is ignored.
        if(intent == null){
            return;
        }
        int serviceType = intent.getIntExtra(KEY_SERVICE_TYPE, 0);
        switch (serviceType){
            case SERVICE_TYPE_FLOW_PAGE: {
                String lastTime = intent.getStringExtra(KEY_FLOW_PAGE_TIME);
                String uid = intent.getStringExtra(KEY_FLOW_PAGE_UID);
                loadFlowPage(uid, lastTime);
                break;
            }
            case SERVICE_TYPE_HOMEFLOW: {
                String md5 = intent.getStringExtra(KEY_HOME_FLOW_ID);
                String lastTime = intent.getStringExtra(KEY_HOME_FLOW_TIME);
                loadHomeFlowData(md5, lastTime);
                break;
            }
        }
    }

    private void ensureApiManager(){
        if(this.apiManager == null){
            this.apiManager = new FlowApiManager();
        }
    }

    private void loadFlowPage(final String uid, final String lastTimeAsync) {
        // The guard is checked before the increment, so 11 requests go out. From the twelfth call
        // on, the method returns without a request or a broadcast.
        if(this.retryCount > 10) {
            return;
        }
        this.retryCount++;
        ensureApiManager();

        this.apiManager.getUserFlows(uid, lastTimeAsync, "1")
                .subscribe(new AbstractSubscriber(){
                    @Override
                    public void onNext(Object data) {
                        // The subscriber receives an untyped object and casts it to the response
                        // type. Any other type throws ClassCastException here.
                        BaseGsonResponse<FlowPageResponse> response = (BaseGsonResponse<FlowPageResponse>)data;
                        handleResponse(response);
                    }

                    public void handleResponse(BaseGsonResponse<FlowPageResponse> response){
                        // A non-success response reports RESULT 2 and queues no further page.
                        if(!response.isSuccess()){
                            sendFlowPageResult(2, uid);
                        }
                        else {
                            FlowPageResponse responseData = response.getData();

                            List<FlowPost> items = responseData.getFlows();
                            boolean isNewItemsAdded = false;
                            // An empty page, or a single item whose time equals the time just
                            // sent, counts as nothing newer. Paging then stops without parsing any
                            // time.
                            if (items.isEmpty() || (items.size() == 1 && TextUtils.equals(items.get(0).getTime(), lastTimeAsync))) {
                                isNewItemsAdded = false;
                            } else {
                                String maxTime = findMaxTime(items);
                                // Example: lastTimeAsync "1200" with items "1300" and "1500" gives
                                // maxTime "1500". Since 1500 > 1200, a new intent is queued and no
                                // broadcast is sent yet. A null or unparsable maxTime gives false,
                                // which ends paging.
                                isNewItemsAdded = shouldFetch(maxTime, lastTimeAsync);
                                if (isNewItemsAdded) {
                                    Intent intent = createFlowPageIntent(FlowLoadDataService.this, maxTime, uid);
                                    startService(intent);
                                }
                            }
                            if(!isNewItemsAdded){
                                // Only the last page's success broadcast carries IS_HIDE, taken
                                // from that page's response.
                                sendFlowPageResultWithHide(1, uid, responseData.getIsHide());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError("debug_log", "FlowLoadDataService,onError: ", e);
                        // Errors report RESULT 2, like a non-success response, and queue no
                        // further request.
                        sendFlowPageResult(2, uid);
                    }
                });
    }

    /**
     * Folds maxTime over the items. It returns null for an empty list or when every time is null.
     * Example: times "7", null, "12" give "12".
     */
    private String findMaxTime(List<FlowPost> items){
        String ret = null;
        for(FlowPost post : items){
            ret = maxTime(ret, post.getTime());
        }
        return ret;
    }

    /**
     * compareTimes must be negative to replace the current pick, so this returns the first post
     * with the strictly greatest time. Posts with null times are never picked, so an all-null list
     * returns null. Example: times "5", "9", "9" pick the second post.
     */
    private FlowPost findLatestPost(List<FlowPost> items){
        String maxTime = null;
        FlowPost ret = null;
        for(FlowPost post : items){
            int compareTime = compareTimes(maxTime, post.getTime());
            if(compareTime < 0){
                maxTime = post.getTime();
                ret = post;
            }
        }
        return ret;
    }

    /**
     * Returns whichever argument string has the larger numeric value. Null counts as absent
     * (Long.MIN_VALUE), an unparsable string counts as 0, and ties return time1. Example:
     * maxTime("abc", "-3") compares 0 with -3 and returns "abc". A string that parses to exactly
     * Long.MIN_VALUE is treated like null.
     */
    private String maxTime(String time1, String time2){
        long t1 = Long.MIN_VALUE;
        if(time1 == null){
            t1 = Long.MIN_VALUE;
        }
        else {
            try {
                t1 = Long.parseLong(time1);
            }
            catch (NumberFormatException e){
                LogUtil.logError("debug_log", "FlowLoadDataService,getMaxTime: ", e);
                t1 = 0;
            }
        }
        long t2 = Long.MIN_VALUE;
        if(time2 == null){
            t2 = Long.MIN_VALUE;
        }
        else {
            try {
                t2 = Long.parseLong(time2);
            }
            catch (NumberFormatException e){
                LogUtil.logError("debug_log", "FlowLoadDataService,getMaxTime: ", e);
                t2 = 0;
            }
        }

        if(t1 == Long.MIN_VALUE && t2 == Long.MIN_VALUE ){
            return null;
        }

        if(t1 != Long.MIN_VALUE){
            //we have t1, using t1 by default
            if(t2 == Long.MIN_VALUE){
                return time1;
            }
            else if(t2 > t1){
                return time2;
            }
            else {
                return time1;
            }
        }
        else {
            //we have t2, using t2
            return time2;
        }
    }

    /**
     * Uses the same parsing rules as maxTime. The result is -1 when time2 is later or only time1
     * is null, 1 when time1 is later or only time2 is null, and 0 when they are equal or both
     * null. Example: ("10", "20") gives -1, and (null, "x") gives -1 because "x" counts as 0.
     */
    private int compareTimes(String time1, String time2){
        long t1 = Long.MIN_VALUE;
        if(time1 == null){
            t1 = Long.MIN_VALUE;
        }
        else {
            try {
                t1 = Long.parseLong(time1);
            } catch (NumberFormatException e) {
                LogUtil.logError("debug_log", "FlowLoadDataService,getMaxTime: ", e);
                t1 = 0;
            }
        }
        long t2 = Long.MIN_VALUE;
        if(time2 == null){
            t2 = Long.MIN_VALUE;
        }
        else {
            try {
                t2 = Long.parseLong(time2);
            }
            catch (NumberFormatException e){
                LogUtil.logError("debug_log", "FlowLoadDataService,getMaxTime: ", e);
                t2 = 0;
            }
        }


        if(t1 == Long.MIN_VALUE && t2 == Long.MIN_VALUE ){
            return 0;
        }

        if(t1 == Long.MIN_VALUE){
            return -1;
        }

        if(t2 == Long.MIN_VALUE){
            return 1;
        }
        if (t2 > t1) {
            return -1;
        }
        else if(t2 == t1){
            return 0;
        }
        else {
            return 1;
        }
    }


    /**
     * True only when newItemTimeAsync is numerically greater than lastTimeAsync; a null or empty
     * lastTimeAsync counts as 0. Any parse failure is logged and gives false. Example: ("1500",
     * "1200") is true, ("1200", "1200") false, ("900", null) true.
     */
    private boolean shouldFetch(String newItemTimeAsync, String lastTimeAsync) {
        boolean newItemsAdd = false;
        try {
            String newItemTime = newItemTimeAsync;
            if (newItemTime != null) {
                long lastTime = 0;
                if (!TextUtils.isEmpty(lastTimeAsync)) {
                    lastTime = Long.parseLong(lastTimeAsync);
                }
                long newTime = Long.parseLong(newItemTime);
                if (newTime > lastTime) {
                    newItemsAdd = true;
                } else {
                    newItemsAdd = false;
                }
            }
        } catch (Exception e) {
            LogUtil.logError("debug_log", "FlowLoadDataService,validateTimeForFetchingData: ", e);
        }
        return newItemsAdd;
    }


    /**
     * Used on the failure paths. It omits IS_HIDE, so a receiver reading that extra gets its own
     * default.
     */
    private void sendFlowPageResult(int result, String uid) {
        Intent intent = new Intent();
        intent.setAction("com.obvolio.radar.tv.flow.receiver.FlowPageReceiver_RESULT_FLOW_PAGE");
        intent.putExtra("RESULT", result);
        intent.putExtra("__UID", uid);
        sendBroadcast(intent);
    }

    /**
     * Same action and extras as sendFlowPageResult plus IS_HIDE. Only the successful end of paging
     * uses it.
     */
    private void sendFlowPageResultWithHide(int result, String uid, int isHide) {
        Intent intent = new Intent();
        intent.setAction("com.obvolio.radar.tv.flow.receiver.FlowPageReceiver_RESULT_FLOW_PAGE");
        intent.putExtra("RESULT", result);
        intent.putExtra("__UID", uid);
        intent.putExtra("IS_HIDE", isHide);
        sendBroadcast(intent);
    }



    /**
     * Pages like loadFlowPage but has no retryCount limit. The next request uses both the id and
     * the time of the latest post. Example: lastTime "100" with posts (a, "150") and (b, "180")
     * queues a request with id b and time "180".
     */
    private void loadHomeFlowData(String momentId, String lastTime) {
        ensureApiManager();
        this.apiManager.fetchAllMoments(momentId, lastTime, "1")
            .subscribe(new AbstractSubscriber(){
                @Override
                public void onNext(Object data) {
                    BaseGsonResponse<List<FlowPost>> response = (BaseGsonResponse<List<FlowPost>>)data;
                    handleResponse(response);
                }

                public void handleResponse(BaseGsonResponse<List<FlowPost>> response){
                    if(response.isSuccess()){
                        List<FlowPost> items = response.getData();
                        boolean isNewItemsAdded = false;
                        if (items.isEmpty() || (items.size() == 1 && TextUtils.equals(items.get(0).getTime(), lastTime))) {
                            isNewItemsAdded = false;
                        } else {
                            FlowPost post = findLatestPost(items);
                            // findLatestPost returns null when no post has a time. isNewItemsAdded
                            // then stays false and RESULT 1 is sent.
                            if(post != null){
                                isNewItemsAdded = shouldFetch(post.getTime(), lastTime);
                            }
                            // isNewItemsAdded is only set to true inside the null check above, so
                            // post is non-null here.
                            if(isNewItemsAdded){
                                Intent intent = createHomeFlowIntent(FlowLoadDataService.this, post.getId(), post.getTime());
                                startService(intent);
                            }
                        }
                        if(!isNewItemsAdded){
                            sendHomeFlowResult(1);
                        }
                    }
                    else {
                        sendHomeFlowResult(2);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.logError("debug_log", "FlowLoadDataService,loadHomeFlowData: ", e);
                    sendHomeFlowResult(2);
                }
            });
    }

    /**
     * Carries only RESULT: 1 when paging stopped after a success, 2 on failure or error.
     */
    private void sendHomeFlowResult(int result) {
        Intent intent = new Intent();
        intent.setAction("com.obvolio.radar.tv.flow.receiver.HomeFlowReceiver_RESULT_HOME_FLOW");
        intent.putExtra("RESULT", result);
        sendBroadcast(intent);
    }

}
