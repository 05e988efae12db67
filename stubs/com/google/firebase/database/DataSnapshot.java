// Replacement for the Firebase Realtime Database server (not served here): the value at a path, as
// Firebase gives it: maps, strings, longs, doubles and booleans, with no ".priority" keys.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public Object getValue() {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> value = new HashMap<>();
        for (DataSnapshot child : getChildren()) {
            value.put(child.key, child.getValue());
        }
        return value;
    }

    /**
     * This stub only casts the raw value, so asking for any class but the value's own Map, String,
     * Long, Double or Boolean throws ClassCastException, unlike Firebase, which also maps the data
     * onto plain Java classes.
     */
    public <T> T getValue(Class<T> type) {
        return type.cast(getValue());
    }

    /**
     * The children ordered by priority: none first, then numbers, then strings; ties by key.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                if (!".priority".equals(entry.getKey())) {
                    children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
                }
            }
        }
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                Object pa = a.priority(), pb = b.priority();
                int rank = Integer.compare(rank(pa), rank(pb));
                if (rank == 0 && pa instanceof Number) {
                    rank = Double.compare(((Number) pa).doubleValue(), ((Number) pb).doubleValue());
                } else if (rank == 0 && pa != null) {
                    rank = pa.toString().compareTo(pb.toString());
                }
                return rank != 0 ? rank : a.key.compareTo(b.key);
            }

            private int rank(Object priority) {
                return priority == null ? 0 : priority instanceof Number ? 1 : 2;
            }
        });
        return children;
    }

    private Object priority() {
        return node instanceof Map ? ((Map<?, ?>) node).get(".priority") : null;
    }
}
