/*
 * A nickname-only editor. onCreate takes the ContactForm from the intent extra mWebRTCUserInfo,
 * and initViews prefills the field with its display name. OK writes the text back unchanged and
 * submits it through HomePageApi.changeUserInfo with code 4. On success only the new display name
 * is returned, under userInfoDisplayName with result code codeSeventySeven. On failure a non-blank
 * message is toasted and the screen stays open.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactForm;

/**
 * 修改用户昵称的activity
 */
public class UserInfoNicknameActivity extends CCIBaseActivity implements View.OnClickListener {

    private ClearEditText nicknameEdit;
    /**
     * Needs a non-null display name before initViews, since that name's length places the cursor.
     */
    private ContactForm userInfo;

    /**
     * 初始化视图控件
     */
    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.back_image);
        backImage.setOnClickListener(this);
        TextView backText = (TextView) findViewById(R.id.back_text);
        backText.setOnClickListener(this);

        nicknameEdit = (ClearEditText) findViewById(R.id.user_nickname_edit);
        nicknameEdit.setText(userInfo.getDisplayName());
        // Puts the cursor after the prefilled name; the length matches the text just set.
        nicknameEdit.setSelection(userInfo.getDisplayName().length());

        TextView okText = (TextView) findViewById(R.id.ok_text);
        okText.setOnClickListener(this);

    }

    private void submitNickname() {
        HomePageApi.changeUserInfo(userInfo, 4, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.i("apiChangeUserInfo", "apiChangeUserInfo Success");
                Log.i("apiChangeUserInfo", response.toString());
                Intent data = new Intent();
                data.putExtra(AppConstants.userInfoDisplayName, userInfo.getDisplayName());
                // The caller receives just the name string, not the whole form as in the general
                // change screen.
                setResult(AppConstants.codeSeventySeven, data);
                finish();
            }

            @Override
            public void onFailure(String message) {
                Log.i("apiChangeUserInfo", "apiChangeUserInfo Fail" + message);
                if (!AppUtils.isBlank(message)) {
                    AppUtils.showToast(getApplicationContext(), message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_image || id == R.id.back_text) {
            finish();
        } else if (id == R.id.ok_text) {
            // The text is not trimmed, and no validity check gates OK, so an empty or space-padded
            // name is submitted as typed.
            userInfo.setDisplayName(nicknameEdit.getText().toString());
            submitNickname();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_nickname);

        userInfo = new ContactForm();
        Intent intent = getIntent();
        if (intent != null) {
            // getSerializableExtra returns null when the key is absent, replacing the default form
            // that initViews depends on.
            userInfo = (ContactForm) intent.getSerializableExtra("mWebRTCUserInfo");
        }

        initViews();

    }

}
