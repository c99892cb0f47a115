/*
 * Chooses the drawable for the new-message hint and the hashtag colour resource after checking
 * PromotionManager's stored and cached promotion events. Both paths of each method return the same
 * resource id.
 */
package com.obvolio.radar.tv.util;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.util.promotion.PromotionManager;

public class ColorUtil {

    public static int getMessageHintIcon() {
        // A promotion counts as present when either the stored event or the cached event is
        // non-null.
        boolean hasPromotion = PromotionManager.loadStoredEvent() != null
                || PromotionManager.getCachedEvent() != null;
        if (hasPromotion && !PromotionManager.isStoredEventOn() &&
                PromotionManager.isCachedEventOn()) {
            return R.drawable.message_has_new_hint;
        }
        return R.drawable.message_has_new_hint;
    }

    public static int getHashTagColor() {
        boolean hasPromotion = PromotionManager.loadStoredEvent() != null
                || PromotionManager.getCachedEvent() != null;
        if (hasPromotion && !PromotionManager.isStoredEventOn() &&
                PromotionManager.isCachedEventOn()) {
            return R.color.hash_tag_color;
        }
        return R.color.hash_tag_color;
    }

}
