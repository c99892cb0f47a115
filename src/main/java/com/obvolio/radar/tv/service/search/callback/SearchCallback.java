/*
 * Reports a room search: a RoomStatsBean list on success, or an exception and text on error.
 */
package com.obvolio.radar.tv.service.search.callback;

import com.obvolio.radar.tv.service.bean.RoomStatsBean;

import java.util.ArrayList;

public interface SearchCallback {

    void onSuccess(ArrayList<RoomStatsBean> item);

    void onError(final Exception error, final String content);

}
