// Stand-in for Huawei's ads SDK: native ad options. Only holds the video configuration.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {
    private final VideoConfiguration videoConfiguration;

    NativeAdConfiguration(VideoConfiguration videoConfiguration) {
        this.videoConfiguration = videoConfiguration;
    }

    @Override
    public String toString() {
        return "NativeAdConfiguration{" + videoConfiguration + "}";
    }

    public static class Builder {
        private VideoConfiguration videoConfiguration;

        public Builder setVideoConfiguration(VideoConfiguration videoConfiguration) {
            this.videoConfiguration = videoConfiguration;
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration(videoConfiguration);
        }
    }
}
