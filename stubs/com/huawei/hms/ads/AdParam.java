// Stand-in for Huawei's ads SDK: the ad request parameters. Carries nothing here; the stand-ins
// decide by the ad id alone.
package com.huawei.hms.ads;

public class AdParam {
    AdParam() {
    }

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
