/*
 * Stand-in for the Audience Network SDK (no network). A load is answered on the main thread, a
 * moment later as a network would, with a plain ad naming its placement, or with an error when the
 * placement id is empty; views registered for interaction report clicks to the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }

    private final String placementId;
    private AdListener listener;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which fetches an ad over the network, this stub answers after a fixed 100 ms
     * and fails only when the placement id is empty.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(NativeAd.this, new AdError("No placement id"));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        }, 100);
    }

    public String getAdTitle() {
        return "Ad for " + placementId;
    }

    public String getAdSocialContext() {
        return placementId;
    }

    public String getAdBody() {
        return "Placement " + placementId;
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image(Color.rgb(0x3b, 0x59, 0x98));
    }

    /**
     * Unlike the SDK, which downloads the icon image, this stub fills the view with the icon's
     * fixed colour.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(image.color));
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
        unregisterView();
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
            registeredViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
