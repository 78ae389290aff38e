// Stand-in for Huawei's ads SDK: the server-side reward check data (custom data and user id).
// Only held here; no server is asked.
package com.huawei.hms.ads.reward;

public class RewardVerifyConfig {
    private final String data;
    private final String userId;

    RewardVerifyConfig(String data, String userId) {
        this.data = data;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "RewardVerifyConfig{data=" + data + ", userId=" + userId + "}";
    }

    public static class Builder {
        private String data;
        private String userId;

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public RewardVerifyConfig build() {
            return new RewardVerifyConfig(data, userId);
        }
    }
}
