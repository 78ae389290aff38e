package com.ad.huawei;

import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * The gov mode (setting "isHuaweiGov"): ads are marked loaded at once and load when opened.
 */
public final class AdReward {

    private AdReward() {
    }

    public static boolean isHuaweiGov() {
        return ConfigVigame.getInstance().getBoolean("isHuaweiGov");
    }
}
