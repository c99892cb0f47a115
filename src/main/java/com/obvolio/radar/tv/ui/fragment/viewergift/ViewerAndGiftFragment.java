/*
 * Builds a side panel with two tabs, viewers and gifts, each page a child list fragment inside a
 * ViewPager. setupTabs runs once the activity is created: it widens the panel to most of the
 * screen width, attaches the pages and installs custom tab views whose text colour follows
 * selection. The viewer page reports its total count back, and that count is shown in the viewers
 * tab label. show and hide slide a given view in and out from the right; show also posts the
 * update event both list fragments listen for, so each reloads its first page.
 */
package com.obvolio.radar.tv.ui.fragment.viewergift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 观众和礼物 widget
 */

public class ViewerAndGiftFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String roomId;
    private TextView viewerCountView;
    private View container;
    private String anchorId;
    /**
     * Tracks whether show or hide was called last; it is set at the start of each call, not when
     * the slide finishes.
     */
    private boolean isOpen = false;

    public static ViewerAndGiftFragment newInstance(String id, String anchorId) {
        ViewerAndGiftFragment fragment = new ViewerAndGiftFragment();
        Bundle args = new Bundle();
        args.putString("roomId", id);
        args.putString("anchorId", anchorId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getArguments().getString("roomId");
        anchorId = getArguments().getString("anchorId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_viewer_and_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because setupTabs finds its views through getView, which is only set once
        // onCreateView has returned the layout.
        setupTabs();
    }

    private void setupTabs() {
        container = getView().findViewById(R.id.viewer_and_gift_container);
        // Posted to the view's queue so it runs after the panel is attached and has layout params.
        // The cast needs the panel's parent to be a FrameLayout. Width is 80% of the screen, e.g.
        // a 1080 px wide screen gives 864 px, aligned to the right edge.
        container.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
                Resources resources = App.getAppContext().getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                int width = (int) (metrics.widthPixels * 0.8);
                params.width = width;
                // 布局设置右对齐
                params.gravity = Gravity.RIGHT;
                container.setLayoutParams(params);
            }
        });
        tabLayout = getView().findViewById(R.id.stream_viewer_and_gift_tab_layout);
        viewPager = getView().findViewById(R.id.stream_viewer_and_gift_view_pager);
        // The loop below relies on getTabAt returning a tab for each page once the adapter is set.
        tabLayout.setupWithViewPager(viewPager);

        List<Fragment> items = new ArrayList<>();
        final ViewerListFragment viewerListFragment = ViewerListFragment.newInstance(roomId);
        items.add(viewerListFragment);
        // The gift page is keyed by the anchor id, the viewer page by the room id.
        items.add(GiftListFragment.newInstance(anchorId));
        // Uses this fragment's child manager, since the pages are nested inside this fragment.
        FragmentManager fm = getChildFragmentManager();
        final ViewerGiftPagerAdapter adapter = new ViewerGiftPagerAdapter(fm, items);
        viewPager.setAdapter(adapter);
        final int selectedColor = Color.parseColor("#ee2668");
        final int unselectedColor = Color.parseColor("#a9a9a9");
        final String viewerLabel = getString(R.string.livestream_viewers_viewing);
        String giftLabel = getString(R.string.livestream_viewers_gifting);

        // Only positions 0 and 1 get an icon and label. Each tab's tag holds its TextView so the
        // selection listener can recolour it without another lookup.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tabLayoutTabAt = tabLayout.getTabAt(i);
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.tab_layout_custom_title, null);
            tabLayoutTabAt.setCustomView(tab);
            ImageView icon = tab.findViewById(R.id.icon_tab_layout);
            TextView textView = tab.findViewById(R.id.tv_tab_layout);
            tabLayoutTabAt.setTag(textView);
            if (i == 0) {
                icon.setImageResource(R.drawable.selector_viewer_list_title);
                textView.setText(viewerLabel);
                textView.setTextColor(selectedColor);
                // Kept so the count listener can rewrite this label later.
                viewerCountView = textView;
            } else if (i == 1) {
                icon.setImageResource(R.drawable.selector_gift_list_title);
                textView.setText(giftLabel);
                textView.setTextColor(unselectedColor);
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((TextView) tab.getTag()).setTextColor(selectedColor);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ((TextView) tab.getTag()).setTextColor(unselectedColor);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Each reported count rewrites the viewers label as label(count); e.g. a total of 25 shows
        // the label followed by (25).
        viewerListFragment.setOnViewerCountListener(new ViewerListFragment.OnViewerCountListener() {
            @Override
            public void onViewerCount(int count) {
                if (viewerCountView != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(viewerLabel).append("(").append(count).append(")");
                    viewerCountView.setText(sb.toString());

                }
            }
        });
    }

    /**
     * 弹窗是否展示
     */
    public boolean isShown() {
        return isOpen;
    }

    /**
     * Serves the prebuilt fragments in list order; getItem hands back these same instances rather
     * than creating new ones.
     */
    public class ViewerGiftPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public ViewerGiftPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the base class title; the visible labels come from the custom tab views set
            // in setupTabs.
            return super.getPageTitle(position);
        }
    }

    public void show(final View view) {
        isOpen = true;
        view.setVisibility(View.VISIBLE);
        // Slides from one view-width to the right back to 0 over 100 ms; the width is read now, so
        // the view must already be laid out for the slide to be seen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getWidth(), 0);
        animator.setDuration(100);
        animator.start();
        // 弹开界面的时候，更新礼物和观众列表
        EventBus.getInstance().post("event_update_viewer_and_gift", Boolean.valueOf(true));
    }

    public void hide(final View view) {
        isOpen = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
        animator.setDuration(100);
        animator.start();
        // The view is set to GONE only after the slide ends, so it stays visible while moving out.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator arg0) {
                super.onAnimationEnd(arg0);
                view.setVisibility(View.GONE);
            }
        });
    }
}
