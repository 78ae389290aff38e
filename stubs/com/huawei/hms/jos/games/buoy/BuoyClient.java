// Stand-in for Huawei's BuoyClient (not the real SDK): the game float window is not drawn; it logs.
package com.huawei.hms.jos.games.buoy;

import android.util.Log;

public class BuoyClient {
    public void showFloatWindow() {
        Log.d("hms-stub", "showFloatWindow");
    }

    public void hideFloatWindow() {
        Log.d("hms-stub", "hideFloatWindow");
    }
}
