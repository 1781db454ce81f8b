/*
 * Stand-in for the Audience Network SDK (no network): renders a native ad in a plain template.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class NativeAdView {
    public enum Type {
        HEIGHT_100(100);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    /**
     * Shows only the title on grey, unlike the SDK template with icon, body and button.
     */
    public static TextView render(Context context, NativeAd nativeAd, Type type) {
        TextView view = new TextView(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.BLACK);
        view.setText(nativeAd.getAdTitle());
        view.setHeight((int) (type.heightDp * context.getResources().getDisplayMetrics().density));
        return view;
    }
}
