/*
 * Runs the partner-program screen: the partner's profile, the paged list of invited members, and
 * point claims for those members. The profile and the first member page load independently. Each
 * load sets its bit in loadingFlags while running and in failFlags when it fails, so the shared
 * spinner hides only after both finish, and retryPending reruns just the failed loads. Later pages
 * come through loadMoreMembers, guarded by currentPage, totalPages and a set of pages in flight.
 * Claims made here and claims posted by the member detail screen both end in applyClaimResult,
 * which updates the member row and the cached profile.
 */
package com.obvolio.radar.tv.partner.presenter;

import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.partner.api.PartnerApiClient;
import com.obvolio.radar.tv.partner.bean.MemberBean;
import com.obvolio.radar.tv.partner.bean.MemberPage;
import com.obvolio.radar.tv.partner.bean.PartnerLevel;
import com.obvolio.radar.tv.partner.bean.PartnerProfile;
import com.obvolio.radar.tv.partner.model.MemberPair;
import com.obvolio.radar.tv.partner.ui.view.BaseView;
import com.obvolio.radar.tv.partner.ui.view.MemberListView;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action0;

/**
 * All-in-one presenter.
 */
public class PartnerProgramPresenter {

    /**
     * Every response handler uses this without a null check, so setProgramView must be called
     * before any load.
     */
    private MemberListView programView;
    private PartnerApiClient partnerApi;

    /**
     * Cached from the last successful profile load and changed in place by applyClaimResult. It is
     * null until the first load succeeds.
     */
    private PartnerProfile partnerInfo;

    /**
     * Uids with a claim in flight, created on first use.
     */
    private Set<String> claimingUids;

    /**
     * Bit flags: FLAG_PARTNER is 1 and FLAG_MEMBERS is 1 << 1 = 2, so both fit in one int and can
     * be tested separately.
     */
    private final int FLAG_PARTNER = 1;
    private final int FLAG_MEMBERS = FLAG_PARTNER << 1;

    /**
     * Bits of the initial loads still running; 0 means neither the profile nor the first member
     * page is loading.
     */
    private int loadingFlags = 0;
    /**
     * Bits of the loads whose last attempt failed. A success clears its own bit, and retryPending
     * clears them all.
     */
    private int failFlags = 0;

    private BasePresenter loader;

    /**
     * Paging position from the last member-page response. Since both start at 1, loadMoreMembers
     * does nothing until a response reports more pages.
     */
    private int currentPage;
    private int totalPages;

    public PartnerProgramPresenter() {
        currentPage = 1;
        totalPages = 1;
        loader = new BasePresenter();
        partnerApi = new PartnerApiClient();
    }

    public void setProgramView(MemberListView view) {
        this.programView = view;
    }

    /**
     * Only the loading and error indicators use this view; list and profile content go to
     * programView.
     */
    public void setView(BaseView view) {
        loader.setView(view);
    }

    /**
     * Set once a member page comes back empty. From then on, the partner-info request only hides
     * the loading indicator and stops changing the content state.
     */
    private boolean endReached = false;

