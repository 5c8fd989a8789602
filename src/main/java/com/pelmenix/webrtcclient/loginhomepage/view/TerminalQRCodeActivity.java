/*
 * Shows the user info key held by MyApplication as a QR code, encoded only after the image view is
 * laid out so the code matches the view's width. An ActionHandler bound to the main layout closes
 * the screen, saves a snapshot of the QR area, or decodes the shown bitmap with ZXing. A fresh
 * handler instance drives the "more" popup, which is rebuilt on each show and dismissed by a touch
 * or after an action. A successful decode opens HardwareTerminalInfoActivity with the decoded text
 * as the terminal address.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.baozi.Zxing.encoding.QrCodeEncoder;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.databinding.QrCodeBinding;
import com.pelmenix.webrtcclient.databinding.TerminalQRCodeBinding;
import com.pelmenix.webrtcclient.conference.view.HardwareTerminalInfoActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Hashtable;

public class TerminalQRCodeActivity extends CCIBaseActivity {

    private TerminalQRCodeBinding binding;
    private ActionHandler handler;
    private QrCodeBinding moreBinding;
    private PopupWindow popupWindow;

    /**
     * Methods are called from data binding layouts. The main layout's instance holds terminalInfo,
     * while the popup's instance leaves it unset.
     */
    public class ActionHandler {
        public ContactForm terminalInfo;

        /**关闭*/
        public void close() {
            finish();
        }

        /**保存至相册*/
        public void saveQRCode() {
            // Storage permission is requested first. The save only runs in onGranted and captures
            // the whole qrCodeLayout, not just the bitmap, passing the current time formatted to
            // the minute.
            PermissionActivity.requestPermission(TerminalQRCodeActivity.this,
                    TerminalQRCodeActivity.this.getResources().getString(R.string.str_permission_storage),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted(String... permission) {
                            AppUtils.saveImageAndNotify(TerminalQRCodeActivity.this,
                                    AppUtils.captureView(binding.qrCodeLayout),
                                    DateUtils.formatDateMinute(System.currentTimeMillis()));
                            dismissPopup();
                        }
                    });
        }

        /**识别二维码*/
        public void scanQRCode() {
            dismissPopup();
            // Relies on setupQRCode's layout callback having already put a bitmap into the image
            // view.
            Bitmap bitmap = ((BitmapDrawable) binding.qrCodeImage.getDrawable()).getBitmap();
            Result result = decodeQRCode(bitmap);
            if (result == null) {
                AppUtils.showToast(getApplicationContext(),
                        getResources().getString(R.string.str_qr_code_error));
                return;
            }
            // Result.toString yields the decoded text, which becomes the terminal address.
            openTerminalInfo(result.toString());
        }

        /**隐藏更多弹窗*/
        public void hideMorePopup() {
            dismissPopup();
        }

        /**显示更多弹窗*/
        public void showMorePopupFromHandler() {
            showMorePopup();
        }

    }

    /**
     * The view's width is unknown until layout, so encoding waits for the first global layout
     * pass. The listener removes itself first, so later re-layouts do not re-encode.
     */
    private void setupQRCode() {
        handler.terminalInfo = MyApplication.getInstance().getUserInfo();
        ViewTreeObserver vto = binding.qrCodeImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                binding.qrCodeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = binding.qrCodeImage.getHeight();
                int width = binding.qrCodeImage.getWidth();
                binding.qrCodeImage.setImageBitmap(QrCodeEncoder.encode(
                        handler.terminalInfo.getDetail().getKey(), binding.qrCodeImage.getWidth()));
            }
        });
    }

    private void openTerminalInfo(String terminalAddress) {
        Intent intent = new Intent();
        intent.setClass(TerminalQRCodeActivity.this, HardwareTerminalInfoActivity.class);
        intent.putExtra(AppConstants.terminalAddress, terminalAddress);
        startActivity(intent);
    }

    /** 显示更多操作弹窗，已显示时则关闭 */
    private void showMorePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismissPopup();
            return;
        }
        // A new binding and popup are created on every show, so moreBinding and popupWindow always
        // refer to the latest popup.
        moreBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_more_qrcode, null, false);
        moreBinding.setListener(new ActionHandler());
        View view = moreBinding.getRoot();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        //解决popupWindow遮挡输入法的问题
        popupWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Touches that reach the popup's root view dismiss it. Returning false leaves the event
        // unconsumed.
        view.setOnTouchListener((view1, motionEvent) -> {
            dismissPopup();
            return false;
        });
    }

    /** 消除弹窗 */
    private void dismissPopup() {
        // Does nothing before the first popup has been created.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The pipeline runs ARGB pixels, then luminance, then a HybridBinarizer threshold, then
     * QRCodeReader with a UTF-8 hint. Any decode exception returns null, and scanQRCode turns that
     * into an error toast.
     */
    public Result decodeQRCode(Bitmap bitmap) {
        Hashtable<DecodeHintType, String> hst = new Hashtable<>();
        hst.put(DecodeHintType.CHARACTER_SET, "utf-8");
        int numPixels = bitmap.getWidth() * bitmap.getHeight();
        int[] pixels = new int[numPixels];
        int widht = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The stride equals the width, so rows are packed end to end; a 300×300 bitmap fills all
        // 90000 ints.
        bitmap.getPixels(pixels, 0, widht, 0, 0, widht, height);
        RGBLuminanceSource source = new RGBLuminanceSource(widht, height, pixels);
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(bb, hst);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_terminal_qrcode);
        handler = new ActionHandler();
        binding.setHandler(handler);

        // Must come after binding and handler are set, because it writes handler.terminalInfo and
        // registers on binding.qrCodeImage.
        setupQRCode();
    }
}
