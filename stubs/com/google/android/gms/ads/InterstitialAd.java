/*
 * Stand-in for the mobile ads SDK (no network): a full-screen ad. A load is answered on the main
 * thread; the ad is loaded until shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    private int shownCount;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the real SDK needs it set before loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            shownCount++;
        }
    }

    public int getShownCount() {
        return shownCount;
    }
}
