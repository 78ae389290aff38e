// Stand-in for Huawei's ads SDK: a rewarded video. A non-empty ad id loads, an empty one fails with
// ERROR_NO_AD; show puts a full-screen placeholder (tag "hms_reward") over the activity, grants the
// reward after PLAY_TIME_MS of "playing", and its close button closes it (rewarded or not).
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StubPlaceholder;

/**
 * This stub plays no video and asks no server about the reward. The SDK's rewarded ad plays a
 * video ad and can check the reward on a server through setRewardVerifyConfig. Here that config is
 * only logged, and onRewarded fires on a fixed PLAY_TIME_MS timer.
 */
public class RewardAd {
    /** How long the placeholder "video" plays before onRewarded. */
    public static final long PLAY_TIME_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adId;
    private RewardAdListener adListener;
    private boolean loaded;
    private FrameLayout placeholder;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void setRewardVerifyConfig(RewardVerifyConfig config) {
        Log.i(StubPlaceholder.TAG, "RewardAd.setRewardVerifyConfig " + config);
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.adListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdParam param, final RewardAdLoadListener listener) {
        Log.i(StubPlaceholder.TAG, "RewardAd.loadAd " + adId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adId)) {
                    listener.onRewardAdFailedToLoad(StubPlaceholder.ERROR_NO_AD);
                } else {
                    loaded = true;
                    listener.onRewardedLoaded();
                }
            }
        });
    }

    /** One show per load; a show before the load answers fails with ERROR_NOT_LOADED. */
    public void show(final Activity activity, final RewardAdStatusListener listener) {
        final boolean ready = loaded;
        loaded = false;
        Log.i(StubPlaceholder.TAG, "RewardAd.show " + adId + " loaded: " + ready);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onRewardAdFailedToShow(StubPlaceholder.ERROR_NOT_LOADED);
                    return;
                }
                final Runnable played = new Runnable() {
                    @Override
                    public void run() {
                        Reward reward = new Reward();
                        if (adListener != null) {
                            adListener.onRewardAdCompleted();
                            adListener.onRewarded(reward);
                        }
                        listener.onRewarded(reward);
                    }
                };
                placeholder = StubPlaceholder.showOver(activity, "hms_reward", 0xFF212121, "激励视频",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.i(StubPlaceholder.TAG, "RewardAd clicked " + adId);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handler.removeCallbacks(played);
                                StubPlaceholder.remove((View) v.getParent());
                                if (adListener != null) {
                                    adListener.onRewardAdClosed();
                                }
                                listener.onRewardAdClosed();
                            }
                        });
                if (adListener != null) {
                    adListener.onRewardAdOpened();
                }
                listener.onRewardAdOpened();
                // The reward depends only on this 5000 ms timer, not on any video being watched;
                // tapping the close button before it fires cancels it, so no reward is given.
                handler.postDelayed(played, PLAY_TIME_MS);
            }
        });
    }

    public void destroy() {
        Log.i(StubPlaceholder.TAG, "RewardAd.destroy " + adId);
        handler.removeCallbacksAndMessages(null);
        StubPlaceholder.remove(placeholder);
        placeholder = null;
        loaded = false;
    }
}
