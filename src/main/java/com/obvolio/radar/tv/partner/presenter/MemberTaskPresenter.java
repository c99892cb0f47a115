/*
 * Serves the detail screen of a single member. It loads a member's task summary into an optional
 * ExchangeView and claims the constructor's member's points, reporting to an optional
 * MemberActionView. After a claim succeeds, the member bean is updated in place. It is then posted
 * on the shared event bus with the server's level data, and PartnerProgramPresenter listens there
 * to refresh its list and profile. Both views are checked for null before each use, so either can
 * be left unset.
 */
package com.obvolio.radar.tv.partner.presenter;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.partner.api.PartnerApiClient;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.PartnerLevel;
import com.obvolio.radar.tv.partner.bean.PartnerTaskInfo;
import com.obvolio.radar.tv.partner.model.MemberPair;
import com.obvolio.radar.tv.partner.ui.view.ExchangeView;
import com.obvolio.radar.tv.partner.ui.view.MemberActionView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action0;

/**
 * 成员详情控制器
 */
public class MemberTaskPresenter {
    private ExchangeView taskView;
    private MemberActionView claimView;
    private PartnerApiClient partnerApi;
    private BasePresenter loader;

    /**
     * The reference is final, but claimPoint changes the member's point counts, and the same
     * object is handed to listeners of the claim event.
     */
    private final MemberBean member;

    /**
     * Uids with a claim request in flight. The set is created on first use and lets repeated taps
     * be ignored until the request terminates.
     */
    private Set<String> pendingUids;

    public MemberTaskPresenter(MemberBean member) {
        this.member = member;
        partnerApi = new PartnerApiClient();
        loader = new BasePresenter();
    }

    public void setClaimView(MemberActionView claimView) {
        this.claimView = claimView;
    }

    public void setTaskView(ExchangeView taskView) {
        this.taskView = taskView;
    }

    /**
     * Shows an empty MemberBean in the claim view, which clears the member on display.
     */
    public void resetView(String uid) {
        if (claimView != null) {
            claimView.showMember(new MemberBean());
        }
    }

    /**
     * Takes the uid as an argument instead of reading it from member, so any member's details can
     * be loaded.
     */
    public void loadTaskDetail(String uid) {
        loader.showLoading();
        loader.hideLoadError();
        partnerApi.fetchMemberTask(uid)
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loader.hideLoading();
                    }
                })
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseGsonResponse) object);
                    }

                    public void handleResponse(BaseGsonResponse<PartnerTaskInfo> json) {
                        PartnerTaskInfo data = json.getData();
                        if (taskView != null) {
                            taskView.showSummary(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an error switches on the load-error state; the next loadTaskDetail
                        // call hides it before requesting again.
                        loader.showLoadError();
                    }
                });
    }


    public void claimPoint() {
        // With no member there is nothing to claim.
        if (member == null) return;
        if (pendingUids == null) {
            pendingUids = new HashSet<>();
        }
        // A claim for this uid is already running. Returning here keeps the points from being
        // applied twice to member.
        if (pendingUids.contains(member.getUid())) return;
        pendingUids.add(member.getUid());

        partnerApi.claimPoint(member.getUid())
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on completion or error, so the same member can be claimed again
                        // once this request ends.
                        pendingUids.remove(member.getUid());
                    }
                })
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseGsonResponse) object);
                    }

                    public void handleResponse(BaseGsonResponse<PartnerLevel> json) {
                        PartnerLevel data = json.getData();
                        // Points move from available to total. For available 30, total 100 and
                        // increase 50: available becomes -20 and total 150, the claimed points the
                        // server counts. Available is then clamped to 0.
                        member.setAvailablePoints(member.getAvailablePoints() - data.getIncreasePoints());
                        member.setTotalPoints(member.getTotalPoints() + data.getIncreasePoints());
                        if (member.getAvailablePoints() < 0){
                            member.setAvailablePoints(0L);
                        }
                        if (claimView != null) {
                            claimView.showClaimedMember(member);
                        }
                        // Posted after the local update, so listeners receive the member with its
                        // new totals.
                        publishClaimResult(member, data);
                    }
                });
    }

    /**
     * Pairs the updated member with the server's level data.
     * PartnerProgramPresenter.subscribeClaimEvents listens on this same key and applies both.
     */
    private void publishClaimResult(MemberBean bean, PartnerLevel data) {
        MemberPair pair = new MemberPair();
        pair.profile = data;
        pair.member = bean;
        EventBus.getInstance().post("com.obvolio.radar.tv.flow.constant.BusConstant.ClaimResponse", pair);
    }

}
