package com.pelmenix.webrtcclient.common.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/** Input filter that keeps emoji and other symbols (see AppUtils.containsInvalidChar) out of names. */
public class CharacterFilter {

    public static InputFilter getFilter() {
        return getFilter(null);
    }

    /** Also drops the characters that match alsoDropped, when it is not null. */
    static InputFilter getFilter(final Pattern alsoDropped) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (AppUtils.isInvalidChar(c)
                            || alsoDropped != null && alsoDropped.matcher(String.valueOf(c)).matches()) {
                        changed = true;
                    } else {
                        kept.append(c);
                    }
                }
                return changed ? kept.toString() : null;
            }
        };
    }
}
