/*
 * Shows and edits the current user's profile: a ContactForm passed in the launching intent fills
 * the screen, and name, email and nickname each switch between a label and an inline editor.
 * Finishing an edit (Enter key or a touch outside the editor) validates the text, sends that one
 * field through HomePageApi and, on success, updates the label and the shared userInfo. The avatar
 * can be replaced by a camera shot or a gallery pick; onActivityResult decodes, rotates, crops and
 * uploads it. Each successful change posts a local myInfoChange broadcast that this activity also
 * receives, which re-fetches the user from the server through refreshUserInfo.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.whiteboard.util.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the tappable views of the screen and for the three rows of the
 * avatar popup; onClick dispatches on the view id.
 */
public class UserInfoActivity extends CCIBaseActivity implements View.OnClickListener {
    private CircleImageView headImage;
    private TextView headText;
    private TextView emailText;
    private TextView phoneText;
    private TextView nicknameText;
    private TextView nameText;
    private EditText emailEdit;
    private EditText nicknameEdit;
    private EditText nameEdit;

    private PopupWindow popupWindow;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private ViewGroup headViewGroup;

    /**
     * Where the camera writes its full-size photo, or the URI picked from the gallery. It is saved
     * in onSaveInstanceState and restored in onCreate, so a recreated activity can still find the
     * camera's output in onActivityResult.
     */
    private Uri imageUri = null;
    private List<ShareImage> images = new ArrayList<ShareImage>();
    private String formBoundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";

    /**
     * Profile taken from the launching intent. Edits, results and refreshes all change this same
     * object in place, and later edits are prefilled from it.
     */
    private ContactForm userInfo;
    private Context context;
    /**
     * Latest decoded avatar, shown in headImage and recycled in onDestroy.
     */
    private Bitmap headBitmap;

    private Dialog loadingDialog;

    /**
     * The manager is set by registerReceiver; both fields are used again by sendRefreshBroadcast
     * and unregisterReceiver.
     */
    private LocalBroadcastManager broadcastManager = null;
    private BroadcastReceiver receiver = null;


