// Stand-in for Huawei's ads SDK: the media (video) content of a native ad. Carries nothing here;
// no video plays.
package com.huawei.hms.ads.nativead;

public class MediaContent {
    MediaContent() {
    }
}
