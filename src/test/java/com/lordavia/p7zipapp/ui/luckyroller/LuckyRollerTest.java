/*
 * Robolectric tests for the lucky roller screen: it opens from the file browser's menu, its up
 * arrow closes it, a roll shows exactly one award dialog, and each of the four awards shows and
 * does the right thing. Each test starts from a fresh roller activity built in setUp, with its
 * fragment looked up by tag. Awards are shown directly through a helper that calls showAward with
 * an index, runs pending main-looper work, and then returns the latest alert dialog's view.
 */
package com.lordavia.p7zipapp.ui.luckyroller;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lordavia.core.ServiceLocator;
import com.lordavia.core.preference.PreferenceStore;
import com.lordavia.p7zipapp.Screens;
import com.lordavia.p7zipapp.ui.fileexplorer.BrowseFileAct;
import com.lordavia.rarextractor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static com.lordavia.p7zipapp.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LuckyRollerTest {
    private LuckyRollerAct activity;
    private LuckyRollerFgt roller;

    @Before
    public void setUp() {
        // setupActivity takes the activity through create, start and resume, so its fragment is
        // already attached when it is looked up.
        activity = Robolectric.setupActivity(LuckyRollerAct.class);
        roller = (LuckyRollerFgt) activity.getSupportFragmentManager().findFragmentByTag("LucyRollerFgt");
    }

    /**
     * The index picks the award: 0 is the coupon, 1 more apps, 2 the native ad and 3 no ads, as
     * the tests below show.
     */
    private View award(int award) {
        roller.showAward(award);
        // Runs the work queued on the main looper, so the dialog has been shown before the latest
        // alert dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    @Test
    public void tryYourLuckOpensTheRollerWhoseUpArrowClosesIt() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "Music").mkdirs();
        BrowseFileAct browser = Screens.start(BrowseFileAct.class, new Intent());
        ((Toolbar) browser.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.opt_try_your_luck, 0);
        // Robolectric only records the started intent and does not launch it, so the roller
        // checked below is the one built in setUp.
        assertEquals(LuckyRollerAct.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("Try your luck", toolbar.getTitle().toString());
        // The up arrow is the toolbar's ImageButton, and clicking it must finish the roller.
        Screens.find(toolbar, ImageButton.class).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRollShowsOneOfTheFourAwards() {
        activity.findViewById(R.id.btn_roll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        int shown = 0;
        for (String tag : new String[]{"AwardCouponDlg", "AwardMoreAppDlg", "AwardNativeAdDlg", "AwardNoAdDlg"}) {
            shown += activity.getSupportFragmentManager().findFragmentByTag(tag) == null ? 0 : 1;
        }
        // Exactly one tag must resolve to a fragment: zero means no award was shown, and two would
        // mean a roll showed more than one.
        assertEquals(1, shown);
    }

    @Test
    public void theCouponIsStoredShownAndCopied() {
        View dialog = award(0);
        // The code is read from the preference store, so the dialog and the clipboard are both
        // checked against the stored value.
        String code = ((PreferenceStore) ServiceLocator.getService("WALLF_PREFERENCE_SERVICE").get()).getString("KEY_COUPON_CODE");
        assertEquals(8, code.length());
        assertTrue(texts(dialog).containsAll(List.of("Congratulations! You won a free coupon.", code)));

        dialog.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theMoreAppAwardShowsTheAppAndOpensItsUrl() {
        View dialog = award(1);
        assertTrue(texts(dialog).containsAll(List.of("More apps", "More apps from the same maker.")));
        assertNotNull(((ImageView) dialog.findViewById(R.id.app_icon)).getDrawable());
        Uri url = Uri.parse(activity.getString(R.string.more_app_url));
        for (int button : new int[]{R.id.btn_install, R.id.app_content}) {
            dialog.findViewById(button).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is checked
            // against its own intent.
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(url, open.getData());
        }
    }

    @Test
    public void theNativeAdAwardPlacesAnAdInItsFrame() {
        View dialog = award(2);
        // The stub NativeAd answers loadAd 100 ms after posting, so the clock is advanced that far
        // before the frame is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup frame = (ViewGroup) dialog.findViewById(R.id.frame_ad);
        assertEquals(1, frame.getChildCount());
        // The stub titles an ad "Ad for " plus its placement id, so this text shows that the ad
        // loaded with the placement "award".
        assertEquals(List.of("Ad for award"), texts(frame));
    }

    @Test
    public void theNoAdsAwardCongratulatesWithItsTitle() {
        assertTrue(texts(award(3)).contains("Congratulations! You won a break from ads."));
    }
}
