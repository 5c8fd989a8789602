package com.pelmenix.webrtcclient.contact.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.applog.core.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.http.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.ContactBrowseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LastContactPresenter implements ContactListPresenter {

    private ArrayList<ContactProfile> displayContacts = new ArrayList<>();
    private ArrayList<ContactProfile> selectedContacts = new ArrayList<>();
    private ArrayList<ContactProfile> previousContacts = new ArrayList<>();
    private ContactBrowseView view;
    private boolean multiSelect = false;
    private boolean isAddService = false;
    private boolean canEdit = false;
    private boolean fromDetail = false;
    private boolean isHaveDefaultHost = false;
    private Map<String, ArrayList<ContactProfile>> cacheTmp = new HashMap<>();

    public LastContactPresenter(ContactBrowseView view) {
        this.view = view;
    }

    @Override
    public ArrayList<ContactProfile> getContacts() {
        return displayContacts;
    }

    @Override
    public void initData(Bundle data) {
        multiSelect = data.getBoolean(AppConstants.EXTRA_MULTI_SELECT, false);
        isAddService = data.getBoolean(AppConstants.EXTRA_ADD_SERVICE, false);
        fromDetail = data.getBoolean(AppConstants.EXTRA_FROM_DETAIL, false);
        canEdit = data.getBoolean(AppConstants.EXTRA_CAN_EDIT, false);
        isHaveDefaultHost = data.getBoolean(AppConstants.EXTRA_READ_ONLY, false);
        selectedContacts = (ArrayList<ContactProfile>) data.get(AppConstants.EXTRA_SELECTED_CONTACTS);
        previousContacts = (ArrayList<ContactProfile>) data.get(AppConstants.EXTRA_PREVIOUS_CONTACTS);
    }

    // Uses the cached list for this type if there is one, otherwise loads it.
    @Override
    public void beforeLoadingData(String type) {
        if (cacheTmp.get(type) == null) {
            loadLastContacts(type);
        } else {
            displayContacts.clear();
            displayContacts.addAll(cacheTmp.get(type));
            view.refreshList();
        }
    }

    @Override
    public void loadLastContacts(String type) {
        view.showLoading();
        AddressBookApi.getLastContacts(type, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading();
                view.showNetworkResult(true);
                Logger.tag("LastContact").log("getLastContacts   " + object.toString());
                try {
                    JSONObject responseObj = new JSONObject(object.toString());
                    if (responseObj.getBoolean("success")) {
                        ArrayList<ContactProfile> tempContacts = new ArrayList<>();
                        if (AppUtils.hasKey(responseObj, "data")) {
                            JSONArray dataArray = responseObj.getJSONArray("data");
                            view.showEmptyView(dataArray.length() == 0);
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject objTmp = (JSONObject) dataArray.get(i);
                                ContactProfile tmp = new ContactProfile();
                                ContactDataUtils.parseLastContact(tmp, objTmp);
                                if (!isAddService) {
                                    ContactDataUtils.markSelected(tmp, selectedContacts);
                                    ContactDataUtils.markPrevious(tmp, previousContacts);
                                }
                                tempContacts.add(tmp);
                            }
                        }
                        cacheTmp.put(type, tempContacts);
                        displayContacts.clear();
                        displayContacts.addAll(tempContacts);
                        view.refreshList();
                    } else {
                        view.showMessage(responseObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                view.hideLoading();
                view.showNetworkResult(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long mills) {
        ContactProfile profile = displayContacts.get(position);
        if (multiSelect) {
            if (isAddService) {
                ContactDataUtils.toggleSelected(profile, selectedContacts);
                this.view.finishWithSelection();
                return;
            }
            if (profile.isDisabled() || profile.isExisting()) return;

            if (profile.isSelected()) {
                for (int i = 0; i < selectedContacts.size(); i++) {
                    if (selectedContacts.get(i).getSourceId().equals(profile.getSourceId())) {
                        profile.setSelected(false);
                        selectedContacts.remove(i);
                        this.view.refreshList();
                        break;
                    }
                }
            } else {
                profile.setSelected(true);
                this.view.refreshList();
                selectedContacts.add(profile);
            }
            this.view.showSelectedContacts(selectedContacts);
            this.view.onContactToggled(profile);
        } else {
            if ("terminal".equals(profile.getContactType())) {
                this.view.showTerminalDetail(profile);
                return;
            }
            this.view.showUserDetail(profile);
        }
    }

    @Override
    public void onClick(View view) {
        String type;
        switch (view.getId()) {
            case R.id.last_contact_text:
                this.view.selectTab(1);
                type = "user";
                break;
            case R.id.last_terminal_text:
                this.view.selectTab(2);
                type = "terminal";
                break;
            default:
                return;
        }
        beforeLoadingData(type);
    }
}
