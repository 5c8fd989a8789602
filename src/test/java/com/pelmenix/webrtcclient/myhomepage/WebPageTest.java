/*
 * Checks WebBrowserActivity end to end. The first test opens it with URL, title and share-content
 * extras, then triggers each of the three share popup entries and inspects the toast, the
 * clipboard and the started intents. The second test runs a full pause-to-resume cycle and
 * confirms the same URL is still the one last loaded. The URL comes from
 * MyApplication.buildYszcUrl with the user-protocol string, so the expected value follows whatever
 * that builder produces. share() is the common path: it taps the share control, takes the newest
 * popup window and clicks the chosen entry inside it.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A web page opened with EXTRA_URL is loaded under its title; its link can be copied or sent by email (WeChat is not here). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Test
    public void pageIsShownAndItsLinkShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = MyApplication.getInstance().buildYszcUrl(R.string.h5_user_protocol);
        WebBrowserActivity browser = open(new Intent(app, WebBrowserActivity.class)
                .putExtra(WebBrowserActivity.EXTRA_URL, url)
                .putExtra(WebBrowserActivity.EXTRA_TITLE, "About")
                .putExtra(WebBrowserActivity.EXTRA_CONTENT, "User agreement"));
        assertTappable(browser.getWindow().getDecorView());
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.webkit)).getLastLoadedUrl());
        assertEquals("About", ((TextView) browser.findViewById(R.id.title_text)).getText().toString());

        share(browser, R.id.invite_link_text);
        assertEquals("已复制到剪切板！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the EXTRA_CONTENT value, one space, then the URL, e.g. "User
        // agreement " followed by the built link.
        assertEquals("User agreement " + url, clipboard.getText().toString());

        share(browser, R.id.invite_weichar_text);
        assertNull(shadowOf(app).getNextStartedActivity()); // no WeChat app here: nothing is handed on
        share(browser, R.id.invite_ema_text);
        // The started intent carries the mail intent inside EXTRA_INTENT, as a chooser does, so
        // the text is read from that inner intent.
        Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("User agreement " + url, email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void pageIsStillThereAfterLeavingAndComingBack() {
        Application app = RuntimeEnvironment.getApplication();
        String url = MyApplication.getInstance().buildYszcUrl(R.string.h5_user_protocol);
        // Only EXTRA_URL is given here, since the reload check needs no title or content.
        ActivityController<WebBrowserActivity> browser = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent(app, WebBrowserActivity.class).putExtra(WebBrowserActivity.EXTRA_URL, url)).setup();
        // Walks the whole leave-and-return lifecycle, so a page that was lost or replaced on
        // restart would change the last loaded URL.
        browser.pause().stop().restart().start().resume();
        assertEquals(url, shadowOf((WebView) browser.get().findViewById(R.id.webkit)).getLastLoadedUrl());
    }

    /**
     * Each call opens a new popup before clicking, because the entry is looked up in the latest
     * popup the application has seen; way is the view id of that entry.
     */
    private static void share(WebBrowserActivity browser, int way) {
        browser.findViewById(R.id.share_text).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(way).performClick();
    }
}
