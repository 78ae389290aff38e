// Stand-in for the game's native (C++) library (not part of this project): logs what the game receives.
package com.brilavan.social;

import com.brilavan.core.common.utils.LogUtil;

public class SocialManagerNative {

    public static void nativeOnLoginStatusChanged(int platform, int status) {
        LogUtil.i("SocialManagerNative", "nativeOnLoginStatusChanged platform " + platform + " status " + status);
    }
}
