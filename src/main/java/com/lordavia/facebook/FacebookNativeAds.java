/*
 * Serves Facebook Audience Network native ads through AdManager: a stock template ad through
 * showNativeAd and a custom full splash ad through showSplashAd. The banner, rectangle,
 * interstitial and lifecycle methods do nothing. The splash flow starts a load together with a
 * 3-second timeout on a Handler, then builds a custom layout when the ad arrives and runs a
 * once-per-second countdown that ends in a skip. The nativeAd field marks the splash as live:
 * error, timeout, click and skip each report to the callback and then set it to null, and the ad
 * listener and the countdown check it so that later events are ignored. These fields are shared,
 * so a new showSplashAd call replaces the state of any earlier one.
 */
package com.lordavia.facebook;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.lordavia.ad.AdManager;
import com.lordavia.core.service.BaseService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class FacebookNativeAds extends BaseService implements AdManager {
    /**
     * Held weakly so a pending load does not keep the splash container alive. onAdLoaded gives up
     * if the container has been collected.
     */
    private WeakReference<ViewGroup> containerRef;
    /**
     * Set only once the custom layout is inflated in onAdLoaded, which happens before the
     * countdown is first posted.
     */
    private WeakReference<TextView> skipTextRef;
    /**
     * Non-null only while a splash is in progress. Each listener checks it before acting.
     */
    private NativeAd nativeAd;
    /**
     * Count of countdown ticks, reset to 0 on each load.
     */
    private int elapsedSeconds;

    @Override
    public void showInterstitialAd(String tag) {

    }

    @Override
    public void onResume(String tag, Activity activity) {
    }

    @Override
    public void onPause(String tag) {

    }

    @Override
    public void showNativeAd(String tag, final FrameLayout layout, final FrameLayout.LayoutParams params) {
        // A local ad, so the inline flow never touches the splash fields. Errors, clicks and
        // impressions are ignored.
        final NativeAd inlineAd = new NativeAd(getContext(), getInlineNativeAdPlacementId());
        inlineAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // isAttachedToWindow exists only from API 19, so older devices add the view
                // without the check. A layout that has already left the window gets no ad.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || layout.isAttachedToWindow()) {
                    // Uses a stock template at the HEIGHT_100 type rather than the custom layout
                    // used by the splash.
                    View adView = NativeAdView.render(getContext(), inlineAd, NativeAdView.Type.HEIGHT_100);
                    layout.addView(adView, params);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        inlineAd.loadAd();
    }

    @Override
    public void showBannerAd(String tag, FrameLayout frameLayout, FrameLayout.LayoutParams params) {

    }

    @Override
    public void showRectangleAd(String tag, FrameLayout layout, FrameLayout.LayoutParams params) {

    }

    @Override
    public void onCreate(String tag, Activity activity) {

    }

    @Override
    public void onDestroy(String tag) {

    }

    protected abstract String getNativeAdPlacementId();

    protected abstract String getInlineNativeAdPlacementId();

    protected abstract boolean isTestMode();

    @Override
    public void showSplashAd(ViewGroup parent, final Callback callback) {
        // Test devices are registered before the request is made, so that request is served as a
        // test ad.
        if (isTestMode()) {
            for (String adDeviceId : TestDevices.testDeviceIds) {
                AdSettings.addTestDevice(adDeviceId);
            }
        }

        // The no-argument Handler binds to the calling thread's Looper, so this method needs a
        // thread that has one, usually the main thread. All three runnables then run on that
        // thread.
        final Handler handler = new Handler();
        // Gives up if no ad has loaded within 3 seconds.
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed();
                }
                // Clearing nativeAd means a load or error arriving after the timeout does nothing.
                nativeAd = null;
            }
        };
        // Counts the skip label down once per second and skips the ad after 9 seconds.
        final Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Once the splash has ended by click, skip or timeout, the countdown stops and is
                // not rescheduled.
                if (nativeAd != null) {
                    TextView skipText = skipTextRef.get();
                    if (skipText != null) {
                        // Worked through: the first tick comes 1 s after onShown and prints 9s,
                        // later ticks print 8s down to 1s at 9 s, and this branch runs at 10 s,
                        // printing 0s and reporting onSkip.
                        if (elapsedSeconds >= 9) {
                            skipText.setText(9 - elapsedSeconds + "s");
                            if(callback != null){
                                callback.onSkip();
                            }
                            nativeAd = null;
                        } else {
                            skipText.setText(9 - elapsedSeconds + "s");
                            elapsedSeconds += 1;
                            handler.postDelayed(this, 1000);
                        }
                    }
                }
            }
        };


        // Stored before the load so onAdLoaded can find the container later.
        containerRef = new WeakReference<>(parent);
        nativeAd = new NativeAd(getContext(), getNativeAdPlacementId());
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("zt", adError.getErrorMessage());
                if (nativeAd != null) {
                    // The timeout is cancelled so the failure is reported once and not again at 3
                    // s.
                    handler.removeCallbacks(timeoutRunnable);

                    if (callback != null) {
                        callback.onFailed();
                    }
                    nativeAd = null;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd!=null) {
                    // Reset here because the field is shared with any earlier splash.
                    elapsedSeconds = 0;
                    handler.removeCallbacks(timeoutRunnable);
                    ViewGroup parent = containerRef.get();
                    // With the container gone, the splash ends quietly and this load is dropped.
                    if (parent == null) {
                        nativeAd = null;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !parent.isAttachedToWindow()) {
                        nativeAd = null;
                    } else {
                        if (nativeAd != null) {
                            // Clears any view registration on this ad before the new layout is
                            // registered below.
                            nativeAd.unregisterView();
                        }

                        // Add the Ad view into the ad container.
                        LinearLayout nativeAdLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_native_ad, parent, false);
                        // Inflated with parent only for layout params, with attach set to false,
                        // and then added here explicitly.
                        parent.addView(nativeAdLayout);

                        ImageView nativeAdIcon = (ImageView) nativeAdLayout.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) nativeAdLayout.findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = (MediaView) nativeAdLayout.findViewById(R.id.native_ad_media);
                        // Only onPlay acts. Once media starts playing, the countdown stops and the
                        // label becomes a manual skip button, so no automatic skip follows.
                        nativeAdMedia.setListener(new MediaViewListener() {
                            @Override
                            public void onVolumeChange(MediaView mediaView, float v) {

                            }

                            @Override
                            public void onPause(MediaView mediaView) {

                            }

                            @Override
                            public void onPlay(MediaView mediaView) {

                                handler.removeCallbacks(countdownRunnable);
                                TextView skipText = skipTextRef.get();
                                if (skipText != null) {
                                    skipText.setText(R.string.label_skip);
                                    skipText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The click ends the splash only while it is still
                                            // live, so onSkip is reported at most once from here.
                                            if (nativeAd != null) {
                                                handler.removeCallbacks(countdownRunnable);
                                                if (callback != null) {
                                                    callback.onSkip();
                                                }
                                                nativeAd = null;
                                            }

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFullscreenBackground(MediaView mediaView) {

                            }

                            @Override
                            public void onFullscreenForeground(MediaView mediaView) {

                            }

                            @Override
                            public void onExitFullscreen(MediaView mediaView) {

                            }

                            @Override
                            public void onEnterFullscreen(MediaView mediaView) {

                            }

                            @Override
                            public void onComplete(MediaView mediaView) {

                            }
                        });

                        TextView nativeAdSocialContext = (TextView) nativeAdLayout.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = (TextView) nativeAdLayout.findViewById(R.id.native_ad_body);
                        Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

                        // Setting the Text
                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        nativeAdBody.setText(nativeAd.getAdBody());
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                        // Downloading and setting the ad icon.
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                        // Setting the Media View (Image or Video)
                        nativeAdMedia.setNativeAd(nativeAd);

                        // You can create the ad choices icon and insert it into your Native Ad Container
                        AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
                        LinearLayout adChoicesContainer = (LinearLayout) nativeAdLayout.findViewById(R.id.ad_choices_container);
                        adChoicesContainer.addView(adChoicesView);

                        // Register the Title and CTA button to listen for clicks.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        clickableViews.add(nativeAdMedia);
                        // Clicks on the title, the button or the media reach onAdClicked, which
                        // reports onClick and ends the splash.
                        nativeAd.registerViewForInteraction(parent, clickableViews);

                        TextView skipButton = ((TextView) nativeAdLayout.findViewById(R.id.skip_btn));
                        // The label the countdown writes into. Its weak reference is replaced for
                        // each shown ad.
                        skipTextRef = new WeakReference<TextView>(skipButton);
                        if (callback != null) {
                            // onShown fires before the countdown starts, and the first tick comes
                            // 1 s later.
                            callback.onShown();
                        }
                        handler.postDelayed(countdownRunnable, 1000);
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (nativeAd!=null) {
                    if (callback != null) {
                        callback.onClick();
                    }
                    nativeAd = null;
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd();
        // Posted after loadAd. onError and onAdLoaded remove it, so it fires only if neither
        // arrives within 3 s.
        handler.postDelayed(timeoutRunnable, 3000);
    }


}
