package com.obvolio.obvolioTV.editor.util;

import android.app.Activity;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor's filters: their folders under the app's files, in the order of the filter icons
 * after "none" (the filter list puts the "none" entry first itself).
 */
public class EffectNameProvider {

    private static final String[] FILTERS = {
            "spring", "vivid", "past", "exposed", "haze", "sunrise", "eclipse", "sunset",
            "envy", "dream", "faded", "summer", "autumn", "winter", "yesterday"
    };

    private static File filterRoot;

    public static List<String> getFilterPaths() {
        List<String> paths = new ArrayList<>();
        for (String name : FILTERS) {
            paths.add(filterRoot == null ? name : new File(filterRoot, name).getAbsolutePath());
        }
        return paths;
    }

    /**
     * Makes the filter folders; the tip view shows while this runs (called off the main thread).
     */
    public static void copyResources(final Activity activity, final View tip) {
        showTip(activity, tip, true);
        File root = new File(activity.getFilesDir(), "filter");
        for (String name : FILTERS) {
            new File(root, name).mkdirs();
        }
        filterRoot = root;
        showTip(activity, tip, false);
    }

    private static void showTip(Activity activity, final View tip, final boolean show) {
        if (tip == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tip.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }
}
