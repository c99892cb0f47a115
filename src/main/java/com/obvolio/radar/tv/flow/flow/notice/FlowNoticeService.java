/*
 * Polls the server every 5 seconds for a moments red dot and, when one is reported, pulls notices
 * into the local database. onStartCommand starts a single scheduler once. Each poll checks
 * hasRedDot under the service lock and skips the server while a pull chain is running. checkRedDot
 * sends the last moment id and the stored maximum notice time; a tips value of 1 sets hasRedDot
 * and starts pullNotices. pullNotices saves each notice, advances the stored maximum time and
 * lastMomentId, and calls itself with a new time until a page ends the chain and clears hasRedDot.
 */
package com.obvolio.radar.tv.flow.flow.notice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.api.FlowApiManager;
import com.obvolio.radar.tv.flow.bean.FlowNotice;
import com.obvolio.radar.tv.flow.bean.FlowNoticeResponse;
import com.obvolio.radar.tv.flow.bean.MomentsRedDot;
import com.obvolio.radar.tv.flow.bean.base.BaseGsonResponse;
import com.obvolio.radar.tv.flow.database.dao.FlowNoticeDao;
import com.obvolio.radar.tv.flow.database.table.TbFlowNotice;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.PrefsUtil;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

public class FlowNoticeService extends Service {

    /**
     * Null until the first start command; onDestroy shuts it down and resets it to null.
     */
    private ScheduledExecutorService scheduler;
    /**
     * While true, polling skips the server check. It is cleared when a pull chain ends.
     */
    public boolean hasRedDot = false;

    private String pendingTime = "";

    /**
     * Runs on the scheduler thread and locks on the service, the same lock the reply handlers use
     * when they change hasRedDot.
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            synchronized (FlowNoticeService.this) {
                if (!hasRedDot) {
                    checkRedDot();
                }
            }
        }
    };
    private FlowApiManager api;
    private FlowNoticeDao noticeDao;

    /**
     * The id of the moment on the first notice of the last page that raised the stored maximum
     * time. It lives only in memory and is empty for each new service object.
     */
    private String lastMomentId = "";

    public FlowNoticeService() {
        api = new FlowApiManager();
        noticeDao = new FlowNoticeDao();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("debug_log", "FlowNoticeService -->onStartCommand（");
        startPolling();
        // START_STICKY asks the system to recreate the service after it is killed, which starts
        // polling again.
        return START_STICKY;
    }

