/*
 * Routes the host ad framework's load, open, close and cleanup requests to one manager per ad
 * format, chosen by the ADParam type string, and relays HMS exclusive-splash broadcasts to a
 * Callback. getInstance lazily creates a shared instance; plaque and plaqueVideo each get their
 * own InterstitialAdManager. init must run before ads are requested: it initializes HwAds once and
 * registers the broadcast receivers, and it is reached through initAndCheck or onSourceLoaded.
 * When AdReward.isHuaweiGov() is true, loadAd marks every type other than msg and video as loaded
 * without loading anything, and openAd loads native and plaque ads at open time instead.
 */
package com.ad.huawei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.hms.ads.HwAds;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.HashMap;

public class HuaweiAdManager {
    private HuaweiRewardAd rewardAd;
    private BannerAdManager bannerAdManager = new BannerAdManager();
    private Callback callback;
    private HuaweiSplashAd splashAd = new HuaweiSplashAd();
    private HuaweiNativeAdManager huaweiNativeAdManager = new HuaweiNativeAdManager();
    private static HuaweiAdManager instance;
    private boolean initialized;
    private String logPrefix = " => ";
    private InterstitialAdManager plaqueManager = new InterstitialAdManager();
    private InterstitialAdManager plaqueVideoManager = new InterstitialAdManager();

    /**
     * Receives true when the exclusive splash is displayed and false when it is dismissed.
     */
    public interface Callback {
        void onResult(boolean displayed);
    }

    public HuaweiAdManager() {
        this.rewardAd = new HuaweiRewardAd();
    }

