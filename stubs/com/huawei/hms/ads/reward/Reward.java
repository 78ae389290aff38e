// Stand-in for Huawei's ads SDK: the reward handed to onRewarded. Carries nothing here.
package com.huawei.hms.ads.reward;

public class Reward {
    Reward() {
    }
}
