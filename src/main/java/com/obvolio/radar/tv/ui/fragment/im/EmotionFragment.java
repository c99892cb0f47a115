/*
 * shows the emotion picker: it sizes the outer ViewPager to fit three rows of square cells, then
 * fills it with one child EmotionItemFragment carrying the full emotion list, served by a
 * FragmentPagerAdapter over a fragment list. ButterKnife fills viewPager in onCreateView, so
 * onViewCreated relies on that having run first. The fragment is added as the pager's page-change
 * listener, but the page and radio-group callbacks have empty bodies.
 */
package com.obvolio.radar.tv.ui.fragment.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.ui.fragment.TokenErrorFragment;
import com.obvolio.radar.tv.util.EmotionUtils;
import com.obvolio.radar.tv.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotionFragment extends TokenErrorFragment implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emotion, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // three rows of seven emotions plus the paddings and spacings around them
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        float screenWidth = ScreenUtils.getScreenWidth(getActivity());
        // each cell's side is screenWidth / 7 because seven columns span the width. With a 1080 px
        // screen, padding 10 px and spacing 8 px: 1080 / 7 * 3 ≈ 462.9, plus 20 plus 16 gives
        // 498.9, which the int cast truncates to 498.
        layoutParams.height = (int) (screenWidth / 7.0f * 3 + getResources().getDimensionPixelOffset(R.dimen.vp_emotion_padding)
                * 2 + getResources().getDimensionPixelOffset(R.dimen.spacing_emotion) * 2);
        viewPager.setLayoutParams(layoutParams);

        // only one page is added, so the outer pager shows a single page; the 3 is just the list's
        // starting capacity.
        List<TokenErrorFragment> fragments = new ArrayList<>(3);
        fragments.add(EmotionItemFragment.newInstance(EmotionUtils.getEmotions()));
        // the child fragment manager ties the page fragments to this fragment's lifecycle.
        EmotionPagerAdapter adapter = new EmotionPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * getItem is only asked for positions the manager has not created yet, from 0 to
     * fragments.size() - 1.
     */
    class EmotionPagerAdapter extends FragmentPagerAdapter {
        List<TokenErrorFragment> fragments;


        public EmotionPagerAdapter(FragmentManager fm, List<TokenErrorFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
