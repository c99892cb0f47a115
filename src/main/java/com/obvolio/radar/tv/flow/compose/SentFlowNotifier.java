/*
 * Shows queued toasts for flows being sent: a posting message when the event bus announces a sent
 * flow, and a posted message when an upload-result broadcast confirms one of those flows.
 * pendingFlowIds links the two sources by flow id. register starts both the bus subscription and
 * the broadcast receiver and unregister stops both, so the two calls must be paired.
 */
package com.obvolio.radar.tv.flow.compose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.bus.SentFlow;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.common.QueueListener;
import com.obvolio.radar.tv.present.common.TextQueue;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.ArrayList;
import java.util.List;

public class SentFlowNotifier {

    private final Context context;
    /**
     * Handed to TextQueue when the first toast is needed.
     */
    private QueueListener view;
    private rx.Observable<SentFlow> sentFlowSubscription;
    /**
     * Ids of flows announced on the bus that are still waiting for a result broadcast.
     */
    private List<String> pendingFlowIds;
    private SentFlowNotifier.PostResultReceiver receiver;
    private TextQueue toastHelper;
    private int filterFlowId;  // 为0时全部提醒，否则只提醒payload与之相同的

    public SentFlowNotifier(Context context, QueueListener view) {
        pendingFlowIds = new ArrayList<>();
        receiver = new SentFlowNotifier.PostResultReceiver();
        filterFlowId = 0;
        this.context = context;
        this.view = view;
    }

    public void setFlowFilter(int filterFlowId) {
        this.filterFlowId = filterFlowId;
    }

    public void register() {
        subscribeSentFlows();
        // From API 33 the receiver is not exported, so only this app's upload results reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter("flow.upload.ADD_MOMENT_RESULT"));
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * call this only after register.
     */
    public void unregister() {
        unsubscribeSentFlows();
        context.unregisterReceiver(receiver);
    }

    /**
     * The toast queue is built lazily, on the first message from either source.
     */
    private void ensureToastHelper() {
        if (toastHelper == null) {
            toastHelper = new TextQueue(view);
        }
    }

    private void subscribeSentFlows() {
        sentFlowSubscription = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow");
        sentFlowSubscription.compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<SentFlow>() {
                    @Override
                    public void onNext(SentFlow sentFlow) {
                        handleSentFlow(sentFlow);
                    }

                    public void handleSentFlow(SentFlow sentFlow) {
                        // Events without an Integer payload are dropped. With filter 7, payload 7
                        // passes and payload 3 is ignored; with filter 0 both pass.
                        if (sentFlow != null && sentFlow.payload instanceof Integer) {
                            int flowId = (int) sentFlow.payload;
                            if (filterFlowId == 0 || flowId == filterFlowId) {
                                pendingFlowIds.add(sentFlow.flow.getId());
                                ensureToastHelper();
                                toastHelper.enqueue(context.getString(R.string.flow_toast_posting)
                                        , 1);
                            }
                        }
                    }
                });
    }

    private void unsubscribeSentFlows() {
        // Uses the same topic string as subscribeSentFlows so the bus can drop this exact
        // Observable.
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.sent_follow", sentFlowSubscription);
    }

    private class PostResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra reads as 0, which never shows the posted toast.
            int result = intent.getIntExtra("result", 0);
            String flowId = intent.getStringExtra("payload");
            int index = pendingFlowIds.indexOf(flowId);
            boolean pending = false;
            // A matched id is removed whatever the result, so a failed upload stops being tracked
            // and a repeat broadcast for that id shows nothing.
            if (index > -1) {
                pendingFlowIds.remove(flowId);
                pending = true;
            }
            // Only result 1 for a flow announced on the bus produces the posted toast; broadcasts
            // for other flows are ignored.
            if (result == 1 && pending) {
                ensureToastHelper();
                toastHelper.enqueue(context.getString(R.string.discover_toast_posted)
                        , 1);
            }
        }
    }
}
