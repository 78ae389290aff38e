package com.brilavan.core.common.ui;

import android.content.Context;

public final class DipUtils {

    private DipUtils() {
    }

    /**
     * dp to pixels with the context's display density, rounded.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
