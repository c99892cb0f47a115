/*
 * Receives discover outcomes, and both loaded callbacks may be given null items when the payload
 * has no module.
 */
package com.obvolio.radar.tv.present.discover.view;

import com.obvolio.radar.tv.service.parse.discover.data.DiscoverItem;

import java.util.ArrayList;

public interface DiscoverView {
    void onLoadFailed();
    void onDiscoverLoaded(ArrayList<DiscoverItem> items);
    void onDiscoverMoreLoaded(ArrayList<DiscoverItem> items);
}
