// Stand-in for Huawei's ads SDK: a banner view. loadAd answers on the main looper: a non-empty ad id
// turns this view into the placeholder (tag "hms_banner") and reports loaded then impression; an
// empty one fails with ERROR_NO_AD.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.StubPlaceholder;

/**
 * This stub never sends a request: setBannerAdSize ignores the size and loadAd ignores its
 * AdParam. The SDK's banner, by contrast, fetches its creative from the ad server and takes its
 * size from setBannerAdSize.
 */
public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private AdListener listener = new AdListener() { };

    public BannerView(Context context) {
        super(context);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam param) {
        Log.i(StubPlaceholder.TAG, "BannerView.loadAd " + adId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailed(StubPlaceholder.ERROR_NO_AD);
                    return;
                }
                StubPlaceholder.fill(BannerView.this, "hms_banner", 0xFF1565C0, "横幅广告",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onAdClicked();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onAdClosed();
                            }
                        });
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }

    public void destroy() {
        Log.i(StubPlaceholder.TAG, "BannerView.destroy " + adId);
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        setOnClickListener(null);
    }
}
