/*
 * Implements AdManager on top of AdMob, with subclasses supplying the ad unit IDs for rectangle,
 * banner and interstitial ads. init reads those IDs once and then builds the single interstitial,
 * so init must run before any show call that uses them. While useTestAds returns true, each ad
 * type uses a fixed test unit ID instead. Banners are remembered per tag through weak references,
 * so onPause and onResume can reach the banner shown under that tag. No splash ad is served, and
 * showNativeAd, onCreate and onDestroy do nothing.
 */
package com.lordavia.admob;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lordavia.ad.AdManager;
import com.lordavia.core.ServiceLocator;
import com.lordavia.core.service.BaseService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class AdMobBase extends BaseService implements AdManager {
    private String rectangleAdUnitId;
    private String bannerAdUnitId;
    private String interstitialAdUnitId;
    private InterstitialAd interstitialAd;
    /**
     * Keyed by the caller's tag, and a later showBannerAd with the same tag replaces the entry.
     * Once the layout drops a banner it can be collected, and pause or resume for that tag then
     * does nothing.
     */
    private HashMap<String, WeakReference<AdView>> bannerViews = new HashMap<>();

    /**
     * Called only from init, so each subclass getter is read once and later changes to its value
     * are not seen.
     */
    private void loadAdUnitIds() {
        rectangleAdUnitId = getRectangleAdUnitId();
        bannerAdUnitId = getBannerAdUnitId();
        interstitialAdUnitId = getInterstitialAdUnitId();
    }

    protected abstract String getRectangleAdUnitId();

    protected abstract String getBannerAdUnitId();

    protected abstract String getInterstitialAdUnitId();

    /**
     * Defaults to true, so a subclass must override this to return false before the IDs from the
     * abstract getters are used.
     */
    protected boolean useTestAds() {
        return true;
    }

    @Override
    public void init() {
        super.init();
        // The IDs must be loaded first because initInterstitial reads interstitialAdUnitId when it
        // builds the ad.
        loadAdUnitIds();
        initInterstitial();
    }

    @Override
    public void onResume(String tag, Activity activity) {
        resumeBanner(tag);
    }

    @Override
    public void onPause(String tag) {
        pauseBanner(tag);
    }

    private void pauseBanner(String tag) {
        WeakReference<AdView> weakRef = bannerViews.get(tag);
        // Nothing happens for a tag that was never shown or whose banner has been collected.
        if (weakRef != null && weakRef.get() != null) {
            weakRef.get().pause();
        }
    }

    private void resumeBanner(String tag) {
        WeakReference<AdView> weakRef = bannerViews.get(tag);
        if (weakRef != null && weakRef.get() != null) {
            weakRef.get().resume();
        }
    }

    @Override
    public void showInterstitialAd(String tag) {
        // The listener set in initInterstitial shows the ad as soon as a load finishes, so
        // starting a load here leads to display. interstitialAd is null until init has run.
        if (!interstitialAd.isLoaded()) {
            loadInterstitial();
        }
    }

    @Override
    public void showBannerAd(String tag, FrameLayout layout, FrameLayout.LayoutParams params) {
        // A new AdView is made on each call. The layout holds the strong reference and the map
        // holds only a weak one.
        AdView banner = new AdView(getContext());

        if (useTestAds()) {
            banner.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        } else {
            banner.setAdUnitId(bannerAdUnitId);
        }
        banner.setAdSize(AdSize.BANNER);

        // Stored before loading, so pause and resume for this tag reach the banner even while its
        // first ad is still loading.
        bannerViews.put(tag, new WeakReference<>(banner));

        layout.addView(banner, params);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        banner.loadAd(adRequest);
    }

    @Override
    public void showRectangleAd(String tag, FrameLayout layout, FrameLayout.LayoutParams params) {
        NativeExpressAdView banner = new NativeExpressAdView(getContext());
        // A fixed size of 280 by 80 dp.
        banner.setAdSize(new AdSize(280, 80));
        if (useTestAds()) {
            banner.setAdUnitId("ca-app-123123123123/123123123");
        } else {
            banner.setAdUnitId(rectangleAdUnitId);
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        banner.loadAd(adRequest);

        // Rectangle views are not stored in bannerViews, so onPause and onResume never reach them.
        layout.addView(banner, params);
    }

    @Override
    public void showNativeAd(String tag, FrameLayout layout, FrameLayout.LayoutParams params) {

    }

    @Override
    public void showSplashAd(ViewGroup parent, final Callback callback) {
        if (callback != null) {
            // No splash ad is offered here, so the callback is told it failed after 3 seconds.
            ServiceLocator.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed();
                }
            }, 3000);
        }
    }

    @Override
    public void onCreate(String tag, Activity activity) {

    }

    @Override
    public void onDestroy(String tag) {

    }

    private void initInterstitial() {
        interstitialAd = new InterstitialAd(getContext());
        if (useTestAds()) {
            interstitialAd.setAdUnitId("ca-app-pub-3940256099942544/1033173712");
        } else {
            interstitialAd.setAdUnitId(interstitialAdUnitId);
        }

        // Showing from onAdLoaded ties each display to a load started by loadInterstitial.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
    }

    private void loadInterstitial() {
        // A new default request is built on each call, with no extra settings.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
}