    public void loadPartnerInfo() {
        // The bit is set before the request, so a members load that finishes first does not hide
        // the shared spinner.
        loadingFlags |= FLAG_PARTNER;
        loader.showLoading();
        loader.hideLoadError();
        partnerApi.fetchPartnerInfo()
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Example: with both loads running, loadingFlags is 3. The profile
                        // finishing leaves 2, so the spinner stays until the members load clears
                        // its bit to 0.
                        loadingFlags &= ~FLAG_PARTNER;
                        if (loadingFlags == 0) {
                            loader.hideLoading();
                        }
                        if (!endReached) {
                            if (failFlags != 0) {
                                loader.showLoadError();
                            } else {
                                loader.hideLoadError();
                            }
                        }
                    }
                })
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseGsonResponse) object);
                    }

                    public void handleResponse(BaseGsonResponse<PartnerProfile> json) {
                        LogUtil.logDebug("debug_log", "getPartner onNext: ");
                        // A success clears only this load's failure bit, so an earlier members
                        // failure still counts when the error state is decided.
                        failFlags &= ~FLAG_PARTNER;
                        partnerInfo = json.getData();
                        renderPartnerInfo(partnerInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        failFlags |= FLAG_PARTNER;
                        LogUtil.logError("debug_log", "PartnerProgramPresenter,onError: ", e);
                    }
                });
    }

    public void loadMembers() {
        loadingFlags |= FLAG_MEMBERS;
        loader.showLoading();
        loader.hideLoadError();
        // The first page is requested with an empty page value. currentPage and totalPages then
        // come from whatever page the response reports.
        partnerApi.fetchMemberList("")
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingFlags &= ~FLAG_MEMBERS;
                        if (loadingFlags == 0) {
                            loader.hideLoading();
                        }
                        if (failFlags != 0) {
                            loader.showLoadError();
                        } else {
                            loader.hideLoadError();
                        }
                    }
                })
                .subscribe(new AbstractSubscriber() {

                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseGsonResponse) object);
                    }

                    public void handleResponse(BaseGsonResponse<MemberPage> json) {
                        LogUtil.logDebug("debug_log", "getMembers onNext: ");
                        failFlags &= ~FLAG_MEMBERS;
                        currentPage = json.getData().pageNumber;
                        totalPages = json.getData().totalPages;
                        List<MemberBean> members = json.getData().getMembers();
                        // An empty first page switches the screen to the invitation view instead
                        // of the list.
                        if (members.isEmpty()) {
                            endReached = true;
                            programView.showInvitation();
                        } else {
                            programView.showMemberList();
                            programView.setMembers(members);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        failFlags |= FLAG_MEMBERS;
                        loader.showLoadError();
                        LogUtil.logError("debug_log", "PartnerProgramPresenter,onError: ", e);
                    }
                });

    }


    /**
     * failFlags is copied and cleared first, so each retried load starts without its old bit; then
     * only the failed loads run again. For example, flags 2 reruns only loadMembers, and 3 reruns
     * both.
     */
    public void retryPending() {
        int flags = failFlags;
        failFlags = 0;
        if ((flags & FLAG_MEMBERS) != 0) {
            loadMembers();
        }
        if ((flags & FLAG_PARTNER) != 0) {
            loadPartnerInfo();
        }
    }

    public void onClaimClick(MemberBean member) {
        claimPoints(member);
    }

    public void openMember(MemberBean memberBean) {
        programView.openMember(memberBean);
    }

    /**
     * Each uid can have at most one claim in flight. A second tap before the first request
     * terminates is ignored, so points are not applied twice to bean.
     */
    public void claimPoints(final MemberBean bean) {
        if (claimingUids == null) {
            claimingUids = new HashSet<>();
        }
        if (claimingUids.contains(bean.getUid())) return;
        claimingUids.add(bean.getUid());

        partnerApi.claimPoint(bean.getUid())
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Removed on completion or error, so a failed claim can be tried again.
                        claimingUids.remove(bean.getUid());
                    }
                })
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseGsonResponse) object);
                    }

                    public void handleResponse(BaseGsonResponse<PartnerLevel> json) {
                        PartnerLevel data = json.getData();
                        // Same arithmetic as MemberTaskPresenter. With total 100, available 30 and
                        // increase 50, the result is total 150 and available 0.
                        bean.setTotalPoints(bean.getTotalPoints() + data.getIncreasePoints());
                        bean.setAvailablePoints(bean.getAvailablePoints() - data.getIncreasePoints());
                        if (bean.getAvailablePoints() < 0){
                            bean.setAvailablePoints(0L);
                        }
                        // Redraws the member row and, if the profile has loaded, the profile as
                        // well.
                        applyClaimResult(bean, data);
                    }
                });
    }

    private void renderPartnerInfo(PartnerProfile result) {
        programView.showPartnerInfo(result);
    }

    /**
     * The member is updated even when partnerInfo has not loaded. Only the profile update is
     * skipped in that case.
     */
    private void applyClaimResult(MemberBean bean, PartnerLevel result) {
        programView.updateMember(bean);
        if (partnerInfo == null) return;
        // The profile fields are overwritten with the level values the claim returned, then the
        // whole profile is shown again.
        partnerInfo.setPartnerMoney(result.getPartnerMoney());
        partnerInfo.setPartnerLevel(result.getPartnerLevel());
        partnerInfo.setPartnerExp(result.getPartnerExp());
        partnerInfo.setPartnerLevelExp(result.getPartnerLevelExp());
        partnerInfo.setPartnerPercent(result.getPartnerPercent());
        partnerInfo.setDescription(result.getPartnerDesc());
        programView.showPartnerInfo(partnerInfo);
    }

    /**
     * The event-bus stream is kept so unsubscribeClaimEvents can pass the same object back to
     * unregister.
     */
    private Observable<MemberPair> subscription;

    /**
     * Listens for claims posted by MemberTaskPresenter.publishClaimResult and applies them on the
     * Android main thread. Pairs with unsubscribeClaimEvents, which unregisters the stored stream
     * under the same key.
     */
    public void subscribeClaimEvents() {
        subscription = EventBus.getInstance().register("com.obvolio.radar.tv.flow.constant.BusConstant.ClaimResponse");
        subscription
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handlePair((MemberPair) object);
                    }

                    public void handlePair(MemberPair claimed) {
                        // An event missing its member or its profile is ignored rather than partly
                        // applied.
                        if (claimed != null && claimed.member != null && claimed.profile != null) {
                            applyClaimResult(claimed.member, claimed.profile);
                        }
                    }
                });
    }

    /**
     * Page numbers, as strings, whose load-more request is still running.
     */
    private Set<String> loadingPages;

    public void unsubscribeClaimEvents() {
        EventBus.getInstance().unregister("com.obvolio.radar.tv.flow.constant.BusConstant.ClaimResponse", subscription);
    }

    public void loadMoreMembers() {
        // Example: after a response with pageNumber 2 and totalPages 2, there is nothing more to
        // load.
        if (currentPage >= totalPages) return;
        if (loadingPages == null) {
            loadingPages = new HashSet<>();
        }
        // The next page is one past the last page reported, so currentPage 1 gives "2". If that
        // page is already being requested, the call returns.
        final String page = String.valueOf(currentPage + 1);
        if (loadingPages.contains(page)) return;
        loadingPages.add(page);
        loader.showLoading();
        loader.hideLoadError();
        partnerApi.fetchMemberList(page)
                .compose(SchedulerTransformer.create())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingPages.remove(page);
                        // loadMoreMembers never sets loadingFlags, so the spinner hides here only
                        // if the profile and first-page loads are also done.
                        if (loadingFlags == 0) {
                            loader.hideLoading();
                        }
                        if (failFlags != 0) {
                            loader.showLoadError();
                        } else {
                            loader.hideLoadError();
                        }
                    }
                })
                .subscribe(new AbstractSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        handleResponse((BaseGsonResponse) object);
                    }

                    public void handleResponse(BaseGsonResponse<MemberPage> json) {
                        LogUtil.logDebug("debug_log", "loadMore onNext: ");
                        // Paging follows the page the server reports, so the next call asks for
                        // the page after it.
                        currentPage = json.getData().pageNumber;
                        totalPages = json.getData().totalPages;
                        List<MemberBean> members = json.getData().getMembers();
                        // Unlike the first page, an empty list is passed on as is; only a null
                        // list is skipped.
                        if (members != null) {
                            programView.addMembers(members);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loader.showLoadError();
                        LogUtil.logError("debug_log", "PartnerProgramPresenter,loadMore,onError: ", e);
                    }
                });
    }
}