    /**
     * Sends one changed field to the server, with type choosing which: 1 name, 3 email, 4 display
     * name. The ContactForm carries only that field, so typing Amy in the name editor sends a form
     * whose name is Amy with type 1. Any other type sends an empty form.
     */
    private void updateUserInfo(final int type) {
        final ContactForm contactForm = new ContactForm();
        switch (type) {
            case 1:
                contactForm.setName(nameEdit.getText().toString());
                break;
            case 3:
                contactForm.setEmail(emailEdit.getText().toString());
                break;
            case 4:
                contactForm.setDisplayName(nicknameEdit.getText().toString());
                break;

        }

        // Label and userInfo change only when the reply's success is true; a false reply shows its
        // msg as a toast when that is not blank. A missing key throws JSONException, which is
        // printed and leaves the screen unchanged.
        HomePageApi.changeUserInfo(contactForm, type, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Logger.t("apiChangeUserInfo").json(result.toString());
                try {
                    JSONObject objResult = (JSONObject) result;
                    if (objResult.getBoolean("success")) {
                        // The broadcast also reaches this activity's own receiver, so
                        // refreshUserInfo re-reads the profile from the server.
                        sendRefreshBroadcast();
                        switch (type) {
                            case 1:
                                nameText.setText(nameEdit.getText().toString());
                                userInfo.setName(nameEdit.getText().toString());
                                break;
                            case 3:
                                emailText.setText(emailEdit.getText().toString());
                                userInfo.setEmail(emailEdit.getText().toString());
                                break;
                            case 4:
                                nicknameText.setText(nicknameEdit.getText().toString());
                                userInfo.setDisplayName(nicknameEdit.getText().toString());
                                break;
                            // Types 2 and 5 have no label on this screen to update.
                            case 2:
                            case 5:
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (!AppUtils.isBlank(objResult.getString("msg"))) {
                            AppUtils.showToast(getApplicationContext(), objResult.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are not reported; the label, already shown again by finishEditing, keeps
            // its old text.
            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Closes the editor that has focus and commits its text. The label is shown again before
     * validation, so a rejected value leaves the previous label text. A blank name or nickname
     * after trimming is dropped without a message; an email that fails AppUtils.isEmail shows an
     * error toast instead. Validation uses the trimmed text, but updateUserInfo sends the editor's
     * untrimmed content. A view whose id matches none of the three editors changes nothing.
     */
    private void finishEditing(View view) {
        switch (view.getId()) {
            case R.id.name_edit:
                nameEdit.setVisibility(View.GONE);
                nameText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    return;
                } else {
                    updateUserInfo(1);
                }
                break;
            case R.id.email_edit:
                emailEdit.setVisibility(View.GONE);
                emailText.setVisibility(View.VISIBLE);
                if (!AppUtils.isEmail(emailEdit.getText().toString().trim())) {
                    AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_err_email));
                    return;
                } else {
                    updateUserInfo(3);
                }
                break;
            case R.id.nickname_edit:
                nicknameEdit.setVisibility(View.GONE);
                nicknameText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
                    return;
                } else {
                    updateUserInfo(4);
                }
                break;
        }
    }

    /**
     * Does nothing when the popup was never created or is already hidden.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }


    /**
     * On success the server's reply text is shown as a toast and a refresh is broadcast; a failure
     * shows its error text when not blank. The new bitmap is drawn by the caller without waiting
     * for this result.
     */
    private void uploadHead(final ShareImage image) {
        HeadImageUploader.uploadHeadImage(image, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                AppUtils.showToast(UserInfoActivity.this, result.toString());
                sendRefreshBroadcast();
            }

            @Override
            public void onFailure(String error) {
                Log.i("apiUploadHead", "apiUploadHead  Fail");
                if (!AppUtils.isBlank(error)) {
                    AppUtils.showToast(getApplicationContext(), error);
                }
            }
        });
    }

    /**
     * Treats the avatar as empty when the view, its drawable, the current frame or that frame's
     * constant state is missing. onClick uses this to choose between viewing the avatar and
     * offering to change it.
     */
    private boolean isEmptyDrawable(ImageView image) {
        if (image == null) return true;
        if (image.getDrawable() == null) return true;
        if (image.getDrawable().getCurrent() == null) return true;
        if (image.getDrawable().getCurrent().getConstantState() == null) return true;
        return false;
    }

    /**
     * Must run before showPopupAnimation or hidePopupAnimation, because it sets headViewGroup, the
     * panel they animate, and loads both slide animations. The take-photo, album and cancel rows
     * route their clicks back to onClick.
     */
    private void initPopupViews(final View contentView) {
        headViewGroup = contentView.findViewById(R.id.head_viewgroup);
        ViewGroup takePhotoLayout = contentView.findViewById(R.id.takephoto_relative);
        takePhotoLayout.setOnClickListener(this);
        ViewGroup chooseFromAlbum = contentView.findViewById(R.id.choose_from_album_relative);
        chooseFromAlbum.setOnClickListener(this);
        ViewGroup cancel = contentView.findViewById(R.id.cancel_relative);
        cancel.setOnClickListener(this);

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_to_top);
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top_to_bottom);
    }

    /**
     * Fills every row from userInfo and shows the str_null text for any blank value. The name row
     * is visible only when userInfo.isPublic(). The loading dialog opened at the start is
     * dismissed at the end of this same call.
     */
    private void initViews() {
        loadingDialog = DialogUtils.showLoadingDialog(this);
        ViewGroup backArrow = (ViewGroup) this.findViewById(R.id.head_relative);
        backArrow.setOnClickListener(this);
        ImageView backImage = (ImageView) this.findViewById(R.id.back_image);
        backImage.setOnClickListener(this);
        TextView dimissText = (TextView) this.findViewById(R.id.back_text);
        dimissText.setOnClickListener(this);


        nicknameText = (TextView) this.findViewById(R.id.nickname_text);
        if (AppUtils.isBlank(userInfo.getDisplayName())) {
            nicknameText.setText(getResources().getString(R.string.str_null));
        } else {
            nicknameText.setText(userInfo.getDisplayName());
        }
        nicknameEdit = (EditText) this.findViewById(R.id.nickname_edit);
        nicknameText.setOnClickListener(this);
        emailText = (TextView) this.findViewById(R.id.email_text);
        if (AppUtils.isBlank(userInfo.getEmail())) {
            emailText.setText(getResources().getString(R.string.str_null));
        } else {
            emailText.setText(userInfo.getEmail());
        }
        emailEdit = (EditText) this.findViewById(R.id.email_edit);
        emailText.setOnClickListener(this);
        RelativeLayout nameLayout = (RelativeLayout) this.findViewById(R.id.name_relative);
        if (userInfo.isPublic()) {
            nameLayout.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        nameText = (TextView) this.findViewById(R.id.name_text);
        nameText.setOnClickListener(this);
        if (AppUtils.isBlank(userInfo.getName())) {
            nameText.setText(getResources().getString(R.string.str_null));
        } else {
            nameText.setText(userInfo.getName());
        }
        nameEdit = (EditText) this.findViewById(R.id.name_edit);

        TextView companyText = (TextView) this.findViewById(R.id.company_text);
        if (AppUtils.isBlank(userInfo.getManagerType())) {
            companyText.setText(getResources().getString(R.string.str_null));
        } else {
            companyText.setText(userInfo.getManagerType());
        }
        TextView deptText = (TextView) this.findViewById(R.id.dept_text);
        if (AppUtils.isBlank(userInfo.getDeptName())) {
            deptText.setText(getResources().getString(R.string.str_null));
        } else {
            deptText.setText(userInfo.getDeptName());
        }

        TextView postText = (TextView) this.findViewById(R.id.post_text);
        if (AppUtils.isBlank(userInfo.getPositionName())) {
            postText.setText(getResources().getString(R.string.str_null));
        } else {
            postText.setText(userInfo.getPositionName());
        }
        phoneText = (TextView) this.findViewById(R.id.phone_text);

        if (AppUtils.isBlank(userInfo.getPhone())) {
            phoneText.setText(getResources().getString(R.string.str_null));
        } else {
            phoneText.setText(userInfo.getPhone());
        }
        phoneText.setOnClickListener(this);


        headImage = (CircleImageView) this.findViewById(R.id.head_image);
        headText = (TextView) this.findViewById(R.id.head_text);
        headText.setBackgroundResource(IconResolver.getIconForValue(userInfo.getUserId()));
        // Fallback avatar text is the last two characters of the name, so Li Ming gives ng; a
        // one-character name is shown whole.
        String name = userInfo.getName();
        if (name.length() >= 2) {
            name = name.substring(name.length() - 2);
        }
        headText.setText(name);
        // The head_url string is a format into which the stored head image URL is inserted. The
        // result is kept as headText's tag and handed, with both the image and the text view, to
        // AppUtils.loadHeadImage.
        String path = String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url), userInfo.getHeadImageUrl());
        headImage.setVisibility(View.GONE);
        headText.setVisibility(View.VISIBLE);

        headText.setTag(path);
        headImage.setVisibility(View.VISIBLE);
        AppUtils.loadHeadImage(path, AppConstants.tagHead, headImage, headText);

        DialogUtils.dismissDialog(loadingDialog);
    }


    /**
     * On API 19 exactly, the camera is asked to return the picture inline as the data extra; on
     * other versions it writes to imageUri from ImageUtils. If no URI can be made, the camera is
     * not started. Camera and gallery share request code codeSeventyFive, and onActivityResult
     * tells them apart by what the result intent carries.
     */
    private void takePhoto() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.putExtra("return-data", true);
        } else {
            imageUri = ImageUtils.getImageUri(this, 91);
            if (imageUri == null) {
                return;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        startActivityForResult(intent, AppConstants.codeSeventyFive);
    }

    /**
     * Opens UserHeadActivity with the same formatted URL that initViews builds, flagged as the
     * user's own avatar.
     */
    private void showHeadDetail() {
        Intent intent = new Intent(this, UserHeadActivity.class);
        String path = String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url), userInfo.getHeadImageUrl());
        intent.putExtra(AppConstants.headPath, path);
        intent.putExtra(AppConstants.isMyself, true);
        startActivity(intent);
    }

    /**
     * Shows a full-screen, focusable popup whose panel slides in from the bottom. A touch
     * delivered to the popup's root view plays the slide-out animation and dismisses it; the
     * take-photo, album and cancel rows are handled in onClick.
     */
    private void showHeadPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_getheadimg, null, false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        initPopupViews(contentView);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(contentView, Gravity.TOP, 0, 0);

        showPopupAnimation();

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePopupAnimation();
                dismissPopup(popupWindow);
                return false;
            }
        });
    }

    /**
     * Listens on the local broadcast bus for myInfoChange, which sendRefreshBroadcast posts, and
     * answers each one by re-fetching the profile.
     */
    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);


        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents with any other action are ignored.
                if (intent != null && intent.getAction().equals(AppConstants.myInfoChange)) {
                    refreshUserInfo();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.myInfoChange);
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver() {
        if (this != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * Re-reads the current user from the server and copies name, head image, notice flags, the
     * public flag and the WeChat fields into userInfo. Only the avatar and its fallback text are
     * redrawn here; the other labels keep their text. name and headImageUrl are read first with
     * getString, so if either is missing a JSONException stops the update before any field is
     * copied.
     */
    private void refreshUserInfo() {
        HomePageApi.getCurrUserInfo(new ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                Log.i("apiGetCurrUserInfo", result.toString());
                JSONObject objResult = (JSONObject) result;
                try {
                    String headImageUrl = objResult.getString("headImageUrl");
                    String name = objResult.getString("name");
                    userInfo.setName(name);
                    headText.setBackgroundResource(IconResolver.getIconForValue(userInfo.getUserId()));
                    if (name.length() >= 2) {
                        name = name.substring(name.length() - 2);
                    }
                    headText.setText(name);
                    userInfo.setHeadImageUrl(headImageUrl);
                    String path = String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url), headImageUrl);
                    AppUtils.loadHeadImage(path, AppConstants.tagHead, headImage, headText);

                    // 发送通知设置
                    if (objResult.has("emailNotice")) {
                        // Each notice flag is copied only when its key is present, so a missing
                        // key keeps the earlier value.
                        userInfo.setEmailNotice(objResult.getBoolean("emailNotice"));
                    }
                    if (objResult.has("wechatNotice")) {
                        userInfo.setWechatNotice(objResult.getBoolean("wechatNotice"));
                    }
                    if (objResult.has("smsNotice")) {
                        userInfo.setSmsNotice(objResult.getBoolean("smsNotice"));
                    }
                    // The user counts as public only for managerType user with a blank tenantId.
                    // Any other managerType makes it false without reading tenantId; with user and
                    // no tenantId key, getString throws and the WeChat fields are not copied.
                    // initViews reads this flag to decide whether the name row is shown.
                    if ("user".equals(objResult.optString("managerType")) && AppUtils.isBlank(objResult.getString("tenantId"))) {
                        userInfo.setPublic(true);
                    } else {
                        userInfo.setPublic(false);
                    }
                    // 微信号和微信昵称
                    if (objResult.has("wxOpenId") && !AppUtils.isBlank(objResult.getString("wxOpenId").trim())) {
                        userInfo.setWxOpenId(objResult.getString("wxOpenId").trim());
                    } else {
                        userInfo.setWxOpenId("");
                    }
                    if (objResult.has("wechatNickName") && !AppUtils.isBlank(objResult.getString("wechatNickName").trim())) {
                        userInfo.setWechatNickName(objResult.getString("wechatNickName").trim());
                    } else {
                        userInfo.setWechatNickName("");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                Log.i("apiGetCurrUserInfo", "apiGetCurrUserInfo back Fail");
                if (!AppUtils.isBlank(error)) {
                    AppUtils.showToast(getApplicationContext(), error);
                }
            }
        });
    }

    /**
     * Needs broadcastManager, which onCreate sets through registerReceiver before any user action
     * can lead here.
     */
    public void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction(AppConstants.myInfoChange);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 显示popup动画
     */
    public void showPopupAnimation() {
        Animation animation = slideInAnimation;
        headViewGroup.startAnimation(animation);
    }

    /**
     * 隐藏popup动画
     */
    public void hidePopupAnimation() {
        Animation animation = slideOutAnimation;
        headViewGroup.startAnimation(animation);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter commits the focused editor on any action other than ACTION_UP, hides the keyboard
        // and consumes the event, so the focused view does not receive it. The matching key up
        // passes on to the default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                View view = getCurrentFocus();
                finishEditing(view);
                AppUtils.hideKeyboard(this, view);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the focused view commits its edit. The touch is consumed only when that
        // call actually hid the keyboard, so the first tap outside an open editor closes it
        // without reaching the view beneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (AppUtils.isTouchOutside(v, ev)) {
                finishEditing(v);
                if (AppUtils.hideKeyboardResult(this, v)) {
                    return true;
                }

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result with no intent, or with neither a content URI nor an API 19 inline
        // picture, is handled as a full-size camera shot in imageUri; the request code is not
        // checked here. The image is decoded from imageUri within 800 by 480, rotated by the
        // degree ImageUtils reports and cropped square before upload.
        if (resultCode == RESULT_OK && (data == null || (data.getData() == null
                && !(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && data.getParcelableExtra("data") != null)))) {
            // 拍照返回
            String path = imageUri.getEncodedPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            headBitmap = ImageUtils.decodeSampledBitmap(context, imageUri, path,
                    options, 800.0F, 480.0F);
            int degree = ImageUtils.getImageRotationDegree(context, imageUri);
            headBitmap = ImageUtils.rotateBitmap(degree, headBitmap);
            // The upload type is the MIME subtype: image/jpeg has its slash at index 5, giving
            // jpeg.
            String format = options.outMimeType;
            String type = format.substring(format.indexOf("/") + 1,
                    format.length());
            headBitmap = ImageUtils.cropToSquare(headBitmap);
            uploadHead(new ShareImage(format, type, headBitmap));
            headImage.setImageBitmap(headBitmap);
        } else if (requestCode == AppConstants.codeSeventyFive && data != null) {
            Bundle extras = data.getExtras();
            // Copies phone, display name and email from the returned form into the labels and into
            // userInfo, then broadcasts so listeners reload.
            if (resultCode == AppConstants.userInfoChangedResult) {
                ContactForm userInfoChange = (ContactForm) extras.get(AppConstants.userInfoChange);
                if (AppUtils.isBlank(userInfoChange.getPhone())) {
                    phoneText.setText(getResources().getString(R.string.str_null));
                } else {
                    phoneText.setText(userInfoChange.getPhone());
                }
                userInfo.setPhone(userInfoChange.getPhone());

                if (AppUtils.isBlank(userInfoChange.getDisplayName())) {
                    nicknameText.setText(getResources().getString(R.string.str_null));
                } else {
                    nicknameText.setText(userInfoChange.getDisplayName());
                }
                userInfo.setDisplayName(userInfoChange.getDisplayName());
                if (AppUtils.isBlank(userInfoChange.getEmail())) {
                    emailText.setText(getResources().getString(R.string.str_null));
                } else {
                    emailText.setText(userInfoChange.getEmail());
                }
                userInfo.setEmail(userInfoChange.getEmail());
                sendRefreshBroadcast();

            } else if (resultCode == RESULT_OK) {
                // API 19 camera result: the inline picture is cropped square but neither resampled
                // nor rotated, and is uploaded as image/jpeg with IMG_ plus a yyyyMMdd_HHmmss
                // timestamp and .jpg as its second argument.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && data.getParcelableExtra("data") != null) {
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss");
                    String filename = timeStampFormat.format(new Date());
                    headBitmap = (Bitmap) data.getParcelableExtra("data");
                    headBitmap = ImageUtils.cropToSquare(headBitmap);
                    uploadHead(new ShareImage("image/jpeg", "IMG_" + filename
                            + ".jpg", headBitmap));
                    headImage.setImageBitmap(headBitmap);
                } else {
                    // Gallery pick: the file path is read from the DATA column of the returned
                    // URI, and imageUri is switched to the picked URI, so decoding and rotation
                    // read the chosen image.
                    Uri originalUri = data.getData();
                    String[] imgs = {MediaStore.Images.Media.DATA};// 将图片URI转换成存储路径
                    Cursor cursor = managedQuery(originalUri, imgs, null, null,
                            null);
                    int index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imgPath = cursor.getString(index);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    imageUri = originalUri;
                    headBitmap = ImageUtils.decodeSampledBitmap(context,
                            imageUri, imgPath, options, 800.0F, 480.0F);
                    int degree = ImageUtils.getImageRotationDegree(context,
                            imageUri);
                    headBitmap = ImageUtils.rotateBitmap(degree, headBitmap);
                    headBitmap = ImageUtils.cropToSquare(headBitmap);
                    String format = options.outMimeType;
                    String type = format.substring(
                            format.indexOf("/") + 1, format.length());
                    Log.d("type", type);
                    uploadHead(new ShareImage(format, type, headBitmap));
                    headImage.setImageBitmap(headBitmap);
                    Logger.t("sHeadPathsUri2").d(originalUri);
                }
            }
        }
        // Runs after every result, cancelled ones included, so the avatar and stored profile are
        // re-read each time this activity gets a result back.
        refreshUserInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_from_album_relative:
                // The permission request completes later, while the popup is dismissed right after
                // asking, whether or not permission is granted.
                PermissionActivity.requestPermission(this, getResources().getString(R.string.str_permission_storage), Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permission) {
                        Intent request = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 打开全部图片
                        startActivityForResult(request, AppConstants.codeSeventyFive);
                    }
                });
                dismissPopup(popupWindow);
                break;
            case R.id.takephoto_relative:
                PermissionActivity.requestPermission(this, getResources().getString(R.string.str_permission_camera_storage), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permission) {
                        takePhoto();
                    }
                });
                dismissPopup(popupWindow);
                break;
            case R.id.cancel_relative:
                dismissPopup(popupWindow);
                break;
            // Tapping the header opens the full avatar when one is drawn; otherwise it offers the
            // popup to take or choose one.
            case R.id.head_relative:
                if (!isEmptyDrawable(headImage)) {
                    showHeadDetail();
                } else {
                    showHeadPopup();
                }
                break;
            case R.id.email_text:
                // Each editable label swaps with its editor, which is prefilled from userInfo
                // rather than from the label, so the str_null placeholder never becomes editable
                // text.
                emailText.setVisibility(View.GONE);
                emailEdit.setVisibility(View.VISIBLE);
                emailEdit.setText(AppUtils.isBlank(userInfo.getEmail()) ? "" : userInfo.getEmail());
                AppUtils.requestEditFocus(emailEdit);
                AppUtils.showKeyboard(this, emailEdit);
                break;
            case R.id.nickname_text:
                nicknameText.setVisibility(View.GONE);
                nicknameEdit.setVisibility(View.VISIBLE);
                nicknameEdit.setText(AppUtils.isBlank(userInfo.getDisplayName()) ? "" : userInfo.getDisplayName());
                AppUtils.requestEditFocus(nicknameEdit);
                AppUtils.showKeyboard(this, nicknameEdit);
                break;
            case R.id.name_text:
                nameText.setVisibility(View.GONE);
                nameEdit.setVisibility(View.VISIBLE);
                nameEdit.setText(AppUtils.isBlank(userInfo.getName()) ? "" : userInfo.getName());
                AppUtils.requestEditFocus(nameEdit);
                AppUtils.showKeyboard(this, nameEdit);
                break;
            // The phone row is clickable but does nothing; phoneText is otherwise updated only in
            // the userInfoChangedResult branch of onActivityResult.
            case R.id.phone_text:
                break;
            case R.id.back_text:
            case R.id.back_image:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is set before super.onCreate and setContentView.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        Intent intent = getIntent();
        context = this;
        // Restores the camera output URI stored by onSaveInstanceState, for a result delivered
        // after the activity was recreated.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            // initViews, called next, reads userInfo directly, so the profile must come from these
            // extras under HomePageFragment.CURRENT_USER_KEY.
            userInfo = (ContactForm) bundle.get(HomePageFragment.CURRENT_USER_KEY);
        }
        initViews();
        registerReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    /**
     * Releases the avatar bitmap, closes the loading dialog, stops listening for myInfoChange and
     * cancels any pending avatar upload before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (headBitmap != null) {
            headBitmap.recycle();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        unregisterReceiver();
        HeadImageUploader.cancelUploadHead();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
