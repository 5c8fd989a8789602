/*
 * Edits one address-book group for a ContactSelectionView. It reads launch flags and the group id
 * from an intent, loads the group from the server and keeps its members in groupContactLists,
 * sorted with ContactComparator. Changes to members or name are sent as the full member list
 * through AddressBookApi.modifyGroup, and a successful reply triggers refresh, so the local list
 * is rebuilt from the server each time. Results from a selection screen arrive through
 * startActivityForResult and fill selectedContactLists and previousContactLists, which then mark
 * members while the group is parsed. startActivity has to run first, since groupId and every flag
 * start empty or false.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.sortlistview.ContactComparator;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.ContactSelectionView;
import com.pelmenix.webrtcclient.conference.view.NewMeetingActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each ContactView callback through the ContactSelectionView it was built with.
 */
public class GroupEditPresenter implements ContactView {

    private Context context;
    private ContactSelectionView view;
    private boolean multiSelect = false;
    private boolean canEdit = false;
    private boolean fromDetail = false;
    private boolean readOnly = false;
    private boolean isHaveDefaultHost = false;
    private String groupId = "";
    private boolean isAddService = false;
    /**
     * Contacts picked in the selection screen; replaced only by a non-empty result in
     * startActivityForResult.
     */
    private ArrayList<ContactProfile> selectedContactLists = new ArrayList<>();
    /**
     * Current members as last loaded or edited; returned by getCurrentContacts and sent in the
     * modify requests from showMessage.
     */
    private ArrayList<ContactProfile> groupContactLists = new ArrayList<>();
    private ArrayList<ContactProfile> defaultContactLists = new ArrayList<>();
    /**
     * Members before the last edit or from the last selection result, matched against in
     * showGroupDetails.
     */
    private ArrayList<ContactProfile> previousContactLists = new ArrayList<>();

