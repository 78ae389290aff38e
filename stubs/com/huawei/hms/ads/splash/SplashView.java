// Stand-in for Huawei's ads SDK: the splash ad view (inflated from the layout). load answers on the
// main looper: a non-empty ad id turns this view into the placeholder (tag "hms_splash"), reports
// loaded and showed, and dismisses after DISPLAY_TIME_MS or on its close button; an empty id fails.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StubPlaceholder;

/**
 * This stub shows a coloured placeholder for a fixed DISPLAY_TIME_MS and fetches no splash
 * creative. setLogoResId only logs the id, unlike the SDK, which shows that logo with the ad, and
 * load ignores its orientation and AdParam.
 */
public class SplashView extends FrameLayout {
    /** How long the placeholder splash stays before onAdDismissed. */
    public static final long DISPLAY_TIME_MS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdDisplayListener displayListener = new SplashAdDisplayListener() { };
    private boolean showing;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoResId(int logoResId) {
        Log.i(StubPlaceholder.TAG, "SplashView.setLogoResId " + logoResId);
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void load(final String adId, int orientation, AdParam param, final SplashAdLoadListener listener) {
        Log.i(StubPlaceholder.TAG, "SplashView.load " + adId + " orientation: " + orientation);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onAdFailedToLoad(StubPlaceholder.ERROR_NO_AD);
                    return;
                }
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        if (showing) {
                            showing = false;
                            handler.removeCallbacksAndMessages(null);
                            listener.onAdDismissed();
                        }
                    }
                };
                StubPlaceholder.fill(SplashView.this, "hms_splash", 0xFF2E7D32, "开屏广告",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (showing) {
                                    displayListener.onAdClick();
                                }
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss.run();
                            }
                        });
                showing = true;
                listener.onAdLoaded();
                displayListener.onAdShowed();
                handler.postDelayed(dismiss, DISPLAY_TIME_MS);
            }
        });
    }

    /** Stops every pending callback and clears the placeholder. */
    public void destroyView() {
        Log.i(StubPlaceholder.TAG, "SplashView.destroyView");
        showing = false;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    public abstract static class SplashAdLoadListener {
        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdLoaded() {
        }

        public void onAdDismissed() {
        }
    }
}
