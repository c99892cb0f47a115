/*
 * Shows a full-screen image preview that pages horizontally, with one flow post per page and each
 * page's fragment paging through that post's images. The posts arrive as an intent extra, and one
 * fragment is built per post. The fragments list is shared by reference with the pager adapter, so
 * appending to it and calling notifyDataSetChanged adds pages. Selecting a page near the end
 * requests older posts from the server, keyed by the last post held, and drops any post whose id
 * is already held. Fragments call back to move to the neighbouring post with a slowed scroll or to
 * close the screen, and finish returns the current post and image index as the result.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Scroller;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.nereo.multi_image_selector.preview.GlideImageLoader;

import com.github.piasy.biv.BigImageViewer;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.im.HashFlowResponse;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.activity.im.group.transformer.DepthPageTransformer;
import com.obvolio.radar.tv.ui.fragment.im.HashGroupImagePreFragment;
import com.obvolio.radar.tv.util.EventBus;
import com.obvolio.radar.tv.widget.HashImageViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

/**
 * Acts as the image fragments' callback and as the pager's close listener. Each callback finds the
 * current fragment by the pager's current item index.
 */
public class HashFlowImagePreviewActivity extends BaseActivity implements HashGroupImagePreFragment.ImageViewerCallback, HashImageViewPager.CloseListener {

    @BindView(R.id.view_pager)
    HashImageViewPager viewPager;

    /**
     * Last touch coordinates seen by dispatchTouchEvent; touchX is what getSwipeOffset reports.
     */
    private float touchX;
    private float touchY;
    private FlowPagerAdapter pagerAdapter;
    private PageScrollHelper scrollHelper;
    /**
     * Stays -1 until the first page is selected, so the first onPageSelected has no previous
     * fragment to reset.
     */
    private int currentPage = -1;
    /**
     * Holds one fragment per entry of flowPosts, at the same index; this exact list is also the
     * adapter's backing list.
     */
    private ArrayList<HashGroupImagePreFragment> fragments;
    private ArrayList<FlowPost> flowPosts;
    /**
     * The pending load-more request; while it is non-null and still subscribed, new loads are
     * skipped.
     */
    private Subscription loadSubscription;
    private String sessionId;
    private int imagePosition;
    /**
     * Whether the server may have more posts; it is cleared when a load returns no data or only
     * posts already held.
     */
    private boolean hasMore;

