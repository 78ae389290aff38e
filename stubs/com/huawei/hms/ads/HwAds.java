// Stand-in for Huawei's ads SDK: SDK initialisation. Only logs here.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public class HwAds {
    private HwAds() {
    }

    public static void init(Context context) {
        Log.i(StubPlaceholder.TAG, "HwAds.init " + context);
    }
}
