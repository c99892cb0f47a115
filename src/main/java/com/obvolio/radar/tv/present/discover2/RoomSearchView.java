/*
 * View that receives room search results, or the error and a message when a search fails.
 */
package com.obvolio.radar.tv.present.discover2;

import com.obvolio.radar.tv.bean.RoomSearchResponse;
import com.obvolio.radar.tv.present.BaseView;

public interface RoomSearchView extends BaseView {
    void showSearchResult(RoomSearchResponse roomSearchResponse);

    void showSearchError(Throwable e, String s);
}
