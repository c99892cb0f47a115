package com.obvolio.radar.tv.present.privacy.view;

import com.obvolio.radar.tv.bean.PrivacyAgeResponse;
import com.obvolio.radar.tv.bean.PrivacyResponse;

/**
 * PrivacyPresent's results. where tells the call apart: 1 the distance switch, 2 a saved user
 * setting, 3 loading the age setting.
 */
public interface PrivacyView {

    void onDistanceResponse(PrivacyResponse response, int where);

    void onPrivacyError(Throwable e, int where);

    void onAgeResponse(PrivacyAgeResponse response);
}
