/*
 * Switches the language twice on one LanguageActivity. After each switch it checks the saved
 * preference, the screen's own English button label, and the tab labels of both the already-open
 * home screen and a newly built one. Between the switches the Robolectric qualifiers are set to
 * English. A new home screen that still shows the Chinese labels therefore proves that the saved
 * value, not the configuration, decides the language.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The language chosen on LanguageActivity (from the "my page" tab) is kept in PREF_LANGUAGE and re-labels the screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void chosenLanguageIsSavedAndLabelsThisScreenTheHomeTabsAndTheNextScreens() throws Exception {
        IndexActivity home = PortalTestSupport.open(IndexActivity.class, new Intent());
        click(home, R.id.menu_setup_relative);
        LanguageActivity language = open(click(home, R.id.language_relative));
        assertTappable(language.getWindow().getDecorView());
        TextView english = (TextView) language.findViewById(R.id.btn_english);
        // The preferences are opened with the same file name and mode the app uses, so the test
        // reads the value the app wrote.
        SharedPreferences prefs = language.getSharedPreferences(language.getString(R.string.PREF_NAME), Context.MODE_PRIVATE);

        click(language, R.id.btn_chinese);
        assertEquals("zh_CN", prefs.getString(language.getString(R.string.PREF_LANGUAGE), null));
        assertEquals("英文", english.getText().toString());
        // The home screen built before the switch is expected to show the Chinese tab labels in
        // place, without being rebuilt.
        assertEquals("会议 通讯录 我的", tabs(home));
        // a new start: the system's configuration is English again, the app reads the saved language
        RuntimeEnvironment.setQualifiers("en");
        assertEquals("会议 通讯录 我的", tabs(PortalTestSupport.open(IndexActivity.class, new Intent())));

        click(language, R.id.btn_english);
        assertEquals("en", prefs.getString(language.getString(R.string.PREF_LANGUAGE), null));
        assertEquals("English", english.getText().toString());
        assertEquals("Meetings Contacts Me", tabs(home));
        // A home screen built after English is chosen must also read back the saved en value.
        assertEquals("Meetings Contacts Me", tabs(PortalTestSupport.open(IndexActivity.class, new Intent())));
    }

    /**
     * Joins the three tab labels with single spaces, in the order meeting, directories and setup.
     */
    private static String tabs(IndexActivity home) {
        return ((TextView) home.findViewById(R.id.menu_meeting_text)).getText() + " "
                + ((TextView) home.findViewById(R.id.menu_directories_text)).getText() + " "
                + ((TextView) home.findViewById(R.id.menu_setup_text)).getText();
    }
}
