/*
 * Checks profile text with SensitiveWordFilter.filterDefault and tells the caller whether it is
 * invalid. When invalid, it shows a confirm dialog that only its OK button can close.
 */
package com.obvolio.radar.tv.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.net.filter.SensitiveWordFilter;

public class ProfileAlertHelper {
  public static boolean showInvalidProfileDialog(Context context, String text) {
    boolean isInvalid = false;
    // Non-empty filter output marks the text as invalid; empty or null output shows nothing and
    // returns false.
    if (!TextUtils.isEmpty(SensitiveWordFilter.filterDefault(context, text))) {
      Dialog dialog = DialogUtil.showConfirmDialog(context,
          context.getString(R.string.profile_alert_invalidTitile),
          context.getString(R.string.profile_alert_invalidContent),
          context.getString(R.string.common_button_ok),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
      // Disabling both back-cancel and outside touch leaves the OK button as the only way to close
      // the dialog.
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      isInvalid = true;
    }
    return isInvalid;
  }
}
