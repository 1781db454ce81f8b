/*
 * Stand-in for the mobile ads SDK (no network): the listener an ad reports its load to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
