/*
 * Follows the QR code from the home tab to a terminal's info screen, then on to its list of
 * current meetings. The QR screen's views are reached through their data binding objects. The more
 * button opens a popup window, whose third item scans the code shown. The terminal screen that the
 * scan starts fetches the terminal and its meetings from the portal, and each is awaited by
 * polling.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.HardwareTerminalInfoActivity;
import com.pelmenix.webrtcclient.databinding.QrCodeBinding;
import com.pelmenix.webrtcclient.databinding.TerminalQRCodeBinding;
import com.pelmenix.webrtcclient.loginhomepage.view.TerminalQRCodeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My terminal QR code (from the "my page" tab) encodes my SIP address; "scan" on it reads the code back and
 * opens the terminal's info, looked up at the portal stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalQrCodeTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void qrCodeOpensTheTerminalInfo() throws Exception {
        TerminalQRCodeActivity qr = open(click(ProfilePortal.home(), R.id.v_qr_code));
        assertTappable(qr.getWindow().getDecorView());
        // Lets posted work on the main looper run before the QR view's binding is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TerminalQRCodeBinding code = DataBindingUtil.findBinding(qr.findViewById(R.id.vg_qr_code));
        code.copyImage.performClick(); // "more"
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is not part of the activity's views, so it is found as the application's
        // latest popup window.
        QrCodeBinding more = DataBindingUtil.findBinding(
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        more.textThree.performClick(); // scan the code

        // The scan is started from the popup rather than through click, so the started intent is
        // taken from the application directly.
        HardwareTerminalInfoActivity terminal = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextView name = (TextView) terminal.findViewById(R.id.terminal_name_text);
        waitUntil(() -> "Alice Chen".contentEquals(name.getText()));
        PortalTestSupport.assertTappable(terminal.getWindow().getDecorView());
        // The address must be the SIP address alice@localhost, which the scanned code was expected
        // to carry.
        assertEquals("alice@localhost", ((TextView) terminal.findViewById(R.id.address_text)).getText().toString());
        terminal.findViewById(R.id.v_join_conf).performClick(); // the meetings going on, to call the terminal into
        ListView going = (ListView) terminal.findViewById(R.id.conf_lv);
        waitUntil(() -> going.getAdapter().getCount() > 0);
        // The first meeting listed must be alice's room, 8800501.
        assertEquals("8800501", ((Conference) going.getAdapter().getItem(0)).getNumber());
    }
}
