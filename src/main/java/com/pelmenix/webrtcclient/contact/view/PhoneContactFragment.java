/*
 * Shows the device's phone contacts in a list with a letter index and lets the user tick contacts
 * into a selection shared with other screens. loadArguments sets the selection flags and the
 * incoming selected list, then loadData serves the list from a cache or, when nothing is cached,
 * asks for the contacts permission and reads the system contact provider. Each row is matched to
 * the selection by phone number, which is kept in the profile's group name, and is marked synced
 * on a match. Clicks toggle the selection and post an EventBus message, and onEvent applies such
 * messages from elsewhere back onto this list, so the fragment subscribes when its layout id is
 * requested and unsubscribes in onDestroy.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment2;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator2;
import com.pelmenix.webrtcclient.common.sortlistview.PinyinHelper;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.CacheManager;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.contact.adapter.PhoneContactAdapter;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the side bar's letter listener so that touching a letter scrolls the contact list to
 * that section.
 */
public class PhoneContactFragment extends BaseFragment2 implements SideBar.OnTouchingLetterChangedListener {
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mSmartrefresh;
    @BindView(R.id.company_contact_list)
    public ListView mContactListView;
    @BindView(R.id.person_contact_list)
    public SlideAndDragListView contactperson_listview;
    @BindView(R.id.letters_sidebar)
    public SideBar mSideBar;
    @BindView(R.id.first_letter_text)
    public TextView mFirstText;
    @BindView(R.id.nodata_text)
    public TextView mNoDataText;
    @BindView(R.id.selected_person_num_text)
    public TextView mSelectedNumText;

    /**
     * Built in initAdapter over contactList itself, so every clear and addAll on that list reaches
     * the adapter once refreshList calls notifyDataSetChanged.
     */
    private PhoneContactAdapter contactAdapter;
    private Dialog loadingDialog;

    /**
     * Set only in loadData, and queryPhoneContacts writes through it, so a query needs loadData to
     * have run first.
     */
    private CacheManager cacheManager;

