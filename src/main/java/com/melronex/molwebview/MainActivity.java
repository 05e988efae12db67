/*
 * Hosts two local web views and a banner plus interstitial ad, and keeps a cached list of ad
 * content up to date from a Firebase realtime database. onCreate binds views, creates the shared
 * ad objects and fills the web views from asset pages. onResume drives the rest: it refreshes the
 * ad content through a chain of one-shot database reads, sets a timer that takes the database
 * offline again, and loads or re-places the banner. When the lower web view starts loading a
 * results URL, the page load is stopped, an interstitial may be shown, and the URL is handed to
 * ResultActivity. Static fields hold the ads, the shared AdRequest, the timer handler and the
 * flags that throttle interstitials and control pausing.
 */
package com.melronex.molwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hlofficial.baitienganhgiaotiephangngay.R;
import com.melronex.molwebview.util.Config;
import com.melronex.molwebview.util.Utils;

import im.delight.android.webview.AdvancedWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import org.codechimp.apprater.AppRater;

/**
 * Receives page events from the lower web view through AdvancedWebView.Listener; only
 * onPageStarted, onPageFinished and onPageError act on them.
 */
public class MainActivity extends BaseActivity implements AdvancedWebView.Listener {
    /**
     * SharedPreferences key under which the collected ad content strings are saved as an array
     * once every screen has been read.
     */
    public static final String SPF_MOL_AD_CONTENT = "mol-ads-content";
    /**
     * SharedPreferences key for the global node's "regex" value, rewritten on every global read.
     */
    public static final String SPF_MOL_AD_REGEX = "mol-ads-regex";
    /**
     * Starts true on a new install and is cleared by the first initAd call, so that launch never
     * requests an interstitial.
     */
    public static final String SPF_MY_FIRST_TIME = "my_first_time";
    public static final String SPF_MY_PREFS_FILE = "MyPrefsFile";
    /**
     * Remote Config key whose value is the number of seconds the database stays online after a
     * resume.
     */
    static final String TIME_TURN_OFF_FIREBASE = "time_turn_off_firebase";
    /**
     * Static, so one banner and one interstitial are shared by every instance of this activity and
     * reused across recreation.
     */
    public static AdView adView;
    public static InterstitialAd mInterstitialAd;
    /**
     * Built once and reused for every banner and interstitial load; the listed devices receive
     * test ads.
     */
    public static AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("B0D4BFEF5935D3BD476678CE0FEA5D9A").addTestDevice("9D54B19BA0C88F44D242D94958E3C0A6").addTestDevice("AEC08EFC326E842434625A21AA51CE50").addTestDevice("F0ABFE87D72E5CD3A323BE2215B06B42").build();
    private final String TAG = "MainActivity";
    @BindView(R.id.adLayout)
    LinearLayout adLayout;
    @BindView(R.id.adLayoutBottom)
    LinearLayout adLayoutBottom;
    @BindView(R.id.adLayoutTop)
    LinearLayout adLayoutTop;
    @BindView(R.id.loadingPanel)
    RelativeLayout loading;
    @BindView(R.id.webview)
    AdvancedWebView mWebViewEnd;
    @BindView(R.id.webview2)
    AdvancedWebView mWebViewHead;
    @BindView(R.id.scrollAll)
    ScrollView scrollAll;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Cleared for 20 seconds after an interstitial is shown, so at most one is shown in any
     * 20-second window.
     */
    public static boolean isShowInterstitialAd = true;
    /**
     * Set false while an interstitial covers the activity so onPause leaves the web views running;
     * onResume sets it back to true.
     */
    public static boolean canPauseableWebview = true;

    /**
     * Once a banner has loaded, later resumes only move the existing adView to a new slot instead
     * of requesting another ad; onDestroy clears it.
     */
    public static boolean isLoadedBanner = false;

