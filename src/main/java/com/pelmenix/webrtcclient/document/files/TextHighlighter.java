/*
 * Returns a Spannable copy of a text in which each case-insensitive match of a keyword gets its
 * own foreground colour span.
 */
package com.pelmenix.webrtcclient.document.files;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * 搜索结果中的关键字高亮
 */
public class TextHighlighter {

    /**
     * 把 text 中每一处 keyword (不区分大小写) 染成 color
     */
    public static Spannable highlight(int color, String text, String keyword) {
        // Null text is treated as empty, so the result is never null.
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        // An empty key must return early: indexOf("") matches at the current index, so end would
        // equal start and the loop would never advance.
        if (keyword == null || keyword.isEmpty()) {
            return spannable;
        }
        String lowerText = text.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            int end = start + lowerKey.length();
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at end, so matches never overlap: in "aaaa" with key "aa" the
            // spans cover 0-2 and 2-4, and in "aaa" only 0-2.
            start = lowerText.indexOf(lowerKey, end);
        }
        return spannable;
    }
}
