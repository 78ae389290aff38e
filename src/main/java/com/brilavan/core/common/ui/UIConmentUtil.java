package com.brilavan.core.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class UIConmentUtil {

    private UIConmentUtil() {
    }

    /**
     * Takes view out of its parent; nothing happens for null or a view without a parent.
     */
    public static void removeView(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
