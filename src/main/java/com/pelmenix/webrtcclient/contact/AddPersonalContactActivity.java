package com.pelmenix.webrtcclient.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactDetail;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建个人联系人（通讯录“更多”菜单 -> 新建联系人）
 */
public class AddPersonalContactActivity extends CCIBaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText deptEdit;
    private EditText postEdit;
    private EditText emailEdit;
    private EditText phoneEdit;
    private EditText videoAddressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_personal_contact);
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.ok_text).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        deptEdit = (EditText) findViewById(R.id.dept_edit);
        postEdit = (EditText) findViewById(R.id.post_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        videoAddressEdit = (EditText) findViewById(R.id.video_address_edit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.ok_text:
                saveContact();
                break;
        }
    }

    // the same checks as editing a personal contact (ContactDetailActivity.saveContact)
    private void saveContact() {
        String userName = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        if (AppUtils.isBlank(userName) || AppUtils.isBlank(email)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_required_not_empty));
            return;
        }
        if (!AppUtils.isEmail(email)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_err_email));
            return;
        }
        ContactProfile contact = new ContactProfile();
        contact.setDepartment(userName);
        contact.setEmail(deptEdit.getText().toString().trim());
        contact.setUrl(postEdit.getText().toString().trim());
        contact.getGroup().setType(email);
        contact.getGroup().setName(phoneEdit.getText().toString().trim());
        String address = videoAddressEdit.getText().toString().trim();
        if (!AppUtils.isBlank(address)) {
            ContactDetail detail = new ContactDetail();
            detail.setKey(address);
            contact.getGroup().getMembers().add(detail);
        }
        AddressBookApi.addPersonalContact(contact, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t("apiAddPersonalContact").d(obj.toString());
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    if (result.getBoolean("success")) {
                        LocalBroadcastManager.getInstance(AddPersonalContactActivity.this)
                                .sendBroadcast(new Intent(AppConstants.contactChange));
                        finish();
                    } else {
                        AppUtils.showToast(getApplicationContext(), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!AppUtils.isBlank(msg)) {
                    AppUtils.showToast(getApplicationContext(), msg);
                }
            }
        });
    }
}
