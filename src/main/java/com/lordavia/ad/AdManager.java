package com.lordavia.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * What the app asks of an ad provider. Tags name the screen or place an ad belongs to.
 */
public interface AdManager {
    interface Callback {
        void onShown();

        void onSkip();

        void onClick();

        void onFailed();
    }

    void showInterstitialAd(String tag);

    void showBannerAd(String tag, FrameLayout frameLayout, FrameLayout.LayoutParams params);

    void showRectangleAd(String tag, FrameLayout layout, FrameLayout.LayoutParams params);

    void onCreate(String tag, Activity activity);

    void onDestroy(String tag);

    void onResume(String tag, Activity activity);

    void onPause(String tag);

    void showSplashAd(ViewGroup parent, Callback callback);

    void showNativeAd(String tag, FrameLayout layout, FrameLayout.LayoutParams params);
}
