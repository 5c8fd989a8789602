/*
 * Create-contact form. Name and email are required and the email must pass AppUtils.isEmail. The
 * filled fields are then packed into a ContactProfile and sent to the server. On success a
 * contactChange local broadcast goes out before the base class closes the page.
 */
package com.pelmenix.webrtcclient.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactDetail;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

/**
 * 新建个人联系人（通讯录“更多”菜单 -> 新建联系人）
 */
public class AddPersonalContactActivity extends AddFormActivity {

    private EditText nameEdit;
    private EditText deptEdit;
    private EditText postEdit;
    private EditText emailEdit;
    private EditText phoneEdit;
    private EditText videoAddressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_add_personal_contact);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        deptEdit = (EditText) findViewById(R.id.dept_edit);
        postEdit = (EditText) findViewById(R.id.post_edit);
        emailEdit = (EditText) findViewById(R.id.email_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        videoAddressEdit = (EditText) findViewById(R.id.video_address_edit);
    }

    // the same checks as editing a personal contact (ContactDetailActivity.saveContact)
    @Override
    protected void save() {
        String userName = nameEdit.getText().toString().trim();
        // Both values are trimmed first, so input of only spaces counts as blank.
        String email = emailEdit.getText().toString().trim();
        if (AppUtils.isBlank(userName) || AppUtils.isBlank(email)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_required_not_empty));
            return;
        }
        // The format is checked only after both required fields are present, so a blank email
        // reports the required-field message, not the format one.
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
        // The video address becomes a ContactDetail member only when non-blank, so an empty field
        // adds no member entry.
        if (!AppUtils.isBlank(address)) {
            ContactDetail detail = new ContactDetail();
            detail.setKey(address);
            contact.getGroup().getMembers().add(detail);
        }
        AddressBookApi.addPersonalContact(contact, saveCallback("apiAddPersonalContact"));
    }

    @Override
    protected void onSaved() {
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // contactChange see it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(AppConstants.contactChange));
    }
}
