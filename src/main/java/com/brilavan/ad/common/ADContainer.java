package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.core.common.utils.LogUtil;

/**
 * Where the host lets an ad show: its activity, with one layer per ad type over the content.
 */
public class ADContainer {
    private static final String TAG = "ADContainer";

    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Puts view, with its own layout params, on the layer named type over the activity's content.
     */
    public void addADView(View view, String type) {
        FrameLayout layer = SDKManager.layer(activity, type);
        if (layer == null) {
            LogUtil.e(TAG, "addADView " + type + ": no content view to show it on");
            return;
        }
        layer.addView(view);
    }
}
