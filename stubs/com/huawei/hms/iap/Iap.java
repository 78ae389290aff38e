// Stand-in for Huawei's IAP entry point (not the real SDK): hands out an IapClient.
package com.huawei.hms.iap;

import android.app.Activity;

public class Iap {
    public static IapClient getIapClient(Activity activity) {
        return new IapClient();
    }
}
