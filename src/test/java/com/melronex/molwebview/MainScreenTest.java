/*
 * Robolectric tests of MainActivity's own behaviour: what its two web views are given, when the
 * loading panel shows, and how back presses leave the app. The end page is checked as filled
 * template text, holding both lesson links on the results host and no placeholder left behind.
 */
package com.melronex.molwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void showsBothPagesAndTheLoadingPanelWhileAPageLoads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The head view loads its asset by URL, while the end view gets text with the asset folder
        // as its base, so relative links in that text resolve to assets.
        assertEquals("file:///android_asset/index_head.jsp", shadowOf(activity.mWebViewHead).getLastLoadedUrl());
        ShadowWebView.LoadDataWithBaseURL end = shadowOf(activity.mWebViewEnd).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", end.baseUrl);
        assertTrue(end.data.contains("href=\"http://webview-results.example/lesson-1.html?id=1\""));
        assertTrue(end.data.contains("href=\"http://webview-results.example/lesson-2.html?id=2\""));
        // No "{{" left means every placeholder in the template was replaced.
        assertFalse(end.data.contains("{{"));

        // Drives the client by hand: a start shows the loading panel, a finish hides it, and an
        // error after a start hides it as well.
        WebViewClient client = shadowOf(activity.mWebViewEnd).getWebViewClient();
        client.onPageStarted(activity.mWebViewEnd, "file:///android_asset/", null);
        assertEquals(View.VISIBLE, activity.loading.getVisibility());
        client.onPageFinished(activity.mWebViewEnd, "file:///android_asset/");
        assertEquals(View.GONE, activity.loading.getVisibility());
        client.onPageStarted(activity.mWebViewEnd, "file:///android_asset/", null);
        activity.onPageError(-2, "failed", "file:///android_asset/");
        assertEquals(View.GONE, activity.loading.getVisibility());
    }

    @Test
    public void aSecondBackWithinTwoSecondsLeavesToTheHomeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // 2.1 seconds is past the two-second window, so this press starts a new window instead of
        // exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // 1.5 seconds after the last press is still inside the window, so this press finishes the
        // activity and sends the user to the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
