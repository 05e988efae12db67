/*
 * Robolectric tests of what a resume of MainActivity does with the mol-ads tree: it reads the
 * global node, saves the entries of the chosen screens and the regex to preferences, and later
 * takes the database offline. Each test writes its tree as JSON to a temporary file and points the
 * firebase.database property at it. The global node's enable flag and white and black lists decide
 * whether anything is fetched. Packets, taken by priority, and categories add screens. The saved
 * array is read back to see which screens won and in what order.
 */
package com.melronex.molwebview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melronex.molwebview.util.Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MolAdsTest {
    /**
     * The app's package, matched against the white, black and packet lists.
     */
    private static final String PKG = "com.hlofficial.baitienganhgiaotiephangngay";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private String[] savedMolAds() {
        return Utils.loadArray(MainActivity.SPF_MOL_AD_CONTENT, context);
    }

    private void resume() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the main screen on a mol-ads tree written with ' for ", whose screens each hold one
     * entry: the screen's name in capitals.
     */
    private String[] molAdsFor(String global, String packets, String categories) throws Exception {
        TestSupport.reset();
        // Clearing the preferences drops the array saved by an earlier call, so the result holds
        // only this tree's entries.
        context.getSharedPreferences(MainActivity.SPF_MY_PREFS_FILE, Context.MODE_PRIVATE).edit().clear().commit();
        // Each screen node holds one entry, its own name in capitals, so the returned array spells
        // out the chosen screens in order; for example 'home' gives H and 'x' gives X.
        writeTree(Files.createTempFile("mol-ads", ".json"), "{'mol-ads':{'mol-ads-global':" + global + ",'mol-ads-packet':" + packets
                + ",'mol-ads-categories':" + categories + ",'mol-ads-screens':{'home':{'a':'H'},'p':{'a':'P'},"
                + "'x':{'a':'X'},'y':{'a':'Y'},'c':{'a':'C'},'d':{'a':'D'}}}}");
        resume();
        return savedMolAds();
    }

    /**
     * Writes a tree given with ' for " to the file and points the database stand-in at it.
     */
    private static void writeTree(Path tree, String json) throws Exception {
        // Turns each ' into " so that the JSON can be written inline without escapes.
        Files.write(tree, json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database", tree.toString());
    }

    private long globalReads() {
        // Counts MainActivity's log lines that mark a read of the global node.
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(log -> log.msg.startsWith("some one call me")).count();
    }

    @Test
    public void aResumeReadsTheGlobalNodeOnceHoweverManyResumesCameBefore() throws Exception {
        Path tree = Files.createTempFile("mol-ads", ".json");
        writeTree(tree, "{'mol-ads':{'mol-ads-global':{'enable':false}}}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Setup and the pause/resume after it each read the global node once, which makes two
        // reads.
        assertEquals(2, globalReads());

        writeTree(tree, "{'mol-ads':{'mol-ads-global':{'enable':true}}}");
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After the tree changes, one more resume adds exactly one read; earlier resumes add no
        // reads of their own.
        assertEquals(3, globalReads());
    }

    private boolean wentOffline() {
        return ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.equals("turn off firebase now"));
    }

    @Test
    public void eachResumeSavesTheEntriesOfTheChosenScreensAndGoesOfflineAfterTheFetchedTime() {
        System.setProperty("firebase.database", "stubs/firebase-database.json");
        System.setProperty("firebase.remoteconfig", "stubs/remote-config.properties");
        resume();

        String[] ads = savedMolAds();
        // The stub tree yields four entries; the second may be either of two, since a screen list
        // yields just one of its screens.
        assertEquals(4, ads.length);
        assertTrue(ads[0].contains("English Quiz"));
        assertTrue(ads[1].contains("1000 Words") || ads[1].contains("Idioms Every Day"));
        assertTrue(ads[2].contains("Grammar Daily"));
        assertTrue(ads[3].contains("Listening Practice"));
        assertEquals("<!--mol-ad-->", context.getSharedPreferences(MainActivity.SPF_MY_PREFS_FILE, Context.MODE_PRIVATE).getString(MainActivity.SPF_MOL_AD_REGEX, null));

        // With the stub remote config the database goes offline at 10 seconds: not at 9.9, but at
        // 10.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertFalse(wentOffline());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(wentOffline());
    }

    @Test
    public void withoutAFetchedTimeFirebaseGoesOfflineAfterFifteenSeconds() {
        resume();
        // With no remote config property set, going offline takes 15 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14900));
        assertFalse(wentOffline());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(wentOffline());
    }

    @Test
    public void theGlobalSwitchAndListsDecideWhetherAdsAreFetched() throws Exception {
        // Global off, but a white-list entry matches the package despite upper case and a space
        // after the comma, so 'home' is still used. With no match nothing is saved. Global on with
        // the package black-listed also saves nothing. Otherwise the screen-extra 'x' comes before
        // the screen 'home'.
        assertArrayEquals(new String[]{"H"}, molAdsFor("{'enable':false,'white-list':'com.other, " + PKG.toUpperCase() + "','screen':'home'}", "{}", "{}"));
        assertArrayEquals(new String[0], molAdsFor("{'enable':false,'white-list':'com.other','screen':'home'}", "{}", "{}"));
        assertArrayEquals(new String[0], molAdsFor("{'enable':true,'black-list':'" + PKG + "','screen':'home'}", "{}", "{}"));
        assertArrayEquals(new String[]{"X", "H"}, molAdsFor("{'enable':true,'black-list':'com.other','screen':'home','screen-extra':'x'}", "{}", "{}"));
    }

    @Test
    public void theFirstEnabledPacketForTheAppInPriorityOrderAddsItsScreens() throws Exception {
        // By priority: b (1) is disabled, c (2) is for another package, and d (3) lists this
        // package second, so d wins and a (4) is never used. Expected order is H, then d's extras
        // 'x#y' as Y, X, then its screen P.
        String packets = "{'a':{'.priority':4,'enable':true,'packet':'" + PKG + "','screen':'d'},"
                + "'b':{'.priority':1,'enable':false,'packet':'" + PKG + "','screen':'x'},"
                + "'c':{'.priority':2,'enable':true,'packet':'com.other','screen':'y'},"
                + "'d':{'.priority':3,'enable':true,'packet':'com.other, " + PKG + "','screen':'p','screen-extra':'x#y'}}";
        assertArrayEquals(new String[]{"H", "Y", "X", "P"}, molAdsFor("{'enable':true,'screen':'home'}", packets, "{}"));
    }

    @Test
    public void aCategoryScreenListGivesOneOfItsScreens() throws Exception {
        // The category's list 'c, d' adds only one of C or D after the global H.
        String categories = "{'c1':{'enable':true,'packet':'" + PKG + "','screen':'c, d'}}";
        List<String> ads = Arrays.asList(molAdsFor("{'enable':true,'screen':'home'}", "{}", categories));
        assertTrue(ads.equals(Arrays.asList("H", "C")) || ads.equals(Arrays.asList("H", "D")));
    }
}
