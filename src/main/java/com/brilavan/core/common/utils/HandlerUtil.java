package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {

    private HandlerUtil() {
    }

    /**
     * Runs r on the main thread after delayMillis.
     */
    public static void postDelayed(Runnable r, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
    }
}
