/*
 * TJManager is a lazily created singleton; getInstance is synchronized, so concurrent first calls
 * share one instance. Each event call writes the event id to the log under TAG, and the values map
 * too when one is given.
 */
package com.brilavan.tj;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

/**
 * The SDK's analytics: here each event is logged.
 */
public final class TJManager {
    private static final String TAG = "TJManager";
    private static TJManager instance;

    private TJManager() {
    }

    public static synchronized TJManager getInstance() {
        if (instance == null) {
            instance = new TJManager();
        }
        return instance;
    }

    public void event(Context context, String eventId) {
        LogUtil.i(TAG, "event " + eventId);
    }

    public void event(Context context, String eventId, HashMap<String, String> values) {
        // The map is printed through its toString, so ("pay", {k=v}) logs "event pay {k=v}", and a
        // null map logs "null".
        LogUtil.i(TAG, "event " + eventId + " " + values);
    }
}
