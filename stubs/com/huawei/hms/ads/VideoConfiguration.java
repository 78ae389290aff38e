// Stand-in for Huawei's ads SDK: video options of native ads. Only holds the muted flag; no video
// plays here.
package com.huawei.hms.ads;

public class VideoConfiguration {
    private final boolean startMuted;

    VideoConfiguration(boolean startMuted) {
        this.startMuted = startMuted;
    }

    @Override
    public String toString() {
        return "VideoConfiguration{startMuted=" + startMuted + "}";
    }

    public static class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(startMuted);
        }
    }
}