    public static HuaweiAdManager getInstance() {
        if (instance == null) {
            instance = new HuaweiAdManager();
        }
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void onParam(ADParam adParam) {
    }

    /**
     * natSplash goes to the native manager and every other type to the splash ad; both get a null
     * container.
     */
    public void openSplashByType(ADParam adParam, String type) {
        if (TextUtils.equals("natSplash", type)) {
            this.huaweiNativeAdManager.loadNativeAd(adParam, null);
        } else {
            this.splashAd.openSplash(adParam, null);
        }
    }

    /**
     * Builds an ADParam from raw values with id "-1", then routes it exactly as openSplashByType
     * does.
     */
    public void openAdByCode(String code, String appId, String appKey, String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("appid", appId);
        hashMap.put("appkey", appKey);
        hashMap.put("type", type);
        hashMap.put("id", "-1");
        ADParam adParam = new ADParam(hashMap);
        if (TextUtils.equals("natSplash", type)) {
            this.huaweiNativeAdManager.loadNativeAd(adParam, null);
        } else {
            this.splashAd.openSplash(adParam, null);
        }
    }

    /**
     * The param goes to every manager whatever its type, so each manager must act only on what it
     * holds for this id; removeBanner, for example, resets the banner state only when it finds a
     * stored view.
     */
    public void clearTimeoutAd(ADParam adParam) {
        LogUtil.d("ad-huawei", this.logPrefix + "clearTimeOutAd adparam id:" + adParam.getId() + " adType:" + adParam.getType());
        this.bannerAdManager.removeBanner(adParam);
        this.huaweiNativeAdManager.removeNativeView(adParam);
        this.plaqueManager.removeInterstitialAd(adParam);
        this.plaqueVideoManager.removeInterstitialAd(adParam);
        this.rewardAd.releaseAd(adParam);
    }

    /**
     * Always returns true; any outcome of init is not checked.
     */
    public boolean initAndCheck() {
        init();
        return true;
    }

    public void init() {
        // The flag is set first, so repeated calls from initAndCheck and onSourceLoaded register
        // the receivers only once.
        if (!this.initialized) {
            this.initialized = true;
            LogUtil.v("ad-huawei", this.logPrefix + "init");
            SDKManager.getInstance().setVisibilityType(1);
            Context application = CoreManager.getInstance().getApplication();
            HwAds.init(application);
            IntentFilter intentFilter = new IntentFilter("com.huawei.hms.ads.EXSPLASH_DISPLAYED");
            application.registerReceiver(new DisplayReceiver(), intentFilter);
            // Drop a leftover sticky dismiss broadcast
            Intent stickyDismiss = application.registerReceiver(null, new IntentFilter("com.huawei.hms.ads.EXSPLASH_AD_DISMISS"), "com.huawei.permission.app.DOWNLOAD", null);
            // Removes the sticky broadcast only when one exists and its action is the dismiss
            // action.
            if (!(stickyDismiss == null || stickyDismiss.getAction() == null || !stickyDismiss.getAction().equals("com.huawei.hms.ads.EXSPLASH_AD_DISMISS"))) {
                application.removeStickyBroadcast(stickyDismiss);
            }
            // The permission argument accepts the dismiss broadcast only from senders holding that
            // permission.
            application.registerReceiver(new DismissReceiver(), new IntentFilter("com.huawei.hms.ads.EXSPLASH_AD_DISMISS"), "com.huawei.permission.app.DOWNLOAD", null);
        }
    }

    public void closeAd(ADParam adParam) {
        // Each type is mapped to a code, but only banner (2) leads to an action; every other type,
        // unknown ones (65535) included, is ignored.
        char c;
        String type = adParam.getType();
        LogUtil.i("ad-huawei", logPrefix + "closeAD type: " + type + ",openType: " + adParam.getOpenType());
        switch (type) {
            case "natSplash":
                c = 1;
                break;
            case "banner":
                c = 2;
                break;
            case "plaque":
                c = 7;
                break;
            case "natVideo":
                c = 10;
                break;
            case "natPlaque":
                c = 5;
                break;
            case "natBanner":
                c = 3;
                break;
            case "splash":
                c = 0;
                break;
            case "yuans":
                c = 4;
                break;
            case "msg":
                c = 6;
                break;
            case "video":
                c = 9;
                break;
            case "plaqueVideo":
                c = 8;
                break;
            default:
                c = 65535;
                break;
        }
        if (c == 2) {
            this.bannerAdManager.closeBanner(adParam);
        }
    }

    public void pauseAll() {
        this.huaweiNativeAdManager.removeClickedSplashView();
        this.splashAd.release();
    }

    public void resumeAll() {
        this.huaweiNativeAdManager.closeClickedSplash();
        this.splashAd.onResume();
    }

    /**
     * msg and video are dispatched at once and skip the gov check; natVideo (8), yuans (5) and
     * unknown types (65535) fall through with no action unless gov mode is on.
     */
    public void loadAd(ADParam adParam) {
        char c;
        String type = adParam.getType();
        LogUtil.i("ad-huawei", logPrefix + "loadAD type: " + type + ",openType: " + adParam.getOpenType());
        switch (type) {
            case "natSplash":
                c = 1;
                break;
            case "natVideo":
                c = 8;
                break;
            case "natPlaque":
                c = 2;
                break;
            case "natBanner":
                c = 3;
                break;
            case "msg":
                this.huaweiNativeAdManager.reloadNativeAd(adParam);
                return;
            case "banner":
                c = 4;
                break;
            case "splash":
                c = 0;
                break;
            case "yuans":
                c = 5;
                break;
            case "plaque":
                c = 6;
                break;
            case "plaqueVideo":
                c = 7;
                break;
            case "video":
                this.rewardAd.loadVideo(adParam);
                return;
            default:
                c = 65535;
                break;
        }
        // In gov mode every remaining type is marked loaded, and the real load is left to openAd.
        if (AdReward.isHuaweiGov()) {
            adParam.setStatusLoadSuccess();
        } else if (c == 0) {
            adParam.setStatusLoadSuccess();
        } else if (c == 1 || c == 2 || c == 3) {
            // natSplash, natPlaque and natBanner all reload through the native manager.
            this.huaweiNativeAdManager.reloadNativeAd(adParam);
        } else if (c == 4) {
            this.bannerAdManager.loadBanner(adParam);
        } else if (c == 6) {
            this.plaqueManager.loadInterstitialAd(adParam, null);
        } else if (c == 7) {
            this.plaqueVideoManager.loadInterstitialAd(adParam, null);
        }
    }


    public void onSourceLoaded(ADSourceParam adSourceParam) {
        init();
    }


    /**
     * Native types do nothing here outside gov mode, because loadAd already loaded them; plaque in
     * gov mode and plaqueVideo always break out of the switch to load with the container.
     */
    public void openAd(ADParam adParam, ADContainer container) {
        String type = adParam.getType();
        LogUtil.i("ad-huawei", this.logPrefix + "openAD type: " + type + ",openType: " + adParam.getOpenType());
        InterstitialAdManager interstitialAdManager;
        switch (type) {
            case "splash":
                this.splashAd.openSplash(adParam, container);
                return;
            case "natSplash":
            case "natPlaque":
            case "msg":
                if (AdReward.isHuaweiGov()) {
                    this.huaweiNativeAdManager.reloadNativeAd(adParam);
                }
                return;
            case "banner":
                this.bannerAdManager.showBanner(adParam, true, container);
                return;
            case "plaque":
                if (AdReward.isHuaweiGov()) {
                    interstitialAdManager = this.plaqueManager;
                    break;
                }
                this.plaqueManager.showInterstitialAd(adParam, container);
                return;
            case "plaqueVideo":
                interstitialAdManager = this.plaqueVideoManager;
                break;
            case "video":
                this.rewardAd.showVideo(adParam, container);
                return;
            default:
                return;
        }
        // Reached only for plaque in gov mode and for plaqueVideo; the other cases return before
        // this line.
        interstitialAdManager.loadInterstitialAd(adParam, container);
    }


    /**
     * Tells the callback the exclusive splash was dismissed (false).
     */
    public class DismissReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                LogUtil.i("ad-huawei", HuaweiAdManager.this.logPrefix + "ExSplashAdDismissReceiver getAction: " + intent.getAction());
                if (intent != null && intent.getAction() != null && intent.getAction().equals("com.huawei.hms.ads.EXSPLASH_AD_DISMISS") && HuaweiAdManager.this.callback != null) {
                    HuaweiAdManager.this.callback.onResult(false);
                }
            }
        }
    }

    /**
     * Tells the callback the exclusive splash was displayed (true).
     */
    public class DisplayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                LogUtil.i("ad-huawei", HuaweiAdManager.this.logPrefix + "ExSplashBroadcastReceiver getAction: " + intent.getAction());
                if (intent.getAction().equals("com.huawei.hms.ads.EXSPLASH_DISPLAYED") && HuaweiAdManager.this.callback != null) {
                    HuaweiAdManager.this.callback.onResult(true);
                }
            }
        }
    }
}
