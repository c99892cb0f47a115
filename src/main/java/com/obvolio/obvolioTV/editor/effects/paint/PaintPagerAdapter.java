/*
 * Feeds a fixed list of PaintColorFragment pages to a ViewPager, returning the fragment at each
 * index and the list size as the page count.
 */
package com.obvolio.obvolioTV.editor.effects.paint;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Adapter for paint / pen pager view
 *
 */

public class PaintPagerAdapter extends FragmentPagerAdapter {

    private List<PaintColorFragment> fragments;

    public PaintPagerAdapter(FragmentManager fm, List<PaintColorFragment> fragmentList) {
        super(fm);
        this.fragments = fragmentList;
    }

    @Override public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override public int getCount() {
        // A null list gives zero pages.
        return fragments != null ? fragments.size() : 0;
    }
}
