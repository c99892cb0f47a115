/*
 * Shows one pager page, a ContributionFragment, under a contribution list title. start puts the
 * anchor id, the profile flag and the profile type into the intent; onCreate copies them into the
 * fragment's arguments and logs an analytics event only when the anchor id is non-empty. initViews
 * runs first so contributeFragment exists when its arguments are set.
 */
package com.obvolio.radar.tv.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.activity.BaseActivity;
import com.obvolio.radar.tv.ui.fragment.me.ContributionFragment;
import com.obvolio.radar.tv.ui.view.NavigationView;
import com.obvolio.radar.tv.ui.view.TabIndicator;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordsActivity extends BaseActivity {

    private Fragment contributeFragment;
    private NavigationView navigationView;
    private TabIndicator tabIndicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private String anchorId;
    private boolean canOpenProfile;
    /**
     * Only one title, matching the only fragment added in initViews.
     */
    private List<String> tabTitles = Arrays.asList("Contribute List");
    private List<Fragment> fragments = new ArrayList<>();
    private int profileType;

    /**
     * isAudience is stored under can_open_profile, the key onCreate and the fragment arguments
     * use.
     */
    public static void start(Context context,String anchorId,boolean isAudience,int profileType) {
        Intent intent = new Intent(context, RecordsActivity.class);
        intent.putExtra("records_get_anchorid",anchorId);
        intent.putExtra("can_open_profile",isAudience);
        intent.putExtra("profile_type",profileType);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        initViews();

        anchorId = getIntent().getStringExtra("records_get_anchorid");
        // When no flag is given the profile may be opened (true); the type defaults to 0.
        canOpenProfile = getIntent().getBooleanExtra("can_open_profile",true);
        profileType = getIntent().getIntExtra("profile_type",0);
        LogUtil.debug("debug_log","RecordsActivity--> 主播id="+anchorId);
        // An empty or missing anchor id leaves the fragment without arguments and skips the event.
        if (!TextUtils.isEmpty(anchorId)){
            Bundle bundle = new Bundle();
            bundle.putString("records_get_anchorid",anchorId);
            bundle.putBoolean("can_open_profile",canOpenProfile);
            bundle.putInt("profile_type",profileType);
            contributeFragment.setArguments(bundle);
            //第三方加点
            Answers.getInstance().logCustom(new CustomEvent("Open Contribute List").putCustomAttribute("uid", App.currentUser != null ? App.currentUser.getUid() : ""));
        }
    }

    private void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setTitle(getResources().getString(R.string.contribution_list));
        tabIndicator = (TabIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        contributeFragment = new ContributionFragment();
        fragments.add(contributeFragment);
        // The adapter serves pages straight from fragments, so page count and order follow that
        // list.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }


            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setTabTiles(tabTitles);
        tabIndicator.setupWithViewPager(viewPager, 0);
    }
}