    /**
     * Detaches the banner and adds it to one of three slots; runs on the UI thread because it can
     * be called from the ad listener.
     */
    private void fillAd() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoadedBanner = true;
                removeAllAdview();
                // nextInt(6) yields 0 to 5, so the top slot gets 1 in 6 placements, the bottom
                // slot 1 in 6, and the middle adLayout the other 4 in 6.
                int value = new Random().nextInt(6);
                try {
                    if (value == 0) {
                        adLayoutTop.addView(adView);
                        // Padding goes back to 0 here and in the middle case, so padding from an
                        // earlier bottom placement does not remain.
                        rltLayoutMenu.setPadding(0, 0, 0, 0);
                    } else if (value == 1) {
                        adLayoutBottom.addView(adView);
                        // Only the bottom placement pads rltLayoutMenu, by the height of a smart
                        // banner in pixels on this device.
                        rltLayoutMenu.setPadding(0, 0, 0, AdSize.SMART_BANNER.getHeightInPixels(getApplicationContext()));
                    } else {
                        adLayout.addView(adView);
                        rltLayoutMenu.setPadding(0, 0, 0, 0);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Not OK. Cannot load ad in MainActivity");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Supplies 15 seconds as the offline delay for as long as no fetched value has been activated.
     */
    private void initRemoteConfig(){
        Map<String,Object> default_value = new HashMap<>();
        default_value.put(TIME_TURN_OFF_FIREBASE,15);
        FirebaseRemoteConfig.getInstance().setDefaults(default_value);
    }

    /**
     * Turns the database connection on, fetches Remote Config to schedule going offline again,
     * then reads the global ad node. If the global node says this app should get ads, it reads the
     * packet node and then the categories node, each adding screen names to a stack, and finally
     * walks the stack, reading every named screen and saving all collected strings to
     * SharedPreferences.
     */
    public void updateMolAds() {
        Log.d(TAG, "turn on firebase");
        FirebaseDatabase.getInstance().goOnline();
        // 3600 * 12 = 43200 seconds, so a cached config younger than that is reused.
        long cacheExpiration = 3600 * 12; // 12 hours in seconds.
        // In developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (FirebaseRemoteConfig.getInstance().getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        FirebaseRemoteConfig mRemoteConfig = FirebaseRemoteConfig.getInstance();
        mRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            FirebaseRemoteConfig.getInstance().activateFetched();
                        }

                        // Remote Config holds seconds; with the default 15 the delay is 1000 * 15
                        // = 15000 ms.
                        long delayTime = 1000*FirebaseRemoteConfig.getInstance().getLong(TIME_TURN_OFF_FIREBASE);
                        Log.d(TAG,"delayTime: "+delayTime);
                        // Only the latest resume's goOffline stays, so an earlier one can't cut a
                        // newer query chain short.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG,"turn off firebase now");
                                FirebaseDatabase.getInstance().goOffline();
                            }
                        }, delayTime);
                    }
                });
        // Captured by the listener below to store the regex from the global node.
        final SharedPreferences settings = getSharedPreferences(SPF_MY_PREFS_FILE, MODE_PRIVATE);

        // do query
        FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-global")
                .orderByPriority()
                .addValueEventListener(new ValueEventListener() {
                    // Accumulates content across the recursive screen reads; cleared before each
                    // new walk of the screen stack.
                    List<String> molAds = new ArrayList<>();

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(TAG, "some one call me.................");
                        // A new stack per global callback; packet screens are pushed first, then
                        // category screens, then the global ones, so runAdsWithScreen pops the
                        // global entries first.
                        Stack<String> screenStack = new Stack<>();
                        Map m = (Map) dataSnapshot.getValue();
                        // A missing "enable" key gives String.valueOf(null) = "null", which
                        // Boolean.valueOf reads as false, so a missing flag counts as disabled.
                        boolean isEnable = Boolean.valueOf(String.valueOf(m.get("enable")));
                        Log.d(TAG, "global isEnable = " + isEnable);
                        String blackList = String.valueOf(m.get("black-list"));
                        String whiteList = String.valueOf(m.get("white-list"));
                        settings.edit().putString(SPF_MOL_AD_REGEX, String.valueOf(m.get("regex"))).apply();
                        // Single & and | evaluate both sides. Example: enable true and a
                        // black-list that does not mention this package proceeds; enable false
                        // with the package in the white-list also proceeds; any other case skips
                        // the nested reads.
                        boolean enabledAndNotBlackListed = !blackList.toLowerCase().contains("com.hlofficial.baitienganhgiaotiephangngay") & isEnable;
                        boolean disabledButWhiteListed = !isEnable & whiteList.toLowerCase().contains("com.hlofficial.baitienganhgiaotiephangngay");
                        if (disabledButWhiteListed | enabledAndNotBlackListed) {
                            Log.d(TAG, "1");
                            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-packet")
                                    .orderByPriority()
                                    .addValueEventListener(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // Only the first enabled child whose "packet" contains
                                            // this app's package name contributes; the break stops
                                            // the loop after it.
                                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                                Map m = (Map) child.getValue();
                                                boolean isEnable = Boolean.valueOf(String.valueOf(m.get("enable")));
                                                Log.d(TAG, "isEnable = " + isEnable);
                                                if (!isEnable) {
                                                    continue;
                                                }
                                                String packet = String.valueOf(m.get("packet"));
                                                Log.d(TAG, "packet = " + packet);
                                                if (!packet.toLowerCase().contains("com.hlofficial.baitienganhgiaotiephangngay")) {
                                                    continue;
                                                }
                                                // A missing "screen" key is pushed as the string
                                                // "null".
                                                screenStack.add(String.valueOf(m.get("screen")));
                                                String screenExtra = String.valueOf(m.get("screen-extra"));
                                                Log.d(TAG, "screenExtra: " + screenExtra);
                                                // "null" means String.valueOf got no value;
                                                // otherwise the extras are '#'-separated, so "a#b"
                                                // pushes "a" and then "b".
                                                if (!screenExtra.equals("null")) {
                                                    String[] screensEx = screenExtra.split("#");
                                                    screenStack.addAll(Arrays.asList(screensEx));
                                                }
                                                break;
                                            }
                                            // Removing the listener right after its first callback
                                            // makes this a one-time read per resume.
                                            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-packet").removeEventListener(this);
                                            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-categories")
                                                    .orderByPriority()
                                                    .addValueEventListener(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                                            // Same selection rule as the packet loop: first
                                                            // enabled child naming this app's package.
                                                            for (DataSnapshot child : dataSnapshot.getChildren()) {
                                                                Map m = (Map) child.getValue();
                                                                boolean isEnable = Boolean.valueOf(String.valueOf(m.get("enable")));
                                                                if (!isEnable) {
                                                                    continue;
                                                                }
                                                                String packet = String.valueOf(m.get("packet"));
                                                                if (!packet.toLowerCase().contains("com.hlofficial.baitienganhgiaotiephangngay")) {
                                                                    continue;
                                                                }
                                                                screenStack.add(String.valueOf(m.get("screen")));
                                                                String screenExtra = String.valueOf(m.get("screen-extra"));
                                                                Log.d(TAG, "screenExtra: " + screenExtra);
                                                                if (!screenExtra.equals("null")) {
                                                                    String[] screensEx = screenExtra.split("#");
                                                                    screenStack.addAll(Arrays.asList(screensEx));
                                                                }
                                                                break;
                                                            }
                                                            // global screens go on the stack last
                                                            String global_screen = String.valueOf(m.get("screen"));
                                                            screenStack.add(global_screen);
                                                            String screenExtra = String.valueOf(m.get("screen-extra"));
                                                            Log.d(TAG, "screenExtra: " + screenExtra);
                                                            if (!screenExtra.equals("null")) {
                                                                String[] screensEx = screenExtra.split("#");
                                                                screenStack.addAll(Arrays.asList(screensEx));
                                                            }
                                                            // The global "screen" was just pushed, so the stack
                                                            // holds at least one entry here.
                                                            if (screenStack.size() > 0) {
                                                                Log.d(TAG, "Screen count: " + screenStack.size());
                                                                // Clears content from an earlier walk so the saved
                                                                // array reflects only this one.
                                                                molAds.clear();
                                                                runAdsWithScreen(screenStack);
                                                            }

                                                            FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-categories").removeEventListener(this);
                                                        }

                                                        @Override
                                                        public void onCancelled(DatabaseError databaseError) {

                                                        }
                                                    });
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                        }
                        // Removed after the first callback like the nodes below, so each resume
                        // adds one listener and reads this node once.
                        FirebaseDatabase.getInstance().getReference("mol-ads/mol-ads-global").removeEventListener(this);
                    }

                    // A stack entry may list alternatives separated by commas; one is picked
                    // uniformly and trimmed, so "a, b" yields "a" or "b".
                    private String getRandomScreen(String screen) {
                        String[] arr = screen.split(",");
                        int index = new Random().nextInt(arr.length);
                        return arr[index].trim();
                    }

                    // Pops one entry, reads that screen's children and appends their string values
                    // to molAds, then recurses from inside the callback until the stack is empty.
                    // The save only happens after the last screen's callback, so one screen that
                    // never answers leaves the stored content unchanged.
                    private void runAdsWithScreen(final Stack<String> screenStack) {
                        String screen = getRandomScreen(screenStack.pop());
                        String path = "mol-ads/mol-ads-screens/" + screen;
                        Log.d(TAG, "path = " + path);
                        // path is captured so the same reference can be used to remove this
                        // listener after the first callback.
                        FirebaseDatabase.getInstance().getReference(path).orderByPriority().addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    String value = child.getValue(String.class);
                                    Log.d(TAG, "value = " + value);
                                    molAds.add(value);
                                }
                                FirebaseDatabase.getInstance().getReference(path).removeEventListener(this);
                                if (!screenStack.isEmpty()) {
                                    runAdsWithScreen(screenStack);
                                } else {
                                    // Utils.saveArray receives a String[] sized to the list, and
                                    // stores it under SPF_MOL_AD_CONTENT.
                                    String[] arr = new String[molAds.size()];
                                    Utils.saveArray(molAds.toArray(arr), SPF_MOL_AD_CONTENT, getApplicationContext());
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Creates the shared banner and interstitial only when they are null, so repeated calls reuse
     * them. The banner is built on the application context, so it does not hold the activity that
     * first created it.
     */
    public static void initAd(Context context) {
        if (adView == null) {
            adView = new AdView(context.getApplicationContext());
            adView.setAdUnitId(context.getString(R.string.BANNER_AD_UNIT_ID));
            adView.setAdSize(AdSize.SMART_BANNER);
        }
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(context.getString(R.string.INTERSTITIAL_AD_UNIT_ID));
        }
        final SharedPreferences settings = context.getSharedPreferences(SPF_MY_PREFS_FILE, Context.MODE_PRIVATE);
        // On the first ever call the flag is cleared and no interstitial is requested; every later
        // call requests one.
        boolean isFreshInstall = settings.getBoolean(SPF_MY_FIRST_TIME, true);
        if (isFreshInstall) {
            settings.edit().putBoolean(SPF_MY_FIRST_TIME, false).apply();
        } else {
            mInterstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Only logs; web view pausing happens in onPause.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onstop call!");
    }

    /**
     * Binding must come before any use of the view fields, and MobileAds is initialized before
     * initAd creates the ad objects.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        initBase();
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));
        initAd(getApplicationContext());
        initRemoteConfig();
        //setup webview
        mWebViewEnd.getSettings().setJavaScriptEnabled(true);
        mWebViewHead.getSettings().setJavaScriptEnabled(true);
        mWebViewEnd.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Both web views may read file and content URLs directly but pages loaded from file
            // URLs may not read other files or other origins.
            mWebViewEnd.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebViewEnd.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebViewEnd.getSettings().setAllowContentAccess(true);
            mWebViewEnd.getSettings().setAllowFileAccess(true);
            mWebViewHead.getSettings().setAllowUniversalAccessFromFileURLs(false);
            mWebViewHead.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebViewHead.getSettings().setAllowContentAccess(true);
            mWebViewHead.getSettings().setAllowFileAccess(true);
        }
        // Only the lower web view reports page events, so only its loads drive the loading panel
        // and the results-URL handling.
        mWebViewEnd.setListener(this, this);
        mWebViewHead.loadUrl("file:///android_asset/index_head.jsp", false);

        // With no fill data the raw asset page is loaded; otherwise its placeholders are replaced
        // first.
        HashMap<String, String> dataMap = Config.getMainDataFill();
        if (dataMap == null) {
            mWebViewEnd.loadUrl("file:///android_asset/index_end.jsp", false);
        } else {
            loadDataAssetHtml("index_end.jsp", dataMap);
        }
        // Configures the rating prompt by launch count on every creation of the activity.
        AppRater.setNumLaunchesForRemindLater(3);
        AppRater.app_launched(this, 1, 2);
    }

    /**
     * Replaces each map key found in the file text with its value. Replacement follows the
     * HashMap's iteration order, so if one value contains another key the result depends on that
     * order.
     */
    public String loadHtmlFromFile(Context context, String htmlFileName, HashMap<String, String> data) {
        Utils fileUtils = new Utils();
        String result = fileUtils.ReadFromfile(htmlFileName, context);
        for (Map.Entry<String, String> item : data.entrySet()) {
            result = result.replace(item.getKey(), item.getValue());
        }
        Log.d(TAG, "result = " + result.length() + "   " + result);
        return result;
    }

    private void loadDataAssetHtml(String htmlFileEndName, HashMap<String, String> dataMap) {
        final String dataEnd = loadHtmlFromFile(getApplicationContext(), htmlFileEndName, dataMap);
        Log.d(TAG, "end= " + dataEnd);
        // An empty result loads nothing, leaving the lower web view without a page.
        if (dataEnd.length() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebViewEnd.loadDataWithBaseURL("file:///android_asset/", dataEnd, "text/html", "utf-8", null);
                }
            });
        }
    }

    /**
     * Holds the delayed goOffline runnable from updateMolAds; clearing its queue there cancels the
     * timer from any earlier resume.
     */
    public static Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onresume call");
        updateMolAds();
        mWebViewEnd.onResume();
        mWebViewHead.onResume();
        canPauseableWebview = true; //reset flag
        // On resume the lower web view drops back one history entry whenever it has one.
        if (mWebViewEnd.canGoBack()) {
            mWebViewEnd.goBack();
        }
        // The banner logic runs only when the enable_ad resource is true.
        if (getResources().getBoolean(R.bool.enable_ad)) {
            if (isLoadedBanner) {
                fillAd();
            } else if (adView != null) {
                // The listener is replaced on every resume that reaches this branch, so only the
                // latest one calls fillAd.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.i(TAG, "loaded from Mainactivity!");
                        fillAd();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.d(TAG, "#cannot load ads " + i);
                    }
                });
                adView.loadAd(adRequest);
            } else {
                // If the banner had not been created, it is created now but not loaded; the next
                // resume requests it.
                initAd(getApplicationContext());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "On pause call!");
        // Skipped while an interstitial is showing, so the web views keep running behind it.
        if (canPauseableWebview) {
            mWebViewEnd.onPause();
            mWebViewHead.onPause();
        }
    }

    private void removeAllAdview() {
        // A view that already has a parent cannot be added to another, so the shared banner is
        // detached from whatever holds it before placement.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Each slot is cleared separately so one failing does not stop the others from being
        // emptied.
        try {
            adLayoutTop.removeAllViews();
            adLayoutTop.removeAllViewsInLayout();
        } catch (Exception e) {
        }
        try {
            adLayoutBottom.removeAllViews();
            adLayoutBottom.removeAllViewsInLayout();
        } catch (Exception e) {
        }
        try {
            adLayout.removeAllViews();
            adLayout.removeAllViewsInLayout();
        } catch (Exception e) {
        }
    }

    /**
     * Resetting isLoadedBanner makes the next instance request a banner rather than place the one
     * this activity had.
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "destroy call!");
        mWebViewEnd.onDestroy();
        mWebViewHead.onDestroy();
        isLoadedBanner = false;
        super.onDestroy();
    }

    /**
     * Forwards results to both web views so each can complete requests it started.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mWebViewEnd.onActivityResult(requestCode, resultCode, intent);
        mWebViewHead.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(getApplicationContext(), getString(R.string.double_click_to_exit), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Pauses both web views, detaches the banner and opens ResultActivity with the URL as its
     * "url" extra.
     */
    private void loadData(final String url) {
        mWebViewEnd.onPause();
        mWebViewHead.onPause();
        final Intent intent = new Intent(MainActivity.this.getApplicationContext(), ResultActivity.class);
        intent.putExtra("url", url);
        removeAllAdview();
        MainActivity.this.startActivity(intent);
    }

    @Override
    public void onPageStarted(final String url, Bitmap favicon) {
        loading.setVisibility(View.VISIBLE);
        scrollAll.fullScroll(ScrollView.FOCUS_UP);
        Log.d(TAG, "url = " + url);
        if (url.contains("webview-results.example")) {
            Log.d(TAG, "load data");
            mWebViewEnd.stopLoading();
            Log.d(TAG, "url= " + url);
            // The listener is replaced before the show decision, so closing a shown interstitial
            // requests the next one and then opens the results.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(adRequest);
                    loadData(url);
                }
            });
            // Single & evaluates all three checks: the ad must be loaded, outside the 20-second
            // cooldown, and enabled by the enable_ad resource.
            if (mInterstitialAd.isLoaded() & MainActivity.isShowInterstitialAd & getResources().getBoolean(R.bool.enable_ad)) {
                canPauseableWebview = false;
                mInterstitialAd.show();
                isShowInterstitialAd = false;
                // Re-enables interstitials 20000 ms (20 seconds) after this one was shown.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isShowInterstitialAd = true;
                    }
                }, 20000L);
            } else {
                // When no interstitial is shown, a new one is requested and the results open at
                // once.
                mInterstitialAd.loadAd(adRequest);
                loadData(url);
            }
        }
    }

    @Override
    public void onPageFinished(String url) {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }
}
