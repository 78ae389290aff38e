// Stand-in for HMS's old HuaweiApiClient (not the real SDK): connect() becomes connected on the
// main looper.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class HuaweiApiClient {
    private volatile boolean connected;

    public HuaweiApiClient(Context context) {
    }

    public void connect(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                Log.d("hms-stub", "HuaweiApiClient connected");
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }
}
