// Replacement for the Firebase Realtime Database server (not served here). The tree is the JSON file
// named by the system property "firebase.database", read anew at each goOnline; after goOffline
// nothing is read, and listeners use the last tree read, as Firebase's cache does. Listeners get the
// value at their path on the main thread when they are added and whenever a read changes it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final String TAG = "FirebaseDatabase";
    private static FirebaseDatabase instance;
    private final Map<ValueEventListener, String> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object tree;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    public void goOnline() {
        String file = System.getProperty("firebase.database");
        try {
            Object newTree = toValue(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            Object oldTree = tree;
            tree = newTree;
            for (Map.Entry<ValueEventListener, String> entry : new ArrayList<>(listeners.entrySet())) {
                if (!Objects.equals(at(oldTree, entry.getValue()), at(newTree, entry.getValue()))) {
                    deliver(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file is only logged, and no listener's onCancelled is ever
            // called here, unlike Firebase, which calls it when a read at the listener's path is
            // refused.
            Log.e(TAG, "cannot read the tree from " + file, e);
        }
    }

    /**
     * This stub only logs and closes no connection, so a later goOnline simply reads the file
     * again.
     */
    public void goOffline() {
        Log.d(TAG, "offline");
    }

    void addListener(String path, ValueEventListener listener) {
        listeners.put(listener, path);
        if (tree != null) {
            deliver(listener, path);
        }
    }

    void removeListener(String path, ValueEventListener listener) {
        listeners.remove(listener, path);
    }

    private void deliver(final ValueEventListener listener, final String path) {
        final DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), at(tree, path));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(listeners.get(listener))) {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static Object at(Object node, String path) {
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private static Object toValue(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toValue(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof Integer) {
            return ((Integer) json).longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }
}
