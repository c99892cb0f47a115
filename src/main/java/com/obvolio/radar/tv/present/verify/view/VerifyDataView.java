/*
 * Screen callbacks that show fetched verification data, status messages, progress and auth errors.
 */
package com.obvolio.radar.tv.present.verify.view;

import com.obvolio.radar.tv.bean.VerifyInfo;
import com.obvolio.radar.tv.present.AuthErrorListener;

public interface VerifyDataView extends AuthErrorListener {
    void showMessage(String msg);
    void showProgress(boolean active);
    void showVerifyData(VerifyInfo.Data data);
}
