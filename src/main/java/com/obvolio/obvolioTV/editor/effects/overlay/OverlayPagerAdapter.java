/*
 * Serves the chooser's pre-built page fragments by position from a list shared with the chooser,
 * so pages added to that list appear after notifyDataSetChanged.
 */
package com.obvolio.obvolioTV.editor.effects.overlay;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class OverlayPagerAdapter extends FragmentPagerAdapter {

    private List<OverlayPageFragment> fragments;

    public OverlayPagerAdapter(FragmentManager fm, List<OverlayPageFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return fragments != null ? fragments.size() : 0;
    }
}
