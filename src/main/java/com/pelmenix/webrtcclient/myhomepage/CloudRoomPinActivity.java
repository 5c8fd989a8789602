/*
 * Lets the user edit either the host PIN or the guest PIN of a VmrInfo passed in through the
 * intent, and sends the change to the server. The pinType extra picks which one, and host is the
 * default. initViews fills the field from the matching PIN. On OK, onClick writes the typed text
 * into the VmrInfo, validatePin checks its length, and submitPin sends the whole object through
 * HomePageApi.changeVmrInfo. On success the object becomes the application's user settings, the
 * PIN is returned under result code 73 and the screen closes. Back closes with no result.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;

public class CloudRoomPinActivity extends CCIBaseActivity implements View.OnClickListener {

    /**
     * The input field, bound in initViews. onClick and the keyboard-hiding calls read it.
     */
    private ClearEditText pinEdit;
    /**
     * The room settings being edited. onClick changes them in place before validation, so a
     * rejected PIN still stays in this object.
     */
    private VmrInfo personalVmr;
    /**
     * Compared case-insensitively with AppConstants.hostPin. Any other value means the guest PIN
     * is edited.
     */
    private String vmrType;

    private void initViews() {

        findViewById(R.id.back_image).setOnClickListener(this);
        TextView vTvTitle = (TextView) findViewById(R.id.back_text);
        vTvTitle.setOnClickListener(this);

        // A back label longer than six characters is swapped for the short str_back string.
        if (vTvTitle.getText().toString().length() > 6) {
            vTvTitle.setText(getResources().getString(R.string.str_back));
        }

        pinEdit = (ClearEditText) findViewById(R.id.cloud_room_pin_edit);
        if (vmrType.equalsIgnoreCase(AppConstants.hostPin)) {
            pinEdit.setText(personalVmr.getPin());
            // The cursor moves to the end only when the PIN has non-blank text. A PIN of spaces
            // only gets no selection.
            if (pinEdit.getText().toString().trim().length() > 0) {
                pinEdit.setSelection(personalVmr.getPin().length());
            }
        } else {
            pinEdit.setText(personalVmr.getGuestPin());
            if (pinEdit.getText().toString().trim().length() > 0) {
                pinEdit.setSelection(personalVmr.getGuestPin().length());
            }
        }

        TextView vTvDoneTitle = (TextView) findViewById(R.id.ok_text);
        vTvDoneTitle.setOnClickListener(this);

    }


    /**
     * Only the length is checked, so any four characters pass. For example, "123" shows the
     * str_must4numbers toast, and "1234" goes on to submitPin.
     */
    private void validatePin(String pin) {

        if (pin.length() != 4) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_must4numbers));
        } else {
            submitPin();
        }
    }


    private void submitPin() {
        AppUtils.hideKeyboard(this, pinEdit);
        // The request sends personalVmr, which already holds the new PIN that onClick set.
        HomePageApi.changeVmrInfo(personalVmr, false, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                Logger.t("apiChangePersonalVMRInfo").json(json.toString());

                AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_pin_valid));

                // The application's user settings are replaced only after the server accepts the
                // change.
                MyApplication.getInstance().getUserInfo().setSettings(personalVmr);

                Intent data = new Intent();
                // The caller reads the PIN under key PERSONAL_VMR_PIN with result code 73. The
                // same vmrType test picks host or guest.
                data.putExtra("PERSONAL_VMR_PIN", vmrType.equalsIgnoreCase(AppConstants.hostPin) ? personalVmr.getPin() : personalVmr.getGuestPin());
                setResult(73, data);

                finish();
            }

            @Override
            public void onFailure(String error) {
                Log.i("apiGetPersonalContact", "apiGetPersonalContact Fail" + error);
                // A blank error message is only logged, with no toast.
                if (!AppUtils.isBlank(error)) {
                    AppUtils.showToast(getApplicationContext(), error);
                }
            }
        });
    }

    private void cancel() {
        AppUtils.hideKeyboard(this, pinEdit);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_image:
            case R.id.back_text:
                cancel();
                break;


            case R.id.ok_text:
                // The text is stored into the host or guest field before validation, and
                // validatePin then decides whether it is sent.
                String pinSet = pinEdit.getText().toString();
                if (vmrType.equalsIgnoreCase(AppConstants.hostPin)) {
                    personalVmr.setPin(pinSet);
                } else {
                    personalVmr.setGuestPin(pinSet);
                }
                validatePin(pinSet);
                break;


            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is set before super.onCreate and setContentView.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_room_pin);

        personalVmr = new VmrInfo();

        Intent intent = getIntent();
        if (intent != null) {
            // When an intent is present, the default VmrInfo made above is replaced by the
            // serialized extra.
            personalVmr = (VmrInfo) intent.getSerializableExtra("mPersonalVMR");
            // If the pinType key is absent, this falls back to hostPin.
            vmrType = intent.getExtras().getString(AppConstants.pinType, AppConstants.hostPin);
        }

        // This must run after vmrType and personalVmr are set, because initViews reads both.
        initViews();
    }
}
