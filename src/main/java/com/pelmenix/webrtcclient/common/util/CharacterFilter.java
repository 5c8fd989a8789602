package com.pelmenix.webrtcclient.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/** Input filter that keeps emoji and other symbols (see AppUtils.containsInvalidChar) out of names. */
public class CharacterFilter {

    public static InputFilter getFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (AppUtils.isInvalidChar(c)) {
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
