package com.obvolio.radar.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Key/value store of the app in SharedPreferences. The forms without a file name use the app's
 * "params" file; the forms with one use that file.
 */
public class PrefsUtil {

    public static final String FILE = "params";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    // strings

    public static String getString(Context context, String key) {
        return getString(context, FILE, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, FILE, key, defValue);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static String get(Context context, String key) {
        return getString(context, FILE, key, null);
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, FILE, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, FILE, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float under its own type; anything else as its
     * string form. A null value removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, FILE).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    // booleans

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, FILE, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, FILE, key, defValue);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, FILE, key, value);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    // numbers

    public static int getInt(Context context, String key) {
        return getInt(context, FILE, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt(context, FILE, key, defValue);
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, FILE, key, value);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, FILE, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, FILE, key, defValue);
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, FILE, key, value);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    // string sets

    public static Set<String> getStringSet(Context context, String key) {
        return prefs(context, FILE).getStringSet(key, null);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        prefs(context, FILE).edit().putStringSet(key, value).apply();
    }
}
