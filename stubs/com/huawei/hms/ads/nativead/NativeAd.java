// Stand-in for Huawei's ads SDK: a loaded native ad with fixed placeholder texts, an icon and one
// image (URIs under https://hms-ads-stub.invalid/), and the loader's AdListener for clicks.
package com.huawei.hms.ads.nativead;

import android.net.Uri;
import android.util.Log;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.StubPlaceholder;

import java.util.Collections;
import java.util.List;

public class NativeAd {
    private final String adId;
    private AdListener adListener;

    NativeAd(String adId, AdListener adListener) {
        this.adId = adId;
        this.adListener = adListener;
    }

    public String getTitle() {
        return "原生广告";
    }

    public String getDescription() {
        return "华为广告占位内容";
    }

    public String getCallToAction() {
        return "查看详情";
    }

    public String getAdSource() {
        return "HMS stand-in";
    }

    public Image getIcon() {
        return new Image(Uri.parse("https://hms-ads-stub.invalid/icon.png"));
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image(Uri.parse("https://hms-ads-stub.invalid/image.png")));
    }

    public MediaContent getMediaContent() {
        return new MediaContent();
    }

    /** A click on a registered call-to-action view; nothing after destroy. */
    void performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public void destroy() {
        Log.i(StubPlaceholder.TAG, "NativeAd.destroy " + adId);
        adListener = null;
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
