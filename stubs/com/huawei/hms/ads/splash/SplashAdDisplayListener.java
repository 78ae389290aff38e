// Stand-in for Huawei's ads SDK: the display events of a splash ad (empty defaults).
package com.huawei.hms.ads.splash;

public abstract class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
