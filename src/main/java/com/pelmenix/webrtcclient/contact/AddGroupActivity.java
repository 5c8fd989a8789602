/*
 * Create-group form. It trims the entered name and rejects it when blank or when AppUtils flags an
 * invalid character. Otherwise it asks the server to create a group with no members. On success it
 * posts a CREATE_GROUP event on the default EventBus before the base class closes the page.
 */
package com.pelmenix.webrtcclient.contact;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.CharacterFilter;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 新建群组（通讯录“更多”菜单 -> 新建群组）；成员在群组详情页里添加
 */
public class AddGroupActivity extends AddFormActivity {

    private EditText groupNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_add_group);
        groupNameEdit = (EditText) findViewById(R.id.group_name_edit);
        // Replaces any filters the layout set with CharacterFilter's single filter; save still
        // checks the text again before sending.
        groupNameEdit.setFilters(new InputFilter[]{CharacterFilter.getFilter()});
    }

    // the same checks as renaming a group (GroupMemberActivity.onConfirm)
    @Override
    protected void save() {
        String groupName = groupNameEdit.getText().toString().trim();
        if (AppUtils.isBlank(groupName)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_group_name_not_empty));
            return;
        }
        if (AppUtils.containsInvalidChar(groupName)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_emoji_not_support));
            return;
        }
        // Sent with an empty JSONArray, in line with the class note that members are added later.
        AddressBookApi.addGroup(groupName, new JSONArray(), saveCallback("apiAddGroup"));
    }

    @Override
    protected void onSaved() {
        EventMessage message = new EventMessage();
        message.setEventType(EventMessage.EventType.CREATE_GROUP);
        EventBus.getDefault().post(message);
    }
}
