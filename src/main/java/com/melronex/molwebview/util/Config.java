package com.melronex.molwebview.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melronex.molwebview.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Where the lesson pages come from, and how a page gets its mol-ads.
 */
public class Config {
    private static final String TAG = "Config";
    /**
     * Host of the lesson result pages. MainActivity opens every link that holds it in
     * ResultActivity.
     */
    public static final String RESULTS_URL = "http://webview-results.example/";

    /**
     * Placeholders of index_end.jsp and the text that replaces each.
     */
    public static HashMap<String, String> getMainDataFill() {
        HashMap<String, String> data = new HashMap<>();
        data.put("{{RESULTS_URL}}", RESULTS_URL);
        return data;
    }

    /**
     * Fetches the page with an HTTP GET and returns its text, or "" on any failure. Each match of
     * the saved mol-ads regex is then replaced by one of the saved mol-ads entries, picked at
     * random; without both the page stays as fetched.
     */
    public String loadDataFromUrl(String url, Context context) {
        String page;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                page = Utils.readText(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.d(TAG, "cannot load " + url + ": " + e);
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(MainActivity.SPF_MY_PREFS_FILE, Context.MODE_PRIVATE);
        String regex = settings.getString(MainActivity.SPF_MOL_AD_REGEX, null);
        String[] molAds = Utils.loadArray(MainActivity.SPF_MOL_AD_CONTENT, context);
        if (regex == null || regex.isEmpty() || molAds.length == 0) {
            return page;
        }
        Random random = new Random();
        Matcher matcher = Pattern.compile(regex).matcher(page);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(molAds[random.nextInt(molAds.length)]));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
