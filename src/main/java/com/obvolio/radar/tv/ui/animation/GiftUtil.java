/*
 * Helpers for the gift animation code: one decides whether an incoming gift id belongs to the same
 * kind of animation as the element shown before it, one tests for a single fixed id, and one
 * computes a screen anchor point from the default display. All are stateless static methods.
 */
package com.obvolio.radar.tv.ui.animation;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.obvolio.radar.tv.ui.animation.bean.AnimationElement;
import com.obvolio.radar.tv.ui.animation.bean.CarAnimation;
import com.obvolio.radar.tv.ui.animation.bean.EffectAnimation;
import com.obvolio.radar.tv.ui.animation.bean.GiftAnimation;
import com.obvolio.radar.tv.ui.animation.bean.PartAnimation;
import com.obvolio.radar.tv.ui.animation.bean.TrailAnimation;

public class GiftUtil {
    /**
     * Four fixed ids match by the previous element's base type rather than by id. For example, id
     * "16" with a TrailAnimation gives true. Any other id matches only a GiftAnimation whose
     * getGiftId equals it, so "99" after a GiftAnimation with id "99" gives true. A null previous
     * element or null id gives false.
     */
    public static boolean isGiftInSameCategory(AnimationElement preGift, String currentGiftId) {
        if (null == preGift || null == currentGiftId) {
            return false;
        }
        Log.d("GiftUtil", "isGiftInSameCategory: " + currentGiftId + "pre id :" + preGift);
        if ("15".equals(currentGiftId) && preGift instanceof EffectAnimation
                || "16".equals(currentGiftId) && preGift instanceof TrailAnimation
                || "20".equals(currentGiftId) && preGift instanceof PartAnimation
                || "12".equals(currentGiftId) && preGift instanceof CarAnimation) {
            return true;
        } else {
            // currentGiftId is non-null here, so a null getGiftId on the previous gift yields
            // false.
            return preGift instanceof GiftAnimation
                    && TextUtils.equals(((GiftAnimation) preGift).getGiftId(), currentGiftId);
        }
    }

    public static boolean is3021Gift(String giftId) {
        return "3021".equals(giftId);
    }

    /**
     * Only y is adjusted; x keeps the full display width that getSize or getWidth reported.
     */
    public static Point getCenterPoint(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Display.getSize exists from API 13; older devices fall back to the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT >= 13)
            display.getSize(size);
        else
            size.set(display.getWidth(), display.getHeight());
        // The metrics convert the dp offset to pixels. For example, a height of 1080 at density
        // 2.0 gives y = 540 - 250 = 290.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Vertical screen center moved up by 125dp
        size.y = (int) (size.y / 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -125, metrics));
        return size;
    }
}
