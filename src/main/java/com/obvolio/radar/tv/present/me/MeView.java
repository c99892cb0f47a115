/*
 * MeDataView plus the hidden flag and the up to three post thumbnail URLs MePresenter supplies.
 */
package com.obvolio.radar.tv.present.me;

import java.util.List;

public interface MeView extends MeDataView {

    void setHidden(boolean hidden);

    void showFlowImages(List<String> images);

}
