/*
 * ViewPager transformer that keeps a page sliding out to the left pinned in place, so the next
 * page slides in over it. Pages more than one width away are made transparent. Positions are first
 * corrected for the parent's right padding, so a padded pager still treats its visible page as
 * position 0.
 */
package com.obvolio.radar.tv.ui.animation;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SlidePageTransformer implements ViewPager.PageTransformer{
    @Override
    public void transformPage(View page, float rawPosition) {
        Log.d("transform", " --> position = "+rawPosition+ "  page = "+page);

        // Compensate for the parent's right padding
        if(page.getWidth()!=0){
            // Shifts the position by the padding as a fraction of page width. With width 1000,
            // paddingRight 200 and a raw position of 0.2, the corrected position is 0. This
            // assumes the parent is a ViewGroup.
            rawPosition -= (float)((ViewGroup)page.getParent()).getPaddingRight()/page.getWidth();
        }

        final int pageWidth = page.getWidth();

        if (rawPosition < -1) { // [-Infinity,-1)
            page.setAlpha(0);

        } else if (rawPosition <= 0) { // [-1,0]
            Log.d("transform1", "left = "+page.getLeft()+" getX() = "+page.getX());
            Log.d("transform1", "-->pageWidth= "+pageWidth+" position = "+rawPosition
            +"  pageWidth * -position = "+pageWidth * -rawPosition);
            page.setAlpha(1);
            // Cancels the pager's own scroll. At position -0.3 with width 1000, the page is
            // shifted right by 300px, so it stays where it was.
            page.setTranslationX(pageWidth * -rawPosition);
        } else if (rawPosition <= 1) { // (0,1]
            Log.d("transform2", "left = "+page.getLeft()+" page.getX() = "+page.getX());
            Log.d("transform2", "-->pageWidth= "+pageWidth+" position = "+rawPosition
                    +"  pageWidth * -position = "+pageWidth * -rawPosition);
            page.setAlpha(1);
            // Clears any translation left from when this page was in the left-hand range.
            page.setTranslationX(0);
        } else { // (1,+Infinity]
            page.setAlpha(0);
        }
    }
}
