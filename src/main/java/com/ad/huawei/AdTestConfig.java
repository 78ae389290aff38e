package com.ad.huawei;

import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * Ad test mode (setting "isAdTest"): a loaded ad is opened at once.
 */
public final class AdTestConfig {

    private AdTestConfig() {
    }

    public static boolean isAdTest() {
        return ConfigVigame.getInstance().getBoolean("isAdTest");
    }
}
