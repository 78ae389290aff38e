package com.brilavan.core.common.utils;

import android.os.Looper;

import com.brilavan.core.common.GlobalHandler;

public final class ThreadUtil {

    private ThreadUtil() {
    }

    /**
     * Runs r at once when called on the main thread, else posts it to the main thread.
     */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            GlobalHandler.getInstance().post(r);
        }
    }
}
