/*
 * Reads and writes strings in the application's private SharedPreferences file "mmkv", fetched
 * afresh through CoreManager on each call.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * Small key-value store of the SDK: the SharedPreferences file "mmkv" of the application.
 */
public final class MMKVUtils {
    private static final String PREFS_NAME = "mmkv";

    private MMKVUtils() {
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs() {
        // The host must have handed over its activity first; until then the context is null and
        // this call throws a NullPointerException.
        return CoreManager.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
