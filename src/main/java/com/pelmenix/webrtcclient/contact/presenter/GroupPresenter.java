/*
 * Loads the user's contact groups through AddressBookApi into groups, deletes a group by list
 * position and reports each outcome to a StatusView. loadGroups builds the complete new list
 * before clearing the old one, and deleteGroup removes an entry only after the server confirms.
 * contacts and otherContacts are only carried: restoreFromBundle sets them and the getters return
 * them unchanged.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactGroup;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.StatusView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPresenter {

    private StatusView view;

    private ArrayList<ContactGroup> groups = new ArrayList<>();
    /**
     * Both stay null until restoreFromBundle runs.
     */
    private ArrayList<ContactProfile> contacts, otherContacts;

    public GroupPresenter(StatusView view) {
        this.view = view;
    }

    /**
     * Position -1 skips setStatus; showFailure runs every time, the last two arguments are not
     * read and the result is always 0.
     */
    public int onItemAction(View view, int position, int id, int action) {
        if (position != -1) {
            this.view.setStatus(position);
        }
        this.view.showFailure();
        return 0;
    }

    public ArrayList<ContactGroup> getGroups() {
        return groups;
    }

    public void deleteGroup(final int position) {

        // An out-of-range position throws IndexOutOfBoundsException before any request is sent.
        ContactGroup contactGroup = groups.get(position);
        String id = contactGroup.getId();
        AddressBookApi.deleteGroup(id, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    Logger.t("callApiDeleteGroup").d(response.toString());
                    JSONObject result = new JSONObject(response.toString());
                    if (result.getBoolean("success")) {
                        // A blank msg shows no toast; a missing msg throws JSONException, which is
                        // caught, so the group stays in the list.
                        if( !AppUtils.isBlank(result.getString("msg")) ) {
                            AppUtils.showToast(MyApplication.getInstance().getApplicationContext(), result.getString("msg"));
                        }
                        // The captured position must still index the same group when the reply
                        // arrives.
                        groups.remove(position);
                        view.showSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the list is unchanged and only the error is logged.
                Logger.t("callApiDeleteGroup").d(error);
            }
        });

    }

    public void restoreFromBundle(Bundle bundle){
        // A missing key leaves the field null.
        this.contacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.addMemberContact);
        this.otherContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.existedContact);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped position straight to the view.
        this.view.setErrorCode(position);

    }

    public void loadGroups(String name) {
        // showStart runs before the request and showEnd on both reply paths.
        view.showStart();
        AddressBookApi.getGroupRequest(name,new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t("apiGetGroup").d(response.toString());
                view.showEnd();
                try {
                    JSONObject result = new JSONObject(response.toString());
                    if (result.getBoolean("success")) {
                        view.setBusy(true);
                        JSONArray grouplist = result.getJSONArray("data");
                        ArrayList<ContactGroup> models = new ArrayList<>();
                        for (int i = 0; i < grouplist.length(); i++) {
                            JSONObject obj = (JSONObject) grouplist.get(i);
                            String contactName = obj.getString("name");
                            // The member count is the length of the userGroupDetails array: three
                            // entries give 3, and a missing key throws JSONException.
                            int memCount = obj.getJSONArray("userGroupDetails").length();
                            String id = obj.getString("id");
                            models.add(new ContactGroup(contactName, memCount, id));
                        }
                        // The old list is replaced only after every group parsed; a JSONException
                        // partway leaves the old groups intact and sets busy to false.
                        groups.clear();
                        groups.addAll(models);
                        view.showSuccess();
                    } else {
                        view.setBusy(false);

                    }
                } catch (JSONException e) {
                    view.setBusy(false);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                Logger.t("apiGetGroup").d(error);
                view.showEnd();
                view.setBusy(false);
                // A blank error string is not passed to setErrorMessage.
                if (!AppUtils.isBlank(error)) {
                    view.setErrorMessage(error);
                }
            }
        });

    }

    public ArrayList<ContactProfile> getContacts(){
        return contacts;
    }

    public ArrayList<ContactProfile> getOtherContacts(){
        return otherContacts;
    }

}
