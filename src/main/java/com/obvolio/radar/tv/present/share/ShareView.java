/*
 * View that receives ShareImagePresenter's numbered share outcomes, busy messages and share
 * errors.
 */
package com.obvolio.radar.tv.present.share;

import com.obvolio.radar.tv.present.BaseView;

public interface ShareView extends BaseView {
    void showShareResult(int type);

    void showMessage(String s);

    void showShareError(Throwable e);
}
