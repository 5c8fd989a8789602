/*
 * Opens the registration page from the home tab and checks it in two ways. The URL the WebView
 * loaded must carry the organisation and user names as query parameters. Fetching that same URL
 * over HTTP must return a form with alice's name and phone filled in. The title bar must be
 * visible and show the register-terminal string.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.update.HttpConnector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "register a terminal" on the "my page" tab opens the registration form, filled in with my data. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTerminalTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void registrationFormIsOpened() throws Exception {
        WebBrowserActivity browser = open(click(ProfilePortal.home(), R.id.register_relative));
        String url = shadowOf((WebView) browser.findViewById(R.id.webkit)).getLastLoadedUrl();
        // Spaces appear as + because the query is form-encoded, and the trailing & shows that more
        // parameters follow.
        assertTrue(url, url.contains("/h5/terminal/register?displayName=Example+Org&name=Alice+Chen&"));
        TextView title = (TextView) browser.findViewById(R.id.mytitle_text);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(browser.getString(R.string.str_register_terminal), title.getText().toString());

        // Robolectric's WebView only records the URL it was given, so the form is fetched directly
        // with the app's HttpConnector.
        String form = HttpConnector.readStream(HttpConnector.openConnection(url).getInputStream());
        assertTrue(form.contains("name=\"name\" value=\"Alice Chen\"") && form.contains("name=\"phone\" value=\"13800138001\""));
    }
}
