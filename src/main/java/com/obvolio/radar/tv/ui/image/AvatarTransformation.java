package com.obvolio.radar.tv.ui.image;

import android.content.Context;

/**
 * Crops an avatar to a circle, as the gift notice shows its sender.
 */
public class AvatarTransformation extends CircleCropTransformation {

    public AvatarTransformation(Context context) {
        super(context);
    }

    @Override
    public String getId() {
        return "AvatarTransformation";
    }
}
