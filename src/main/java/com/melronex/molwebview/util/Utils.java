package com.melronex.molwebview.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melronex.molwebview.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Stores the array in the app's preferences as its size under NAME_size and each item under
     * NAME_i.
     */
    public static boolean saveArray(String[] array, String arrayName, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MainActivity.SPF_MY_PREFS_FILE, Context.MODE_PRIVATE).edit();
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++) {
            editor.putString(arrayName + "_" + i, array[i]);
        }
        return editor.commit();
    }

    /**
     * Reads back what saveArray stored under the name; an empty array when nothing was.
     */
    public static String[] loadArray(String arrayName, Context context) {
        SharedPreferences settings = context.getSharedPreferences(MainActivity.SPF_MY_PREFS_FILE, Context.MODE_PRIVATE);
        String[] array = new String[settings.getInt(arrayName + "_size", 0)];
        for (int i = 0; i < array.length; i++) {
            array[i] = settings.getString(arrayName + "_" + i, null);
        }
        return array;
    }

    /**
     * Reads an asset as UTF-8 text; "" when it cannot be read.
     */
    public String ReadFromfile(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            Log.e(TAG, "cannot read asset " + fileName, e);
            return "";
        }
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