    private void startPolling() {
        // Later start commands reuse the existing scheduler instead of adding another poll loop.
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first poll runs at once. A fixed-rate executor never overlaps runs, so a slow
            // poll only delays the next one.
            scheduler.scheduleAtFixedRate(pollTask, 0, 5000, TimeUnit.MILLISECONDS);
        }
    }

    private void checkRedDot() {
        String uid = PrefsUtil.getString(App.getAppContext(), "uid");
        long maxTime = PrefsUtil.getLong(FlowNoticeService.this, "flow_notice_max_time_" + uid);
        // The stored maximum time is sent as both time arguments.
        api.getMomentsRedDot(lastMomentId, "" + maxTime, ""+ maxTime)
                .subscribe(new AbstractSubscriber<BaseGsonResponse<MomentsRedDot>>() {

                    @Override
                    public void onNext(BaseGsonResponse<MomentsRedDot> response) {
                        MomentsRedDot data = response.getData();
                        if (data != null) {
                            LogUtil.debug("debug_log", "FlowNoticeService --> moments = "+data.getMoments() +
                                    "  tips= "+data.getTips());
                            // Only tips == 1 starts a pull; other values leave hasRedDot false, so
                            // the next poll checks again.
                            if (data.getTips() == 1) {
                                synchronized (FlowNoticeService.this) {
                                    hasRedDot = true;
                                }
                                pullNotices("" + maxTime);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    public void pullNotices(String time) {
        // 拉取更多数据
        String uid = PrefsUtil.getString(App.getAppContext(), "uid");
        String type;
        // This per-user flag is set only when a pull returns no notices, so pulls use type "2"
        // until then and type "1" afterwards.
        boolean isFirstPull = PrefsUtil.getBoolean(App.getAppContext(), "flow_notice_first_pull_" + uid);
        if (isFirstPull) {
            type = "1";
        } else {
            type = "2";
        }
        LogUtil.debug("debug_log", "FlowNoticeService 拉取更多数据--> type = "+type +" time = "+time);
        api.getNotice(time, type)
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        // Parsing and saving happen inside map, before onNext runs, so every
                        // notice on a page is stored before the next step is chosen.
                        return parseNotices((BaseGsonResponse<FlowNoticeResponse>) o);
                    }

                    public FlowNoticeResponse parseNotices(BaseGsonResponse<FlowNoticeResponse> response) {
                        FlowNoticeResponse data = response.getData();
                        List<FlowNotice> notices = data.getNotices();
                        long lastReadTime = data.getLastReadTime();
                        LogUtil.debug("debug_log", "FlowNoticeService-->有新数据 size = "+ (notices != null ? notices.size() : 0) + " lastReadTime = "+lastReadTime);
                        // The last read time is stored even when the page has no notices.
                        PrefsUtil.putLong(App.getAppContext(), "flow_notice_last_read_time_" + uid, lastReadTime);
                        if (notices != null) {
                            for (FlowNotice notice : notices) {
                                TbFlowNotice flowNotice = TbFlowNotice.flowNotice2TbFlowNotice(notice, 1, lastReadTime, uid);
                                noticeDao.saveNotice(flowNotice);
                            }
                        }
                        return data;
                    }
                })
                .compose(SchedulerTransformer.create())
                .subscribe(new AbstractSubscriber<FlowNoticeResponse>() {

                    @Override
                    public void onNext(FlowNoticeResponse response) {
                        if (response.getNotices() != null && response.getNotices().size() > 0) {
                            long localMaxTime = PrefsUtil.getLong(App.getAppContext(), "flow_notice_max_time_" + uid);
                            // The later of the first and last notice times; for times 500 and 300
                            // this gives 500.
                            long firstTime = pickBoundaryTime(1, response.getNotices());
                            // The stored maximum time only moves forward, and lastMomentId is
                            // taken from the first notice in the list.
                            if (firstTime > localMaxTime) {
                                PrefsUtil.putLong(App.getAppContext(), "flow_notice_max_time_" + uid, firstTime);
                                FlowNotice.Moment moment = response.getNotices().get(0).getMoment();
                                lastMomentId = moment.getId();
                            }
                            // Once the flag is set, pulling continues from the new maximum while
                            // each page raises it; a page with nothing newer clears hasRedDot and
                            // ends the chain.
                            if (PrefsUtil.getBoolean(App.getAppContext(), "flow_notice_first_pull_" + uid)) {
                                if (firstTime > localMaxTime) {
                                    pullNotices("" + firstTime);
                                } else {
                                    synchronized (FlowNoticeService.this) {
                                        hasRedDot = false;
                                    }
                                }
                            } else {
                                // Before the flag is set, the next pull starts from the earlier
                                // time. For times 500 and 300 it continues from 300, until an
                                // empty page sets the flag.
                                pullNotices("" + pickBoundaryTime(0, response.getNotices()));
                            }

                        } else {
                            // An empty page ends the chain, lets polling check the server again,
                            // and marks this user's first pull as done.
                            synchronized (FlowNoticeService.this) {
                                hasRedDot = false;
                            }
                            PrefsUtil.putBoolean(App.getAppContext(), "flow_notice_first_pull_" + uid, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    // Type 1 yields the later of the first and last notice times, any other type the earlier one.
    private long pickBoundaryTime(int type, List<FlowNotice> notices) {
        // For a null or empty list both times stay 0, so either type returns 0; a single notice
        // returns its own time.
        long firstTime = 0;
        long lastTime = 0;
        if (notices != null && notices.size() > 0) {
            firstTime = notices.get(0).getTime();
            lastTime = notices.get(notices.size() - 1).getTime();
        }

        if (type == 1) {
            if (firstTime >= lastTime) {
                return firstTime;
            } else {
                return lastTime;
            }
        } else
            if (firstTime >= lastTime) {
                return lastTime;
            } else {
                return firstTime;
            }
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            // shutdownNow cancels future polls and interrupts one that is running.
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }
}
