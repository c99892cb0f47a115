/*
 * Static helpers for an Android app: finding the current process name by polling the
 * running-process list, checking and toggling the soft keyboard for an Activity, asking the media
 * scanner to index a file path, and reading the app's own PackageInfo. The methods share no state.
 * isKeyboardShown depends on getVisibleDisplayHeight, and both keyboard methods act only on the
 * view that currently has focus.
 */
package com.obvolio.radar.tv.im.keyboard;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obvolio.radar.tv.util.ScreenUtils;
import com.obvolio.radar.tv.util.ScreenUtils;

import java.util.List;

public class SystemUtils {

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public static final String getProcessName(Context context) {
        // Returns the processName of the running-process entry whose pid equals Process.myPid().
        // It returns "" when the ActivityManager is unavailable or when no pass finds a non-empty
        // name.
        String processName = null;

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return "";
        }

        // 计数重试
        int pid = 0;
        // Every pass counts toward the three attempts. Each pass that finds no name
        // sleeps 100 ms before the next one.
        while (pid < 3) {
            // 获取所有进程
            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
            // getRunningAppProcesses can return null, and that pass then simply counts as a miss.
            if (l != null) {
                for (ActivityManager.RunningAppProcessInfo info : l) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                        break;
                    }
                }
            }
            // The counter advances before the success check, so a name found on the third pass is
            // still returned.
            pid += 1;
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取键盘显示
     */
    public static boolean isKeyboardShown(Activity activity) {
        // Subtracts ScreenUtils.getStatusBarHeight and the visible frame height from
        // ScreenUtils.getScreenHeight, and any nonzero remainder counts as shown. For example,
        // 1920 − 60 − 1860 = 0 gives false, while a visible height of 1100 leaves 760 and gives
        // true.
        return ScreenUtils.getScreenHeight(activity) - ScreenUtils.getStatusBarHeight(activity) - getVisibleDisplayHeight(activity) != 0;
    }

    public static int getVisibleDisplayHeight(Activity activity) {
        Rect localRect = new Rect();
        // getWindowVisibleDisplayFrame fills the rect with the part of the window not covered by
        // system windows such as the soft keyboard, so its height shrinks while the keyboard is
        // up.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        return localRect.height();
    }

    public static void showSoftInput(Activity activity) {
        // Any exception is printed and swallowed, and a missing input method service or focused
        // view returns without effect, so callers never learn whether the keyboard appeared.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (inputMethodManager == null) {
                return;
            }

            View currentView = activity.getCurrentFocus();

            if (currentView == null) {
                return;
            }

            // Two requests are made, one through the focused view's window token and one for the
            // view itself.
            inputMethodManager.showSoftInputFromInputMethod(currentView.getWindowToken(), 0);
            inputMethodManager.showSoftInput(currentView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showSoftInput, it ends quietly on a missing service, on a missing focus or on any
     * exception.
     */
    public static void hideSoftInput(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (inputMethodManager == null) {
                return;
            }

            View currentView = activity.getCurrentFocus();

            if (currentView == null) {
                return;
            }

            // Hiding is requested only while the input method is active for the focused view.
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
            if (inputMethodManager.isActive(currentView)) {
                inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知媒体库扫描文件
     */
    public static void notifyMediaScanner(Context context, String filePath) {
        Uri data = Uri.parse("file://" + filePath);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /**
     * 获取应用程序包信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo info = null;
        try {
            // Flags 0 requests only the basic package data. A NameNotFoundException is ignored and
            // null is returned, so callers must handle null.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return info;
    }
}
