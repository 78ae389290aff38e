package com.brilavan.ad.nat;

import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.core.common.utils.LogUtil;

import java.util.List;

/**
 * A loaded native ad as the host sees it. The host renders it in its own layout and then hands
 * that layout back through {@link #registerView}, which the ad plug-in registers with its SDK.
 */
public abstract class NativeData {
    private static final String TAG = "NativeData";

    private RegisterViewListener registerViewListener;

    /** The ad plug-in's side of {@link #registerView}. */
    public interface RegisterViewListener {
        void registerAd(ViewBinder binder, List<View> clickViews, FrameLayout.LayoutParams params);
    }

    public void setRegisterViewListener(RegisterViewListener listener) {
        this.registerViewListener = listener;
    }

    /**
     * The host's call once it has rendered the ad: binder holds the layout, clickViews the views
     * that should count as clicks.
     */
    public void registerView(ViewBinder binder, List<View> clickViews, FrameLayout.LayoutParams params) {
        if (registerViewListener == null) {
            LogUtil.e(TAG, "registerView: no plug-in listener to register with");
            return;
        }
        registerViewListener.registerAd(binder, clickViews, params);
    }
}
