/*
 * Shows three notification switches, named email, wechat and message, and saves them to the server
 * when the user leaves. The switches start from the flags on the user object from
 * MyApplication.getUserInfo and write changes straight back into that object. Both the back key
 * and the back image call saveSettings, which sends the object with HomePageApi.changeUserInfo. A
 * reply with success true sends a local myInfoChange broadcast, and a false one shows the server's
 * message.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactForm;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends CCIBaseActivity implements View.OnClickListener {

    private ToggleButton emailToggle;
    private ToggleButton wechatToggle;
    private ToggleButton messageToggle;

    /**
     * The user object from app.getUserInfo(). The toggle listeners change it directly.
     */
    private ContactForm currentUser;
    private MyApplication app;

    private void initViews() {
        emailToggle = (ToggleButton) findViewById(R.id.email_toggle);
        wechatToggle = (ToggleButton) findViewById(R.id.wechat_toggle);
        messageToggle = (ToggleButton) findViewById(R.id.message_toggle);
        findViewById(R.id.back_image).setOnClickListener(this);
    }

    private void initToggles() {
        // Each toggle's starting state is set before its listener is attached.
        if (currentUser.isEmailNotice()) {
            emailToggle.setToggleOn();
        } else {
            emailToggle.setToggleOff();
        }
        emailToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                currentUser.setEmailNotice(on);
            }
        });

        if (currentUser.isWechatNotice()) {
            wechatToggle.setToggleOn();
        } else  {
            wechatToggle.setToggleOff();
        }
        wechatToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                currentUser.setWechatNotice(on);
            }
        });

        if (currentUser.isSmsNotice()) {
            messageToggle.setToggleOn();
        } else  {
            messageToggle.setToggleOff();
        }
        messageToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean on) {
                currentUser.setSmsNotice(on);
            }
        });
    }

    private void saveSettings() {
        // The request is asynchronous, and both callers finish the activity right away, so the
        // reply can arrive after the screen has closed. The toasts use the application context.
        HomePageApi.changeUserInfo(currentUser, 5, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                Logger.t("apiChangeUserInfo").json(json.toString());
                try {
                    // The response is cast to JSONObject. A missing success or msg key throws
                    // JSONException, which is caught and printed.
                    JSONObject object = (JSONObject) json;
                    boolean success = object.getBoolean("success");
                    if (success) {
                        sendSettingsChangedBroadcast();
                    } else {
                        String msg = object.getString("msg");
                        // A blank msg shows no toast.
                        if (!AppUtils.isBlank(msg)) {
                            AppUtils.showToast(getApplicationContext(), object.getString("msg"));
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                if (!AppUtils.isBlank(error)) {
                    AppUtils.showToast(getApplicationContext(), error);
                }
            }
        });
    }

    private void closeActivity() {
        finish();
    }

    public void sendSettingsChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(AppConstants.myInfoChange);
        // A local broadcast reaches only receivers in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        saveSettings();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled here. The system back key goes through onBackPressed.
        switch (view.getId()) {
            case R.id.back_image:
                saveSettings();
                closeActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        app = MyApplication.getInstance();
        // This must be set before initToggles, which reads currentUser's flags.
        currentUser = app.getUserInfo();

        initViews();
        initToggles();
    }
}
