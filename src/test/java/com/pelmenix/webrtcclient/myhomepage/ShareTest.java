package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing a meeting (ShareActivity, which nothing opens): with no QQ app here, QQ says so; WeChat gets nothing; cancel closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * There is no portal rule here. The screen is opened with only the share URL.
     */
    @Test
    public void missingQqIsReported() throws Exception {
        ShareActivity share = open(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(ShareActivity.shareUrlKey, "http://localhost:18080/meeting/8800501"));
        com.pelmenix.webrtcclient.PortalTestSupport.assertTappable(share.getWindow().getDecorView());
        // A missing QQ app is reported with a toast instead of starting an activity.
        click(share, R.id.rl_share_qq_friends);
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(click(share, R.id.rl_share_weixin_friend)); // no WeChat app here: nothing is handed on
        // Cancel only closes the screen.
        click(share, R.id.tv_cancel_share);
        assertTrue(share.isFinishing());
    }
}
