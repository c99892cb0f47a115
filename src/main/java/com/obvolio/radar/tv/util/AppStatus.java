package com.obvolio.radar.tv.util;

import android.content.Context;
import android.media.AudioManager;

import com.obvolio.radar.tv.App;

/**
 * The app's state as background work sees it: whether one of its screens is in front, and
 * whether the phone rings aloud (so a notification may make a sound).
 */
public class AppStatus {

    private static final AppStatus INSTANCE = new AppStatus();

    public static AppStatus getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return NetworkStateUtil.getInstance().isInForeground();
    }

    public boolean isSoundEnabled() {
        AudioManager audio = (AudioManager) App.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        return audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }
}
