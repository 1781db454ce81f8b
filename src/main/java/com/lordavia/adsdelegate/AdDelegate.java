/*
 * Passes each AdManager call it overrides, unchanged and with the same arguments, to the AdTarget
 * given at construction. It keeps no state of its own beyond that target.
 */
package com.lordavia.adsdelegate;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordavia.ad.AdManager;
import com.lordavia.core.service.BaseService;

public class AdDelegate extends BaseService implements AdManager {
    /**
     * This reference is never checked, so a null target makes every forwarded call throw
     * NullPointerException.
     */
    private AdTarget target;
    public AdDelegate(AdTarget target) {
        this.target = target;
    }
    @Override
    public void showInterstitialAd(String tag) {
        target.showInterstitialAd(tag);
    }

    @Override
    public void showBannerAd(String tag, FrameLayout frameLayout, FrameLayout.LayoutParams params) {
        target.showBannerAd(tag, frameLayout, params);
    }

    @Override
    public void showRectangleAd(String tag, FrameLayout layout, FrameLayout.LayoutParams params) {
        target.showRectangleAd(tag, layout, params);
    }

    @Override
    public void onCreate(String tag, Activity activity) {
        target.onCreate(tag, activity);
    }

    @Override
    public void onDestroy(String tag) {
        target.onDestroy(tag);
    }

    @Override
    public void onResume(String tag, Activity activity) {
        target.onResume(tag, activity);
    }

    @Override
    public void onPause(String tag) {
        target.onPause(tag);
    }

    @Override
    public void showSplashAd(final ViewGroup parent, Callback callback) {
        target.showSplashAd(parent, callback);
    }

    @Override
    public void showNativeAd(String tag, FrameLayout layout, FrameLayout.LayoutParams params) {
        target.showNativeAd(tag, layout, params);
    }
}
