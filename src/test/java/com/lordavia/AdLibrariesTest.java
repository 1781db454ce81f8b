/*
 * Robolectric tests for the ad wrappers: AdDelegate's forwarding, AdMobBase's banner, rectangle,
 * interstitial and splash handling, and FacebookNativeAds' inline and splash ads. Each test gets a
 * fresh activity whose content is a FrameLayout, and passes the shared callback, which logs events
 * in order. Timing is driven by advancing the main looper's virtual clock with idleFor. Expected
 * screen texts are read back through Screens.
 */
package com.lordavia;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.lordavia.ad.AdManager;
import com.lordavia.admob.AdMobBase;
import com.lordavia.adsdelegate.AdDelegate;
import com.lordavia.adsdelegate.AdTarget;
import com.lordavia.facebook.FacebookNativeAds;
import com.lordavia.facebook.TestDevices;
import com.lordavia.p7zipapp.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLibrariesTest {
    /**
     * Holds callback names in the order they fired; tests compare the list whole, so order and
     * count both matter.
     */
    private final List<String> events = new ArrayList<>();
    private final AdManager.Callback callback = new AdManager.Callback() {
        public void onShown() { events.add("shown"); }
        public void onSkip() { events.add("skip"); }
        public void onClick() { events.add("click"); }
        public void onFailed() { events.add("failed"); }
    };
    private FrameLayout frame;

    @Before
    public void setUp() {
        // The frame is set as content, so it is attached to a window.
        // nativeAdIsAddedOnlyToALayoutInTheWindow relies on this when it compares it with a
        // detached layout.
        Activity activity = Robolectric.setupActivity(Activity.class);
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Runs every main-looper task due within the given time. idleFor(0) runs only tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Fixed ad unit ids, which the tests then find as the texts of the created ad views.
     */
    static class TestAdMob extends AdMobBase {
        protected String getRectangleAdUnitId() { return "rectangle-id"; }
        protected String getBannerAdUnitId() { return "banner-id"; }
        protected String getInterstitialAdUnitId() { return "interstitial-id"; }
        protected boolean useTestAds() { return false; }
    }

    static class TestNativeAds extends FacebookNativeAds {
        /**
         * Mutable so a test can switch the placement and test mode before showing a splash.
         */
        String placementId = "splash";
        boolean testMode;
        protected String getNativeAdPlacementId() { return placementId; }
        protected String getInlineNativeAdPlacementId() { return "inline"; }
        protected boolean isTestMode() { return testMode; }
    }

    @Test
    public void adDelegateForwardsEveryCallToItsTarget() {
        final List<String> calls = new ArrayList<>();
        // The proxy records each call as method name plus first argument and returns null, which
        // suits the void AdTarget methods these calls reach.
        AdTarget target = (AdTarget) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{AdTarget.class},
                (proxy, method, args) -> calls.add(method.getName() + args[0]) ? null : null);
        AdDelegate delegate = new AdDelegate(target);
        delegate.showInterstitialAd("t");
        delegate.showBannerAd("t", frame, null);
        delegate.showRectangleAd("t", frame, null);
        delegate.onCreate("t", null);
        delegate.onDestroy("t");
        delegate.onResume("t", null);
        delegate.onPause("t");
        delegate.showSplashAd(frame, callback);
        delegate.showNativeAd("t", frame, null);
        // One expected entry per public method of AdManager, pairing showSplashAd with the frame
        // and the others with "t". containsAll together with size 9 proves each of the nine calls
        // arrived once with its own first argument.
        List<String> expected = new ArrayList<>();
        for (Method method : AdManager.class.getMethods()) {
            expected.add(method.getName() + (method.getName().equals("showSplashAd") ? frame : "t"));
        }
        assertTrue(calls.containsAll(expected) && calls.size() == 9);
    }

    @Test
    public void adMobShowsBannersByTagRectanglesAndInterstitials() throws Exception {
        TestAdMob adMob = new TestAdMob();
        adMob.init();
        // The layout params are MATCH_PARENT width and WRAP_CONTENT height.
        adMob.showBannerAd("home", frame, new FrameLayout.LayoutParams(-1, -2));
        adMob.showRectangleAd("home", frame, new FrameLayout.LayoutParams(-1, -2));
        // Runs the posted work, so the banner sits at index 0 and the rectangle at 1, following
        // call order.
        idleFor(0);
        AdView banner = (AdView) frame.getChildAt(0);
        assertEquals("banner-id", banner.getText().toString());
        // Pause and resume are addressed by the tag "home" that the banner was shown with.
        adMob.onPause("home");
        assertTrue(banner.isPaused());
        adMob.onResume("home", null);
        assertFalse(banner.isPaused());
        NativeExpressAdView rectangle = (NativeExpressAdView) frame.getChildAt(1);
        assertEquals("rectangle-id", rectangle.getText().toString());

        // Reads the private interstitial through reflection, to count how often it was shown.
        Field field = AdMobBase.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(adMob);
        adMob.showInterstitialAd("home");
        idleFor(0);
        assertEquals(1, interstitial.getShownCount());
    }

    @Test
    public void adMobSplashFailsAfterThreeSeconds() {
        new TestAdMob().showSplashAd(frame, callback);
        // Nothing at 2999 ms, then "failed" at exactly 3000 ms once the last millisecond passes.
        idleFor(2999);
        assertTrue(events.isEmpty());
        idleFor(1);
        assertEquals(List.of("failed"), events);
    }

    @Test
    public void nativeAdIsAddedOnlyToALayoutInTheWindow() {
        // Never attached to a window. After 100 ms only the attached frame holds the inline ad's
        // text.
        FrameLayout detached = new FrameLayout(frame.getContext());
        TestNativeAds ads = new TestNativeAds();
        ads.showNativeAd("t", frame, new FrameLayout.LayoutParams(-1, -2));
        ads.showNativeAd("t", detached, new FrameLayout.LayoutParams(-1, -2));
        idleFor(100);
        assertEquals(List.of("Ad for inline"), Screens.texts(frame));
        assertEquals(0, detached.getChildCount());
    }

    @Test
    public void splashShowsTheAdCountsDownAndSkips() {
        // Clears registered test devices, so the check below proves that a splash outside test
        // mode registers none.
        AdSettings.clearTestDevices();
        new TestNativeAds().showSplashAd(frame, callback);
        idleFor(100);
        assertEquals(List.of("shown"), events);
        assertTrue(Screens.texts(frame).containsAll(List.of("Ad for splash", "splash", "Placement splash", "Open")));
        assertNotNull(((ImageView) Screens.find(frame, ImageView.class)).getDrawable());
        assertNotNull(Screens.find(frame, MediaView.class));
        assertNotNull(Screens.find(frame, AdChoicesView.class));
        assertFalse(AdSettings.isTestDevice(TestDevices.testDeviceIds[0]));

        TextView skip = (TextView) frame.findViewById(com.lordavia.facebook.R.id.skip_btn);
        // After each further second the skip label counts down from "9s" to "1s". The tenth second
        // shows "0s" and fires "skip" once, and 5 more seconds add nothing.
        for (int left = 9; left >= 1; left--) {
            idleFor(1000);
            assertEquals(left + "s", skip.getText().toString());
        }
        idleFor(1000);
        assertEquals("0s", skip.getText().toString());
        assertEquals(List.of("shown", "skip"), events);
        idleFor(5000);
        assertEquals(List.of("shown", "skip"), events);
    }

    @Test
    public void aClickOrAnErrorEndsTheSplashAndLaterTicksDoNothing() {
        new TestNativeAds().showSplashAd(frame, callback);
        // At 1200 ms one tick has passed, so the label reads "9s". The click then freezes it there
        // through 20 more seconds, with no "skip".
        idleFor(1200);
        frame.findViewById(com.lordavia.facebook.R.id.native_ad_title).performClick();
        idleFor(20000);
        assertEquals(List.of("shown", "click"), events);
        assertEquals("9s", ((TextView) frame.findViewById(com.lordavia.facebook.R.id.skip_btn)).getText().toString());

        events.clear();
        TestNativeAds failing = new TestNativeAds();
        // With this placement and test mode on, the splash reports only "failed", and the first
        // test device id becomes registered.
        failing.placementId = "";
        failing.testMode = true;
        failing.showSplashAd(frame, callback);
        idleFor(5000);
        assertEquals(List.of("failed"), events);
        assertTrue(AdSettings.isTestDevice(TestDevices.testDeviceIds[0]));
    }

    @Test
    public void splashGivesUpAfterThreeSecondsAndShowsNothingWhenTheContainerLeft() throws Exception {
        // On a thread whose clock runs while the main thread, where the ad answers, waits.
        HandlerThread thread = new HandlerThread("splash");
        thread.start();
        // The splash starts on the background looper, whose clock alone advances 3000 ms, so it
        // gives up before the main looper has run anything.
        new Handler(thread.getLooper()).post(() -> new TestNativeAds().showSplashAd(frame, callback));
        shadowOf(thread.getLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of("failed"), events);
        // Letting the main looper run afterwards must still add no views to the frame.
        idleFor(100);
        assertEquals(0, frame.getChildCount());

        events.clear();
        ((ViewGroup) frame.getParent()).removeView(frame);
        new TestNativeAds().showSplashAd(frame, callback);
        idleFor(5000);
        assertTrue(events.isEmpty());
        assertEquals(0, frame.getChildCount());
    }
}
