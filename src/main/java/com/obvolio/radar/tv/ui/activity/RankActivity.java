/*
 * Hosts a ranking screen with three pages, daily, weekly and overall, each a RanksFragment in a
 * ViewPager tied to a tab indicator. The navigation bar's right icon toggles a popup with two
 * choices. Picking one restyles the popup rows, retitles the bar, dismisses the popup and pushes
 * the matching user type into every fragment, which then reloads. initViews must run before
 * setListeners, because the popup rows that receive click listeners are only found there.
 */
package com.obvolio.radar.tv.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.adapter.MainPagerAdapter;
import com.obvolio.radar.tv.ui.fragment.RanksFragment;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.TabIndicator;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "RankActivity";

    private NavigationView navigationView;
    private ViewPager viewPager;
    private TabIndicator tabIndicator;
    private View loadMoreFrame;
    private ImageView rightIcon;

    private PopupWindow filterPopup;
    private View popView;
    private LinearLayout streamerRoot;
    private LinearLayout contributionRoot;
    private ImageView streamerIcon;
    private ImageView contributionIcon;
    private TextView streamerText;
    private TextView contributionText;

    /**
     * Tab titles. Their order must match the index-to-type mapping in setupPages, where position 0
     * is daily, 1 is weekly and anything else is overall.
     */
    private List<String> periods = Arrays.asList("Daily", "Weekly", "Overall");
    private List<RanksFragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        initViews();
        setListeners();
    }

    private void setListeners() {
        navigationView.setClickCallback(new NavigationView.NavigationListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // The right icon is both the trigger and the anchor the popup is positioned under.
                showFilterPopup(rightIcon);
            }

            @Override
            public void onRightIcon2Click() {

            }
        });
        streamerRoot.setOnClickListener(this);
        contributionRoot.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        findView();
        navigationView = findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.rank));
        navigationView.setRightIvVisible(true);
        rightIcon = navigationView.getRightIv();
        viewPager = findViewById(R.id.rank_viewpager);
        tabIndicator = findViewById(R.id.rank_indicator);
        tabIndicator.setTabTiles(periods);
        loadMoreFrame = findViewById(R.id.framelayout_load_more);
        // The pager and the indicator are found above, before setupPages attaches the adapter and
        // links them.
        setupPages();
        filterPopup = new PopupWindow(this);
        popView = LayoutInflater.from(this).inflate(R.layout.pop_period_rank_filter, null);
        filterPopup.setContentView(popView);
        // The content is inflated with no parent, so it is measured here with UNSPECIFIED specs to
        // give the natural width that showFilterPopup needs for its offset before the popup has
        // ever been laid out.
        popView.measure(0,0);
        filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setFocusable(true);
        // A background drawable, here fully transparent, is what lets a focusable PopupWindow
        // close on outside touches and on Back on older platform versions.
        filterPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        filterPopup.setAnimationStyle(R.style.RankPopWindowAnimation);
        streamerRoot = popView.findViewById(R.id.rank_pop_streamer_root);
        streamerIcon = popView.findViewById(R.id.rank_pop_streamer_icon);
        streamerText = popView.findViewById(R.id.rank_pop_streamer_text);
        contributionRoot = popView.findViewById(R.id.rank_pop_contribution_root);
        contributionIcon = popView.findViewById(R.id.rank_pop_contribution_icon);
        contributionText = popView.findViewById(R.id.rank_pop_contribution_text);
    }

    private void showFilterPopup(View v) {
        // A second tap on the icon while the popup is open closes it instead of reopening it.
        if(filterPopup.isShowing()) {
            filterPopup.dismiss();
        } else {
            LogUtil.debug("debug_log", TAG +" --> popView.getMeasuredWidth = "+ popView.getMeasuredWidth() + "  v.getwidth ="+ v.getWidth());
            // Shifts the popup left so its right edge sits 20px right of the icon's centre. For
            // example, a 300px-wide popup under a 48px icon gives -300 + 24 + 20 = -256, so the
            // popup spans from 256px left of the icon's left edge to 44px past it.
            int xOff = (-popView.getMeasuredWidth() + v.getWidth()/2 + 20);
            filterPopup.showAsDropDown(v, xOff, 0);
        }
    }

    private void setupPages() {
        // Pages are built once. A repeated call would otherwise append a second set of fragments
        // to the adapter's list.
        if (fragments.size() > 0) {
            return;
        }
        for (int i = 0; i < periods.size(); i++) {
            RanksFragment fragment;
            if (i == 0) {
                fragment = RanksFragment.newInstance("daily");
            } else if (i == 1) {
                fragment = RanksFragment.newInstance("weekly");
            } else {
                fragment = RanksFragment.newInstance("overall");
            }
            fragments.add(fragment);
        }
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeping every page alive means applyPeriod's reload reaches all three fragments, not
        // only the visible one and its neighbours.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        tabIndicator.setupWithViewPager(viewPager, 0);
    }

    @Override
    public void onClick(View view) {
        // Only the two popup rows are registered with this listener, so any other id falls through
        // with no effect.
        switch (view.getId()) {
            case R.id.rank_pop_streamer_root:
                setFilterSelected(true);
                applyPeriod("streamer");
                break;
            case R.id.rank_pop_contribution_root:
                setFilterSelected(false);
                applyPeriod("consume");
                break;
        }
    }

    private void setFilterSelected(boolean streamerSelected) {
        // true highlights the streamer row and uses the rank title; false highlights the
        // contribution row and uses the top-menu title. Either way the other row is reset to white
        // with its plain icon.
        if (streamerSelected) {
            navigationView.setTitle(getResources().getString(R.string.rank));
            streamerIcon.setImageResource(R.drawable.icon_top_streamers_on);
            streamerText.setTextColor(ContextCompat.getColor(this, R.color.colorTabTextSelected));
            contributionIcon.setImageResource(R.drawable.icon_top_contributors);
            contributionText.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            navigationView.setTitle(getResources().getString(R.string.me_menu_top));
            streamerIcon.setImageResource(R.drawable.icon_top_streamers);
            streamerText.setTextColor(ContextCompat.getColor(this, R.color.white));
            contributionIcon.setImageResource(R.drawable.icon_top_contributors_on);
            contributionText.setTextColor(ContextCompat.getColor(this, R.color.colorTabTextSelected));
        }
        filterPopup.dismiss();
    }

    private void applyPeriod(String period) {
        // Sets the same user type on every fragment and has each reload, so switching tabs
        // afterwards shows data for the new type.
        for (int i = 0; i < fragments.size(); i++) {
            RanksFragment fragment = fragments.get(i);
            fragment.setUserType(period);
            fragment.loadData();
        }
    }
}
