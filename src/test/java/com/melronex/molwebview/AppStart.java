/*
 * Sets the database and remote-config properties before the first activity is built, serves the
 * stub pages over HTTP, then waits until isLoadedBanner turns true before printing anything. Each
 * lesson goes the path a tap on the main page takes: the end web view's client sees the link
 * start, and the intent MainActivity fires is what builds ResultActivity. The slot and screenshot
 * helpers read the static banner and the activity's drawn decor view.
 */
package com.melronex.molwebview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melronex.molwebview.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app under Robolectric as the host would, with the stand-ins reading the data in
 * stubs/, opens lessons 1 and 2 from the main page, prints what each screen shows and saves
 * screenshots under target/. Run by name (see README); it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        TestSupport.reset();
        // Set before the first activity is built, so that the launch already reads from these
        // files.
        System.setProperty("firebase.database", "stubs/firebase-database.json");
        System.setProperty("firebase.remoteconfig", "stubs/remote-config.properties");
        HttpServer pages = TestSupport.serveStubPages();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Without this wait the banner slot printed below could be taken before the banner has
            // loaded.
            TestSupport.idleUntil(() -> MainActivity.isLoadedBanner);
            System.out.println("head web view: " + shadowOf(main.mWebViewHead).getLastLoadedUrl());
            String end = shadowOf(main.mWebViewEnd).getLastLoadDataWithBaseURL().data;
            System.out.println("end web view:\n" + end);
            System.out.println("banner slot: " + slot(main));
            System.out.println("mol-ads saved: " + Arrays.toString(Utils.loadArray(MainActivity.SPF_MOL_AD_CONTENT, main)));
            screenshot(main, "target/main-screen.png");

            for (String lesson : new String[]{"lesson-1.html?id=1", "lesson-2.html?id=2"}) {
                // Only a link holding the results host is sent on to ResultActivity, so both
                // lessons are given in full under that host.
                shadowOf(main.mWebViewEnd).getWebViewClient().onPageStarted(main.mWebViewEnd, "http://webview-results.example/" + lesson, null);
                Intent intent = shadowOf(main).getNextStartedActivity();
                ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
                // The result page reaches the head web view later than setup, so this waits until
                // it has been given page data.
                TestSupport.idleUntil(() -> shadowOf(result.webviewHead).getLastLoadDataWithBaseURL() != null);
                ShadowWebView.LoadDataWithBaseURL page = shadowOf(result.webviewHead).getLastLoadDataWithBaseURL();
                System.out.println("result " + intent.getStringExtra("url") + " (base " + page.baseUrl + "):\n" + page.data);
                System.out.println("audio: normal " + result.textViewTime.getText() + ", slow " + result.textViewTime1.getText());
                System.out.println("banner slot: " + slot(result));
                // Index 7 of "lesson-1.html?id=1" is the lesson digit '1', so the file is named
                // result-1.png.
                screenshot(result, "target/result-" + lesson.charAt(7) + ".png");
            }
        } finally {
            pages.stop(0);
        }
    }

    private static String slot(Activity activity) {
        // adView is one static view, so its parent names the slot on whichever screen now holds
        // it, or "none" when it is detached.
        View parent = (View) MainActivity.adView.getParent();
        return parent == null ? "none" : activity.getResources().getResourceEntryName(parent.getId());
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Draws the decor view at its laid-out size into an ARGB bitmap and writes it as PNG, so
        // the screen must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
