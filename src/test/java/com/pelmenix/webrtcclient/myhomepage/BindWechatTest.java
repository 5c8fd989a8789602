package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.BindWechatActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.NewHomePageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

import portal.ProfileEndpoints;

/**
 * "bind WeChat" on the "my page" tab fetches a binding ticket for me from the portal stand-in and shows its QR
 * code from WeChat's QR code server; once WeChat reports the code scanned, the screen's polling sees the binding and
 * the "my page" tab shows my WeChat name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindWechatTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void scanningTheQrCodeBindsWechat() throws Exception {
        NewHomePageActivity home = ProfilePortal.home();
        BindWechatActivity bind = open(click(home, R.id.bind_wechat_text));
        ImageView qrCode = (ImageView) bind.findViewById(R.id.qrcode_image);
        waitUntil(() -> qrCode.getDrawable() != null);
        assertTappable(bind.getWindow().getDecorView());
        assertEquals(List.of("1001"), ProfileEndpoints.wechatTicketUsers());

        Bitmap shown = ((BitmapDrawable) qrCode.getDrawable()).getBitmap(); // what WeChat's scanner reads
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        String ticket = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText(); // the code image itself, not a photo (zxing misses some otherwise)
        PortalTestSupport.post("/wechat/scan", "ticket=" + ticket + "&openid=wx-alice&nickname=AliceWx");
        waitUntil(bind::isFinishing); // its polling saw the binding
        TextView wechat = (TextView) home.findViewById(R.id.wechat_text);
        waitUntil(() -> "AliceWx".contentEquals(wechat.getText()));
    }
}
