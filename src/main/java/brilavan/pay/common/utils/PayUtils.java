package brilavan.pay.common.utils;

import com.brilavan.core.kinetic.config.ConfigVigame;

/**
 * The pay plug-in's switches, from the settings.
 */
public final class PayUtils {

    private PayUtils() {
    }

    /** Forced login: failures lead to dialogs and retries instead of letting the game go on. */
    public static boolean moreOpen() {
        return ConfigVigame.getInstance().getBoolean("moreOpen");
    }

    /** Login at start. */
    public static boolean loginOpen() {
        return ConfigVigame.getInstance().getBoolean("loginOpen");
    }

    /** Anti-addiction dialog. */
    public static boolean indulgeOpen() {
        return ConfigVigame.getInstance().getBoolean("indulgeOpen");
    }

    /** Real-name check. */
    public static boolean authOpen() {
        return ConfigVigame.getInstance().getBoolean("authOpen");
    }
}
