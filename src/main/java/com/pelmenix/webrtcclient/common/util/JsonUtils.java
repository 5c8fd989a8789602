/*
 * Converts between the stored JSON text and a map from keys to lists of strings, in both
 * directions. toJson writes the form that fromJson reads back, and it writes a null map as an
 * empty object. Neither method throws on bad input: problems are logged and the caller gets a
 * usable result.
 */
package com.pelmenix.webrtcclient.common.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The stored meeting-number history: a JSON object of string lists, e.g. {"user":["123","456"]}. */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    /** The map in the text; an empty (modifiable) map when the text is not such an object. */
    public static Map<String, ArrayList<String>> fromJson(String json) {
        Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
        // Null or blank text is not parsed at all, so an empty store costs no exception and no
        // warning.
        if (json == null || json.trim().length() == 0) {
            return map;
        }
        try {
            // The whole text is parsed here before any entry is added, so malformed text leaves
            // the returned map empty rather than partly filled.
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ArrayList<String> list = new ArrayList<String>();
                // A key whose value is not an array still gets an entry, with an empty list.
                // Numbers inside an array come back as their text, so 123 reads as "123".
                JSONArray array = object.optJSONArray(key);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.optString(i));
                    }
                }
                map.put(key, list);
            }
        } catch (JSONException e) {
            Log.w(TAG, "not a map of lists: " + json, e);
        }
        return map;
    }

    public static String toJson(Map<String, ArrayList<String>> map) {
        JSONObject object = new JSONObject();
        if (map == null) {
            return object.toString();
        }
        try {
            for (Map.Entry<String, ArrayList<String>> entry : map.entrySet()) {
                JSONArray array = new JSONArray();
                if (entry.getValue() != null) {
                    for (String s : entry.getValue()) {
                        array.put(s);
                    }
                }
                // String.valueOf turns a null key into "null", so put never gets a null name. A
                // null list is written as an empty array.
                object.put(String.valueOf(entry.getKey()), array);
            }
        } catch (JSONException e) {
            Log.w(TAG, "toJson", e);
        }
        return object.toString();
    }
}
