/*
 * Keeps a login gift value for each user in preferences named from the uid plus "file", with -1
 * meaning none stored. saveLoginGift writes the value the first time, and after that only when it
 * is non-negative. clearLoginGift resets both the value and the written flag, so the next save
 * writes again. All three methods are synchronized on the class.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.radar.tv.service.login.data.LoginData;

public class LoginGiftUtil {
  public static synchronized void saveLoginGift(Context context, LoginData login) {
    String uid = login.getUid();
    String fileName = uid + "file";
    boolean isFirstWrite = !PrefsUtil.getBoolean(context, fileName, "is_login_gift_write", false);
    LogUtil.debug("LoginGifUtil",login.getLoginGift() + " ");
    // For example, with 3 stored and a login reporting -1, this is not the first write and -1 is
    // negative, so 3 is kept.
    if (isFirstWrite || login.getLoginGift() >= 0) {
      LogUtil.debug("LoginGifUtil",login.getLoginGift() + " write");
      PrefsUtil.putInt(context, fileName, "login_gift", login.getLoginGift());
      PrefsUtil.putBoolean(context, fileName, "is_login_gift_write", true);
    }
  }

  public static synchronized int getLoginGift(Context context, String uid) {
    String fileName = uid + "file";
    return PrefsUtil.getInt(context, fileName, "login_gift", -1);
  }

  public static synchronized void clearLoginGift(Context context, String uid) {
    String fileName = uid + "file";
    PrefsUtil.putBoolean(context, fileName, "is_login_gift_write", false);
    PrefsUtil.putInt(context, fileName, "login_gift", -1);
  }
}
