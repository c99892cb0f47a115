/*
 * Declares a releasable component whose loadBanner takes a context and a search callback and
 * returns a boolean.
 */
package com.obvolio.radar.tv.service.banner;

import android.content.Context;

import com.obvolio.radar.tv.service.search.callback.SearchCallback;
import com.obvolio.radar.tv.service.base.Releasable;

public interface PagerManager extends Releasable {
    boolean loadBanner(Context context, SearchCallback listener);
}
