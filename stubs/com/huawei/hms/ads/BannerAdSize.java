// Stand-in for Huawei's ads SDK: banner sizes. Only the 360x57 constant; the stand-in banner takes
// the size its layout params give it.
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize();

    private BannerAdSize() {
    }
}
