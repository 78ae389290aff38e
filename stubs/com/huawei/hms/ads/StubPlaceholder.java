// Stand-in for Huawei's ads SDK (a helper of the stand-ins, not an SDK type): builds the plain
// placeholder "ad" views the stand-ins show and holds the error codes they report.
package com.huawei.hms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StubPlaceholder {
    public static final String TAG = "hms-ads-stub";
    /** Load failure: the ad id is empty or null, so there is no ad. */
    public static final int ERROR_NO_AD = 3;
    /** Show failure: the ad is shown before it has loaded (or after it was already shown). */
    public static final int ERROR_NOT_LOADED = 4;
    /** Tag of the small close button inside every placeholder. */
    public static final String CLOSE_TAG = "hms_close";

    private StubPlaceholder() {
    }

    /** Turns ad into a placeholder: tag, solid colour, a centred word and a "关闭" button at the top right. */
    public static void fill(FrameLayout ad, String tag, int color, String word,
            View.OnClickListener onAd, View.OnClickListener onClose) {
        ad.removeAllViews();
        ad.setTag(tag);
        ad.setBackgroundColor(color);
        ad.setOnClickListener(onAd);
        TextView text = new TextView(ad.getContext());
        text.setText(word);
        text.setTextColor(Color.WHITE);
        ad.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        TextView close = new TextView(ad.getContext());
        close.setText("关闭");
        close.setTag(CLOSE_TAG);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x80000000);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(onClose);
        ad.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
    }

    /** A full-screen placeholder added over the activity's content. */
    public static FrameLayout showOver(Activity activity, String tag, int color, String word,
            View.OnClickListener onAd, View.OnClickListener onClose) {
        FrameLayout ad = new FrameLayout(activity);
        fill(ad, tag, color, word, onAd, onClose);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(ad, new FrameLayout.LayoutParams(-1, -1));
        return ad;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
