/*
 * Stand-in for the Audience Network SDK (no network): the "ad choices" mark of an ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("i");
    }
}
