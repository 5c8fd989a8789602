/*
 * The first call builds a reverse index from the text of every app string resource, in each
 * offered language, to its resource id, and caches it in a static field. Each call then walks the
 * given view tree and replaces every text or hint found in that index with the same resource read
 * again. Matching is on the whole string, so texts built by formatting or joining strings are left
 * as they are.
 */
package com.pelmenix.webrtcclient.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 切换语言后重新设置界面文字：LanguageActivity 发出 StringEvent 后，IndexActivity 和 LanguageActivity 把自己的
 * 内容视图交给 localize()。视图上还是旧语言的文字：凡是 app 字符串资源（任一种语言）的文字和提示，
 * 都按资源重新取当前语言的文字。
 */
public class ViewLocalizer {

    /** The languages LanguageActivity offers. */
    private static final Locale[] LANGUAGES = {Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE};

    /** Text in any of the languages -> its string resource. */
    private static Map<String, Integer> textIndex;

    /**
     * A null view is ignored.
     */
    public static void localize(View view) {
        if (view == null) {
            return;
        }
        // The index is built from the view's own context, and only once per process.
        relabel(view, getTextIndex(view.getContext()));
    }

    private static void relabel(View view, Map<String, Integer> texts) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Integer id;
            // 输入框里是用户输入的内容，只换提示
            if (!(view instanceof EditText) && textView.getText() != null) {
                // The lookup uses the exact full text, so even a trailing space or a changed case
                // means no match.
                id = texts.get(textView.getText().toString());
                if (id != null) {
                    // setText(int) resolves the id through the view's current resources, so the
                    // label comes out in the active language.
                    textView.setText(id);
                }
            }
            if (textView.getHint() != null) {
                id = texts.get(textView.getHint().toString());
                if (id != null) {
                    textView.setHint(id);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The recursion reaches every descendant, depth first.
            for (int i = 0; i < group.getChildCount(); i++) {
                relabel(group.getChildAt(i), texts);
            }
        }
    }

    private static synchronized Map<String, Integer> getTextIndex(Context context) {
        if (textIndex != null) {
            return textIndex;
        }
        Map<String, Integer> texts = new HashMap<>();
        // Reflection lists the public static int fields of R.string, one for each string resource.
        Field[] fields = R.string.class.getFields();
        for (Locale locale : LANGUAGES) {
            // A copy of the current configuration with only the locale changed gives that
            // language's resources without changing the app's own locale.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            Resources res = context.createConfigurationContext(config).getResources();
            for (Field field : fields) {
                try {
                    int id = field.getInt(null);
                    String text = res.getString(id);
                    // Blank texts are skipped so empty labels are never rewritten. When two
                    // resources share the same text, the first one found wins: English is scanned
                    // before Chinese, then in field order. The replacement can therefore be a
                    // resource whose text in the other language differs.
                    if (!text.trim().isEmpty() && !texts.containsKey(text)) {
                        texts.put(text, id);
                    }
                } catch (IllegalAccessException | Resources.NotFoundException e) {
                    // not a string of this app
                }
            }
        }
        // The index is kept for the whole process and never rebuilt.
        textIndex = texts;
        return textIndex;
    }
}
