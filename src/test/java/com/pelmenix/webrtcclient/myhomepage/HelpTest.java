/*
 * Uses one home screen for several help entry points. Each click's started intent is checked, and
 * only screens the test then opens itself are created. The hotline passes through a confirmation
 * dialog before its dial intent appears. The user guide is opened as the phone screen through the
 * click, and as the tablet screen by copying that intent onto another class. The app guide's
 * automatic paging is shown by advancing the main looper's clock. The feature list is opened
 * directly with a version number.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.confirmDialog;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.loginhomepage.AppGuideActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.NewFeatherActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.NewUseGraspActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UseGraspActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * From the "my page" tab: a help page, the hotline (dialled after confirming), the user guide (phone or tablet); and the
 * guides elsewhere: the app guide turns its pages by itself, "what's new" lists a version's features.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void helpHotlineAndGuides() throws Exception {
        Activity home = ProfilePortal.home();
        assertTappable(home.getWindow().getDecorView());
        HelpActivity help = open(click(home, R.id.help_support_relative));
        assertTappable(help.getWindow().getDecorView());
        // The web page itself is not opened; only the URL and title extras of the intent are
        // compared with what the app builds for that help page.
        Intent page = click(help, R.id.help_quick_attend_relative);
        assertEquals(MyApplication.getInstance().buildTmpH5Url(R.string.h5_help_quick_attend),
                page.getStringExtra(WebBrowserActivity.EXTRA_URL));
        assertEquals(help.getString(R.string.str_help_quick_attent), page.getStringExtra(WebBrowserActivity.EXTRA_CONTENT));

        // The hotline row is on the home tab, not on the help screen. The click starts nothing
        // until confirmDialog accepts the dialog, after which the dial intent is the next started
        // activity.
        click(home, R.id.help_customer_hotline_relative);
        confirmDialog();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        UseGraspActivity grasp = open(click(home, R.id.use_grasp_relative));
        assertTappable(grasp.getWindow().getDecorView());
        // The click from the home tab marks the guide as opened from settings, and with that flag
        // set, skip finishes the screen at once, with no waiting.
        assertTrue(grasp.getIntent().getBooleanExtra(AppConstants.fromSettings, false));
        click(grasp, R.id.skip_text);
        assertTrue(grasp.isFinishing());
        // Copying the intent keeps the fromSettings extra, so the tablet guide gets the same
        // entry. There, skip is hidden and the back image closes the screen.
        NewUseGraspActivity tabletGrasp = open(new Intent(grasp.getIntent()).setClass(home, NewUseGraspActivity.class));
        assertTappable(tabletGrasp.getWindow().getDecorView());
        assertEquals(View.GONE, tabletGrasp.findViewById(R.id.skip_text).getVisibility());
        click(tabletGrasp, R.id.back_img);
        assertTrue(tabletGrasp.isFinishing());

        AppGuideActivity guide = open(new Intent(home, AppGuideActivity.class));
        assertTappable(guide.getWindow().getDecorView());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        int first = pager.getCurrentItem();
        // Advancing the paused main looper by three seconds runs the guide's delayed page turn.
        // Exactly one turn is expected within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(first + 1, pager.getCurrentItem());

        // Version number 256 must appear as 2.5.6 in the title, and that version's list must hold
        // two feature entries.
        NewFeatherActivity features = open(new Intent(home, NewFeatherActivity.class).putExtra(AppConstants.versionNum, 256));
        assertTappable(features.getWindow().getDecorView());
        assertTrue(((TextView) features.findViewById(R.id.title_text)).getText().toString().contains("2.5.6"));
        assertEquals(2, ((ListView) features.findViewById(R.id.version_list)).getAdapter().getCount());
    }
}