    public GroupEditPresenter(ContactSelectionView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Posts the given name and member list for groupId. A reply with success true tells the view
     * the group changed and fetches it again; a false flag, parse error or failure is only logged,
     * so groupContactLists keeps whatever the caller put there.
     */
    private void callApiModifyGroupName(String name, ArrayList<ContactProfile> selectedContactLists) {
        JSONArray array = toJsonArray(selectedContactLists);
        AddressBookApi.modifyGroup(name, groupId, array, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                Logger.t("callApiModifyGroupName").d(object.toString());
                try {
                    JSONObject obj = new JSONObject(object.toString());
                    if (obj.getBoolean("success")) {
                        view.onChange(EventMessage.EventType.UPDATE_GROUP);
                        refresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                Logger.t("callApiModifyGroupName").d(msg);
            }
        });
    }

    private void callApiGetGroupById() {
        AddressBookApi.getGroupById(groupId, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                Logger.t("callApiGetGroupById").d(object.toString());
                try {
                    JSONObject responseObj = new JSONObject(object.toString());
                    // The checked state follows the fetch: true only when the reply parses and
                    // success is true, false for success false, a parse error or a failed request.
                    if (responseObj.getBoolean("success")) {
                        view.setChecked(true);
                        JSONObject dataObj = new JSONObject();
                        dataObj = responseObj.getJSONObject("data");
                        showGroupDetails(dataObj);
                    } else {
                        view.setChecked(false);
                    }

                } catch (JSONException e) {
                    view.setChecked(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.t("callApiGetGroupById").d(msg);
                view.setChecked(false);
            }
        });
    }

    private void showGroupDetails(JSONObject dataObj) {
        // A JSONException anywhere aborts before the member list is cleared, so a bad reply leaves
        // the previous members in place.
        try {
            view.setKeyword(dataObj.getString("name"));
            JSONArray membersJsonArray = new JSONArray();
            // A group without a members key shows as zero members.
            if (AppUtils.hasKey(dataObj, "members")) {
                membersJsonArray = dataObj.getJSONArray("members");
            }

            ArrayList<ContactProfile> tempContactLists = new ArrayList();

            for (int i = 0; i < membersJsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) membersJsonArray.get(i);
                ContactProfile contactProfile = new ContactProfile();
                contactProfile = ContactDataUtils.parseIdContact(contactProfile, jsonObject);

                // In add-service mode members are matched only against the selection; otherwise by
                // contact type against the selection and by type or id against the previous
                // members.
                if (isAddService) {
                    ContactDataUtils.syncFromList(contactProfile, selectedContactLists);
                } else {
                    ContactDataUtils.syncByContactType(contactProfile, selectedContactLists);
                    ContactDataUtils.syncByTypeOrId(contactProfile, previousContactLists);
                }
                tempContactLists.add(contactProfile);
            }
            // Members are collected and sorted in a temporary list before the shared list is
            // swapped.
            Collections.sort(tempContactLists, new ContactComparator());
            groupContactLists.clear();
            groupContactLists.addAll(tempContactLists);
            // setMode gets the member count, 0 for an empty group.
            view.setMode(groupContactLists.size());
            view.onCancel();
            view.clearItems();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds the member list in the format the group API expects.
    private JSONArray toJsonArray(ArrayList<ContactProfile> original) {
        // Each entry becomes one object: sourceId from getFirstName, contactType from getLastName,
        // name from getDepartment, phone and email from the group's name and type, and address
        // only when hasContactDetail is true. Each entry needs a non-null group.
        JSONArray jsonArray = new JSONArray();
        try {
            for (ContactProfile entry : original) {
                JSONObject obj = new JSONObject();
                obj.put("sourceId", entry.getFirstName());
                obj.put("contactType", entry.getLastName());
                obj.put("name", entry.getDepartment());
                obj.put("phone", entry.getGroup().getName());
                obj.put("email", entry.getGroup().getType());
                if (ContactDataUtils.hasContactDetail(entry)) {
                    obj.put("address", ContactDataUtils.getDisplayAccount(entry));
                }
                jsonArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    private void returnResult(int from) {
        // Marks every member synced in place, then hands them back with the from code and the
        // from-group flag through view.sendResult.
        Intent resultData = new Intent();
        resultData.putExtra(NewMeetingActivity.EXTRA_FROM, from);
        for (ContactProfile con : groupContactLists) {
            con.setSynced(true);
        }
        resultData.putExtra(NewMeetingActivity.EXTRA_CONTACTS, groupContactLists);
        resultData.putExtra(AppConstants.EXTRA_FROM_GROUP, true);
        view.sendResult(resultData);
    }

    @Override
    public void refresh() {
        // Re-fetches the group; showGroupDetails then rebuilds the member list.
        callApiGetGroupById();
    }

    @Override
    public void setTab(int tabId) {
        // The tab id is passed as the from code of the result before the view reloads.
        returnResult(tabId);
        view.onReload();
    }

    @Override
    public void startActivity(Intent intent) {
        // A null intent leaves every flag as it was. The intent must carry extras, since
        // getExtras() is read directly; canEdit defaults to true, the other flags to false.
        if (intent != null) {
            multiSelect = intent.getExtras().getBoolean(AppConstants.EXTRA_MULTI_SELECT, false);
            canEdit = intent.getExtras().getBoolean(AppConstants.EXTRA_CAN_EDIT, true);
            groupId = intent.getStringExtra(AppConstants.EXTRA_GROUP_ID);
            fromDetail = intent.getExtras().getBoolean(AppConstants.EXTRA_FROM_DETAIL, false);
            readOnly = intent.getExtras().getBoolean(AppConstants.EXTRA_READ_ONLY, false);
            isHaveDefaultHost = intent.getExtras().getBoolean("isHaveDefaultHost", false);
            isAddService = intent.getExtras().getBoolean(AppConstants.EXTRA_ADD_SERVICE, false);
        }
    }

    @Override
    public void removeMember(ContactProfile profile) {
        // Works on a copy, so the member is gone locally only after the request succeeds and
        // refresh reloads the group. ArrayList.remove drops the first element equal to profile.
        ArrayList<ContactProfile> temp = new ArrayList<>();
        temp.addAll(groupContactLists);
        temp.remove(profile);
        callApiModifyGroupName(view.getKeyword(), temp);
    }

    @Override
    public void showContacts(ArrayList<ContactProfile> current) {
        // Saves the old members, adopts the new list, then sends it under the name the view
        // currently holds.
        previousContactLists.clear();
        previousContactLists.addAll(groupContactLists);
        groupContactLists.clear();
        groupContactLists.addAll(current);
        showMessage(view.getKeyword());
    }

    @Override
    public void showMessage(String groupName) {
        // Sends the current members under groupName.
        callApiModifyGroupName(groupName, groupContactLists);
    }

    @Override
    public void onBackClick() {
        view.addAllContacts(selectedContactLists);
        view.onEmpty();
    }

    @Override
    public void startActivityForResult(Intent data) {
        if (data != null) {
            // Each list is replaced only when the result holds at least one contact, so an empty
            // selection keeps the earlier one. Both extras must be present.
            Bundle bundle = data.getExtras();
            ArrayList<ContactProfile> selects = (ArrayList<ContactProfile>) bundle.get(AppConstants.EXTRA_SELECTED_CONTACTS);
            if (selects.size() > 0) {
                selectedContactLists.clear();
                selectedContactLists.addAll(selects);
            }
            ArrayList<ContactProfile> previous = (ArrayList<ContactProfile>) bundle.get(AppConstants.EXTRA_PREVIOUS_CONTACTS);
            if (previous.size() > 0) {
                previousContactLists.clear();
                previousContactLists.addAll(previous);
            }
            view.onBack();
        }
    }

    @Override
    public void updateMember(ContactProfile updated) {
        // Copies only the synced flag onto the first member with the same last and first name; no
        // match changes nothing before the view is cleared.
        for (int i = 0; i < groupContactLists.size(); i++) {
            ContactProfile source = groupContactLists.get(i);
            if (source.getLastName().equals(updated.getLastName()) && source.getFirstName().equals(updated.getFirstName())) {
                source.setSynced(updated.isSynced());
                break;
            }
        }
        view.clearItems();
        view.onCancel();
    }

    @Override
    public void onConfirmClick() {
        view.removeItems(selectedContactLists);
        view.onEmpty();
    }

    @Override
    public void onSearchClick() {
        // The search intent always marks itself as coming from a group and asks for a group-member
        // search.
        boolean fromDetailTemp = true;
        Intent resultData = new Intent();
        resultData.putExtra(AppConstants.EXTRA_MULTI_SELECT, multiSelect);
        resultData.putExtra(AppConstants.EXTRA_ADD_SERVICE, isAddService);
        resultData.putExtra(AppConstants.EXTRA_CAN_EDIT, canEdit);
        resultData.putExtra(AppConstants.EXTRA_FROM_GROUP, fromDetailTemp);
        resultData.putExtra("SEARCH_TYPE", "SEARCH_GROUP_MEMBER");
        resultData.putExtra(AppConstants.EXTRA_GROUP_ID, groupId);
        resultData.putExtra(AppConstants.EXTRA_FROM_DETAIL, fromDetail);
        // Coming from the detail page, the search starts without the current members.
        if (fromDetail) {
            view.openSelection(resultData, multiSelect, isAddService, new ArrayList<ContactProfile>(), selectedContactLists);
        } else {
            view.openSelection(resultData, multiSelect, isAddService, groupContactLists, selectedContactLists);
        }
    }

    @Override
    public void onCloseClick() {
        view.onLoad();
    }

    @Override
    public void onAddMemberClick() {
        // Flags each current member deleted, then sends them as the previous contacts of a
        // multi-select picker with editing and add-service off.
        for (ContactProfile contactsProfile : groupContactLists) {
            contactsProfile.setDeleted(true);
        }
        Intent resultData = new Intent();
        resultData.putExtra(AppConstants.EXTRA_MULTI_SELECT, true);
        resultData.putExtra(AppConstants.EXTRA_ADD_SERVICE, false);
        resultData.putExtra(AppConstants.EXTRA_CAN_EDIT, false);
        resultData.putExtra(AppConstants.EXTRA_FROM_GROUP, true);
        resultData.putExtra(AppConstants.EXTRA_SELECTED_CONTACTS, defaultContactLists);
        resultData.putExtra(AppConstants.EXTRA_PREVIOUS_CONTACTS, groupContactLists);
        resultData.putExtra("defaultHost", new ContactProfile());
        view.handleResult(resultData);
        view.onReload();
    }

    @Override
    public void onSelectedDetailClick() {
        Intent resultData = new Intent();
        // Opens the detail screen with the current selection and the default-host flag.
        resultData.putExtra(AppConstants.EXTRA_SELECTED_CONTACTS, selectedContactLists);
        resultData.putExtra("isHaveDefaultHost", isHaveDefaultHost);
        view.startDetail(resultData);
    }

    @Override
    public void onSelectAllClick() {
        view.onSearch();
    }

    @Override
    public ArrayList<ContactProfile> getCurrentContacts() {
        // Returns the live list, so a caller's changes alter this presenter's state; the same
        // holds for getSelectedContacts.
        return groupContactLists;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public boolean isMultiSelect() {
        return multiSelect;
    }

    @Override
    public boolean isAddService() {
        return isAddService;
    }

    @Override
    public ArrayList<ContactProfile> getSelectedContacts() {
        return selectedContactLists;
    }

    @Override
    public void onModifyNameClick() {
        view.onConfirm();
        view.onReload();
    }

    @Override
    public void onDeleteGroupClick() {
        view.onSelectAll();
        view.onReload();
    }

    @Override
    public void clearSelection() {
        // Deletes the group on the server; only a reply with success true notifies the view and
        // empties it, anything else is logged or ignored.
        AddressBookApi.deleteGroup(groupId, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject temp = new JSONObject(object.toString());
                    if (temp.getBoolean("success")) {
                        view.onChange(EventMessage.EventType.DELETE_GROUP);
                        Logger.t("callApiDeleteGroup").d(object.toString());
                        view.onEmpty();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                Logger.t("callApiDeleteGroup").d(msg);
            }
        });
    }

}
