/*
 * Empty marker type that adds nothing to ViewPager's page change callbacks.
 */
package com.obvolio.radar.tv.ui.view;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {


}
