package com.pay.huawei;

import android.app.Activity;

import com.brilavan.core.common.utils.LogUtil;
import com.huawei.hms.api.HuaweiApiClient;

/**
 * The pay plug-in's one HMS API client (the old client API, used for the player's certification
 * info).
 */
public final class HuaweiConnection {
    private static final String TAG = "HuaweiConnection";
    private static HuaweiConnection instance;

    private HuaweiApiClient apiClient;

    private HuaweiConnection() {
    }

    public static synchronized HuaweiConnection getInstance() {
        if (instance == null) {
            instance = new HuaweiConnection();
        }
        return instance;
    }

    /**
     * Creates the client on first use and connects it with activity unless it is connected.
     */
    public synchronized void init(Activity activity) {
        if (apiClient == null) {
            apiClient = new HuaweiApiClient(activity);
        }
        if (!apiClient.isConnected()) {
            LogUtil.i(TAG, "connecting the HMS api client");
            apiClient.connect(activity);
        }
    }

    public synchronized boolean isConnected() {
        return apiClient != null && apiClient.isConnected();
    }

    /** The client; null before {@link #init}. */
    public synchronized HuaweiApiClient getApiClient() {
        return apiClient;
    }
}
