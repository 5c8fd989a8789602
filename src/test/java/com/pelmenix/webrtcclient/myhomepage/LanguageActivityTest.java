package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmenix.webrtcclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** J72: the language chosen on LanguageActivity is kept in PREF_LANGUAGE. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void chosenLanguageIsSaved() {
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        activity.findViewById(R.id.btn_chinese).performClick();

        SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        assertEquals(Locale.SIMPLIFIED_CHINESE.toString(), prefs.getString(activity.getString(R.string.PREF_LANGUAGE), null));
    }
}
