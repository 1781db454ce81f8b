/*
 * Stand-in for the mobile ads SDK (no network): an ad's size in dp.
 */
package com.google.android.gms.ads;

public class AdSize {
    /** The 320x50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
