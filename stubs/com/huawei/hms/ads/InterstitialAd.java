// Stand-in for Huawei's ads SDK: an interstitial ad. A non-empty ad id loads, an empty one fails
// with ERROR_NO_AD; show puts a full-screen placeholder over the activity (tag "hms_interstitial").
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adId;
    private AdListener listener = new AdListener() { };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The AdParam is ignored and nothing is requested: the outcome depends only on whether adId is
     * empty, whereas Huawei's SDK requests the ad from its ad network with the given parameters.
     */
    public void loadAd(AdParam param) {
        Log.i(StubPlaceholder.TAG, "InterstitialAd.loadAd " + adId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailed(StubPlaceholder.ERROR_NO_AD);
                } else {
                    loaded = true;
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** One show per load; a show before the load answers fails with ERROR_NOT_LOADED. */
    public void show(final Activity activity) {
        final boolean ready = loaded;
        loaded = false;
        Log.i(StubPlaceholder.TAG, "InterstitialAd.show " + adId + " loaded: " + ready);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onAdFailed(StubPlaceholder.ERROR_NOT_LOADED);
                    return;
                }
                StubPlaceholder.showOver(activity, "hms_interstitial", 0xFF37474F, "插屏广告",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onAdClicked();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StubPlaceholder.remove((View) v.getParent());
                                listener.onAdClosed();
                            }
                        });
                listener.onAdOpened();
            }
        });
    }
}
