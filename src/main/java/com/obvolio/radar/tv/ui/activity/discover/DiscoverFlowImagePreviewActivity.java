/*
 * Shows the images of one FlowPost in a full-screen pager and closes when the user swipes down.
 * start initializes BigImageViewer with a Glide-backed loader, then passes the post as a
 * Serializable extra, which onCreate unpacks into a single preview fragment. Custom enter and exit
 * animations wrap the screen, with finish overridden so each close plays the exit one.
 */
package com.obvolio.radar.tv.ui.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;

import com.github.piasy.biv.BigImageViewer;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.flow.bean.FlowPost;
import com.obvolio.radar.tv.ui.fragment.im.HashGroupImagePreFragment;
import com.obvolio.radar.tv.widget.HashImageViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFlowImagePreviewActivity extends AppCompatActivity implements HashImageViewPager.CloseListener {

    private HashImageViewPager viewPager;
    private ImagePagerAdapter pagerAdapter;
    private ArrayList<HashGroupImagePreFragment> fragments;
    private HashGroupImagePreFragment currentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets image_pre_in as the enter animation for this activity's opening.
        overridePendingTransition(R.anim.image_pre_in, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_flow_image_preview);
        viewPager = (HashImageViewPager) findViewById(R.id.view_pager);
        Serializable serializable = getIntent().getSerializableExtra("discover_flowpost");
        // When the extra is missing or not a FlowPost, no adapter is set and the pager stays
        // empty.
        if (serializable != null && serializable instanceof FlowPost) {
            FlowPost json = (FlowPost) serializable;
            // The whole post is shown by one fragment at index 0, so the pager has exactly one
            // page.
            fragments = new ArrayList<>(1);
            currentFragment = HashGroupImagePreFragment.newInstance(json, 0, false);
            fragments.add(currentFragment);
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), fragments, null);
            viewPager.setAdapter(pagerAdapter);
            // Registers this activity so the pager's swipe callbacks below reach it.
            viewPager.setmCloseLisener(this);
        }
    }

    public static void start(Context context, FlowPost post) {
        // BigImageViewer must be initialized with an image loader before its views are used, so
        // this runs before launching the preview.
        BigImageViewer.initialize(me.nereo.multi_image_selector.preview.GlideImageLoader.create(App.getAppContext()));
        Intent intent = new Intent(context, DiscoverFlowImagePreviewActivity.class);
        intent.putExtra("discover_flowpost", post);
        context.startActivity(intent);
    }


    /**
     * Serves the fragment list it is given; titles is null here, so getPageTitle returns null.
     */
    public class ImagePagerAdapter extends FragmentPagerAdapter {
        private List<HashGroupImagePreFragment> fragments;
        private List<String> titles;

        public ImagePagerAdapter(FragmentManager fm, List<HashGroupImagePreFragment> fragments, List<String> titles) {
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
            // A null fragment list counts as zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles != null ? titles.get(position) : null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * With a single page, edge swipes do nothing; only a swipe down closes the preview.
     */
    @Override
    public void onSwipeRightAtStart() {
    }

    @Override
    public void onSwipeLeftAtEnd() {

    }

    @Override
    public void onSwipeDown() {
        finish();
    }

    /**
     * Overriding finish makes every close path, including swipe down and the default back
     * handling, play image_pre_out.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, R.anim.image_pre_out);
    }
}
