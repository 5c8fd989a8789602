package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.BindWechatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import portal.ProfileEndpoints;

/**
 * J69: "bind WeChat" on the "my page" tab fetches a binding ticket for me from the portal stand-in; WeChat's QR
 * code server is not here, so the screen offers to fetch the QR code again.
 */
@RunWith(RobolectricTestRunner.class)
public class BindWechatTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void ticketIsFetchedAndTheMissingQrCodeCanBeRetried() throws Exception {
        BindWechatActivity bind = open(click(ProfilePortal.home(), R.id.bind_wechat_text));
        assertTappable(bind.getWindow().getDecorView());
        View qrCode = bind.findViewById(R.id.qrcode_image);
        waitUntil(() -> qrCode.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.qrcode_fail_relative).getVisibility());
        assertEquals(List.of("1001"), ProfileEndpoints.wechatTicketUsers());

        click(bind, R.id.qrcode_fail_relative);
        waitUntil(() -> ProfileEndpoints.wechatTicketUsers().size() == 2);
    }
}
