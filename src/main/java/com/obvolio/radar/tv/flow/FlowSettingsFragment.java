/*
 * Runs a per-user settings panel for one user's flow posts, with a switch that hides them, a
 * switch that blocks the user, and a report entry. The hide status comes from the arguments or,
 * when it is -1, from a server request seeded with the newest locally stored post time;
 * updateHideSwitch applies it under a guard flag so that only taps reach toggleFlowHiding. The
 * block state is fetched once the view exists and applied through the switch library's no-event
 * setter, so only taps reach the block listener. Reports go through a reason list, and success
 * either goes to the host's listener or shows a three-second tip.
 */
package com.obvolio.radar.tv.flow;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.CheckBlockResponse;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowPageResponse;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.bean.bus.ControlFlowVisibility;
import com.obvolio.radar.tv.flow.bean.bus.MessagePoster;
import com.obvolio.radar.tv.flow.bean.bus.Unfollow;
import com.obvolio.radar.tv.flow.database.FlowRepository;
import com.obvolio.radar.tv.flow.database.FlowDatabaseApi;
import com.obvolio.radar.tv.flow.database.table.TbFlowPost;
import com.obvolio.radar.tv.net.api.NetRequestManager;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.chat.ImUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Subscription;

/**
 * Build instances through newInstance so that readArguments finds the user id, sex, hide status
 * and name; without arguments these fields keep their defaults.
 */
public class FlowSettingsFragment extends Fragment {

    private static final String KEY_ARG_UID = "KEY_ARG_UID";
    private static final String KEY_ARG_SEX = "KEY_ARG_SEX";
    /**
     * Holds the hide status passed to newInstance; a missing key reads back as -1.
     */
    private static final String KEY_ARG_EXCLUDE_FLOW = "KEY_ARG_EXCLUDE_FLOW";
    private static final String KEY_ARG_USER_NAME = "key_arg_user_name";

    private TextView hideFlowText;
    private CompoundButton hideFlowSwitch;
    private View reportView;
    private TextView tipsText;

    private Subscription hideSubscription, cancelHideSubscription;
    private Subscription tipsSubscription;
    private FlowApiManager flowApiManager;
    private String userId;
    private int sex;
    private SwitchButton blockSwitch;
    private Subscription checkBlockSubscription;
    private String userName;

    /**
     * Is -1 while unknown; updateHideSwitch turns the switch on only for 1, so any other value
     * shows as not hidden.
     */
    public int flowHideStatus = -1;
    /** True while updateHideSwitch sets the switch, so the switch's listener sends no request. */
    private boolean applyingHideStatus;
    /**
     * Is set only when the host context implements FlowSettingsListener; otherwise it stays null
     * and showReportSuccess shows its own tip instead.
     */
    private FlowSettingsListener listener;

    public interface FlowSettingsListener {
        void onFlowAction(boolean reportStatus, String currentContent);
    }

