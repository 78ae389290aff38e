/*
 * Loads and shows HMS interstitial ads, keeping one InterstitialAd per ADParam id in a
 * SparseArray. loadInterstitialAd creates the ad, attaches a listener that forwards HMS callbacks
 * to the ADParam, stores it and starts the load. showInterstitialAd looks the ad up by id and
 * shows it, and closing drops it from the array. The showing flag and id are set on show and let
 * onAdFailed tell a failed show from a failed load.
 */
package com.ad.huawei;

import android.content.ContextWrapper;
import android.util.SparseArray;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

/**
 * Keeps one HMS InterstitialAd per ADParam id. The showing flag holds for the id in showingId.
 */
public class InterstitialAdManager {
    private String logPrefix = " => ";
    /**
     * Entries are stored before loadAd is called and dropped on close or by removeInterstitialAd,
     * so loading the same id twice replaces the earlier ad.
     */
    private SparseArray<InterstitialAd> interstitialAds = new SparseArray<>();
    private boolean interstitialShowing;
    private int showingId;

    public InterstitialAdManager() {
    }

    public void removeInterstitialAd(ADParam adParam) {
        this.interstitialAds.remove(adParam.getId());
    }

    public void loadInterstitialAd(final ADParam adParam, final ADContainer container) {
        // The container's activity is the ad's context when a container is given, otherwise the
        // application.
        ContextWrapper contextWrapper = container != null ? container.getActivity() : CoreManager.getInstance().getApplication();

        InterstitialAd interstitialAd = new InterstitialAd(contextWrapper);
        interstitialAd.setAdId(adParam.getCode());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClicked() {
                LogUtil.i("ad-huawei", InterstitialAdManager.this.logPrefix + "onAdClicked" + " getId:" + adParam.getId());
                adParam.onClicked();
            }

            // Closing clears the showing flag and drops the ad, so another show for this id fails
            // with -18 until it is loaded again; openSuccess is reported at close, followed by the
            // closed status.
            public void onAdClosed() {
                LogUtil.i("ad-huawei", InterstitialAdManager.this.logPrefix + "onAdClosed" + " getId:" + adParam.getId());
                InterstitialAdManager.this.interstitialShowing = false;
                InterstitialAdManager.this.interstitialAds.remove(adParam.getId());
                adParam.openSuccess();
                adParam.setStatusClosed();
            }

            public void onAdFailed(int errorCode) {
                LogUtil.e("ad-huawei", InterstitialAdManager.this.logPrefix + "errorCode: " + errorCode + " ,getId: " + adParam.getId());
                // A failure while showing is reported as an open failure, otherwise as a load failure
                if (!InterstitialAdManager.this.interstitialShowing || InterstitialAdManager.this.showingId != adParam.getId()) {
                    // Example: while id 4 is showing, a failure for id 7 is a load failure and
                    // leaves the showing state of id 4 as it is.
                    adParam.setStatusLoadFail("-20", "", errorCode + "", "ad failed to load");
                } else {
                    InterstitialAdManager.this.interstitialShowing = false;
                    adParam.openFail("-20", "", errorCode + "", "ad failed to show");
                    adParam.setStatusClosed();
                }

            }

            public void onAdImpression() {
            }

            public void onAdLeave() {
            }

            public void onAdLoaded() {
                LogUtil.i("ad-huawei", InterstitialAdManager.this.logPrefix + "onAdLoaded" + "  getId=" + adParam.getId());
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
                // In test mode the ad is shown as soon as it loads, over the current activity when
                // the container is null.
                if (AdTestConfig.isAdTest()) {
                    InterstitialAdManager.this.showInterstitialAd(adParam, container);
                }

            }

            public void onAdOpened() {
                LogUtil.i("ad-huawei", InterstitialAdManager.this.logPrefix + "onAdOpened");
                adParam.onADShow();
            }
        });
        this.interstitialAds.put(adParam.getId(), interstitialAd);
        AdParam param = (new AdParam.Builder()).build();
        interstitialAd.loadAd(param);
    }

    /**
     * The container's activity hosts the ad; without a container the current activity does.
     */
    public void showInterstitialAd(ADParam adParam, ADContainer container) {
        LogUtil.i("ad-huawei", this.logPrefix + "openIntersitial id: " + adParam.getId());
        InterstitialAd interstitialAd = this.interstitialAds.get(adParam.getId());
        // With no entry (never loaded, removed or already closed) the open fails with -18 and the
        // flag is cleared, while showingId keeps its last value.
        if (interstitialAd != null) {
            this.interstitialShowing = true;
            this.showingId = adParam.getId();
            interstitialAd.show(container != null ? container.getActivity() : CoreManager.getInstance().getActivity());
        } else {
            LogUtil.e("ad-huawei", this.logPrefix + "openIntersitial plaque failed rewardAd: " + interstitialAd + " ,id: " + adParam.getId());
            this.interstitialShowing = false;
            adParam.openFail("-18", "interstitialAd is null", "", "interstitialAd is null");
        }

    }
}
