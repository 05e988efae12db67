/*
 * Robolectric tests of ResultActivity against stub lesson pages served over HTTP, with a new
 * server started for each test and stopped after it. They cover how a result link reaches the
 * screen and how Config fetches a page and fills in the saved mol-ads. They also check the two
 * lesson audio players, with their seek bars, time labels and play/pause button drawn in native
 * graphics. The rest covers what the web view client does with lesson, store, outside and audio
 * links, and how scrolling, back and destroy affect the menu, the history and the players.
 */
package com.melronex.molwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.hlofficial.baitienganhgiaotiephangngay.R;
import com.melronex.molwebview.util.Config;
import com.melronex.molwebview.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    private static final String LESSON_1 = "http://webview-results.example/lesson-1.html?id=1";
    private static final String LESSON_2 = "http://webview-results.example/lesson-2.html?id=2";
    /**
     * Stopped in tearDown, and stopped early by one test so that fetches fail.
     */
    private HttpServer pages;
    /**
     * Kept so that a test can drive the lifecycle further, as the destroy() at the end of the back
     * test does.
     */
    private ActivityController<ResultActivity> controller;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        pages = TestSupport.serveStubPages();
    }

    @After
    public void tearDown() {
        pages.stop(0);
    }

    private ResultActivity open(String url) throws Exception {
        Intent intent = new Intent(context, ResultActivity.class).putExtra("url", url);
        controller = Robolectric.buildActivity(ResultActivity.class, intent).setup();
        ResultActivity activity = controller.get();
        // Fails the test if the head web view is never given page data; setup does not wait for
        // the fetch.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(activity.webviewHead).getLastLoadDataWithBaseURL() != null));
        return activity;
    }

    private void saveMolAds(String regex, String... ads) {
        // Writes the regex directly and the entries through saveArray, under the keys that
        // Config.loadDataFromUrl reads back.
        context.getSharedPreferences(MainActivity.SPF_MY_PREFS_FILE, Context.MODE_PRIVATE).edit().putString(MainActivity.SPF_MOL_AD_REGEX, regex).commit();
        Utils.saveArray(ads, MainActivity.SPF_MOL_AD_CONTENT, context);
    }

    @Test
    public void aResultLinkOnTheMainPageOpensResultActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main.mWebViewEnd).getWebViewClient().onPageStarted(main.mWebViewEnd, LESSON_1, null);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(LESSON_1, intent.getStringExtra("url"));
    }

    @Test
    public void theResultPageIsFetchedWithTheSavedMolAdsInIt() throws Exception {
        saveMolAds("<!--mol-ad-->", "<p>AD ONE</p>");
        // The page is given as text with the asset folder as its base, and the saved entry has
        // taken the marker's place.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(open(LESSON_1).webviewHead).getLastLoadDataWithBaseURL();

        assertEquals("file:///android_asset/", page.baseUrl);
        assertTrue(page.data.contains("Lesson 1: Greetings"));
        assertTrue(page.data.contains("<p>AD ONE</p>"));
        assertFalse(page.data.contains("<!--mol-ad-->"));
    }

    @Test
    public void thePageLoaderKeepsThePageWithoutAdsAndGivesNothingOnFailure() throws Exception {
        String lesson2 = new String(Files.readAllBytes(Paths.get("stubs/pages/lesson-2.html")), "UTF-8");
        // With no regex saved, the page comes back the same as the stub file.
        assertEquals(lesson2, new Config().loadDataFromUrl(LESSON_2, context));
        saveMolAds("<!--mol-ad-->");
        // A regex with no saved entries also leaves the page unchanged.
        assertEquals(lesson2, new Config().loadDataFromUrl(LESSON_2, context));
        // Regex "Lesson" with the single entry "Unit": every match gets that entry, so the result
        // equals a plain replace.
        saveMolAds("Lesson", "Unit");
        assertEquals(lesson2.replace("Lesson", "Unit"), new Config().loadDataFromUrl(LESSON_2, context));

        // A page the server lacks gives "", and so does any page once the server is stopped.
        assertEquals("", new Config().loadDataFromUrl("http://webview-results.example/missing.html?id=3", context));
        pages.stop(0);
        assertEquals("", new Config().loadDataFromUrl(LESSON_2, context));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachLessonPlayerPlaysSeeksAndRewindsAtTheEnd() throws Exception {
        ResultActivity activity = open(LESSON_2);
        // Both seek bars run to the length of their file, normal and slow; lesson id=2 uses the
        // files numbered 02.
        int normal = TestSupport.duration("audio/individual/02.mp3");
        assertEquals(normal, activity.mSeekBar.getMax());
        assertEquals(TestSupport.duration("audio/slow/02.mp3"), activity.mSeekBar1.getMax());
        assertEquals(activity.getTime(normal), activity.textViewTime.getText().toString());
        // getTime formats milliseconds as hh:mm:ss: 75000 ms is 1 min 15 s, so "00:01:15".
        assertEquals("00:01:15", activity.getTime(75000));
        // In the play shape the centre lies inside the triangle, so the middle pixel has the
        // button's colour, red.
        assertEquals(Color.RED, pixel(activity.playPauseBtn, 0.5f));

        // Once the morph to pause has finished, the centre falls in the gap between the bars (0.43
        // to 0.57 of the width), and 0.34 lies on the left bar (0.25 to 0.43).
        activity.playPauseBtn.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(activity.mp.isPlaying());
        // This button starts only the normal-speed player; the slow one stays idle.
        assertFalse(activity.mp1.isPlaying());
        assertEquals(Color.TRANSPARENT, pixel(activity.playPauseBtn, 0.5f));
        assertEquals(Color.RED, pixel(activity.playPauseBtn, 0.34f));
        // While playing, the label shows the time left, which is the duration minus the current
        // position.
        assertEquals(activity.getTime(normal - activity.mp.getCurrentPosition()), activity.textViewTime.getText().toString());

        // A user seek to 100 ms moves the player to that position.
        shadowOf(activity.mSeekBar).getOnSeekBarChangeListener().onProgressChanged(activity.mSeekBar, 100, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, activity.mp.getCurrentPosition());
        // The second click pauses and the third resumes, so playback runs on to the end.
        activity.playPauseBtn.performClick();
        assertFalse(activity.mp.isPlaying());
        activity.playPauseBtn.performClick();

        // Idling for the whole duration lets the track end; the player and seek bar go back to 0
        // and the button shows play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(normal));
        assertFalse(activity.mp.isPlaying());
        assertEquals(0, activity.mp.getCurrentPosition());
        assertEquals(0, activity.mSeekBar.getProgress());
        assertEquals(Color.RED, pixel(activity.playPauseBtn, 0.5f));
    }

    @Test
    public void aLessonWithoutAudioFilesOpensWithPlayersThatDoNothing() throws Exception {
        // id=9 has no audio files, so no player is created; clicks on both buttons must neither
        // fail nor set the label.
        ResultActivity activity = open("http://webview-results.example/lesson-1.html?id=9");
        activity.playPauseBtn.performClick();
        activity.playPauseBtn1.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(activity.mp);
        assertEquals("", activity.textViewTime.getText().toString());
    }

    /**
     * The colour that the button draws on its middle line at the given part of its width.
     */
    private static int pixel(View view, float x) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples the row at half height; x is a fraction of the width, 0.5 being the centre.
        return bitmap.getPixel((int) (view.getWidth() * x), view.getHeight() / 2);
    }

    @Test
    public void linksOpenLessonsOutsidePagesAndAudio() throws Exception {
        ResultActivity activity = open(LESSON_1);
        WebViewClient client = shadowOf(activity.webviewHead).getWebViewClient();

        // A lesson link on another host opens a new ResultActivity that carries that link.
        client.onPageStarted(activity.webviewHead, "http://lessons.example/lesson-2.html?id=2", null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://lessons.example/lesson-2.html?id=2", next.getStringExtra("url"));

        client.onPageStarted(activity.webviewHead, "https://play.google.com/store/apps/details?id=com.example.quiz#ACTION_VIEW", null);
        assertEquals("market://details?id=com.example.quiz", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("share"));

        client.onPageStarted(activity.webviewHead, "https://www.example.com/grammar#ACTION_VIEW", null);
        assertEquals("googlechrome://navigate?url=https://www.example.com/grammar", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quiz"));
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(view, browser);
        client.onPageStarted(activity.webviewHead, view.getDataString() + "#ACTION_VIEW", null);
        assertEquals(view.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

        // An audio asset link plays in mpItem; a second audio link ends the first player before
        // the new one starts.
        client.onPageStarted(activity.webviewHead, "file:///android_asset/audio/individual/01.mp3", null);
        assertTrue(activity.mpItem.isPlaying());
        assertEquals(TestSupport.duration("audio/individual/01.mp3"), activity.mpItem.getDuration());
        MediaPlayer first = activity.mpItem;
        client.onPageStarted(activity.webviewHead, "file:///android_asset/audio/slow/01.mp3", null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(activity.mpItem.isPlaying());
    }

    @Test
    public void backStepsThroughHistoryThenClosesAndScrollingMovesTheMenu() throws Exception {
        ResultActivity activity = open(LESSON_1);
        View menu = activity.findViewById(R.id.rltLayoutMenu);
        // Scrolling down to 300 hides the menu through the scroll callback, and scrolling back up
        // to 100 shows it again.
        activity.webviewHead.scrollTo(0, 300);
        assertEquals(View.GONE, menu.getVisibility());
        activity.webviewHead.scrollTo(0, 100);
        assertEquals(View.VISIBLE, menu.getVisibility());

        shadowOf(activity.webviewHead).getWebViewClient().onPageStarted(activity.webviewHead, "file:///android_asset/audio/slow/01.mp3", null);
        // Two history entries let the back button step back once instead of closing the screen.
        shadowOf(activity.webviewHead).pushEntryToHistory("http://lessons.example/lesson-2.html?id=2");
        shadowOf(activity.webviewHead).pushEntryToHistory("http://lessons.example/lesson-1.html?id=1");
        // Starts the normal player so that stopping it on back can be checked.
        activity.playPauseBtn.performClick();
        activity.btnBack.performClick();
        assertEquals(1, shadowOf(activity.webviewHead).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The system back key finishes the screen, stops all three players and detaches the shared
        // banner.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mp).getState());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mp1).getState());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mpItem).getState());
        assertNull(MainActivity.adView.getParent());

        // After destroy every player is released, and once the label is set to "" and 100 ms pass,
        // nothing updates it any more.
        controller.destroy();
        activity.textViewTime.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("", activity.textViewTime.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mp1).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mpItem).getState());
    }
}
