package com.obvolio.radar.tv.util;

import com.obvolio.radar.tv.R;
import com.obvolio.radar.tv.bean.Emotion;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The emotions of the chat keyboard: one for each emoji picture the app carries (drawables named
 * emoji_0x&lt;code point&gt;), keyed by the emoji's own text.
 */
public class EmotionUtils {

    private static ArrayList<Emotion> emotions;

    public static synchronized ArrayList<Emotion> getEmotions() {
        if (emotions == null) {
            emotions = new ArrayList<>();
            for (Field field : R.drawable.class.getFields()) {
                if (!field.getName().startsWith("emoji_0x")) {
                    continue;
                }
                try {
                    int codePoint = Integer.parseInt(field.getName().substring("emoji_0x".length()), 16);
                    emotions.add(new Emotion(new String(Character.toChars(codePoint)), field.getInt(null)));
                } catch (Exception e) {
                    LogUtil.error("EmotionUtils", "skip " + field.getName(), e);
                }
            }
        }
        return emotions;
    }
}
