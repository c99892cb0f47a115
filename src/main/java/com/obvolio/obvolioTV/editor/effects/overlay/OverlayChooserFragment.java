/*
 * Dialog that loads all stored stickers in the background, splits them into pages of 5 columns by
 * 4 rows, and shows one page fragment per page in a ViewPager with a dot indicator. Loading starts
 * in onCreate, before the view exists, so the page fragment list is shared by reference with the
 * pager adapter. Page fragments fetch their slice through getPage and report taps through
 * onPasterSelected. That call downloads the icon to a local file on an IO thread, then on the main
 * thread sends it as an image effect and closes the dialog.
 */
package com.obvolio.obvolioTV.editor.effects.overlay;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.obvolio.obvolioTV.DebugLog;
import com.obvolio.radar.tv.R;
import com.obvolio.obvolioTV.editor.effects.control.BaseDialogFragment;
import com.obvolio.obvolioTV.editor.effects.control.EditorEffect;
import com.obvolio.obvolioTV.editor.effects.control.UIEditorPage;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.dao.PasterInfoDao;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.present.shortvideo.PasterInfo;
import com.obvolio.radar.tv.ui.view.CirclePageIndicator;
import com.obvolio.radar.tv.util.rx.AbstractSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class OverlayChooserFragment extends BaseDialogFragment {

    /**
     * Subscription for the icon download started by a sticker tap; each tap replaces it.
     */
    private Subscription subscription;
    /**
     * Subscription for the database load started in onCreate.
     */
    private Subscription loadSubscription;
    /**
     * 5 columns by 4 rows gives 20 stickers per page; columnCount must match the page fragment's
     * grid span count, and rowCount the quarter-height cells in OverlayAdapter.
     */
    private int columnCount = 5;
    private int rowCount = 4;
    private ViewPager viewPager;
    private OverlayPagerAdapter pagerAdapter;
    private CirclePageIndicator pageIndicator;
    private int pageCount; // 表示有分多少页
    /**
     * The same list instance the pager adapter reads, so it is filled in place and never
     * reassigned.
     */
    private List<OverlayPageFragment> fragments = new ArrayList<>();
    /**
     * One sublist per page, filled by paginate and read by page fragments through getPage.
     */
    private List<List<PasterInfo>> pagedPasters = new ArrayList<>();

    public static OverlayChooserFragment newInstance() {
        return new OverlayChooserFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPasterInfos();
    }

    /** 数据是异步操作*/
    private void loadPasterInfos() {
        // Kept so onDestroy can cancel a load still running when the dialog goes away.
        loadSubscription = Observable.create(new Observable.OnSubscribe<List<PasterInfo>>() {
            @Override
            public void call(Subscriber<? super List<PasterInfo>> o) {
                emitPasterInfos(o);
            }

            private void emitPasterInfos(
                    Subscriber<? super List<PasterInfo>> subscriber) {
                DebugLog.log("debug_log", "OverlayChooserMediator --> threadName = " + Thread.currentThread().getName());
                // The query runs inside the subscribe call, so it runs on whichever thread
                // SchedulerTransformer subscribes on.
                final PasterInfoDao dao = new PasterInfoDao(getContext());
                subscriber.onNext(dao.queryAll());
                subscriber.onCompleted();
            }
        }).compose(SchedulerTransformer.<List<PasterInfo>>create())
                .subscribe(new Subscriber<List<PasterInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<PasterInfo> pasterInfos) {
                        handleResult(pasterInfos);
                    }

                    private void
                    handleResult(List<PasterInfo> pasterInfos) {
                        DebugLog.log("debug_log", "OverlayChooserMediator --> threadName = " +
                                Thread.currentThread().getName());
                        // A null result creates no pages, so the pager stays empty.
                        if (pasterInfos != null) {
                            DebugLog.log("debug_log", "OverlayChooserMediator--> pasterInfos.size() = " +
                                    pasterInfos.size());
                            paginate(pasterInfos);
                            // One page fragment per page index; each fetches its own slice later
                            // by that index.
                            for (int i = 0; i < pageCount; i++) {
                                OverlayPageFragment fragment = OverlayPageFragment
                                        .newInstance(i);
                                fragments.add(fragment);
                            }
                            // Null when the data arrives before onCreateView; the adapter created
                            // there then reads the already filled list, so no notify is needed.
                            if (pagerAdapter != null)
                                pagerAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout
                .fragment_overlay_view, container, false);
        viewPager = (ViewPager) root.findViewById(R
                .id.overlay_view_pager);
        // The child fragment manager makes the page fragments children of this dialog, so
        // getParentFragment in them returns it.
        pagerAdapter = new OverlayPagerAdapter
                (getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator = (CirclePageIndicator) root.findViewById(R
                .id.overlay_circle_page_indicator);
        pageIndicator.setViewPager(viewPager);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 根据每页的行数，列数，动态进行分页
     */
    private void paginate(List<PasterInfo> pasterInfos) {
        int length = pasterInfos.size();
        // 初始化总页数
        int pageItemCount = columnCount * rowCount;
        // This rounds up. With 20 per page, 45 stickers give 45 / 20 + 1 = 3 pages, 40 give
        // exactly 2, and an empty list gives 0.
        if (length % pageItemCount == 0) {
            pageCount = length / pageItemCount;
        } else {
            pageCount = length / pageItemCount + 1;
        }
        // Cleared first so a repeated call does not add pages after the old ones.
        pagedPasters.clear();
        for (int i = 0; i < pageCount; i++) {
            List<PasterInfo> list = new ArrayList<>();
            // 把贴纸根据页数分组
            if (i == pageCount - 1) {
                // The last page takes the remainder. For 45 stickers that is 45 - 2 * 20 = 5
                // items, indices 40 to 44; when the length divides evenly it is a full 20.
                int count = length - (pageCount - 1) * pageItemCount;
                for (int j = 0; j < count; j++) {
                    list.add(pasterInfos.get(i * pageItemCount + j));
                }
            } else {
                for (int j = 0; j < pageItemCount; j++) {
                    list.add(pasterInfos.get(i * pageItemCount + j));
                }
            }
            pagedPasters.add(list);
        }
    }

    /**
     * Returns null when there are no pages; otherwise an index outside 0 to pageCount - 1 throws
     * from the list.
     */
    public List<PasterInfo> getPage(int index) {
        return pagedPasters.size() > 0 ? pagedPasters.get
                (index) : null;
    }

    public void onPasterSelected(final PasterInfo info) {
        applyPaster(info);
    }

    private void applyPaster(final PasterInfo info) {
        subscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                emitFilePath(subscriber);
            }

            private void emitFilePath(Subscriber<? super String> subscriber) {
                try {
                    long start = System.currentTimeMillis();
                    // downloadOnly fetches the icon into Glide's cache as a file at 280 x 280, and
                    // get() blocks until it is ready, which is why the work is subscribed on
                    // Schedulers.io().
                    FutureTarget<File> futureTarget = Glide.with(App.getAppContext())
                            .load(info.getIcon())
                            .downloadOnly(280, 280);
                    File file = futureTarget.get();
                    long duration = System.currentTimeMillis() - start;
                    DebugLog.log("debug_log", "OverlayChooserMediator --> time = " +
                            duration + "ms  filePath = " + file.getAbsolutePath());
                    subscriber.onNext(file.getAbsolutePath());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including a failed or interrupted get(), goes to onError; what
                    // happens then is up to AbstractSubscriber.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber<String>() {
                    @Override
                    public void onNext(String path) {
                        handleFilePath(path);
                    }

                    private void handleFilePath(String path) {
                        DebugLog.log("debug", " --> 所在线程 threadName =  " + Thread.currentThread().getName());
                        final EditorEffect effect = new EditorEffect();
                        effect.page = UIEditorPage.IMAGE;
                        // The effect carries the local file path from the download, not the icon
                        // source.
                        effect.setPath(path);
                        OverlayChooserFragment.this.effectListener.onEffectSelected(effect);
                        OverlayChooserFragment.this.setShowing(false);
                        OverlayChooserFragment.this.dismiss();
                    }

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending download or load from calling back into a destroyed
        // fragment, where dismiss or notifyDataSetChanged would act on a view that no longer
        // exists.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
    }
}
