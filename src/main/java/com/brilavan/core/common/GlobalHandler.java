/*
 * Lazily makes a single Handler on the main looper, through which code on any thread can post work
 * to the main thread.
 */
package com.brilavan.core.common;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's one Handler on the main looper.
 */
public final class GlobalHandler extends Handler {
    private static GlobalHandler instance;

    private GlobalHandler() {
        // Bound to the main looper, whatever thread first asks for the instance.
        super(Looper.getMainLooper());
    }

    public static synchronized GlobalHandler getInstance() {
        if (instance == null) {
            instance = new GlobalHandler();
        }
        return instance;
    }
}
