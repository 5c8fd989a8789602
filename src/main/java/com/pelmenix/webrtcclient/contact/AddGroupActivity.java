package com.pelmenix.webrtcclient.contact;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.CharacterFilter;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建群组（通讯录“更多”菜单 -> 新建群组）；成员在群组详情页里添加
 */
public class AddGroupActivity extends CCIBaseActivity implements View.OnClickListener {

    private EditText groupNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.ok_text).setOnClickListener(this);
        groupNameEdit = (EditText) findViewById(R.id.group_name_edit);
        groupNameEdit.setFilters(new InputFilter[]{CharacterFilter.getFilter()});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.ok_text:
                createGroup();
                break;
        }
    }

    // the same checks as renaming a group (GroupMemberActivity.onConfirm)
    private void createGroup() {
        String groupName = groupNameEdit.getText().toString().trim();
        if (AppUtils.isBlank(groupName)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_group_name_not_empty));
            return;
        }
        if (AppUtils.containsInvalidChar(groupName)) {
            AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_emoji_not_support));
            return;
        }
        AddressBookApi.addGroup(groupName, new JSONArray(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t("apiAddGroup").d(obj.toString());
                try {
                    JSONObject result = new JSONObject(obj.toString());
                    if (result.getBoolean("success")) {
                        EventMessage message = new EventMessage();
                        message.setEventType(EventMessage.EventType.CREATE_GROUP);
                        EventBus.getDefault().post(message);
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
