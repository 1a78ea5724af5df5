// Stand-in for Firebase Realtime Database's client (not served here): one node of the JSON
// document, its children in Firebase's key order.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Gives org.json objects and arrays as they are; Firebase converts a node to Map, List, Long,
     * Double, String or Boolean.
     */
    public Object getValue() {
        return value;
    }

    /** Keys that are 32-bit integers first, by value, then the others as strings; an array by index. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) children.add(new DataSnapshot(array.opt(i)));
            }
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) keys.add(it.next());
            keys.sort(Comparator.comparing(DataSnapshot::asInteger, Comparator.nullsLast(Comparator.naturalOrder()))
                    .thenComparing(Comparator.naturalOrder()));
            for (String key : keys) children.add(new DataSnapshot(object.opt(key)));
        }
        return children;
    }

    private static Integer asInteger(String key) {
        try {
            return key.matches("-?[1-9]\\d*|0") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
