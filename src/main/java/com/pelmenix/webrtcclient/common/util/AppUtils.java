package com.pelmenix.webrtcclient.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The app's static helpers: JSON and string checks, toasts, keyboard and window modes, unit conversion,
 * account checks, images (capture, compress, save, head images) and the DES coding of the remembered password.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /** Fixed app key of the DES coding of the remembered login (8 bytes, also the CBC IV). */
    private static final String DES_KEY = "pelmenix";

    /** Prefix of the call-server accounts (the p2p call SDK logs in and calls as prefix + user id). */
    private static final String ACCOUNT_PREFIX = "cci_";

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@([\\w-]+(\\.[\\w-]+)+|localhost)$");
    /**
     * A mobile number is 11 digits: a 1, then a digit from 3 to 9, then 9 more. "13000000000"
     * passes and "12000000000" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Full-width punctuation is listed as well as ASCII. Letters, digits, space, '_' and '-' are
     * not in the set.
     */
    private static final Pattern SPECIAL_CHARS =
            Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？·]");

    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;

    /** Size (KB) compressBitmap brings a shared picture down to. */
    private static final int SHARE_IMAGE_KB = 200;

    /**
     * This is shared by every caller of isRapidClick across the app. An accepted click on one
     * screen makes a click on another screen within the window count as rapid.
     */
    private static long lastClickTime = 0;

    // ---------------------------------------------------------------- JSON and strings

    /** The object has the key and its value is neither null nor empty. */
    public static boolean hasValidValue(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return false;
        }
        // Non-string values count as present, because optString turns 0 and false into "0" and
        // "false". Only "" and the text "null" count as missing.
        String value = json.optString(key, "");
        return value.length() > 0 && !"null".equals(value);
    }

    public static boolean hasKey(JSONObject json, String key) {
        return json != null && key != null && json.has(key);
    }

    /** null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Blank, or the text "null" (what a missing JSON string turns into). */
    public static boolean isBlankOrNullText(String s) {
        // isBlank runs first, so trim() never sees null.
        return isBlank(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    /** 1: mobile number, 2: email, 0: neither. */
    public static int getAccountType(String account) {
        if (isMobileNumber(account)) {
            return 1;
        }
        if (isEmail(account)) {
            return 2;
        }
        return 0;
    }

    public static String addAccountPrefix(String account) {
        // The prefix is never added twice, and null passes through unchanged.
        if (account == null || account.startsWith(ACCOUNT_PREFIX)) {
            return account;
        }
        return ACCOUNT_PREFIX + account;
    }

    public static boolean isPasswordLength(String password) {
        // Length is counted in UTF-16 chars, so one emoji counts as two.
        return password != null && password.length() >= PASSWORD_MIN && password.length() <= PASSWORD_MAX;
    }

    /** Right length, with letters and digits. */
    public static boolean isStrongPassword(String password) {
        if (!isPasswordLength(password)) {
            return false;
        }
        boolean letter = false, digit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            // Character.isDigit and isLetter accept any script, so full-width digits and CJK
            // letters count. Other characters are allowed but count as neither.
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLetter(c)) {
                letter = true;
            }
        }
        return letter && digit;
    }

    /** Emoji and other symbols the server names can't hold. */
    public static boolean containsInvalidChar(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (isInvalidChar(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Surrogate halves cover characters above U+FFFF, which includes most emoji. A pair is caught
     * at its first half. U+FE00–U+FE0F are variation selectors and U+200D is the zero-width
     * joiner, the parts that glue emoji sequences together. OTHER_SYMBOL catches symbols inside
     * the BMP, such as U+263A.
     */
    static boolean isInvalidChar(char c) {
        int type = Character.getType(c);
        return Character.isSurrogate(c) || type == Character.OTHER_SYMBOL || type == Character.PRIVATE_USE
                || (c >= 0xFE00 && c <= 0xFE0F) || c == 0x200D;
    }

    public static String ellipsize(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return s.substring(0, maxLength) + "...";
    }

    /** "k1=v1&k2=v2", the values URL-encoded. */
    public static String toQueryString(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        if (json == null) {
            return "";
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A JSON null becomes an empty value. Nested objects become their JSON text. Keys are
            // not encoded, and their order follows json.keys(). For example, {"a":"x y"} becomes
            // "a=x+y", because URLEncoder turns a space into '+'.
            String value = json.isNull(key) ? "" : json.optString(key, "");
            try {
                sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(key).append('=').append(value);
            }
        }
        return sb.toString();
    }

    /** True when called again within the given number of seconds after the last accepted click. */
    public static boolean isRapidClick(int seconds) {
        long now = System.currentTimeMillis();
        // Multiplying by 1000L keeps the product in long, so a large seconds value does not
        // overflow int. A rejected click does not move lastClickTime, so the window is counted
        // from the last accepted click. With seconds = 1, calls at 0 ms, 500 ms and 1000 ms return
        // false, true, false.
        if (now - lastClickTime < seconds * 1000L) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // ---------------------------------------------------------------- DES (the remembered password)

    public static String encryptDES(String plain) throws Exception {
        // A null plain text throws. UTF-8 on both sides keeps non-ASCII passwords intact.
        byte[] out = desCipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptDES(String encoded) throws Exception {
        // Input must be NO_WRAP Base64 from encryptDES. Other input, or input made with another
        // key, throws from decoding or from the padding check.
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        return new String(desCipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
    }

    private static Cipher desCipher(int mode) throws Exception {
        byte[] key = DES_KEY.getBytes(StandardCharsets.UTF_8);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec takes the first 8 key bytes, and the same bytes serve as the IV. Encrypting
        // the same text therefore always gives the same output. Changing DES_KEY makes every value
        // stored earlier undecodable.
        cipher.init(mode, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        return cipher;
    }

    // ---------------------------------------------------------------- toasts

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** A toast through the application, for callers that have no Context. */
    public static void toast(String msg) {
        // Unlike showToast there is no null check, and the caller must be on a thread with a
        // Looper. showGlobalToast posts to the main thread instead.
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /** A toast through the application that may be asked for from any thread. */
    public static void showGlobalToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Keeps the toast on screen for the given time (ms), longer than LENGTH_LONG allows. */
    public static void showToastForDuration(Activity activity, String msg, long durationMs) {
        final Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
        toast.show();
        // onTick runs once a second and shows the toast again, which keeps it on screen. onFinish
        // cancels it after durationMs. The timer holds the activity until it finishes.
        new CountDownTimer(durationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {
                toast.cancel();
            }
        }.start();
    }

    /** Result of putting a meeting reminder in the calendar (minutes before the start). */
    public static void showRemindToast(Activity activity, int minutes, boolean success) {
        String msg;
        if (!success) {
            msg = "设置提醒失败";
        } else if (minutes <= 0) {
            msg = "已设置会议开始时提醒";
        } else {
            msg = "已设置会前" + DateUtils.formatDuration(activity, minutes) + "提醒";
        }
        showToast(activity, msg);
    }

    // ---------------------------------------------------------------- keyboard and edit texts

    public static void hideKeyboard(Context context, View view) {
        hideKeyboardResult(context, view);
    }

    /** Whether the keyboard was shown and is now hidden. */
    public static boolean hideKeyboardResult(Context context, View view) {
        if (context == null || view == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The result is false when the keyboard was not showing, and when the view is detached and
        // has no window token.
        return imm != null && imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT can be ignored, and the view normally needs focus first;
            // requestEditFocus gives it.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void requestEditFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    /** The focused view is an EditText and the touch is outside it. */
    public static boolean isTouchOutside(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        // getLocationInWindow gives window coordinates, while getX/getY are relative to the view
        // that received the event. The event must therefore come in window coordinates, as in an
        // Activity's dispatchTouchEvent. A touch exactly on the border counts as outside.
        v.getLocationInWindow(location);
        int left = location[0], top = location[1];
        int right = left + v.getWidth(), bottom = top + v.getHeight();
        float x = event.getX(), y = event.getY();
        return !(x > left && x < right && y > top && y < bottom);
    }

    public static void setPasswordStyle(EditText editText) {
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /** Drops special characters and emoji as they are typed. */
    public static void setSpecialCharFilter(EditText editText) {
        // The new filter is appended, so existing filters such as a length limit are kept. Calling
        // this twice adds the filter twice.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = CharacterFilter.getFilter(SPECIAL_CHARS);
        editText.setFilters(filters);
    }

    // ---------------------------------------------------------------- window modes

    /** Every page runs without the status bar. */
    public static void setFullScreenMode(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setFullscreenFlag(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Dark status bar icons on a light status bar (API 23+). */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so earlier versions do nothing.
        // The flags are read and changed rather than replaced, so other visibility flags survive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Hides status and navigation bars until the user swipes them in. */
    public static void setImmersiveMode(Activity activity, boolean immersive) {
        View decor = activity.getWindow().getDecorView();
        if (immersive) {
            // This replaces all visibility flags, which also clears a light status bar set before.
            // STICKY makes the bars come back briefly on a swipe and then hide again.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    // ---------------------------------------------------------------- device

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. 3dp at density 1.5 gives 4.5 + 0.5 = 5, where
        // plain truncation would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dpToSp(Context context, float dp) {
        // The result equals dp only at a font scale of 1. At density 2 and scaledDensity 2.6, 13dp
        // gives 26px, which is 10sp.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A large-screen device (tablet or room terminal), which gets the large layouts and joins through the terminal. */
    public static boolean isSpecialDevice(Context context) {
        // The mask keeps only the size bits. LARGE and XLARGE pass; SMALL, NORMAL and UNDEFINED do
        // not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void callPhone(String number, Context context) {
        // Without the CALL_PHONE permission, the dialer opens with the number instead of placing
        // the call.
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void sendEmail(String address, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        activity.startActivity(intent);
    }

    public static void sendSms(String number, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- images

    /**
     * Loads a head image (URL or local path) into the ImageView. The TextView (name initials), when given,
     * is shown instead while there is no picture.
     */
    public static void loadHeadImage(String url, String tag, final ImageView imageView, final TextView textView) {
        if (isBlank(url)) {
            showInitials(imageView, textView);
            return;
        }
        // A leading '/' marks a local file path; anything else is loaded as a URL. The tag lets
        // callers pause or cancel these requests through Picasso.
        RequestCreator request = url.startsWith("/")
                ? Picasso.get().load(new File(url))
                : Picasso.get().load(url);
        request.tag(tag).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                imageView.setVisibility(View.VISIBLE);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.w(TAG, "head image not loaded: " + e);
                showInitials(imageView, textView);
            }
        });
    }

    private static void showInitials(ImageView imageView, TextView textView) {
        // Without an initials view the image view stays visible, so a failed load leaves it as it
        // was.
        if (textView != null) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /** The view as it is drawn now. */
    public static Bitmap captureView(View view) {
        // createBitmap throws on a zero size, so the size is at least 1x1. A view that has not
        // been laid out gives a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The picture re-coded as JPEG at the best quality that keeps it within the share size. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        return compressBitmapToSize(bitmap, SHARE_IMAGE_KB);
    }

    /** The picture re-coded as JPEG, lowering the quality until it is at most maxKb kilobytes. */
    public static Bitmap compressBitmapToSize(Bitmap bitmap, int maxKb) {
        // The JPEG is decoded into a new bitmap, which loses alpha and carries JPEG loss. Only the
        // encoded bytes are bounded by maxKb, not the memory of the returned bitmap. The input
        // bitmap is left as it was.
        byte[] bytes = compressToJpeg(bitmap, maxKb).toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static ByteArrayOutputStream compressToJpeg(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // The quality steps down from 100 to 90, 80 and so on, and stops at 10 even if the output
        // is still too large, so the result can exceed maxKb. Integer division means up to 1023
        // extra bytes still pass. For example, 205823 bytes / 1024 = 200, which is not above a
        // maxKb of 200.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out;
    }

    /** Writes the picture as JPEG to DCIM/Camera (name, or a time stamp when blank) and returns the file, or null. */
    public static File saveImageToCamera(Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // ".jpg" is always appended, so name must come without an extension. A file with the same
        // name is overwritten.
        String fileName = (isBlank(name) ? "IMG_" + System.currentTimeMillis() : name) + ".jpg";
        return writeJpeg(bitmap, dir, fileName, "saveImageToCamera");
    }

    /** Writes the picture as JPEG to dir/fileName (making dir) and returns the file, or null (logged as caller). */
    private static File writeJpeg(Bitmap bitmap, File dir, String fileName, String caller) {
        if (!dir.exists()) {
            // The mkdirs result is not checked. A directory that cannot be made fails below as an
            // IOException, and the method returns null.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            return file;
        } catch (IOException e) {
            Log.e(TAG, caller + " failed", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Puts the picture in the gallery (the media store tells the gallery apps) and tells the user. */
    public static void saveImageAndNotify(Context context, Bitmap bitmap, String name) {
        String title = isBlank(name) ? "IMG_" + System.currentTimeMillis() : name;
        // insertImage returns null when it fails. The title is used as both the name and the
        // description.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title);
        if (uri != null) {
            showToast(context, context.getString(R.string.str_save_success));
        } else {
            Log.e(TAG, "saveImageAndNotify failed");
        }
    }

    /** Asks for the storage permission, then saves the picture to the gallery. */
    public static void saveBitmapWithPermission(final Bitmap bitmap, final Activity activity) {
        PermissionActivity.requestPermission(activity,
                activity.getString(R.string.str_permission_storage),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        saveImageAndNotify(activity, bitmap, "");
                    }
                });
    }

    /** Saves the picture to Pictures (a time-stamped JPEG), tells the media scanner, and returns the file or null. */
    public static File saveBitmapToGallery(Context context, Bitmap bitmap) {
        File file = writeJpeg(bitmap, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg", "saveBitmapToGallery");
        if (file != null) {
            // The scanner broadcast lets gallery apps list the file straight away. It is sent only
            // when the file was written.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file;
    }
}
