/*
 * Shows one lesson: it takes a URL from the launching intent, fetches HTML for it on a background
 * thread and shows it in a WebView, and loads two asset MP3 tracks, normal and slow, whose file
 * names come from the URL's id parameter. Each track has its own play/pause button, seek bar and
 * remaining-time label, kept current by its own 50 ms polling runnable on a Handler; onDestroy
 * removes those runnables before releasing the players. A banner view held by MainActivity is
 * moved into a top or bottom slot here on resume or when it finishes loading. onPageStarted
 * intercepts page navigations to open another lesson screen, hand a link to an outside app, or
 * play a tapped MP3 through a third player.
 */
package com.melronex.molwebview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hlofficial.baitienganhgiaotiephangngay.R;
import com.melronex.molwebview.util.Config;
import com.melronex.molwebview.util.MaterialPlayPauseButton;

import im.delight.android.webview.AdvancedWebView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class ResultActivity extends BaseActivity implements AdvancedWebView.Listener {
    private final String TAG = ResultActivity.class.getSimpleName();
    /**
     * mp plays the normal track and mp1 the slow one; each stays null when its asset cannot be
     * opened, and the null checks below rely on that. mpItem exists only after the page requests
     * an MP3 and is replaced on each request.
     */
    public MediaPlayer mp, mp1, mpItem;

    @BindView(R.id.webview2)
    ObservableWebView webviewHead;

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.adLayoutBottom)
    LinearLayout adLayoutBottom;
    @BindView(R.id.adLayoutTop)
    LinearLayout adLayoutTop;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.textViewTime)
    TextView textViewTime;
    @BindView(R.id.playPauseBtn)
    MaterialPlayPauseButton playPauseBtn;

    @BindView(R.id.seekBar1)
    SeekBar mSeekBar1;
    @BindView(R.id.textViewTime1)
    TextView textViewTime1;
    @BindView(R.id.playPauseBtn1)
    MaterialPlayPauseButton playPauseBtn1;

    /**
     * Treats the millisecond count as an instant after the epoch in GMT, so the clock fields equal
     * the elapsed time; for example 83000 formats as 00:01:23.
     */
    public String getTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(date);
    }

    /**
     * Both handlers are built with no Looper argument while the activity is constructed, so they
     * bind to the main thread and the polling runnables run there.
     */
    private Handler mSeekbarUpdateHandler = new Handler();
    private Handler mSeekbarUpdateHandler1 = new Handler();


    /**
     * Polls the normal-speed player every 50 ms and shows the remaining time. When nothing remains
     * it pauses, rewinds to 0 and resets the button, so the next tap replays from the start. It
     * reposts itself on every run until onDestroy removes it.
     */
    Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {
            // For example a 90000 ms track at position 30000 gives 60000, shown as 00:01:00.
            final int remainingTime = mp.getDuration() - mp.getCurrentPosition();
            if (remainingTime <= 0) {
                mSeekBar.setProgress(0);
                playPauseBtn.setToPlay();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViewTime.setText(getTime(mp.getDuration()));
                    }
                });

                // Pausing and rewinding makes the label show the full length again and the next
                // start begin at 0.
                mp.pause();
                mp.seekTo(0);
            } else {
                mSeekBar.setProgress(mp.getCurrentPosition());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViewTime.setText(getTime(remainingTime));
                    }
                });
            }
            // The loop keeps polling even while the player is paused.
            mSeekbarUpdateHandler.postDelayed(this, 50);
        }
    };

    /**
     * Counterpart of mUpdateSeekbar for the slow track, driving mSeekBar1, textViewTime1 and
     * playPauseBtn1 on the same 50 ms cycle.
     */
    Runnable mUpdateSeekbar1 = new Runnable() {
        @Override
        public void run() {
            final int remainingTime = mp1.getDuration() - mp1.getCurrentPosition();
            if (remainingTime <= 0) {
                mSeekBar1.setProgress(0);
                playPauseBtn1.setToPlay();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViewTime1.setText(getTime(mp1.getDuration()));
                    }
                });
                mp1.pause();
                mp1.seekTo(0);
            } else {
                mSeekBar1.setProgress(mp1.getCurrentPosition());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViewTime1.setText(getTime(remainingTime));
                    }
                });
            }
            mSeekbarUpdateHandler1.postDelayed(this, 50);
        }
    };

    /**
     * Marks the shared banner as loaded and places it through fillAd; onResume installs an
     * anonymous listener with the same behaviour.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.i(TAG, "loaded fromm ResultActivity!");
            MainActivity.isLoadedBanner = true;
            fillAd();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            System.out.println("##cannot load ads " + i);
        }
    };

    /**
     * Loads the normal-speed asset into a new mp and prepares it synchronously, so onCreate can
     * read its duration right after. Failures are only printed: if the asset cannot be opened mp
     * keeps its earlier value, and if a later step fails mp exists but is not prepared.
     */
    private void initPlay(String s) {
        try {

            AssetFileDescriptor afd = getAssets().openFd(s);
            mp = new MediaPlayer();
            // An asset descriptor covers the whole package file, so the start offset and length
            // are needed to select only this track; the descriptor can be closed once the data
            // source is set.
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as initPlay, but fills mp1 from the slow-speed asset.
     */
    private void initPlay1(String s) {
        try {

            AssetFileDescriptor afd = getAssets().openFd(s);
            mp1 = new MediaPlayer();
            mp1.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp1.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Must run before any bound field is used; it fills the @BindView fields through
        // ResultActivity_ViewBinding.
        ButterKnife.bind(this);
        initBase();
        getSupportActionBar().hide();

        playPauseBtn.setColor(Color.RED);
        playPauseBtn.setAnimDuration(300);

        playPauseBtn1.setColor(Color.RED);
        playPauseBtn1.setAnimDuration(300);

        webviewHead.getSettings().setJavaScriptEnabled(true);

        // The file-URL access setters only exist from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webviewHead.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webviewHead.getSettings().setAllowFileAccessFromFileURLs(false);
            webviewHead.getSettings().setAllowContentAccess(true);
            webviewHead.getSettings().setAllowFileAccess(true);
        }
        webviewHead.setListener(this, this);
        // The intent must carry a url with an id query parameter; when id is absent,
        // getQueryParameter returns null and the replace call throws.
        final String url = getIntent().getStringExtra("url");
        System.out.println("urlResult = " + url);
        // Dashes are removed, so id=1-2 becomes "12"; a one-character id such as "5" is padded to
        // "05", giving audio/individual/05.mp3 and audio/slow/05.mp3.
        String id = Uri.parse(url).getQueryParameter("id").replace("-", "").trim();
        System.out.println("id = " + id);
        if (id.length() == 1) {
            id = "0" + id;
        }
        initPlay("audio/individual/" + id + ".mp3");
        initPlay1("audio/slow/" + id + ".mp3");
        // The seek bar range is the duration in milliseconds, the same unit getCurrentPosition
        // returns, so the polling loop can set progress directly.
        if (mp != null) {
            mSeekBar.setMax(mp.getDuration());
            textViewTime.setText(getTime(mp.getDuration()));
        }

        if (mp1 != null) {
            mSeekBar1.setMax(mp1.getDuration());
            textViewTime1.setText(getTime(mp1.getDuration()));
        }

        playPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored when the track could not be loaded.
                if (mp == null)
                    return;
                // Toggles between playing and paused and keeps the button icon in step.
                if (mp.isPlaying()) {
                    mp.pause();
                    playPauseBtn.setToPlay();
                } else {
                    mp.start();
                    playPauseBtn.setToPause();
                }
            }
        });

        playPauseBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp1 == null)
                    return;
                if (mp1.isPlaying()) {
                    mp1.pause();
                    playPauseBtn1.setToPlay();
                } else {
                    mp1.start();
                    playPauseBtn1.setToPause();
                }
            }
        });
        // Each polling loop whose player exists starts right away, before anything is playing.
        if (mp != null)
            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
        if (mp1 != null)
            mSeekbarUpdateHandler1.postDelayed(mUpdateSeekbar1, 0);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The polling loop's setProgress also fires this callback with fromUser false;
                // only user drags seek, otherwise every tick would seek the player to its own
                // position.
                if (mp != null) {
                    if (fromUser) {
                        mp.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mp1 != null) {
                    if (fromUser) {
                        mp1.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Page loading starts only after both players and their controls are set up.
        loadData(url);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Scrolling down hides the menu; scrolling up or an unchanged offset shows it.
        webviewHead.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            public void onScroll(int l, int t, int oldl, int oldt) {
                if (t > oldt) {
                    hideMenu();
                } else if (t < oldt) {
                    showMenu();
                } else {
                    showMenu();
                }
            }
        });
    }

    /**
     * Detaches the shared banner from whatever parent holds it, because a view can have only one
     * parent and addView would otherwise fail, then empties both ad slots, ignoring any exception.
     */
    private void removeAllAdview() {
        if (MainActivity.adView.getParent() != null)
            ((ViewGroup) MainActivity.adView.getParent()).removeView(MainActivity.adView);
        try {
            adLayoutTop.removeAllViews();
        } catch (Exception e) {
        }
        try {
            adLayoutBottom.removeAllViews();
        } catch (Exception e) {
        }
    }

    /**
     * Changes views, so the work is posted to the UI thread. Each call picks top or bottom with
     * equal odds from nextInt(2).
     */
    private void fillAd() {
        runOnUiThread(new Runnable() {
            public void run() {
                removeAllAdview();
                try {
                    if (new Random().nextInt(2) == 0) {
                        // Add in top
                        adLayoutTop.addView(MainActivity.adView);
                        // Top placement removes any bottom padding left by an earlier bottom
                        // placement.
                        rltLayoutMenu.setPadding(0, 0, 0, 0);
                    } else {
                        adLayoutBottom.addView(MainActivity.adView);
                        // Add in bottom
                        // Bottom placement pads the menu by the smart-banner height so the menu
                        // sits clear of the ad.
                        rltLayoutMenu.setPadding(0, 0, 0, AdSize.SMART_BANNER.getHeightInPixels(getApplicationContext()));
                    }
                } catch (Exception e) {
                    Log.i(TAG, "Not OK. Cannot load add in ResultActivity");
                }
            }
        });
    }


    /**
     * When ads are enabled: a banner already loaded is placed at once; otherwise a listener is
     * attached that places it once loaded and a load is requested, or the ad is initialized when
     * no banner view exists yet.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webviewHead.onResume();
        if (getResources().getBoolean(R.bool.enable_ad)) {
            if (MainActivity.isLoadedBanner) {
                fillAd();
            } else {
                if (MainActivity.adView != null) {
                    MainActivity.adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.i(TAG, "loaded fromm ResultActivity!");
                            MainActivity.isLoadedBanner = true;
                            fillAd();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.d(TAG, "##cannot load ads " + i);
                        }
                    });
                    MainActivity.adView.loadAd(MainActivity.adRequest);
                } else {
                    MainActivity.initAd(getApplicationContext());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity's own pause handling.
        webviewHead.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The polling runnables are removed before the players are released so no pending run
        // reads a released player.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        mSeekbarUpdateHandler1.removeCallbacks(mUpdateSeekbar1);
        if (mp != null)
            mp.release();
        if (mp1 != null)
            mp1.release();
        if (mpItem != null)
            mpItem.release();
        webviewHead.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        webviewHead.onActivityResult(requestCode, resultCode, intent);
    }

    private void loadData(final String url) {
        new Thread() {
            @Override
            public void run() {
                Config c = new Config();
                final String head = c.loadDataFromUrl(url, getApplicationContext());
                Log.d(TAG, "head= " + head);

                if (head.length() > 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            webviewHead.loadDataWithBaseURL("file:///android_asset/", head, "text/html", "utf-8", null);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Checks three cases in order: a URL containing "lessons.example" opens a new ResultActivity,
     * one containing "#ACTION_VIEW" goes to an outside app, and one ending in ".mp3" plays the
     * matching asset. Any other URL loads normally.
     */
    @Override
    public void onPageStarted(final String urlFinal, Bitmap favicon) {
        Log.d(TAG, "url = " + urlFinal);
        if (urlFinal.contains("lessons.example")) {
            Log.d(TAG, "load data");
            // Loading is stopped so this WebView stays on the current page while the lesson opens
            // in its own activity.
            webviewHead.stopLoading();
            Log.d(TAG, "url= " + urlFinal);
            // The listener is set before show so that closing the interstitial requests the next
            // ad and then opens the lesson.
            MainActivity.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    MainActivity.mInterstitialAd.loadAd(MainActivity.adRequest);
                    Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                    intent.putExtra("url", urlFinal);
                    startActivity(intent);
                }
            });
            // The non-short-circuit & evaluates all three conditions; all must be true to show the
            // interstitial.
            if (MainActivity.mInterstitialAd.isLoaded() & MainActivity.isShowInterstitialAd & getResources().getBoolean(R.bool.enable_ad)) {
                MainActivity.canPauseableWebview = false;
                MainActivity.mInterstitialAd.show();
                // Blocks further interstitials for 1000 * 20 ms, 20 seconds, after which the
                // delayed runnable clears the block.
                MainActivity.isShowInterstitialAd = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.isShowInterstitialAd = true;
                    }
                }, 1000 * 20);
            } else {
                // With no interstitial shown, the next one is requested and the lesson opens right
                // away; the banner is detached first so the new screen can place it.
                MainActivity.mInterstitialAd.loadAd(MainActivity.adRequest);
                Intent intent = new Intent(getApplicationContext(), ResultActivity.class);
                intent.putExtra("url", urlFinal);
                removeAllAdview();
                startActivity(intent);
            }
        } else if (urlFinal.contains("#ACTION_VIEW")) {
            webviewHead.stopLoading();
            Log.d(TAG, "open web brower");
            try {
                // The marker is stripped so only the real address is handed on.
                openUrlInChrome(urlFinal.replace("#ACTION_VIEW", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (urlFinal.endsWith(".mp3")) {
            System.out.println("play audio");
            webviewHead.stopLoading();
            // Going back undoes the navigation the MP3 link started, keeping the lesson page on
            // screen.
            if (webviewHead.canGoBack()) {
                webviewHead.goBack();
            }
            System.out.println("url= " + urlFinal);
            String assetPath = urlFinal.replace("file:///android_asset/", "");
            System.out.println("assetPath = " + assetPath);
            try {
                AssetFileDescriptor afd = getAssets().openFd(assetPath);
                // The previous clip is released first so only one clip plays at a time.
                if (mpItem != null)
                    mpItem.release();
                mpItem = new MediaPlayer();
                mpItem.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mpItem.prepare();
                mpItem.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    void openUrlInChrome(String url) throws Exception {
        String packet = "";

        if (url.contains("play.google.com") & url.contains("=")) {
            packet = url.substring(url.lastIndexOf("=") + 1);
        }
        Log.d(TAG, "packet = " + packet);
        // Cleared only when the store intent started, so a missing store app still falls through
        // to the browser attempts.
        boolean isNeedCheck = true;
        if (!packet.isEmpty()) {
            try {
                Uri playStoreUri = Uri.parse("market://details?id=" + packet);
                Intent openUI = new Intent(Intent.ACTION_VIEW, playStoreUri);
                openUI.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openUI);
                isNeedCheck = false;
            } catch (ActivityNotFoundException anfe) {
            }
        }
        if (isNeedCheck) {
            try {
                Uri uri = Uri.parse("googlechrome://navigate?url=" + url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // Chrome is probably not installed
                // Try with the default browser
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
        // Reached only when no startActivity call above threw.
        Bundle bundle = new Bundle();
        bundle.putString("link_click", url);
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("share",bundle);
    }

    @Override
    public void onBackPressed() {
        if (webviewHead.canGoBack())
            webviewHead.goBack();
        else {
            super.onBackPressed();
            if (mp != null)
                mp.stop();
            if (mp1 != null)
                mp1.stop();
            if (mpItem != null)
                mpItem.stop();
            removeAllAdview();
        }
    }
}
