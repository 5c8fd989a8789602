/*
 * Lists the user's personal address-book contacts in a pull-to-refresh list with an alphabet
 * sidebar. In select mode it toggles contacts into a selection shared with its host activity.
 * Contacts are fetched with AddressBookApi, parsed into contactList, sorted, and shown through an
 * adapter that holds that same list instance. Reloads are triggered by pull-to-refresh, by a local
 * contactChange broadcast, and by a CREATE_CONTACTPERSON EventBus message. Selection changes are
 * posted on EventBus, and in multi-select mode this fragment's own subscriber applies those events
 * back to its list. The host must be a NewChooseContactActivity whenever a selection is made.
 * Swiping a row and pressing the first menu button deletes that contact on the server and then
 * removes it locally.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment2;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator2;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.MenuFactory;
import com.pelmenix.webrtcclient.contact.ContactDetailActivity;
import com.pelmenix.webrtcclient.contact.adapter.PersonalContactAdapter;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人联系人的碎片
 * fragment_personal_contact
 */
public class PersonalContactFragment extends BaseFragment2 implements SideBar.OnTouchingLetterChangedListener, SlideAndDragListView.OnMenuItemClickListener {

    /**
     * Views are bound by ButterKnife from fragment_personal_contact. They become null once the
     * bindings are cleared.
     */
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mSmartrefresh;
    @BindView(R.id.person_contact_list)
    public SlideAndDragListView mContactListView;
    @BindView(R.id.letters_sidebar)
    public SideBar mSideBar;
    @BindView(R.id.first_letter_text)
    public TextView mFirstText;
    @BindView(R.id.nodata_text)
    public TextView mNoDataText;
    @BindView(R.id.selected_person_num_text)
    public TextView mSelectedNumText;
    /**
     * 适配器
     */
    private PersonalContactAdapter contactAdapter;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver contactChangeReceiver;
    /**
     * True when only one contact may be picked. In that case parsed contacts are not checked
     * against the incoming lists.
     */
    private boolean singleSelect = false;
    /**
     * When false, tapping a row opens the contact's detail page instead of toggling a selection.
     */
    private boolean selectMode = false;
    private ArrayList<ContactProfile> contactList = new ArrayList<>();
    /**
     * Both lists are replaced by the argument bundle in loadArguments, so the initial empty lists
     * only apply if no arguments are read.
     */
    private ArrayList<ContactProfile> selectedList = new ArrayList<>();
    private ArrayList<ContactProfile> excludedList = new ArrayList<>();

    /**
     * Pending address-book requests are cancelled first. The server deletes by first name, but
     * locally the row is removed by the position captured when the call was made.
     */
    private void deleteContact(final int position) {
        AddressBookApi.cancelAllRequests();
        String firstName = contactList.get(position).getFirstName();
        ArrayList<String> deletefirstNames = new ArrayList<>();
        deletefirstNames.add(firstName);

        AddressBookApi.deletePersonalContacts(deletefirstNames, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Logger.t("apiDeletePersonalContact").d(data.toString());
                try {
                    JSONObject dataObj = new JSONObject(data.toString());
                    // A response without a "success" key throws a JSONException, which is caught
                    // below and only printed.
                    boolean success = dataObj.getBoolean("success");

                    if (success) {
                        contactList.remove(position);
                        refreshListView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t("apiDeletePersonalContact").d(message);
            }
        });
    }

    private void openDetail(ContactProfile contact) {
        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
        intent.putExtra(AppConstants.isContactPersonal, true);
        intent.putExtra(AppConstants.keyContact, contact);
        startActivity(intent);
    }