    /**
     * Pass -1 as flowHideStatus to make onCreate fetch the current status from the server.
     */
    public static FlowSettingsFragment newInstance(String uid, int sex, int flowHideStatus, String userName) {
        FlowSettingsFragment fragment = new FlowSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ARG_UID, uid);
        bundle.putInt(KEY_ARG_SEX, sex);
        bundle.putInt(KEY_ARG_EXCLUDE_FLOW, flowHideStatus);
        bundle.putString(KEY_ARG_USER_NAME, userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, no error is raised and report results fall
        // back to the in-fragment tip.
        if (context instanceof FlowSettingsListener) {
            listener = (FlowSettingsListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the -1 check below, because it overwrites flowHideStatus. Without
        // arguments the field keeps its -1 initializer, so a fetch still starts, with a null
        // userId.
        readArguments();
        // The manager is created before any fetch, because fetchFlowStatus adds its subscription
        // to it.
        flowApiManager = new FlowApiManager();
        if (flowHideStatus == -1) {
            fetchFlowStatus(getLocalHideStatus()); // 获取当前主播藏匿状态
        }
    }

    /**
     * Returns the time of the user's first stored flow post as the request's starting point. If
     * there is no stored post, or its time is null, it returns "0".
     */
    private String getLocalHideStatus() {
        TbFlowPost tbFlowPost = FlowRepository.findFirstUserFlow(getContext(), userId);
        return tbFlowPost == null ? "0" : (tbFlowPost.getTime() == null ? "0" : tbFlowPost.getTime());
    }

    private void fetchFlowStatus(String latestTime) {
        // Only the response's isHide value is used. The subscription is added to flowApiManager so
        // that unsubscribeAll in onDestroy cancels it.
        Subscription subscription = flowApiManager.getUserFlows(userId, latestTime, "1").compose(SchedulerTransformer.create()).subscribe(new AbstractSubscriber() {
            @Override
            public void onNext(Object o) {
                onFlowPage((BaseGsonResponse<FlowPageResponse>) o);
            }

            public void onFlowPage(BaseGsonResponse<FlowPageResponse> response) {
                if (response.isSuccess()) {
                    // The response may arrive before onCreateView; then hideFlowSwitch is null and
                    // updateHideSwitch does nothing, but the stored value is no longer -1, so
                    // onViewCreated applies it.
                    flowHideStatus = response.getData().getIsHide();
                    updateHideSwitch(flowHideStatus);
                    // Tells other screens about the fetched state; it counts as hidden only when
                    // the status is 1.
                    MessagePoster.postChangeFlowHidingStatus(new ControlFlowVisibility(userId, flowHideStatus == 1 ? true : false));
                }
            }
        });
        flowApiManager.addSubscription(subscription);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString(KEY_ARG_UID);
            sex = args.getInt(KEY_ARG_SEX);
            // The default is -1, so a bundle without this key triggers the fetch in onCreate.
            flowHideStatus = args.getInt(KEY_ARG_EXCLUDE_FLOW, -1);
            userName = args.getString(KEY_ARG_USER_NAME);
        }

    }

    /**
     * The parameter shadows the field of the same name. CompoundButton.setChecked calls the change
     * listener synchronously, so the flag is already true when the listener checks it, and no hide
     * or unhide request goes out for a state that came from the server or the arguments.
     */
    private void updateHideSwitch(int flowHideStatus) {
        if (hideFlowSwitch != null) {
            applyingHideStatus = true;
            if (flowHideStatus == 1) {
                hideFlowSwitch.setChecked(true);
            } else {
                hideFlowSwitch.setChecked(false);
            }
            applyingHideStatus = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flow_settings, container, false);
        tipsText = (TextView) view.findViewById(R.id.tips_activity_fragment);
        hideFlowText = (TextView) view.findViewById(R.id.hide_flow_text);
        hideFlowSwitch = (CompoundButton) view.findViewById(R.id.hide_flow_switch2);
        reportView = view.findViewById(R.id.report);

        //blockswitch
        View block = view.findViewById(R.id.flow_settings_vg_block);
        // The block switch and its label sit inside the included block row, so they are looked up
        // within that row rather than the root view.
        blockSwitch = (SwitchButton) block.findViewById(R.id.sb);
        TextView blockTitle = (TextView) block.findViewById(R.id.tv_label);
        blockTitle.setText("Block");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Picks the label text by sex code: 1 and 2 each get their own string, and any other
        // value, including an unset 0, gets the unknown-sex string.
        if (sex == 1) {
            hideFlowText.setText(R.string.flow_hide_flow_male);
        } else if (sex == 2) {
            hideFlowText.setText(R.string.flow_hide_flow_female);
        } else {
            hideFlowText.setText(R.string.flow_hide_flow_unknown_sex);
        }
        // With -1 the switch keeps its layout default until fetchFlowStatus delivers a value.
        if (flowHideStatus != -1) {
            updateHideSwitch(flowHideStatus);
        }
        // The listener is attached after the initial updateHideSwitch call, and it also checks the
        // guard flag, so later programmatic updates do not send requests either.
        hideFlowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!applyingHideStatus) {
                    toggleFlowHiding(isChecked);
                }
            }
        });

        // Starts the block-state request; its result sets the switch through the no-event setter,
        // so the listener attached below does not react to it.
        checkBlockStatus();//0:false;1:true

        reportView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });

        blockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on only opens a confirmation, and the actual block waits for
                // the dialog. Turning it off unblocks at once, with no dialog and a null callback.
                if (isChecked){ //do block
                    showBlockConfirm();
                }else {//do unblock
                    ImUtil.setBlackList(false, userId, "0", null);
                }
            }
        });
    }

    private void showBlockConfirm() {
        // When the fragment is detached there is no activity to host the dialog, so nothing is
        // shown.
        if (getActivity() == null) {
            return;
        }
        String title = App.getAppContext().getString(R.string.common_block_popupTitle, userName);
        String content = App.getAppContext().getString(R.string.common_block_popupText);
        DialogUtil.showTwoButtonDialog(getActivity(), title, content,
                App.getAppContext().getString(R.string.common_button_block),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The block is requested only after confirmation; success continues in
                        // blockUserAndUnfollow, and failure turns the switch back off.
                        ImUtil.setBlackList(true, userId, "0", new ImUtil.BlackListCallback() {
                            @Override
                            public void onSuccess() {
                                blockUserAndUnfollow();
                            }

                            @Override
                            public void onError() {
                                // Nothing was blocked, so the switch goes back off without
                                // running the unblock branch.
                                blockSwitch.setCheckedImmediatelyNoEvent(false);
                            }
                        });
                    }
                }, App.getAppContext().getString(R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel turns the switch back off without firing its listener, so the
                        // unblock branch does not run for a block that never happened.
                        blockSwitch.setCheckedImmediatelyNoEvent(false);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * After a confirmed block this shows a toast, then runs the follow-up inside an RxRetry
     * callable: it posts "event_user_block" with the user id, marks the user's stored posts with
     * status 0 on the io scheduler, and then posts an Unfollow message. The callable returns null
     * and the outer subscribe has no handlers, so the work is done entirely by side effects.
     */
    private void blockUserAndUnfollow() {
        ToastUtil2.createToast(App.getAppContext(), App.getAppContext().getString(R.string.you_have_blocked_this_user));
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Boolean>() {
            @Override
            public Boolean getValue() throws Exception {
                EventBus.getInstance().post("event_user_block", userId);
                FlowDatabaseApi.updateFlowPostStatus(userId, 0).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object t) {
                        // The Boolean from the database update is passed on, but onStatusUpdated
                        // posts the Unfollow whatever its value.
                        onStatusUpdated((Boolean) t);

                    }

                    public void onStatusUpdated(Boolean t) {
                        Unfollow unfollow = new Unfollow();
                        unfollow.uid = userId;
                        MessagePoster.postUnfollowMsg(unfollow);
                    }

                });
                return null;
            }
        }).compose(SchedulerTransformer.create())
                .subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels the subscriptions registered with flowApiManager, which includes the one
        // made in fetchFlowStatus.
        flowApiManager.unsubscribeAll();
        // checkBlockSubscription is set in onViewCreated, so it is null when the fragment is
        // destroyed before its view was created.
        if (checkBlockSubscription != null) {
            checkBlockSubscription.unsubscribe();
        }
    }

    /**
     * Does nothing when userId is empty. Before each request, both pending hide and unhide
     * subscriptions are cancelled, so after a quick on, off, on sequence only the last request's
     * result is acted on. The request that was already sent is not undone.
     */
    private void toggleFlowHiding(boolean hide) {
        if (!TextUtils.isEmpty(userId)) {
            if (hide) {
                if (hideSubscription != null) {
                    hideSubscription.unsubscribe();
                }
                if (cancelHideSubscription != null) {
                    cancelHideSubscription.unsubscribe();
                }
                hideSubscription = flowApiManager.hideMoment(userId)
                        .compose(SchedulerTransformer.create())
                        .subscribe(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onHideResult((BaseGsonResponse<String>) o);
                            }

                            public void onHideResult(BaseGsonResponse<String> response) {
                                // On success the user's stored posts are marked with status 0. The
                                // Unfollow and hidden-status messages are then posted on the main
                                // thread once the update emits.
                                if (response.isSuccess()) {
                                    try {
                                        FlowDatabaseApi.updateFlowPostStatus(userId, 0).subscribeOn(rx.schedulers.Schedulers.io())
                                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                .subscribe(new AbstractSubscriber() {
                                                    @Override
                                                    public void onNext(Object o) {
                                                        onStatusUpdated((Boolean) o);
                                                    }

                                                    public void onStatusUpdated(Boolean t) {
                                                        Unfollow unfollow = new Unfollow();
                                                        unfollow.uid = userId;
                                                        MessagePoster.postUnfollowMsg(unfollow);
                                                        MessagePoster.postChangeFlowHidingStatus(new ControlFlowVisibility(userId, true));
                                                    }
                                                });
                                    } catch (Exception e) {
                                        // This catches only exceptions thrown while the database
                                        // chain is being set up; errors inside the chain go to
                                        // AbstractSubscriber.
                                        LogUtil.e("debug_log", "hideFlow,onResponse: unfollow", e);
                                    }
                                }
                            }
                        });
            } else {
                if (hideSubscription != null) {
                    hideSubscription.unsubscribe();
                }
                if (cancelHideSubscription != null) {
                    cancelHideSubscription.unsubscribe();
                }
                cancelHideSubscription = flowApiManager.cancelHideMoment(userId)
                        .compose(SchedulerTransformer.create())
                        .subscribe(new AbstractSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onCancelHideResult((BaseGsonResponse<String>) o);
                            }

                            public void onCancelHideResult(BaseGsonResponse<String> response) {
                                // Unhiding only broadcasts the new status; the database update
                                // made when the posts were hidden is not reversed here.
                                if (response.isSuccess()) {
                                    MessagePoster.postChangeFlowHidingStatus(new ControlFlowVisibility(userId, false));
                                }
                            }
                        });
            }
        }
    }

    private void showReportDialog() {
        // The reasons array is captured so the click handler can map the tapped index to its text.
        final String[] reasons = getResources().getStringArray(R.array.report_resons);
        DialogUtil.createRecyclerListDialog(getActivity(), null, reasons,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // An index within the array sends that reason as the tags. Any other index
                        // still sends a report, with empty tags. The content is always empty.
                        if (which >= 0 && which < reasons.length) {
                            reportUser(userId, "", reasons[which]);
                        } else {
                            reportUser(userId, "", "");
                        }
                        dialog.dismiss();
                    }
                }, getString(R.string.common_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * When a listener exists, it is called directly on whatever thread delivered the report
     * response. Otherwise the tip view is changed through an empty Observable observed on the main
     * thread; doOnCompleted runs there because an empty Observable completes as soon as it is
     * subscribed.
     */
    private void showReportSuccess() {
        if (listener != null) {
            listener.onFlowAction(true, null);
        } else {
            rx.Observable.empty()
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnCompleted(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            tipsText.setVisibility(View.VISIBLE);
                            tipsText.setText(R.string.flow_report_flow_success);
                            if (tipsSubscription != null) {
                                tipsSubscription.unsubscribe();
                            }
                            // Cancelling the previous timer means that a second report within
                            // three seconds restarts the countdown, so an older timer cannot hide
                            // the new tip early.
                            tipsSubscription = rx.Observable.timer(3, TimeUnit.SECONDS)
                                    .compose(SchedulerTransformer.create())
                                    .subscribe(new AbstractSubscriber() {
                                        @Override
                                        public void onNext(Object o) {
                                            onTimeout((Long) o);
                                        }

                                        public void onTimeout(Long aLong) {
                                            // The tip view is only hidden here; its text stays set
                                            // for the next report.
                                            tipsText.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    }).subscribe();
        }
    }

    private void reportUser(String userId, String content, String tags) {
        // onFailure is empty, so a network failure gives the user no feedback.
        NetRequestManager.reportContent(getContext(), userId, content, tags,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response
                            response) throws IOException {
                        // isSuccessful is true only for HTTP 2xx codes; other codes are logged
                        // nowhere and show nothing.
                        if (response.isSuccessful()) {
                            LogUtil.d("debug_log", " --> 举报成功");
                            showReportSuccess();

                        }
                        // The body is closed whether or not the report succeeded, which releases
                        // the connection.
                        response.body().close();
                    }
                });
    }

    /**
     * Sets the switch on for isBlock 1 and off for 0. Any other value, or an unsuccessful
     * response, leaves the switch as it is, and a request error forces it off. The subscription is
     * kept so that onDestroy can cancel it.
     */
    private void checkBlockStatus() {
        checkBlockSubscription = ObvoLioApi.ApiFactory.getInstance()
                .checkBlock("checkBlock", userId)
                .compose(SchedulerTransformer.create())
                .subscribe(new rx.Observer<CheckBlockResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        blockSwitch.setCheckedImmediatelyNoEvent(false);
                    }

                    @Override
                    public void onNext(CheckBlockResponse result) {
                        if (result.isSuccessful()) {
                            int resBlock = result.getBlockSate().getIsBlock();
                            if (resBlock == 1) {//block
                                blockSwitch.setCheckedImmediatelyNoEvent(true);
                            } else if (resBlock == 0) {//unblock
                                blockSwitch.setCheckedImmediatelyNoEvent(false);
                            }
                        }
                    }
                });
    }

}
