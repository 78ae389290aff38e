package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * Holds what the host hands over: its current Activity and, through it, the Application.
 */
public final class CoreManager {
    private static final String TAG = "CoreManager";
    private static CoreManager instance;

    private volatile Activity activity;
    private volatile Application application;

    /** Told when the SDK's settings are ready; code 0 means ready. */
    public interface MMCListener {
        void onResult(int code);
    }

    private CoreManager() {
    }

    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    /**
     * The host's one hand-over call: its current activity, whose application becomes the SDK's.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (activity != null) {
            this.application = activity.getApplication();
        }
        LogUtil.i(TAG, "setActivity " + (activity == null ? "null" : activity.getClass().getName()));
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /**
     * The settings are local (an asset), so they are ready as soon as they are read: this reads
     * them if nobody has yet and tells the listener at once.
     */
    public void addMMCListener(MMCListener listener) {
        ConfigVigame.getInstance();
        LogUtil.i(TAG, "settings ready, MMCListener onResult(0)");
        listener.onResult(0);
    }
}
