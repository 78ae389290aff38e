// Stand-in for Huawei's ads SDK: the older rewarded-ad event listener. The stand-in RewardAd tells
// it opened, completed, rewarded and closed.
package com.huawei.hms.ads.reward;

public interface RewardAdListener {
    void onRewardAdOpened();

    void onRewardAdStarted();

    void onRewardAdCompleted();

    void onRewardAdClosed();

    void onRewarded(Reward reward);

    void onRewardAdLoaded();

    void onRewardAdFailedToLoad(int errorCode);

    void onRewardAdLeftApp();
}
