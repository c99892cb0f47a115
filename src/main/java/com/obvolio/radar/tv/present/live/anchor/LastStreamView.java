/*
 * Callbacks for LastStreamPresenter: the last stream data on a code 200 reply, or a failure signal
 * otherwise.
 */
package com.obvolio.radar.tv.present.live.anchor;

import com.obvolio.radar.tv.bean.LastStreamInfo;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface LastStreamView extends AuthErrorListener{
    void showLastStream(LastStreamInfo lastStreamInfo);

    void onLastStreamFailed();
}
