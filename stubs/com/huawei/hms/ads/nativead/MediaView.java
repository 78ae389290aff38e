// Stand-in for Huawei's ads SDK: the view that plays a native ad's media. A plain empty FrameLayout;
// no video plays here.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent mediaContent) {
    }
}
