// Stand-in for Huawei's ads SDK: the view that plays a native ad's media. A plain empty FrameLayout
// that only holds the content it is given.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.huawei.hms.ads.StubPlaceholder;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(MediaContent mediaContent) {
        Log.i(StubPlaceholder.TAG, "MediaView.setMediaContent " + mediaContent);
        this.mediaContent = mediaContent;
    }
}
