// Stand-in for Huawei's ads SDK: video options of native ads. Holds nothing; no video plays here.
package com.huawei.hms.ads;

public class VideoConfiguration {
    VideoConfiguration() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration();
        }
    }
}
