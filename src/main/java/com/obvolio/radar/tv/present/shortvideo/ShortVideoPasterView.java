/*
 * Told whether the paster sync succeeded or failed, with no further detail.
 */
package com.obvolio.radar.tv.present.shortvideo;

import com.obvolio.radar.tv.present.AuthErrorListener;

public interface ShortVideoPasterView extends AuthErrorListener {

    public void onPasterSuccess();

    public void onPasterFail();
}
