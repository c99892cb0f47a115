/*
 * Clears, counts and lists the current user's stored flow notices for a FlowNoticeView.
 * refreshUnreadCount sends a clear request to the server. Separately, it deletes local notices of
 * type 11 or 10 and shows the number the delete returns. loadNotices and loadLocalNotices read
 * rows from the DAO, convert each one to a FlowNotice and pass the list to showNotices. Local work
 * runs through RxRetry.fromCallable and is registered with addSubscription. initSubscriptions
 * marks every stored notice read.
 */
package com.obvolio.radar.tv.flow.flow.notice;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.database.dao.FlowNoticeDao;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.BasePresenter;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;
import com.obvolio.radar.tv.util.rx.RxRetry;

import java.util.ArrayList;
import java.util.List;

public class FlowNoticePresenter extends BasePresenter {
    private FlowNoticeView view;
    private FlowApiManager apiManager;
    private FlowNoticeDao noticeDao;

    public FlowNoticePresenter(FlowNoticeView view) {
        this.view = view;
        this.apiManager = new FlowApiManager();
        this.noticeDao = new FlowNoticeDao();
    }

    public void refreshUnreadCount(final int type) {
        // This server call is not passed to addSubscription, and a successful reply is only
        // logged.
        apiManager.clearNotice()
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<BaseGsonResponse<String>>() {
                    @Override
                    public void onNext(BaseGsonResponse<String> response) {
                        if (response.isSuccess()) {
                            LogUtil.debug("debug_log", "FlowNoticePresent --> code = "+response.getCode());
                        }
                    }
                });

        addSubscription(
                RxRetry
                        .fromCallable(new RxRetry.ThrowingSupplier<Integer>() {
                            @Override
                            public Integer getValue() throws Exception {
                                String uid = PrefsUtil.getString(App.getAppContext(), "uid");
                                // Any type other than 11 deletes type 10; for example, type 3
                                // deletes type 10 notices.
                                if (type == 11) {
                                    return noticeDao.deleteNotices(uid, 11);
                                } else {
                                    return noticeDao.deleteNotices(uid, 10);
                                }
                            }
                        })
                        .compose(SchedulerTransformer.create())
                        .subscribe(new AbstractSubscriber<Integer>() {


                            @Override
                            public void onNext(Integer count) {
                                // The count shown is the value deleteNotices returned for the uid
                                // and type.
                                view.showUnreadCount(count);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        })
        );
    }

    /**
     * With type "1" the DAO is queried by time and limit. Any other type, null included, queries
     * the rows before key.
     */
    public void loadNotices(final long time, final String type, final Object key, final int limit) {
        addSubscription(RxRetry
                .fromCallable(new RxRetry.ThrowingSupplier<List<FlowNotice>>() {
                    @Override
                    public List<FlowNotice> getValue() throws Exception {
                        List<TbFlowNotice> list;
                        if ("1".equals(type)) {
                            list = noticeDao.queryNotices(time, limit);
                        } else{
                            list = noticeDao.queryNoticesBefore(key, time, limit);
                        }

                        List<FlowNotice> flowNoticeList = new ArrayList<>();
                        for (TbFlowNotice item : list) {
                            flowNoticeList.add(TbFlowNotice.tbFlowNotice2FlowNotice(item));
                        }
                        return flowNoticeList;
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<List<FlowNotice>>() {
                    @Override
                    public void onNext(List<FlowNotice> list) {
                        // A null result is skipped; an empty list is still shown.
                        if (list != null) {
                            for (FlowNotice flowNotice : list) {
                                flowNotice.getMsgUserImg();
                            }
                            view.showNotices(list);
                        }
                    }
                })
        );
    }

    public void loadLocalNotices(final int type) {
        addSubscription(RxRetry.fromCallable(new RxRetry.ThrowingSupplier<List<FlowNotice>>() {
            @Override
            public List<FlowNotice> getValue() throws Exception {
                // Reads the read notices stored for this type, converts each row, and passes the
                // list on as is, even when it is empty.
                List<TbFlowNotice> list = noticeDao.queryReadNotices(type);

                List<FlowNotice> flowNoticeList = new ArrayList<>();
                for (TbFlowNotice item : list) {
                    flowNoticeList.add(TbFlowNotice.tbFlowNotice2FlowNotice(item));
                }
                return flowNoticeList;
            }
        })
        .compose(SchedulerTransformer.create())
        .subscribe(new AbstractSubscriber<List<FlowNotice>>() {
            @Override
            public void onNext(List<FlowNotice> list) {
                view.showNotices(list);
            }
        }));
    }

    @Override
    public void initSubscriptions() {
        // Marks all stored notices read. The result is not needed, so the callable returns null,
        // and the subscription is not registered with addSubscription.
        RxRetry.fromCallable(new RxRetry.ThrowingSupplier<Object>() {
            @Override
            public Object getValue() throws Exception {
                noticeDao.markAllRead();
                return null;
            }
        })
                .compose(SchedulerTransformer.create())
                .subscribe();
    }
}