    /**
     * Initializes BigImageViewer with a Glide-backed loader before the screen starts. Then packs
     * the posts list as a Serializable, the starting post and image indexes, the session id and
     * the has-more flag under the keys onCreate reads.
     */
    public static Intent newIntent(Context context, ArrayList<FlowPost> flowPosts, int flowPosition, int imagePosition, String sessionId, boolean hasMore) {
        BigImageViewer.initialize(GlideImageLoader.create(App.getAppContext()));
        return new Intent(context, HashFlowImagePreviewActivity.class)
                .putExtra("obj", flowPosts)
                .putExtra("flow_position", flowPosition)
                .putExtra("image_position", imagePosition)
                .putExtra("has_more", hasMore)
                .putExtra("session_id", sessionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.image_pre_in, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_flow_image_preview);
        ButterKnife.bind(this);
        viewPager.setmCloseLisener(this);
        scrollHelper = new PageScrollHelper(viewPager);
        // The posts extra is required here; the cast matches the ArrayList that newIntent puts in.
        flowPosts = (ArrayList<FlowPost>) getIntent().getSerializableExtra("obj");
        fragments = new ArrayList<>(flowPosts.size());
        int position = getIntent().getIntExtra("flow_position", 0);
        imagePosition = getIntent().getIntExtra("image_position", 0);
        sessionId = getIntent().getStringExtra("session_id");
        hasMore = getIntent().getBooleanExtra("has_more", false);
        for (int i = 0; i < flowPosts.size(); i++) {
            FlowPost flowPost = flowPosts.get(i);
            // Only the starting post opens at the requested image; every other post opens at its
            // first image.
            if (position == i) {
                fragments.add(HashGroupImagePreFragment.newInstance(flowPost, imagePosition, true));
            } else {
                fragments.add(HashGroupImagePreFragment.newInstance(flowPost, 0, true));
            }
        }
        pagerAdapter = new FlowPagerAdapter(getSupportFragmentManager(), fragments, null);

        viewPager.setAdapter(pagerAdapter);

        // DepthPageTransformer is given the screen width in pixels.
        viewPager.setPageTransformer(false,
                new DepthPageTransformer(getResources().getDisplayMetrics().widthPixels));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Leaving a page sends its fragment back to its first image, so coming back to
                // that post later starts from the beginning.
                if (currentPage >= 0) {
                    fragments.get(currentPage).resetToFirstImage();
                }
                currentPage = position;
                // start loading the next batch when close to the end
                if (position >= pagerAdapter.getCount() - 4) {
                    // With 10 pages, selecting page 6, 7, 8 or 9 calls this. Repeat calls are
                    // dropped inside loadMoreFlow while a request is pending or once hasMore is
                    // false.
                    loadMoreFlow();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Jumps straight to the starting post, without animation, once the listener is in place.
        viewPager.setCurrentItem(position, false);
    }

    private void loadMoreFlow() {
        if (!hasMore) {
            return;
        }
        // Only one request runs at a time.
        if (loadSubscription == null || loadSubscription.isUnsubscribed()) {
            // The id and time of the last post held act as the paging cursor for the request.
            FlowPost lastPost = this.flowPosts.get(this.flowPosts.size() - 1);
            final HashMap<String, String> dataMap = new HashMap<>(2);
            dataMap.put("msgid", lastPost.getId());
            dataMap.put("time", lastPost.getTime());
            loadSubscription = ObvoLioApi.ApiFactory.getInstance().getHashGroupFlow("getHashGroupFlow", sessionId, 2, dataMap)
                    .compose(SchedulerTransformer.create())
                    .subscribe(new ErrorSubscriber<HashFlowResponse>(this) {
                        // A failure changes nothing, so hasMore keeps its value and a later page
                        // selection near the end tries again.
                        @Override
                        protected void onFail(Throwable e, String errorMsg) {

                        }

                        @Override
                        public void onNext(HashFlowResponse response) {
                            // A missing response or data list ends paging.
                            if (response == null || response.data == null) {
                                hasMore = false;
                                return;
                            }
                            // validPosts is the same list object as response.data, so removing
                            // duplicates here also removes them from what is appended below.
                            List<FlowPost> validPosts = response.data;
                            if (validPosts.size() > 0) {
                                Iterator<FlowPost> iterator = validPosts.iterator();
                                while (iterator.hasNext()) {
                                    FlowPost post = iterator.next();
                                    // Drops any post whose id is already held. For example, if the
                                    // server resends the last held post, only the newer posts
                                    // remain.
                                    if (containsPost(post)) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // Fragments and posts are appended in the same order, so indexes stay
                            // aligned. The full updated list is posted on the event bus before the
                            // adapter refresh makes the new pages reachable.
                            if (validPosts.size() > 0) {
                                for (int i = 0; i < validPosts.size(); i++) {
                                    FlowPost flowPost = response.data.get(i);
                                    fragments.add(HashGroupImagePreFragment.newInstance(flowPost, 0, true));
                                }
                                HashFlowImagePreviewActivity.this.flowPosts.addAll(response.data);
                                EventBus.getInstance().post("event_load_flow_change", HashFlowImagePreviewActivity.this.flowPosts);
                                pagerAdapter.notifyDataSetChanged();
                                hasMore = true;
                            } else {
                                // A batch made up only of posts already held counts as the end of
                                // the feed.
                                hasMore = false;
                            }
                        }
                    });
        }
    }

    /**
     * A linear scan comparing ids, so each incoming post costs one pass over all held posts.
     */
    public boolean containsPost(FlowPost post) {
        for (FlowPost current : flowPosts) {
            if (current.getId().equals(post.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending load so its result is not delivered after the activity is destroyed.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records every touch before normal dispatch, including touches the pager or the fragments
        // consume.
        touchX = event.getX();
        touchY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public float getSwipeOffset() {
        // Reports the x coordinate of the most recent touch.
        return touchX;
    }

    @Override
    public void onLastImageSwiped() {
        // Moves to the next post with a slowed scroll only when there is one; on the last page
        // nothing happens.
        if (viewPager.getCurrentItem() + 1 < pagerAdapter.getCount()) {
            scrollHelper.scrollToPage(viewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void onFirstImageSwiped() {
        // Moves to the previous post with a slowed scroll only when the current page is not the
        // first.
        if (viewPager.getCurrentItem() > 0) {
            scrollHelper.scrollToPage(viewPager.getCurrentItem() - 1, true);
        }
    }

    @Override
    public void onSwipeRightAtStart() {
        // Closes the screen only if the current post is showing its first image; otherwise this
        // swipe does nothing here.
        HashGroupImagePreFragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment.isFirstImage()) {
            finish();
        }
    }

    @Override
    public void onSwipeLeftAtEnd() {
        HashGroupImagePreFragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment.isLastImage()) {
            finish();
        }
    }

    @Override
    public void onSwipeDown() {
        finish();
    }

    /**
     * Pager adapter over the list passed in. The activity passes its own fragments list, so
     * fragments added there become new pages after notifyDataSetChanged.
     */
    public class FlowPagerAdapter extends FragmentPagerAdapter {

        private List<HashGroupImagePreFragment> fragments;
        private List<String> titles;

        public FlowPagerAdapter(FragmentManager fm, List<HashGroupImagePreFragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The activity passes null titles, so every page title is null.
            return titles != null ? titles.get(position) : null;
        }
    }


    public class PageScrollHelper {
        SlowScroller scroller;
        ViewPager viewPager;

        public PageScrollHelper(ViewPager viewPager) {
            this.viewPager = viewPager;
            installScroller();
        }

        /**
         * Slow mode is on only while setCurrentItem runs, so only a scroll started within that
         * call is stretched. Drags and other page changes keep the normal duration.
         */
        public void scrollToPage(int pageIndex, boolean animated) {
            scroller.setSlowMode(true);
            viewPager.setCurrentItem(pageIndex, animated);
            scroller.setSlowMode(false);
        }

        // replaces the ViewPager's private scroller so page changes can be slowed down
        private void installScroller() {
            // If the field lookup or assignment fails, the error is printed and the pager keeps
            // its own scroller, so scrollToPage still changes pages but at normal speed.
            scroller = new SlowScroller(viewPager.getContext());
            Field field;
            try {
                field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                field.set(viewPager, scroller);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scroller whose startScroll duration is multiplied by five while slowMode is set; for
     * example, a requested 200 ms becomes 1000 ms.
     */
    public class SlowScroller extends Scroller {
        public boolean slowMode = false;

        public SlowScroller(Context context) {
            super(context);
        }

        public void setSlowMode(boolean slowMode) {
            this.slowMode = slowMode;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            if (slowMode) {
                super.startScroll(startX, startY, dx, dy, duration * 5); // ensure long duration
            } else {
                super.startScroll(startX, startY, dx, dy, duration);
            }
        }
    }

    @Override
    public void finish() {
        // Returns the current post index and that post's current image index as RESULT_OK extras,
        // under the same keys newIntent uses for the starting position.
        Intent intent = new Intent();
        intent.putExtra("flow_position", viewPager.getCurrentItem());
        intent.putExtra("image_position", fragments.get(viewPager.getCurrentItem()).getCurrentPosition());
        setResult(RESULT_OK, intent);
        super.finish();
        // The exit animation is set right after super.finish so it takes the place of the default
        // close transition.
        overridePendingTransition(-1, R.anim.image_pre_out);
    }
}