    @Override
    public void loadData() {
        cacheManager = CacheManager.getInstance(getActivity());
        // A null entry, meaning never stored or past the lifetime set in queryPhoneContacts,
        // starts a fresh read; the read begins only after the permission is granted, and this
        // method returns without touching the list in the meantime.
        if (cacheManager.get(AppConstants.contactPhone) == null) {
            PermissionActivity.requestPermission(getActivity(), getResources().getString(R.string.str_permission_contact), "android.permission.READ_CONTACTS",
                    new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted(String... permissions) {
                            queryPhoneContacts();
                        }
                    }
            );
            return;
        }
        // Cached profiles get their synced flag recomputed, so flags stored under an earlier
        // selection are replaced by matches against the current selectedContacts.
        ArrayList<ContactProfile> mPhoneContacts = (ArrayList<ContactProfile>) cacheManager.get(AppConstants.contactPhone);
        for (ContactProfile profile : mPhoneContacts) {
            updateSelection(profile);
        }
        contactList.clear();
        contactList.addAll(mPhoneContacts);
        setEmptyState(contactList.size() == 0);
        refreshList();
    }

    @Override
    protected int getLayoutId() {
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_phone_contact;
    }

    /**
     * Read from the isChoosedSip argument; when true, updateSelection, onEvent and onItemClick
     * leave every selection flag unchanged.
     */
    private boolean selectionLocked = false;
    /**
     * Clicks change the selection, and onEvent applies outside changes, only when this is true.
     */
    private boolean enableSelect = false;
    private boolean singleSelect = false;
    private boolean showIndexBar = false;
    private boolean showSelectedOnly;

    /**
     * Backing list of the adapter; it is refilled in place and never reassigned, so the adapter's
     * reference stays valid.
     */
    private ArrayList<ContactProfile> contactList = new ArrayList<>();
    /**
     * Replaced by the addMemberContact argument; onItemClick adds to and removes from it, and
     * updateSelection reads it to decide each row's flag.
     */
    private ArrayList<ContactProfile> selectedContacts = new ArrayList<>();
    private ArrayList<ContactProfile> preselectedContacts = new ArrayList<>();

    // Drops contacts that share a phone number
    private ArrayList<ContactProfile> sortAndDedupe(ArrayList<ContactProfile> contacts) {
        // A TreeSet keeps only the first of the elements its comparator calls equal, and this
        // comparator compares phone numbers, so two rows "5551234" for the same person collapse
        // into one; a blank number in the first argument gives -1 and never counts as equal,
        // though queryPhoneContacts adds only non-blank numbers.
        Set<ContactProfile> set = new TreeSet<>(new Comparator() {
            public int compareContacts(ContactProfile m1, ContactProfile m2) {
                if (!AppUtils.isBlank(m1.getGroup().getName())) {
                    return m1.getGroup().getName().compareTo(m2.getGroup().getName());
                } else
                    return -1;
            }

            @Override
            public int compare(Object m1, Object m2) {
                return compareContacts((ContactProfile) m1, (ContactProfile) m2);
            }
        });
        set.addAll(contacts);
        // The list comes back in number order; queryPhoneContacts re-sorts it by name afterwards.
        return new ArrayList<ContactProfile>(set);
    }

    /**
     * The flag ends up true when any "phone" entry in selectedContacts has the same number, and
     * false otherwise. With entries [other, phone 555], contact 555 is set false on the first pass
     * and then true with a return; contact 777 ends false. An empty selection leaves the flag as
     * it was.
     */
    private void updateSelection(ContactProfile contact) {
        for (ContactProfile profile : selectedContacts) {
            if (!selectionLocked) {
                if ("phone".equalsIgnoreCase(profile.getLastName())) {
                    if (profile.getGroup().getName().equals(contact.getGroup().getName())) {
                        contact.setSynced(true);
                        return;
                    }
                }
                contact.setSynced(false);
            }
        }
    }

    private void initRefresh() {
        // Pull-to-refresh is switched off here, so the listener below runs only if refresh is
        // enabled somewhere else; when it does, it re-reads the contacts after the permission
        // check.
        mSmartrefresh.setEnableRefresh(false);
        mSideBar.setTextView(mFirstText);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mSmartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                PermissionActivity.requestPermission(getActivity(), getResources().getString(R.string.str_permission_contact), "android.permission.READ_CONTACTS",
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... permissions) {
                                queryPhoneContacts();
                            }
                        }
                );
            }
        });
    }

    private void initOther() {
    }

    private void initAdapter() {
        // enableSelect and selectionLocked are passed as values, so loadArguments must set them
        // before initViews runs; later changes to the fields do not reach the adapter.
        contactAdapter = new PhoneContactAdapter(getActivity(), contactList, enableSelect, selectionLocked);
        mContactListView.setAdapter(contactAdapter);
    }

    private String tag = "PhoneContactFragment";

    @Override
    public void loadArguments() {
        // Arguments are required here; addMemberContact must carry a list, since updateSelection
        // and onItemClick iterate selectedContacts.
        Bundle args = getArguments();
        enableSelect = args.getBoolean(AppConstants.isChoosed, false);
        selectionLocked = args.getBoolean(AppConstants.isChoosedSip, false);
        showIndexBar = args.getBoolean(AppConstants.isMeeting, false);
        singleSelect = args.getBoolean(AppConstants.isNewGroup, false);
        showSelectedOnly = args.getBoolean(AppConstants.isMinus, false);
        selectedContacts = (ArrayList<ContactProfile>) args.get(AppConstants.addMemberContact);
        preselectedContacts = (ArrayList<ContactProfile>) args.get(AppConstants.existedContact);
    }

    public void setEmptyState(boolean dataEmpty) {
        // The slide-and-drag list is hidden in both cases; only company_contact_list ever shows
        // the rows, and the side bar appears only when there is data.
        contactperson_listview.setVisibility(View.GONE);
        if (dataEmpty) {
            mNoDataText.setVisibility(View.VISIBLE);
            mSideBar.setVisibility(View.GONE);
            mContactListView.setVisibility(View.GONE);
        } else {
            mNoDataText.setVisibility(View.GONE);
            mSideBar.setVisibility(View.VISIBLE);
            mContactListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        initRefresh();
        initAdapter();
        initOther();
    }

    public void postSelectEvent(ContactProfile contact) {
        EventMessage eventMessage = new EventMessage();
        // The type follows the flag as it stands after the toggle: synced true posts
        // ADD_SELECT_CONTACT, false posts REMOVE_SELECT_CONTACT.
        eventMessage.setEventType(contact.isSynced() ? EventMessage.EventType.ADD_SELECT_CONTACT : EventMessage.EventType.REMOVE_SELECT_CONTACT);
        eventMessage.setContact(contact);
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        int position = contactAdapter.getPositionForSection(letter.charAt(0));
        // -1 means no contact sorts under that letter, so the list stays where it is.
        if (position != -1) {
            mContactListView.setSelection(position);
        }
    }

    public void onContactsChanged(ArrayList<ContactProfile> cts) {
        ((NewChooseContactActivity) getActivity()).refreshSelectedCount();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration done in getLayoutId.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void queryPhoneContacts() {
        showLoading();
        // The Phone content URI returns one row per phone number, so a person with two numbers
        // produces two rows before de-duplication.
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            ArrayList<ContactProfile> allContactsFromPhone = new ArrayList<>();
            while (cursor.moveToNext()) {
                ContactProfile contactProfile = new ContactProfile();
                //下面这两个参数是ContactsContracts里定义好的常量
                String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Removing spaces makes "555 1234" and "5551234" the same key for de-duplication
                // and selection matching.
                String contactPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
                // Name goes in department, number in the group name, the pinyin of the name in
                // city, and lastName "phone" tags the source that every number match in this class
                // checks.
                contactProfile.setDepartment(contactName);
                contactProfile.getGroup().setName(contactPhone);
                contactProfile.setCity(PinyinHelper.getInstance().toPinyin(contactProfile.getDepartment()));
                ContactDataUtils.fillSortKey(contactProfile);
                contactProfile.setLastName("phone");
                // Rows with a blank number are dropped before matching and never reach the
                // de-duplicating comparator.
                if (!AppUtils.isBlank(contactProfile.getGroup().getName())) {
                    updateSelection(contactProfile);
                    allContactsFromPhone.add(contactProfile);
                }
            }
            allContactsFromPhone = sortAndDedupe(allContactsFromPhone);
            //按姓名进行排序
            NameComparator spellCompare = new NameComparator();
            Collections.sort(allContactsFromPhone, spellCompare);
            NameComparator2 letterCompare = new NameComparator2();
            Collections.sort(allContactsFromPhone, letterCompare);
            // Refilled in place so the adapter keeps the same list object.
            contactList.clear();
            contactList.addAll(allContactsFromPhone);
            setEmptyState(contactList.size() == 0);
            Logger.t("mPhoneContacts").d("size" + "   " + contactList.size());
            refreshList();
            // A loadData call within that lifetime shows the cached list instead of querying
            // again.
            cacheManager.put(AppConstants.contactPhone, contactList, 86400);// 1 day
            // Ends any running refresh animation as a success.
            setRefreshing(true);
        }
        // Runs whether or not a cursor came back, so the loading dialog is dismissed in both
        // cases.
        hideLoading();
    }

    public void showLoading() {
        loadingDialog = DialogUtils.showLoadingDialog(getActivity());
    }

    public void hideLoading() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    public void setRefreshing(boolean refreshing) {
        // The view field can be null when the fragment is not bound to its views.
        if (mSmartrefresh != null) {
            mSmartrefresh.finishRefresh(refreshing);
        }
    }

    public void refreshList() {
        setEmptyState(contactList.size() == 0);
        // Null until initAdapter has run.
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        Logger.t(tag).d("onResume()");
        super.onResume();
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        // Messages change nothing while selection is off or locked.
        if (!enableSelect || selectionLocked) {
            return;
        }
        if (event.getEventType() == EventMessage.EventType.ADD_SELECT_CONTACT || event.getEventType() == EventMessage.EventType.REMOVE_SELECT_CONTACT) {
            ContactProfile changedContact = event.getContact();
            // Only the first row with the same number is updated; duplicates were removed at load
            // time.
            for (ContactProfile md : contactList) {
                if ("phone".equalsIgnoreCase(md.getLastName())) {
                    if (changedContact.getGroup().getName().equals(md.getGroup().getName())) {
                        // Copies the sender's flag onto the row; selectedContacts is not changed
                        // here.
                        md.setSynced(changedContact.isSynced());
                        break;
                    }
                }
            }
            refreshList();
        }
    }

    @OnItemClick(R.id.company_contact_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes contactList directly, the adapter's backing list.
        ContactProfile profile = contactList.get(position);
        if (enableSelect) {
            if (selectionLocked)
                return;
            // Deleted and shared profiles cannot be toggled.
            if (profile.isDeleted())
                return;
            if (profile.isShared())
                return;

            if (profile.isSynced()) {
                // Deselecting removes the "phone" entry with the same number from selectedContacts
                // and clears the row's flag.
                for (int i = 0; i < selectedContacts.size(); i++) {
                    ContactProfile contact = selectedContacts.get(i);
                    if ("phone".equalsIgnoreCase(contact.getLastName())) {
                        if (contact.getGroup().getName().equals(profile.getGroup().getName())) {
                            profile.setSynced(false);
                            selectedContacts.remove(i);
                            refreshList();
                            // Stopping right after remove(i) keeps the index loop from running on
                            // the shrunken list.
                            break;
                        }
                    }
                }
            } else {
                // Selecting marks the row and adds the profile object itself to the shared
                // selection.
                profile.setSynced(true);
                refreshList();
                selectedContacts.add(profile);
            }
            // After either branch the host refreshes its selected count and other screens get the
            // new flag.
            onContactsChanged(selectedContacts);
            postSelectEvent(profile);
        }
    }

}
