/*
 * Shows favourite contacts of two collection types, "user" and "terminal", fetched through
 * AddressBookApi and cached per type in collectionsByTab. onTabClick maps the tapped tab to a
 * type. switchTab then either copies the cached list into contacts or calls loadCollections, whose
 * reply fills the cache and refreshes contacts only when the type matches the view's title text.
 * contacts holds a copy of one cached tab list in the same order, which lets toggleCollect remove
 * the same index from both after a favourite is deleted on the server. onItemClick toggles
 * selection through each profile's synced flag when isShowFavorite is set, and opens the contact
 * otherwise.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator2;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.TerminalDetailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePresenterImpl implements FavoritePresenter {

    private TerminalDetailView view;

    private Context context;
    /**
     * The list the view shows: a copy of one tab's cached list holding the same profile objects.
     */
    private ArrayList<ContactProfile> contacts = new ArrayList<>();
    private ArrayList<ContactProfile> selectedContacts = new ArrayList<>();
    private ArrayList<ContactProfile> otherContacts = new ArrayList<>();
    private ContactProfile defaultContact = new ContactProfile();
    private String tag = "FavoriveContact";
    /**
     * Cached lists keyed by collection type; a key is present after any successful reply for that
     * type, even one with no contacts.
     */
    private Map<String, ArrayList<ContactProfile>> collectionsByTab = new HashMap<>();

    /**
     * All flags default to false and are set only by restoreFromBundle.
     */
    private boolean isLocked, isMultiSelect = false, isShowFavorite = false, isShowGroup = false, isSelectMode = false, isShowAll = false;

    public FavoritePresenterImpl(TerminalDetailView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public int onItemAction(View view, int position, int id, int action) {
        // Position -1 skips the action, and only a third argument of 0 removes the favourite;
        // onShow runs every time and the result is always 0.
        if( position != -1) {
            switch (id) {
                case 0:
                    toggleCollect(position);
                    break;
            }
        }

        this.view.onShow();
        return 0;
    }
    @Override
    public ArrayList<ContactProfile> getContacts(){
        return contacts;
    }

    public void toggleCollect(int position) {
        // The contact and position are captured when the request is sent and used again in the
        // reply.
        final ContactProfile contact = contacts.get(position);
        AddressBookApi.deleteCollection(contact, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t("switchCollect").d(response);
                try {
                    JSONObject result = new JSONObject(response.toString());
                    if( result.getBoolean("success")) {
                        // The tab list is chosen by contact type and trimmed by the captured
                        // index, so that list and contacts must still hold this contact at
                        // position when the reply arrives.
                        if( ContactDataUtils.isTerminal(contact) ) {
                            collectionsByTab.get("terminal").remove(position);
                        } else {
                            collectionsByTab.get("user").remove(position);
                        }
                        contacts.remove(position);
                        view.onRetry();
                        view.showMessage("取消收藏成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String error) {
                // On failure nothing changes except the log.
                Logger.t("switchCollect").d(error);
            }
        });
    }

    @Override
    public void restoreFromBundle(Bundle bundle){
        // Missing boolean keys read as false; missing object keys leave the fields null.
        this.isShowFavorite = bundle.getBoolean(AppConstants.isChoosed, false);
        this.isMultiSelect = bundle.getBoolean(AppConstants.isChoosedSip, false);
        this.isSelectMode = bundle.getBoolean(AppConstants.isMeeting, false);
        this.isShowGroup = bundle.getBoolean(AppConstants.isNewGroup, false);
        this.isShowAll = bundle.getBoolean(AppConstants.isMinus, false);
        this.isLocked = bundle.getBoolean(AppConstants.isHaveDefaultHost, false);
        this.defaultContact = (ContactProfile) bundle.get("defaultHost");
        this.selectedContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.addMemberContact);
        this.otherContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.existedContact);
    }

    @Override
    public void onTabClick(View v) {
        int id = v.getId();
        String type;
        switch (id) {
            // The contact tab sets index 1 and type "user", the terminal tab index 2 and
            // "terminal"; any other id returns without change.
            case R.id.favorite_contact_text:
                this.view.setIndex(1);
                type = "user";
                break;
            case R.id.favorite_terminal_text:
                this.view.setIndex(2);
                type = "terminal";
                break;
            default:
                return;
        }

        switchTab(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes contacts directly; an out-of-range position throws
        // IndexOutOfBoundsException.
        ContactProfile contact = contacts.get(position);
        if (isShowFavorite) {
            // In multi-select mode a contact with details is added once and the screen finishes; a
            // contact without details falls through to the toggle below.
            if (isMultiSelect && ContactDataUtils.hasContactDetail(contact)) {
                ContactDataUtils.addIfAbsent(contact, selectedContacts);
                this.view.onDone();
                return;
            }
            // Deleted or shared contacts are ignored.
            if (contact.isDeleted() || contact.isShared()) {

            } else {
                if (contact.isSynced()) {

                    // Deselecting removes the first selected entry with an exactly equal first
                    // name and refreshes only when one matches; otherwise the flag stays true.
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        if (selectedContacts.get(i).getFirstName().equals(contact.getFirstName())) {
                            contact.setSynced(false);
                            selectedContacts.remove(i);
                            this.view.onRetry();
                            break;
                        }
                    }
                } else {
                    contact.setSynced(true);
                    this.view.onRetry();
                    selectedContacts.add(contact);
                }
                this.view.showTerminals(selectedContacts);
                this.view.showDetail( contact );
            }
        } else {
            // Outside selection mode terminals are updated and other contacts are opened.
            if( ContactDataUtils.isTerminal(contact) ) {
                this.view.updateTerminal(contact);
            } else {
                this.view.showTerminal(contact);
            }
        }

    }

    @Override
    public void loadCollections(final String collectionType) {
        // The view is hidden before the request; both reply paths call onClear.
        this.view.onHide();

        AddressBookApi.getCollectionContacts(collectionType, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                view.onClear();
                view.setEnabled(true);
                Logger.t(tag).d("getCollectionContacts   " + response.toString());
                try {
                    JSONObject result = new JSONObject(response.toString());
                    if (result.getBoolean("success")) {
                        ArrayList<ContactProfile> models = new ArrayList();
                        // Both data and its content array must be present; otherwise the cached
                        // list is empty and setLoading is not called.
                        if ( AppUtils.hasValidValue(result, "data") && AppUtils.hasValidValue(result.getJSONObject("data"), "content")) {
                            JSONArray jsonArray = result.getJSONObject("data").getJSONArray("content");
                            // Loading is set true exactly when the content array is empty.
                            view.setLoading(jsonArray.length() == 0);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                ContactProfile contact = new ContactProfile();
                                ContactDataUtils.parseUserContact(contact, obj);
                                // Selection and collected marks are copied only outside
                                // multi-select mode.
                                if (!isMultiSelect) {
                                    ContactDataUtils.syncFromList(contact, selectedContacts);
                                    ContactDataUtils.markCollected(contact, otherContacts);
                                }
                                models.add(contact);
                                // The list is re-sorted after each addition; because
                                // Collections.sort is stable, the final order follows
                                // NameComparator2 with ties kept in NameComparator order.
                                Collections.sort(models, new NameComparator());  // Sort the list before adding the items to the ListView
                                Collections.sort(models, new NameComparator2());

                            }
                        }
                        // Even an empty list is cached, so switchTab will not fetch this type
                        // again.
                        collectionsByTab.put(collectionType, models);
                        // A reply for a type other than the current title only fills the cache and
                        // leaves the shown list alone.
                        if( collectionType.equals(view.getTitleText())) {
                            contacts.clear();
                            contacts.addAll(models);
                            view.onRetry();
                        }
                    } else {
                        // A reply without a msg field throws JSONException, which is caught and
                        // printed.
                        view.showMessage(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // Nothing is cached on failure, so the next switchTab to this type sends the
                // request again.
                view.onClear();
                view.setEnabled(false);
            }
        });
    }


    @Override
    public void switchTab(String collection) {
        // Only a missing key triggers a fetch; a cached empty list is shown as is.
        if( collectionsByTab.get(collection) == null ) {
            loadCollections(collection);
        } else {
            contacts.clear();
            contacts.addAll(collectionsByTab.get(collection));
            view.onRetry();
        }
    }


}
