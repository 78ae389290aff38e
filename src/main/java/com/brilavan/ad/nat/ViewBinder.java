package com.brilavan.ad.nat;

import android.view.View;

/**
 * The host's rendered native ad layout.
 */
public class ViewBinder {
    private final View root;

    public ViewBinder(View root) {
        this.root = root;
    }

    /** The layout's root view. */
    public View getLoayView() {
        return root;
    }
}
