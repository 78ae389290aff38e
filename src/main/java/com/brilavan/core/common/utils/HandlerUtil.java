package com.brilavan.core.common.utils;

import com.brilavan.core.common.GlobalHandler;

public final class HandlerUtil {

    private HandlerUtil() {
    }

    /**
     * Runs r on the main thread after delayMillis.
     */
    public static void postDelayed(Runnable r, long delayMillis) {
        GlobalHandler.getInstance().postDelayed(r, delayMillis);
    }
}
