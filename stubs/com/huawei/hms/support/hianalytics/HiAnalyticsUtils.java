// Stand-in for HMS's HiAnalyticsUtils (not the real SDK): analytics are not sent; enableLog logs.
package com.huawei.hms.support.hianalytics;

import android.util.Log;

public class HiAnalyticsUtils {
    private static final HiAnalyticsUtils INSTANCE = new HiAnalyticsUtils();

    public static HiAnalyticsUtils getInstance() {
        return INSTANCE;
    }

    public void enableLog() {
        Log.d("hms-stub", "HiAnalytics log enabled");
    }
}
