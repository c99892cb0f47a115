/*
 * Loads feed data in the background as an IntentService, paging by starting itself again with the
 * newest time seen until a response holds nothing newer. onHandleIntent reads the type extra and
 * hands flow-page intents to loadFlowPage. Home-flow intents, which also carry a caller Bundle and
 * a partial-notify flag, go to loadHomeFlowData. The Bundle is put into every follow-up intent and
 * every home-flow broadcast, so each result returns with the bundle the chain started with. The
 * lazily created API manager and retryCount live on the instance and are shared by all intents it
 * handles.
 */
package com.obvolio.radar.tv.flow.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.List;

public class HomeFLowLoadDataService extends IntentService {

    private static final String KEY_SERVICE_TYPE = "KEY_SERVICE_TYPE";
    private static final String KEY_FLOW_PAGE_TIME = "KEY_FLOW_PAGE_TIME";
    private static final String KEY_FLOW_PAGE_UID = "KEY_FLOW_PAGE_UID";
    private static final String KEY_HOME_FLOW_TIME = "KEY_HOME_FLOW_TIME";
    private static final String KEY_HOME_FLOW_ID = "KEY_HOME_FLOW_ID";
    /**
     * Extras for the caller's Bundle and for the flag that asks for a partial-result broadcast
     * when a further page is queued.
     */
    private static final String KEY_HOME_FLOW_PAYLOAD = "KEY_HOME_FLOW_PAYLOAD";
    private static final String KEY_HOME_FLOW_PART_NOTIFY = "KEY_HOME_FLOW_PART_NOTIFY";

    private static final int SERVICE_TYPE_FLOW_PAGE = 1;
    private static final int SERVICE_TYPE_HOMEFLOW = 2;

    /**
     * Takes no payload. Results of this request are broadcast with only RESULT and the uid.
     */
    public static Intent createFlowPageIntent(Context context, String lastTime, String uid) {
        Intent intent = new Intent(context, HomeFLowLoadDataService.class);
        intent.putExtra(KEY_SERVICE_TYPE, SERVICE_TYPE_FLOW_PAGE);
        intent.putExtra(KEY_FLOW_PAGE_TIME, lastTime);
        intent.putExtra(KEY_FLOW_PAGE_UID, uid);
        return intent;
    }

    /**
     * Sets the partial-notify flag to false. loadHomeFlowData uses this factory for follow-up
     * pages, so only the intent that starts a chain can ask for a partial broadcast.
     */
    public static Intent createHomeFlowIntent(Context context, String momentId, String lastTime, Bundle payload) {
        return createHomeFlowIntentWithPayload(context, momentId, lastTime, false, payload);
    }

    /**
     * onHandleIntent reads notifyPartialResult back and passes it on as momentFinished. A null
     * payload is stored as is, so every broadcast then carries a null ARG_PAYLOAD.
     */
    public static Intent createHomeFlowIntentWithPayload(Context context,
                                                         String momentId,
                                                         String lastTime,
                                                         boolean notifyPartialResult,
                                                         Bundle payload) {
        Intent intent = new Intent(context, HomeFLowLoadDataService.class);
        intent.putExtra(KEY_SERVICE_TYPE, SERVICE_TYPE_HOMEFLOW);
        intent.putExtra(KEY_HOME_FLOW_TIME, lastTime);
        intent.putExtra(KEY_HOME_FLOW_ID, momentId);
        intent.putExtra(KEY_HOME_FLOW_PART_NOTIFY, notifyPartialResult);
        intent.putExtra(KEY_HOME_FLOW_PAYLOAD, payload);
        return intent;
    }

    private FlowApiManager apiManager;

    /**
     * Shared by every loadFlowPage call on this instance. The check runs before the increment, so
     * 11 requests go out, and later calls return with no broadcast.
     */
    int retryCount;

    public HomeFLowLoadDataService() {
        // IntentService uses this string as the name of its worker thread.
        this("com.obvolio.radar.tv.flow.service.FlowLoadDataService");
    }

