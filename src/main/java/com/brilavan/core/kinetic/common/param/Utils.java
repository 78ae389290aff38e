package com.brilavan.core.kinetic.common.param;

import android.provider.Settings;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * Device and app values the plug-ins send along.
 */
public final class Utils {

    private Utils() {
    }

    public static String get_androidid() {
        return Settings.Secure.getString(CoreManager.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /** The game's app id from the settings. */
    public static String get_appid() {
        return ConfigVigame.getInstance().getValue("appid");
    }

    public static String get_package_name() {
        return CoreManager.getInstance().getContext().getPackageName();
    }
}
