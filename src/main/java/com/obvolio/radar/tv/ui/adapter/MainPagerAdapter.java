/*
 * Supplies a caller-owned list of RanksFragment pages to a FragmentPagerAdapter: getItem returns
 * the fragment at the page index, and getCount reports the list size, or 0 for a null list.
 */
package com.obvolio.radar.tv.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvolio.radar.tv.ui.fragment.RanksFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<RanksFragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<RanksFragment> options) {
        super(fm);
        this.fragments= options;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments!=null?this.fragments.size():0;
    }
}
