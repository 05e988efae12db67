/*
 * Robolectric tests of the banner, the interstitial and the rate prompt on both screens. The
 * banner is one static view on MainActivity that a resume can move to another slot, and the menu's
 * bottom padding has to follow that slot. The interstitial is seen through static fields:
 * canPauseableWebview dropping from true to false while a result link opens is taken as an
 * interstitial being shown. The rate prompt counts launches and time in the apprater preferences,
 * which aDayPasses edits so that a day passes without waiting.
 */
package com.melronex.molwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.hlofficial.baitienganhgiaotiephangngay.R;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A link on the results host, so opening it from the main page starts ResultActivity with this
     * link as its url extra.
     */
    private static final String RESULT = "http://webview-results.example/lesson-1.html?id=1";

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * The banner's slot, after checking that the menu is padded by the banner's height only when
     * the banner sits at the bottom.
     */
    private static String bannerSlot(BaseActivity activity) {
        // The banner's parent is the slot it now sits in. Only the bottom slot expects the menu's
        // bottom padding to be a smart banner's height in pixels; every other slot expects 0.
        View slot = (View) MainActivity.adView.getParent();
        int padding = slot.getId() == R.id.adLayoutBottom ? AdSize.SMART_BANNER.getHeightInPixels(activity) : 0;
        assertEquals(padding, activity.rltLayoutMenu.getPaddingBottom());
        return activity.getResources().getResourceEntryName(slot.getId());
    }

    @Test
    public void theOneBannerTakesATopBottomOrMiddleSlotOnBothScreens() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View banner = MainActivity.adView;
        Set<String> slots = new HashSet<>();
        // The slot may change on each resume, so the test resumes sixty times and collects every
        // slot it sees; all three must turn up.
        for (int i = 0; i < 60; i++) {
            main.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            slots.add(bannerSlot(main.get()));
        }
        assertEquals(Set.of("adLayoutTop", "adLayoutBottom", "adLayout"), slots);

        Intent intent = new Intent(main.get(), ResultActivity.class).putExtra("url", RESULT);
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        slots.clear();
        // On the result screen the collected set must hold only the top and bottom slots, never
        // the middle one.
        for (int i = 0; i < 30; i++) {
            result.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            slots.add(bannerSlot(result.get()));
        }
        assertEquals(Set.of("adLayoutTop", "adLayoutBottom"), slots);
        // The result screen reused the same banner object that the main screen created.
        assertSame(banner, MainActivity.adView);
    }

    private boolean interstitialShownOnOpening(MainActivity main) {
        // Setting the flag to true before each opening makes the return value show whether this
        // opening, and no earlier one, cleared it.
        MainActivity.canPauseableWebview = true;
        // Fakes the end web view starting to load the result link; the link must reach
        // ResultActivity whether or not an interstitial is shown.
        shadowOf(main.mWebViewEnd).getWebViewClient().onPageStarted(main.mWebViewEnd, RESULT, null);
        assertEquals(RESULT, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        return !MainActivity.canPauseableWebview;
    }

    @Test
    public void anInterstitialComesFromTheSecondLaunchOnAtMostOncePerTwentySeconds() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On the first launch the interstitial is not loaded, so opening a link shows none.
        assertFalse(MainActivity.mInterstitialAd.isLoaded());
        assertFalse(interstitialShownOnOpening(first));

        // Clearing the static field lets the next launch create a new interstitial, which the test
        // expects to be loaded.
        MainActivity.mInterstitialAd = null;
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MainActivity.mInterstitialAd.isLoaded());
        assertTrue(interstitialShownOnOpening(later));
        // 19 seconds after one was shown, a link shows none; one more second makes 20, and the
        // next link shows one again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(interstitialShownOnOpening(later));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(interstitialShownOnOpening(later));
    }

    /**
     * Launches the app and returns the rate prompt that the launch showed, or null.
     */
    private static AlertDialog launch() {
        // Counting the dialogs before the launch tells a prompt from this launch apart from
        // earlier ones.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        return ShadowDialog.getShownDialogs().size() > shown ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static void answer(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the first launch that the rate prompt counted from a day back.
     */
    private static void aDayPasses() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Moves the stored first-launch time back by one day (from 0 when none is stored), so the
        // next launch sees a day gone by.
        prefs.edit().putLong("date_firstlaunch", prefs.getLong("date_firstlaunch", 0) - Duration.ofDays(1).toMillis()).commit();
    }

    @Test
    public void theRatePromptComesAfterADayAndTwoLaunchesAndLaterAfterThreeMore() {
        // Launches 1 and 2 show no prompt. After a day, launch 3 shows it and the neutral button
        // is pressed. Launches 4 and 5 show nothing and launch 6 prompts again, three launches
        // later. The negative button then keeps the next four launches free of prompts.
        assertEquals(null, launch());
        assertEquals(null, launch());
        aDayPasses();
        answer(launch(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(null, launch());
        assertEquals(null, launch());
        answer(launch(), DialogInterface.BUTTON_NEGATIVE);
        for (int i = 0; i < 4; i++) {
            assertEquals(null, launch());
        }
    }

    @Test
    public void ratingOpensTheAppsMarketPageAndStopsAsking() {
        launch();
        aDayPasses();
        // The positive button opens the app's market page, and no later launch prompts again.
        answer(launch(), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.hlofficial.baitienganhgiaotiephangngay", market.getDataString());
        for (int i = 0; i < 4; i++) {
            assertEquals(null, launch());
        }
    }
}