    public HomeFLowLoadDataService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null){
            return;
        }
        // A missing type reads as 0 and matches neither case, so the intent is dropped.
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
                boolean notify = intent.getBooleanExtra(KEY_HOME_FLOW_PART_NOTIFY, false);
                Bundle payload = intent.getBundleExtra(KEY_HOME_FLOW_PAYLOAD);
                loadHomeFlowData(md5, lastTime, notify, payload);
                break;
            }
        }
    }

    private void ensureApiManager(){
        if(this.apiManager == null){
            this.apiManager = new FlowApiManager();
        }
    }

    /**
     * Example: lastTimeAsync null with items "40" and "30" gives maxTime "40". Since 40 > 0, an
     * intent with "40" is queued. If the next response is the single item "40", RESULT 1 is
     * broadcast.
     */
    private void loadFlowPage(final String uid, final String lastTimeAsync) {
        if(this.retryCount > 10) {
            return;
        }
        this.retryCount++;
        ensureApiManager();

        this.apiManager.getUserFlows(uid, lastTimeAsync, "1")
                .subscribe(new AbstractSubscriber(){
                    @Override
                    public void onNext(Object data) {
                        BaseGsonResponse<FlowPageResponse> response = (BaseGsonResponse<FlowPageResponse>)data;
                        handleResponse(response);
                    }

                    public void handleResponse(BaseGsonResponse<FlowPageResponse> response){
                        if(response.isSuccess()){
                            FlowPageResponse responseData = response.getData();

                            List<FlowPost> items = responseData.getFlows();
                            boolean isNewItemsAdded = false;
                            // The single-item check compares strings, so "040" against "40" does
                            // not match here. That case falls to shouldFetch, which compares
                            // numerically (40 > 40 is false) and also stops paging.
                            if (items.isEmpty() || (items.size() == 1 && TextUtils.equals(items.get(0).getTime(), lastTimeAsync))) {
                                isNewItemsAdded = false;
                            } else {
                                String maxTime = findMaxTime(items);
                                isNewItemsAdded = shouldFetch(maxTime, lastTimeAsync);
                                if (isNewItemsAdded) {
                                    Intent intent = createFlowPageIntent(HomeFLowLoadDataService.this, maxTime, uid);
                                    startService(intent);
                                }
                            }
                            if(!isNewItemsAdded){
                                // This success broadcast carries only RESULT and the uid; the hide
                                // flag in the response is not read.
                                sendFlowPageResult(1, uid);
                            }
                        }
                        else {
                            sendFlowPageResult(2, uid);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError("debug_log", "FlowLoadDataService,onError: ", e);
                        sendFlowPageResult(2, uid);
                    }
                });
    }

    /**
     * Returns the largest time string under maxTime's rules, or null for an empty list or all-null
     * times.
     */
    private String findMaxTime(List<FlowPost> items){
        String ret = null;
        for(FlowPost post : items){
            ret = maxTime(ret, post.getTime());
        }
        return ret;
    }

    /**
     * A post replaces the current pick only when compareTimes is negative. On ties the first such
     * post stays, and posts without a time are skipped.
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
     * Returns the original string rather than a parsed number. Example: maxTime("8", null) returns
     * "8", maxTime(null, null) returns null, and maxTime("x", "5") returns "5" because "x" counts
     * as 0.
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
     * Gives findLatestPost its ordering: -1 means time2 is later, 1 means time1 is later, 0 means
     * equal. A null ranks below every parsed value, including the 0 given to unparsable strings.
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
     * Exceptions are caught broadly, so an unparsable time yields false and ends paging instead of
     * throwing out of the subscriber. Example: ("300", "") compares 300 with 0 and returns true.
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
     * Sends RESULT 1 after the last page or 2 on failure or error, with the uid but no payload.
     */
    private void sendFlowPageResult(int result, String uid) {
        Intent intent = new Intent();
        intent.setAction("com.obvolio.radar.tv.flow.receiver.FlowPageReceiver_RESULT_FLOW_PAGE");
        intent.putExtra("RESULT", result);
        intent.putExtra("__UID", uid);
        sendBroadcast(intent);
    }


    /**
     * Has no retryCount limit. Example: lastTime "100", momentFinished true, and posts (a, "150")
     * and (b, "180"). A follow-up intent with id b, time "180" and the same payload is started. A
     * partial broadcast then reports this request's momentId and "100", not b and "180".
     */
    private void loadHomeFlowData(final String momentId,
                                  final String lastTime,
                                  final boolean momentFinished,
                                  final Bundle payload) {
        ensureApiManager();
        this.apiManager.fetchAllMoments(momentId, lastTime, "1")
                .subscribe(new AbstractSubscriber(){
                    @Override
                    public void onNext(Object data) {
                        BaseGsonResponse<List<FlowPost>> response = (BaseGsonResponse<List<FlowPost>>)data;
                        handleResponse(response);
                    }

                    public void handleResponse(BaseGsonResponse<List<FlowPost>> response){
                        // A failure reports RESULT 2 with the payload and queues nothing.
                        if(!response.isSuccess()){
                            sendHomeFlowResult(2, payload);
                        }
                        else {
                            List<FlowPost> items = response.getData();
                            boolean isNewItemsAdded = false;
                            if (items.isEmpty() || (items.size() == 1 && TextUtils.equals(items.get(0).getTime(), lastTime))) {
                                isNewItemsAdded = false;
                            } else {
                                FlowPost post = findLatestPost(items);
                                if(post != null){
                                    isNewItemsAdded = shouldFetch(post.getTime(), lastTime);
                                }
                                if(isNewItemsAdded){
                                    Intent intent = createHomeFlowIntent(HomeFLowLoadDataService.this, post.getId(), post.getTime(), payload);
                                    startService(intent);
                                    // Sent after startService queues the next page. momentFinished
                                    // is true in this branch, so ARG_ON_PART_LOADED is always
                                    // true.
                                    if(momentFinished){
                                        sendHomeFlowPartResult(1, momentFinished, momentId, lastTime, payload);
                                    }
                                }
                            }
                            // The final RESULT 1 goes out only when this page had nothing newer,
                            // including when no post had a time.
                            if(!isNewItemsAdded){
                                sendHomeFlowResult(1, payload);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logError("debug_log", "HomeFLowLoadDataService,loadHomeFlowData: ", e);
                        // A failure while sending the error broadcast is logged here rather than
                        // thrown out of onError.
                        try {
                            sendHomeFlowResult(2, payload);
                        }
                        catch (Exception ex){
                            LogUtil.logError("debug_log", "HomeFLowLoadDataService,onError: ", ex);
                        }
                    }
                });
    }

    /**
     * The final broadcast sets no partial extras, so ARG_ON_PART_LOADED is absent from it.
     */
    private void sendHomeFlowResult(int result, Bundle payload) {
        Intent intent = new Intent();
        intent.setAction("com.obvolio.radar.tv.flow.receiver.HomeFlowReceiver_RESULT_HOME_FLOW");
        intent.putExtra("RESULT", result);
        intent.putExtra("ARG_PAYLOAD", payload);
        sendBroadcast(intent);
    }
    /**
     * Uses the same action as the final broadcast, so a receiver tells the two apart by
     * ARG_ON_PART_LOADED. Its only caller passes result 1.
     */
    private void sendHomeFlowPartResult(int result, boolean partial, String momentId, String momentTime, Bundle payload) {
        Intent intent = new Intent();
        intent.setAction("com.obvolio.radar.tv.flow.receiver.HomeFlowReceiver_RESULT_HOME_FLOW");
        intent.putExtra("RESULT", result);
        intent.putExtra("ARG_ON_PART_LOADED", partial);
        intent.putExtra("ARG_MOMENT_ID", momentId);
        intent.putExtra("ARG_TIME", momentTime);
        intent.putExtra("ARG_PAYLOAD", payload);
        sendBroadcast(intent);
    }

}
