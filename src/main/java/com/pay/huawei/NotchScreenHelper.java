package com.pay.huawei;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * Display cutout (notch) handling with plain Android APIs (API 28+).
 */
public final class NotchScreenHelper {

    private NotchScreenHelper() {
    }

    /**
     * True when the window of the activity (context itself when it is one, else the current
     * activity) reports a display cutout; false when none, before API 28, or before the window is
     * attached.
     */
    public static boolean hasNotchInScreen(Context context) {
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        Activity activity = context instanceof Activity ? (Activity) context : CoreManager.getInstance().getActivity();
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * Lets the window lay out into the cutout along the short edges (API 28+).
     */
    public static void adaptWindow(Window window) {
        if (window == null || Build.VERSION.SDK_INT < 28) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }
}
