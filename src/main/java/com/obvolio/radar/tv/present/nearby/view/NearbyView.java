/*
 * Receives nearby results from NearbyPresenter: errors, search results, and paged results with a
 * refresh flag.
 */
package com.obvolio.radar.tv.present.nearby.view;

import com.obvolio.radar.tv.bean.nearby.bean.Type;

import java.util.List;

public interface NearbyView {
    void onError();

    void showNearby(List<Type> data);

    void showNearbyPage(List<Type> data, boolean refresh);
}
