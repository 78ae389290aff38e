// Stand-in for Huawei's ads SDK: the ad event listener of banners, interstitials and native ads.
// Every method is empty; the stand-ins call the ones that apply.
package com.huawei.hms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeave() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
