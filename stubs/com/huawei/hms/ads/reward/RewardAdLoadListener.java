// Stand-in for Huawei's ads SDK: the load result of a rewarded ad (empty defaults).
package com.huawei.hms.ads.reward;

public abstract class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
