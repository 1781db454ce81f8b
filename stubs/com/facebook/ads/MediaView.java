/*
 * Stand-in for the Audience Network SDK (no network): the ad's image area, usable from a layout.
 * The stand-in ads carry no video, so it never plays.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class MediaView extends TextView {
    private MediaViewListener listener;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MediaViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the title, not the SDK's media.
     */
    public void setNativeAd(NativeAd nativeAd) {
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setText(nativeAd.getAdTitle());
    }
}
