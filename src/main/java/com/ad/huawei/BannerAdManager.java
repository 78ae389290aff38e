/*
 * Shows one HMS Ads bottom banner inside a host ad container and reports its lifecycle back to the
 * ADParam. showBanner does the work: it destroys the previous view, builds a BannerView, attaches
 * it to the container, wires the listener, starts the load and stores the view in banners under
 * the param id. The static bannerState gates this and is shared by every instance: 0 lets a new
 * banner start, 2 marks a load in flight and 1 a loaded banner. closeBanner and removeBanner
 * detach the view and set the state back to 0.
 */
package com.ad.huawei;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.LogUtil;

public class BannerAdManager {
    private BannerView bannerView;
    /**
     * Set on click and cleared on the next impression; while it is set, an SDK close callback does
     * not close the banner.
     */
    private boolean clicked;
    private String logPrefix = " => ";
    // 0 = idle, 1 = loaded, 2 = loading
    private static int bannerState = 0;
    /**
     * Maps ADParam id to its BannerView; showBanner clears it before adding, so it holds at most
     * one entry after each show.
     */
    private SparseArray<BannerView> banners = new SparseArray<>();

    /**
     * Reports load success at once without requesting anything; the real ad request happens in
     * showBanner.
     */
    public void loadBanner(final ADParam adParam) {
        adParam.setStatusLoadSuccess();
    }

    /**
     * Detaches the view at index 0, resets the state to idle and drops this param's id entry; the
     * param is marked closed whether or not a banner was stored.
     */
    public void closeBanner(ADParam adParam) {
        LogUtil.i("ad-huawei", this.logPrefix + "closeBanner");
        if (this.banners.size() > 0) {
            bannerState = 0;
            UIConmentUtil.removeView(this.banners.valueAt(0));
            this.banners.remove(adParam.getId());
        }
        adParam.setStatusClosed();
    }

    public void removeBanner(ADParam adParam) {
        BannerView existingView = this.banners.get(adParam.getId());
        if (adParam != null) {
            UIConmentUtil.removeView(existingView);
            // clearTimeoutAd calls this for every ad type, so only this param's own banner frees
            // the slot.
            if (existingView != null) bannerState = 0;
        }
        this.banners.remove(adParam.getId());
    }

    public void showBanner(final ADParam adParam, final boolean reportFailure, final ADContainer container) {
        String code = adParam.getCode();
        LogUtil.i("ad-huawei", this.logPrefix + "bannerState: " + bannerState + " ,adCode: " + code);
        if (container == null) {
            LogUtil.i("ad-huawei", this.logPrefix + "container is null could not open,set open failed");
            adParam.openFail("-10", "Can't show banner", "", "");
        } else if (bannerState == 0) {
            // Marked loading before the asynchronous load, so repeat calls take the else branch
            // until onAdLoaded sets 1 or onAdFailed sets 0.
            bannerState = 2;
            BannerView oldView = this.bannerView;
            if (oldView != null) {
                // The previous view is destroyed before a new one is built, so only one banner is
                // live at a time.
                oldView.destroy();
            }
            if (this.banners.size() > 0) {
                this.banners.clear();
            }
            BannerView newView = new BannerView(container.getActivity());
            this.bannerView = newView;
            newView.setAdId(code);
            this.bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
            // dip2px turns 50dp into pixels for this activity's density, for example 150px at a
            // density of 3.0.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dip2px(container.getActivity(), 50.0f));
            // Full width, 50dp high, pinned to the bottom.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            this.bannerView.setLayoutParams(layoutParams);
            container.addADView(this.bannerView, "banner");
            this.bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    LogUtil.i("ad-huawei", BannerAdManager.this.logPrefix + "onAdClicked");
                    BannerAdManager.this.clicked = true;
                    adParam.onClicked();
                }

                @Override
                public void onAdClosed() {
                    LogUtil.i("ad-huawei", BannerAdManager.this.logPrefix + "onAdClosed");
                    // A close that follows a click, with no impression since, leaves the banner in
                    // place.
                    if (!BannerAdManager.this.clicked) {
                        BannerAdManager.this.closeBanner(adParam);
                    }
                }

                @Override
                public void onAdFailed(int errorCode) {
                    LogUtil.i("ad-huawei", BannerAdManager.this.logPrefix + "onAdFailed: " + errorCode);
                    // HuaweiAdManager.openAd passes true here, so load failures reach the param
                    // with the SDK error code.
                    if (reportFailure) {
                        adParam.openFail("-20", "", "" + errorCode, "banner ad failed to load");
                    }
                    // Reset to idle on every failure so the next showBanner can retry; the failed
                    // view stays in the container and in banners until the next show or removal.
                    BannerAdManager.bannerState = 0;
                }

                @Override
                public void onAdImpression() {
                    LogUtil.i("ad-huawei", BannerAdManager.this.logPrefix + "onAdImpression");
                    BannerAdManager.this.clicked = false;
                    adParam.onADShow();
                }

                @Override
                public void onAdLeave() {
                    LogUtil.i("ad-huawei", BannerAdManager.this.logPrefix + "onAdLeave");
                }

                @Override
                public void onAdLoaded() {
                    LogUtil.i("ad-huawei", BannerAdManager.this.logPrefix + "onAdLoaded");
                    // A loaded state makes later showBanner calls answer openSuccess directly.
                    BannerAdManager.bannerState = 1;
                    adParam.onDataLoaded();
                    adParam.openSuccess();
                }

                @Override
                public void onAdOpened() {
                    LogUtil.i("ad-huawei", BannerAdManager.this.logPrefix + "onAdOpened");
                }
            });
            LogUtil.i("ad-huawei", this.logPrefix + "start loadAd");
            this.bannerView.loadAd(new AdParam.Builder().build());
            // Stored only after loadAd is called, keyed by the param id that closeBanner and
            // removeBanner use.
            this.banners.put(adParam.getId(), this.bannerView);
        } else {
            adParam.openSuccess();
        }
    }
}
