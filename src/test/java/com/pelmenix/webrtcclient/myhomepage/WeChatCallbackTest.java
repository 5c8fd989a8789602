/*
 * Drives WXEntryActivity through Robolectric with WeChat payloads sent in sequence inside one
 * test: an auth refusal sent first unsigned and then signed, a granted auth code, and a
 * mini-program launch request. Each payload is serialized by the opensdk request or response class
 * into a Bundle. fromWeChat wraps that Bundle in a launch intent, adds the sender extras when
 * asked, and builds the activity. The PortalTestSupport rule must be active for the granted code
 * to get an answer. The test polls MyApplication's private wechatToken field by reflection, and
 * finally reads the next started activity from the application shadow.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.loginhomepage.ContactInfo;
import com.pelmenix.webrtcclient.loginhomepage.MeetingLoginActivity;
import com.pelmenix.webrtcclient.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * WXEntryActivity with WeChat's callbacks: one that does not come from WeChat is not delivered; a refused
 * sign-in is told to the user; a granted one's code is exchanged for WeChat's token (the portal stand-in stands in for
 * WeChat's OAuth server), which MyApplication keeps; a mini-program launch opens the meeting login with the mini program's data.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    /**
     * One value feeds both the _mmessage_sdkVersion extra and the checksum call's argument, so the
     * two cannot drift apart.
     */
    private static final int SDK = 0x28000000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport();

    /** The intent as WeChat sends it: WeChat's token and the SDK's checksum over its package. */
    private WXEntryActivity fromWeChat(Bundle message, boolean signed) {
        // putExtras copies every key the opensdk wrote into the Bundle, so WXEntryActivity reads
        // the payload exactly as the SDK serialized it.
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(message);
        // Unsigned intents omit every sender extra; the first assertions use this to show such an
        // intent is ignored.
        if (signed) {
            intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                    .putExtra("_mmessage_appPackage", "com.tencent.mm")
                    .putExtra("_mmessage_sdkVersion", SDK)
                    .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, SDK, "com.tencent.mm"));
        }
        // setup() runs the activity through create, start and resume, so the intent has already
        // been handled when the activity is returned.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatCallbacksAreHandled() throws Exception {
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The same Bundle is reused for the unsigned and the signed launch, so only the sender
        // extras differ between them.
        Bundle auth = new Bundle();
        denied.toBundle(auth);
        // Unsigned: the activity stays open and no toast exists yet, so the toast checked next can
        // only come from the signed launch.
        assertFalse(fromWeChat(auth, false).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(fromWeChat(auth, true).isFinishing());
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());

        // Only a code is set and errCode keeps its default of zero, which is
        // BaseResp.ErrCode.ERR_OK, the granted case.
        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.code = "wx-code-1";
        Bundle granted = new Bundle();
        signedIn.toBundle(granted);
        fromWeChat(granted, true);
        MyApplication application = MyApplication.getInstance();
        // The exchange finishes asynchronously, so the test polls until the private field is set;
        // assertTrue fails if idleUntil gives up first.
        assertTrue(PortalTestSupport.idleUntil(() -> ReflectionHelpers.getField(application, "wechatToken") != null));
        ContactInfo token = ReflectionHelpers.getField(application, "wechatToken");
        // ContactInfo is reused as the holder of the token, so only the shape of the name and
        // email values is checked, not exact values.
        assertEquals(32, ((String) ReflectionHelpers.getField(token, "name")).length()); // the access token
        assertTrue(((String) ReflectionHelpers.getField(token, "email")).startsWith("o")); // the openid

        WXAppExtendObject miniProgram = new WXAppExtendObject();
        // extInfo is the JSON the mini program passes; the test expects it handed on unchanged as
        // the MINIPROGRAM extra.
        miniProgram.extInfo = "{\"number\":\"8800501\",\"pin\":\"5678\"}";
        ShowMessageFromWX.Req launch = new ShowMessageFromWX.Req();
        launch.message = new WXMediaMessage(miniProgram);
        Bundle show = new Bundle();
        launch.toBundle(show);
        assertTrue(fromWeChat(show, true).isFinishing());
        // Reads the next intent recorded as started on the application; it must target
        // MeetingLoginActivity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MeetingLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(miniProgram.extInfo, next.getStringExtra("MINIPROGRAM"));
    }
}
