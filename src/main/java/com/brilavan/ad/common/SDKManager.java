package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.huawei.HuaweiAdManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

/**
 * The SDK's ad front for the plug-in: the current activity and its ad layers, and the open and
 * close calls that the SDK hands on to the Huawei ad plug-in.
 */
public final class SDKManager {
    private static final String TAG = "SDKManager";
    private static final String LAYER_TAG_PREFIX = "brilavan_ad_layer_";
    private static SDKManager instance;

    private int visibilityType;

    private SDKManager() {
    }

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return CoreManager.getInstance().getActivity();
    }

    public Application getApplication() {
        return CoreManager.getInstance().getApplication();
    }

    /**
     * The FrameLayout layer named name over the current activity's content, made on first use;
     * null without a current activity.
     */
    public FrameLayout getLayout(String name) {
        return layer(getCurrentActivity(), name);
    }

    public void openAD(ADParam adParam, ADContainer container) {
        LogUtil.i(TAG, "openAD " + adParam);
        HuaweiAdManager.getInstance().openAd(adParam, container);
    }

    /**
     * Closes the param's ad: its native close listener first, when it has one, then the plug-in.
     */
    public void closeAD(ADParam adParam) {
        LogUtil.i(TAG, "closeAD " + adParam);
        ADParam.NativeDataColseListener listener = adParam.getmNativeDataColseListener();
        if (listener != null) {
            listener.nativeClose();
        }
        HuaweiAdManager.getInstance().closeAd(adParam);
    }

    public void setVisibilityType(int type) {
        this.visibilityType = type;
        LogUtil.i(TAG, "setVisibilityType " + visibilityType);
    }

    /**
     * The layer named name over activity's content (android.R.id.content), added full size on
     * first use; layers are found again by their tag.
     */
    static FrameLayout layer(Activity activity, String name) {
        if (activity == null) {
            LogUtil.e(TAG, "layer " + name + ": no current activity");
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            LogUtil.e(TAG, "layer " + name + ": activity has no content view");
            return null;
        }
        String tag = LAYER_TAG_PREFIX + name;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof FrameLayout && tag.equals(child.getTag())) {
                return (FrameLayout) child;
            }
        }
        FrameLayout layer = new FrameLayout(activity);
        layer.setTag(tag);
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LogUtil.i(TAG, "layer " + name + " added over " + activity.getClass().getName());
        return layer;
    }
}