    /**
     * An empty list hides both the list and the sidebar and shows the no-data text instead.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            mNoDataText.setVisibility(View.VISIBLE);
            mSideBar.setVisibility(View.GONE);
            mContactListView.setVisibility(View.GONE);
        } else {
            mNoDataText.setVisibility(View.GONE);
            mSideBar.setVisibility(View.VISIBLE);
            mContactListView.setVisibility(View.VISIBLE);
        }
    }

    private void finishRefreshing(boolean success) {
        // The guard covers a network callback that arrives after the view bindings have been
        // cleared.
        if (mSmartrefresh != null) {
            mSmartrefresh.finishRefresh(success);
        }
    }

    private void setupRefresh() {
        // Only pull-down refresh is used. Load-more is off because a single request returns the
        // whole contact list.
        mSmartrefresh.setEnableAutoLoadMore(false);
        mSmartrefresh.setEnableLoadMore(false);
        //设置右侧的导航条和首字母的提示文本
        mSideBar.setTextView(mFirstText);
        mSideBar.setOnTouchingLetterChangedListener(this);

        //下拉刷新
        mSmartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadContacts();
            }
        });
    }

    private void setupList() {
        mContactListView.setMenu(MenuFactory.createMenu(getActivity()));
        // The adapter keeps a reference to contactList itself, so later in-place edits only need a
        // refresh. The select flags are read now, so loadArguments must run before setupList.
        contactAdapter = new PersonalContactAdapter(getActivity(), contactList, selectMode, singleSelect);
        mContactListView.setAdapter(contactAdapter);
        mContactListView.setOnMenuItemClickListener(this);

        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactProfile contact = contactList.get(position);

                if (selectMode) {
                    // Single-select with a contact that has details adds it only if it is absent,
                    // tells the host to confirm, and stops. No toggle or event happens in this
                    // case.
                    if (singleSelect && ContactDataUtils.hasContactDetail(contact)) {
                        ContactDataUtils.addIfAbsent(contact, selectedList);
                        notifySelectChanged();
                        return;
                    }

                    // Deleted and shared contacts cannot be toggled.
                    if (contact.isDeleted() || contact.isShared()) {
                        return;
                    }

                    // The synced flag works as the row's selected state here. A selected contact
                    // is deselected by matching on first name in selectedList, so two contacts
                    // with the same first name are treated as the same entry.
                    if (contact.isSynced()) {
                        for (int i = 0; i < selectedList.size(); i++) {
                            if (selectedList.get(i).getFirstName().equals(contact.getFirstName())) {
                                contact.setSynced(false);//点选的某个联系人已选中即取消选中，且布尔值置为false
                                selectedList.remove(i);
                                refreshListView();
                                break;
                            }
                        }
                    } else {
                        contact.setSynced(true);
                        refreshListView();
                        selectedList.add(contact);
                    }
                    // For example, tapping an unselected contact sets synced to true and appends
                    // it. The host count is then refreshed, and an ADD_SELECT_CONTACT event is
                    // posted.
                    onSelectedListChanged(selectedList);
                    postSelectEvent(contact);
                } else {
                    openDetail(contact);
                }
            }
        });
    }

    /**
     * The host activity must be a NewChooseContactActivity, or this cast throws
     * ClassCastException.
     */
    private void notifySelectChanged() {
        NewChooseContactActivity activity = (NewChooseContactActivity) getActivity();
        activity.confirmInvite();
    }

