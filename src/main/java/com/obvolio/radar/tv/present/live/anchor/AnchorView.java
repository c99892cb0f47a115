/*
 * Receives anchor data loaded by AnchorInfoPresenter; auth errors come through AuthErrorListener.
 */
package com.obvolio.radar.tv.present.live.anchor;

import com.obvolio.radar.tv.present.AuthErrorListener;

public interface AnchorView extends AuthErrorListener {

    void showAnchorInfo(GetAnchorResponse.GetAnchorData data);
}
