/*
 * Receives the data part of successful viewer list replies from ViewerPresenter, plus
 * AuthErrorListener callbacks.
 */
package com.obvolio.radar.tv.present.live.view;

import com.obvolio.radar.tv.bean.ViewerListResponse;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface ViewerView extends AuthErrorListener {
    void showViewers(ViewerListResponse.ViewerListData data);
}
