/*
 * Stand-in for the mobile ads SDK (no network): a banner view. A load is answered on the main
 * thread; the banner knows whether it is paused.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends NativeExpressAdView {
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }
}
