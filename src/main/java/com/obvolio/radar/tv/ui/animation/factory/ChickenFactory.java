/*
 * Returns a new TurkeyView on every call, typed as PartAnimation, for type 1 and type 2 alike.
 */
package com.obvolio.radar.tv.ui.animation.factory;

import android.content.Context;

import com.obvolio.radar.tv.ui.animation.bean.PartAnimation;
import com.obvolio.radar.tv.ui.animation.chicken.TurkeyView;

public class ChickenFactory {
    public PartAnimation createChicken(Context context) {
        return new TurkeyView(context);
    }
}