    private void registerContactReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        contactChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The equals call is made on the action, so a broadcast with a null action would
                // throw here. The filter below only admits contactChange.
                if (intent != null && intent.getAction().equals(AppConstants.contactChange)) {
                    Log.i("ContactChanged", "ContactChanged ContactFragment");
                    loadContacts();
                }
            }
        };
        IntentFilter filter_act = new IntentFilter();
        filter_act.addAction(AppConstants.contactChange);
        broadcastManager.registerReceiver(contactChangeReceiver, filter_act);
    }

    private void unregisterContactReceiver() {
        // Unregistering is skipped when registerContactReceiver never ran, because
        // broadcastManager would still be null then.
        if (this != null && contactChangeReceiver != null) {
            broadcastManager.unregisterReceiver(contactChangeReceiver);
        }
    }

    private void refreshListView() {
        int size = contactList.size();
        Log.i("ContactChanged", "refreshListView ContactChanged   " + size);
        showEmptyState(size == 0);
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * finishRefreshing(true) is called on any delivered response, even when the body reports
     * success false.
     */
    private void loadContacts() {
        AddressBookApi.getPersonalContacts(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                finishRefreshing(true);
                Logger.t("getPersonalContacts").i(data.toString());
                try {
                    JSONObject dataObj = new JSONObject(data.toString());
                    boolean success = dataObj.getBoolean("success");
                    if (success) {
                        ArrayList<ContactProfile> datas = new ArrayList<>();

                        // A missing or empty "data" or "content" still reaches the clear below, so
                        // the list is emptied and the no-data text appears.
                        if (AppUtils.hasValidValue(dataObj, "data")) {
                            JSONObject object = dataObj.getJSONObject("data");
                            if (AppUtils.hasValidValue(object, "content")) {
                                JSONArray array = dataObj.getJSONObject("data").getJSONArray("content");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject cont = (JSONObject) array.get(i);
                                    ContactProfile contact = new ContactProfile();
                                    ContactDataUtils.parseUserContact(contact, cont);
                                    // Only in multi-select mode is each parsed contact checked
                                    // against selectedList and excludedList.
                                    if (!singleSelect) {
                                        ContactDataUtils.syncFromList(contact, selectedList);
                                        ContactDataUtils.markCollected(contact, excludedList);
                                    }
                                    datas.add(contact);
                                    Collections.sort(datas, new NameComparator());
                                    // Collections.sort is stable, so the final order is by
                                    // NameComparator2, and ties keep the order NameComparator
                                    // gave. Both sorts run again after every contact is added.
                                    Collections.sort(datas, new NameComparator2());
                                }
                            }
                        }

                        // Clearing and refilling keeps the same list instance that the adapter
                        // holds. Assigning a new list would leave the adapter showing stale data.
                        contactList.clear();
                        contactList.addAll(datas);
                        refreshListView();
                    } else {
                        showToast(dataObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                finishRefreshing(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // EventBus registration happens here, guarded so that repeated calls do not register
        // twice, and it is undone in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return R.layout.fragment_personal_contact;
    }

    public void postSelectEvent(ContactProfile contact) {
        EventMessage message = new EventMessage();
        // The event type follows the contact's new synced state: true gives ADD_SELECT_CONTACT,
        // and false gives REMOVE_SELECT_CONTACT.
        message.setEventType(contact.isSynced() ? EventMessage.EventType.ADD_SELECT_CONTACT : EventMessage.EventType.REMOVE_SELECT_CONTACT);
        message.setContact(contact);
        EventBus.getDefault().post(message);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        //该字母首次出现的位置
        int position = contactAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mContactListView.setSelection(position);
        }
    }

    public void onSelectedListChanged(ArrayList<ContactProfile> list) {
        // Like notifySelectChanged, this method requires the host to be a
        // NewChooseContactActivity.
        NewChooseContactActivity activity = (NewChooseContactActivity) getActivity();
        activity.refreshSelectedCount();
    }

    @Override
    public void loadArguments() {
        // The arguments must be set, because a null bundle throws here. The two lists are taken
        // from the bundle directly instead of being copied.
        Bundle bundle = getArguments();
        selectMode = bundle.getBoolean(AppConstants.isChoosed, false);
        singleSelect = bundle.getBoolean(AppConstants.isChoosedSip, false);

        selectedList = (ArrayList<ContactProfile>) bundle.get(AppConstants.addMemberContact);
        excludedList = (ArrayList<ContactProfile>) bundle.get(AppConstants.existedContact);
    }

    @Override
    public void initViews() {
        // setupRefresh and setupList both depend on bound views, and the receiver is registered
        // last so that a broadcast cannot reload the list before its adapter exists.
        setupRefresh();
        setupList();
        registerContactReceiver();
    }

    @Override
    public void loadData() {
        loadContacts();
    }

    @Override
    public void onDestroy() {
        unregisterContactReceiver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Selection events are applied only in multi-select mode, so that selections made elsewhere
     * show up in this list. A create event reloads the list in any mode.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        if (selectMode && !singleSelect && (message.getEventType() == EventMessage.EventType.ADD_SELECT_CONTACT
                || message.getEventType() == EventMessage.EventType.REMOVE_SELECT_CONTACT)) {
            ContactProfile contact = message.getContact();
            ContactDataUtils.syncCollectedFlag(contact, contactList);
            refreshListView();
        }
        if (message.getEventType() == EventMessage.EventType.CREATE_CONTACTPERSON) {
            loadContacts();
        }
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        // the first menu button deletes the contact
        if (itemPosition != -1 && buttonPosition == 0) {
            deleteContact(itemPosition);
        }
        mContactListView.closeSlidedItem();
        return 0;
    }
}
