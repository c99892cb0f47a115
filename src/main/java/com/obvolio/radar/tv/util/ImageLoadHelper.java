/*
 * A lazily built, synchronized singleton that holds one circle-crop transformation for avatar
 * loads. Only the first getInstance call's context is used.
 */
package com.obvolio.radar.tv.util;

import android.content.Context;

import com.obvolio.radar.tv.ui.image.CircleCropTransformation;

/**
 * How list avatars are loaded: cropped to a circle.
 */
public class ImageLoadHelper {

    private static ImageLoadHelper instance;
    private final CircleCropTransformation loadOption;

    private ImageLoadHelper(Context context) {
        // Only the application context is kept, so the static instance holds no activity.
        loadOption = new CircleCropTransformation(context.getApplicationContext());
    }

    public static synchronized ImageLoadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoadHelper(context);
        }
        return instance;
    }

    public CircleCropTransformation getLoadOption() {
        return loadOption;
    }
}
