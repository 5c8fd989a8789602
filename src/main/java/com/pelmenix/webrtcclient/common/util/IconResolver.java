/*
 * Maps a numeric string to a drawable resource id; every input that parses returns the same circle
 * drawable.
 */
package com.pelmenix.webrtcclient.common.util;

import com.pelmenix.webrtcclient.R;

/**
 * @Description: icon resolver
 */
public class IconResolver {

    public static int getIconForValue(String value) {
        int index;
        // Null, the literal text "null" and the empty string all become index 0; any other
        // non-numeric text makes parseInt throw NumberFormatException.
        if (value == null || value.equals("null") || value.equals("")) {
            index = 0;
        } else {
            index = Integer.parseInt(value);
        }
        switch (index % 4) {
        }

        return R.drawable.circle;
    }

    public static int getDefaultIcon() {
        return R.drawable.circle;
    }
}
