/*
 * Wraps the HMS rewarded video ad for the shared ADParam/ADContainer ad layer, with one ad per
 * ADParam id. loadVideo builds a RewardAd and stores it in a SparseArray, replacing and destroying
 * any earlier one for that id. It then attaches reward-verification data and reports the load
 * result through the ADParam status calls. showVideo looks the ad up by the same id, saves the
 * music volume and shows it; a reward sets the shared rewarded flag and a close calls closeVideo.
 * closeVideo turns that flag into success or failure, clears it and restores the volume, so
 * loadVideo must come before showVideo for an id.
 */
package com.ad.huawei;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.ads.reward.RewardVerifyConfig;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiRewardAd {
    private String logPrefix = " => ";
    /**
     * Loaded ads by ADParam id; an entry lives from loadVideo until releaseAd or the next
     * loadVideo for the same id.
     */
    private SparseArray<RewardAd> rewardAds = new SparseArray<>();
    /**
     * Set by onRewarded during a show, then read and cleared by closeVideo; one flag serves every
     * id, so it tracks a single show at a time.
     */
    private boolean rewarded;
    /**
     * Music stream volume captured when a show starts and written back in closeVideo.
     */
    private int savedVolume = 0;

    /**
     * Destroys the ad stored for this id, if any, and drops the entry; with no entry only the
     * removal runs.
     */
    public void releaseAd(ADParam adParam) {
        RewardAd rewardAd = rewardAds.get(adParam.getId());
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAds.remove(adParam.getId());
    }

    public void loadVideo(final ADParam adParam) {
        final Application context = CoreManager.getInstance().getApplication();
        String code = "";
        // Trims the code only when it is non-null and non-empty, so a null code does not throw on
        // trim.
        if (!TextUtils.isEmpty(adParam.getCode())) {
            code = adParam.getCode().trim();
        }
        LogUtil.i("ad-huawei", logPrefix + " loadVideo code: " + code);
        final RewardAd rewardAd = new RewardAd(context, code);
        // Any earlier ad for the same id is destroyed before the new one replaces it.
        releaseAd(adParam);
        rewardAds.put(adParam.getId(), rewardAd);
        // Load results go only to the ADParam: success calls onDataLoaded and then marks the
        // status loaded; failure marks it failed with code -20 and the SDK error code as the
        // third-party code.
        RewardAdLoadListener listener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                LogUtil.i("ad-huawei", logPrefix + " onRewardedLoaded getId: " + adParam.getId());
                adParam.onDataLoaded();
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onRewardAdFailedToLoad(final int errorCode) {
                LogUtil.e("ad-huawei", logPrefix + " onRewardAdFailedToLoad errorCode: " + errorCode);
                adParam.setStatusLoadFail("-20", "", errorCode + "", "video ad failed to load");
            }
        };

        // The verify config sends tradeId and sid as a JSON string, with the device Android ID as
        // user id; if building it throws, the trace is printed and the load still runs without a
        // verify config.
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.put("tradeId", adParam.getTradeId());
            extraJson.put("sid", adParam.getSid());
            String extra = extraJson.toString();
            String userId = Utils.get_androidid();
            //设置用户根据奖励结果向开发者服务器请求奖励时使用的签名参数
            RewardVerifyConfig rewardVerifyConfig = new RewardVerifyConfig.Builder().setData(extra).setUserId(userId).build();
            rewardAd.setRewardVerifyConfig(rewardVerifyConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A default request with no extra settings; the result arrives on the load listener above.
        AdParam adParams = new AdParam.Builder().build();
        rewardAd.loadAd(adParams, listener);
    }

    public void showVideo(final ADParam adParam, ADContainer rootContainer) {
        // The volume is read before the ad plays so that closeVideo can set it back once the ad
        // closes.
        AudioManager am = (AudioManager) rootContainer.getActivity().getSystemService(Context.AUDIO_SERVICE);
        savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        RewardAd rewardAd = rewardAds.get(adParam.getId());
        LogUtil.i("ad-huawei", logPrefix + " openVideo code: " + adParam.getCode());
        LogUtil.i("ad-huawei", logPrefix + " openVideo rewardAd: " + rewardAd + " id: " + adParam.getId() + " isload: " + (rewardAd != null ? rewardAd.isLoaded() : false));
        // With no stored ad for this id (never loaded, or released), the open fails with code -18.
        if (rewardAd != null) {
            // Every handler here is empty; open, failure, close and reward are all handled by the
            // status listener passed to show.
            RewardAdListener callback = new RewardAdListener() {
                @Override
                public void onRewardAdOpened() { }

                @Override
                public void onRewardAdStarted() { }

                @Override
                public void onRewardAdCompleted() { }

                @Override
                public void onRewardAdClosed() { }

                @Override
                public void onRewarded(Reward reward) { }

                @Override
                public void onRewardAdLoaded() { }

                @Override
                public void onRewardAdFailedToLoad(int i) { }

                @Override
                public void onRewardAdLeftApp() { }
            };
            rewardAd.setRewardAdListener(callback);
            // Opening calls onADShow, a show failure becomes openFail with the SDK code, and a
            // reward only sets the flag, leaving closeVideo to decide the result on close.
            rewardAd.show(rootContainer.getActivity(), new RewardAdStatusListener() {
                @Override
                public void onRewardAdOpened() {
                    LogUtil.i("ad-huawei", logPrefix + " onRewardAdFailedToShow");
                    adParam.onADShow();
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    LogUtil.e("ad-huawei", logPrefix + " onRewardAdFailedToShow:" + errorCode);
                    if (adParam != null) {
                        adParam.openFail(errorCode + "", "video ad error:" + errorCode);
                    }
                }

                @Override
                public void onRewardAdClosed() {
                    LogUtil.i("ad-huawei", logPrefix + " onRewardAdClosed");
                    closeVideo(adParam);
                }

                @Override
                public void onRewarded(Reward reward) {
                    LogUtil.i("ad-huawei", logPrefix + " onRewardAdFailedToShow");
                    if (adParam != null) {
                        rewarded = true;
                    }
                }
            });
        } else {
            if (adParam != null) {
                LogUtil.e("ad-huawei", logPrefix + " video open failed rewardAd: " + rewardAd + " ,id: " + adParam.getId() + " ,isload: " + (rewardAd != null ? rewardAd.isLoaded() : false));
                adParam.openFail("-18", "video open failed", "", "");
            }
        }
    }

    /**
     * Example: closing before onRewarded fires gives openFail -17 and a short toast; closing after
     * a reward gives openSuccess. In both cases the status becomes closed, the flag is cleared for
     * the next show, and the volume is restored even when adParam is null.
     */
    public void closeVideo(ADParam adParam) {
        if (adParam != null) {
            if (rewarded) {
                adParam.openSuccess();
            } else {
                adParam.openFail("-17", "Didn't finish watching the video", "", "");
                Toast.makeText(CoreManager.getInstance().getApplication(), "视频未播放完成", Toast.LENGTH_SHORT).show();
            }
            adParam.setStatusClosed();
        }
        rewarded = false;
        AudioManager am = (AudioManager) CoreManager.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 restores the saved level without showing the system volume UI or playing a
        // sound.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
    }
}
