/*
 * Shows a group's contacts in a slide-and-drag list with a letter side bar and, in multi-select
 * mode, a horizontal strip of selected contacts, acting as the view side of a GroupEditPresenter
 * created in onCreate. The presenter owns the current-contacts and selected-contacts lists, and
 * both adapters are built over those same lists, so the activity changes them in place and then
 * redraws through clearItems and refreshList. Each selection change flips a contact's synced flag
 * and is broadcast on the default EventBus as an add or remove event. Child screens report back
 * through onActivityResult, which rebuilds the selected list, while results for the caller are set
 * with setResult before finishing or on back press.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.sortlistview.ContactComparator;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.CharacterFilter;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.MenuFactory;
import com.pelmenix.webrtcclient.conference.view.NewMeetingActivity;
import com.pelmenix.webrtcclient.contact.ContactDetailActivity;
import com.pelmenix.webrtcclient.contact.SearchActivity;
import com.pelmenix.webrtcclient.contact.adapter.PersonalContactAdapter;
import com.pelmenix.webrtcclient.contact.adapter.SelectedMemberAdapter;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.presenter.ContactView;
import com.pelmenix.webrtcclient.contact.presenter.GroupEditPresenter;
import com.pelmenix.webrtcclient.databinding.ContactGroupBinding;
import com.pelmenix.webrtcclient.databinding.ContactGroupBinding2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.yydcdut.sdlv.SlideAndDragListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class GroupMemberActivity extends CCIBaseActivity implements AbsListView.OnScrollListener, SelectedMemberAdapter.ItemClickListener, ContactSelectionView {

    /**
     * True only when every non-deleted current contact is synced; onCancel recomputes it and
     * onSearch reads it to decide whether its toggle selects or deselects.
     */
    private boolean allSelected = false;
    private ContactView presenter;
    private ContactGroupBinding2 binding;
    private SelectedMemberAdapter adapter;
    private PersonalContactAdapter contactAdapter;
    /**
     * Kept so onLoad can refuse to open a second popup while one is showing and onReload can
     * dismiss the one that is open.
     */
    private PopupWindow morePopup;
    private ContactGroupBinding popupBinding;

    /**
     * The sort key is filled before sorting so ContactComparator has something to compare; the
     * whole list is re-sorted after every add, so n calls cost n sorts but the list stays ordered
     * after each one.
     */
    private void addContactSorted(ArrayList<ContactProfile> arrayList, ContactProfile contact) {
        ContactDataUtils.fillSortKey(contact);
        ContactComparator comparator = new ContactComparator();
        arrayList.add(contact);
        Collections.sort(arrayList, comparator);
    }

    /**
     * The flag is set before posting so postSelectionEvent picks ADD_SELECT_CONTACT; the contact
     * is appended to the selected list with no duplicate check.
     */
    private void selectContact(ContactProfile data) {
        data.setSynced(true);
        postSelectionEvent(data);
        presenter.getSelectedContacts().add(data);
    }

    /**
     * Matches by last and first name rather than by identity, removes only the first match and
     * stops; the event goes out with synced already false, so it is a remove event. With no match
     * the flag is still cleared but no event is posted.
     */
    private void deselectContact(ContactProfile data) {
        data.setSynced(false);
        for (int i = 0; i < presenter.getSelectedContacts().size(); i++) {
            ContactProfile item = presenter.getSelectedContacts().get(i);
            if (item.getLastName().equals(data.getLastName()) && item.getFirstName().equals(data.getFirstName())) {
                item.setSynced(false);
                postSelectionEvent(data);
                presenter.getSelectedContacts().remove(i);
                return;
            }
        }
    }

    /**
     * The message puts the contact's department value in front of the removal text; only OK
     * reaches presenter.removeMember, while cancel just closes the dialog.
     */
    private void confirmRemoveMember(final ContactProfile contact) {
        new AlertDialog.Builder(this).setMessage(contact.getDepartment() + getResources().getString(R.string.str_remove_group_member)).setPositiveButton(getResources().getString(R.string.str_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                presenter.removeMember(contact);
            }
        }).setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Both detail launchers mark the request as coming from a group and pass the whole contact;
     * they differ only in the target screen.
     */
    private void openContactDetail(ContactProfile data) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra(AppConstants.isGroup, true);
        intent.putExtra(AppConstants.keyContact, data);
        startActivity(intent);
    }

    private void openTerminalDetail(ContactProfile data) {
        Intent intent = new Intent(this, TerminalDetailActivity.class);
        intent.putExtra(AppConstants.isGroup, true);
        intent.putExtra(AppConstants.keyContact, data);
        startActivity(intent);
    }

    private void initViews() {
        // The binding and its view model must exist before initMenu and initRecyclerView run,
        // since both reach views through the binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_group_member);
        binding.setViewModel(presenter);
        initMenu();
        initRecyclerView();
        // The adapter wraps the presenter's current-contacts list itself, so later changes to that
        // list show up after clearItems calls notifyDataSetChanged.
        contactAdapter = new PersonalContactAdapter(this, presenter.getCurrentContacts(), presenter.isMultiSelect(), presenter.isAddService());
        binding.memberListView.setAdapter(contactAdapter);
        binding.memberListView.setOnScrollListener(this);
        binding.memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is used directly as an index into the current list, so
                // adapter rows must map one-to-one onto that list.
                ContactProfile contact = presenter.getCurrentContacts().get(i);
                if (presenter.isMultiSelect()) {
                    // In add-service mode a tap adds the contact if absent, stores the selection
                    // as the result and closes the screen at once through onEmpty.
                    if (presenter.isAddService()) {
                        ContactDataUtils.addIfAbsent(contact, presenter.getSelectedContacts());
                        setSelectedResult();
                        onEmpty();
                    } else if (!contact.isDeleted() && !contact.isShared()) {
                        if (contact.isSynced()) {
                            deselectContact(contact);
                        } else {
                            selectContact(contact);
                        }
                        onCancel();
                        onBack();
                    }
                    // Runs for every multi-select tap, including ignored ones, so the list always
                    // redraws.
                    clearItems();
                } else {
                    // A case-insensitive match on the last name "terminal" picks the terminal
                    // detail screen; every other contact opens the contact detail screen.
                    if ("terminal".equalsIgnoreCase(contact.getLastName())) {
                        openTerminalDetail(contact);
                    } else {
                        openContactDetail(contact);
                    }
                }
            }
        });
        binding.memberListView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
                // A position of -1 means no row was resolved, so nothing is removed, but the slid
                // row is closed in every case.
                if (itemPosition != -1) {
                    ContactProfile contactProfile = presenter.getCurrentContacts().get(itemPosition);
                    confirmRemoveMember(contactProfile);
                }
                binding.memberListView.closeSlidedItem();
                return 0;
            }
        });
        binding.letterSideBar.setTextView(binding.firstLetterText);
        binding.letterSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter is mapped to a section start; -1 means
                // no contact sorts under that letter and the list stays where it is.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    binding.memberListView.setSelection(position);
                }
            }
        });
        if (presenter.isMultiSelect()) {
            binding.deleteLayout.setVisibility(View.GONE);
            if (presenter.isAddService()) {
                binding.selectAllLayout.setVisibility(View.GONE);
            } else {
                binding.selectAllLayout.setVisibility(View.VISIBLE);
            }
        }
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.refresh();
            }
        });
        // If a refresh is already running during setup, it is ended after a 10000 ms delay and
        // marked unsuccessful.
        if(binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.finishRefresh(10000, false);
        }
    }

    /**
     * Stores the selected list as the result under RESULT_INVITE_SHARE; the add-service tap calls
     * this just before finishing.
     */
    private void setSelectedResult() {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.memberChoosed, presenter.getSelectedContacts());
        setResult(NewChooseContactActivity.RESULT_INVITE_SHARE, intent);
    }

    private void initRecyclerView() {
        binding.selectedMemberList.setHasFixedSize(true);
        // A grid with one span and horizontal orientation gives a single scrolling row of selected
        // contacts.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        binding.selectedMemberList.setLayoutManager(manager);
        adapter = new SelectedMemberAdapter(presenter.getSelectedContacts(), presenter.isReadOnly());
        adapter.setItemClickListener(this);
        binding.selectedMemberList.setAdapter(adapter);
        // Multi-select mode hands the launch intent to the presenter and hides the close image
        // that onLoad anchors its popup to; add-service mode also hides the strip and the cancel
        // bar.
        if (presenter.isMultiSelect()) {
            presenter.startActivityForResult(getIntent());
            if (presenter.isAddService()) {
                binding.selectedMemberLayout.setVisibility(View.GONE);
                binding.cancelLayout.setVisibility(View.GONE);
            } else {
                binding.selectedMemberLayout.setVisibility(View.VISIBLE);
                binding.cancelLayout.setVisibility(View.VISIBLE);
            }
            binding.closeImage.setVisibility(View.GONE);
        } else {
            binding.selectedMemberLayout.setVisibility(View.GONE);
            binding.cancelLayout.setVisibility(View.GONE);
            binding.closeImage.setVisibility(View.VISIBLE);
        }
    }

    private void initMenu() {
        binding.memberListView.setMenu(MenuFactory.createMenu(this));
    }

    /**
     * Asks for confirmation under the delete-group title; only OK reaches
     * presenter.clearSelection.
     */
    @Override
    public void onSelectAll() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.str_confirm_del_group)).setPositiveButton(R.string.str_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.clearSelection();
            }
        }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Appends the count straight after the persons label, so a num of 5 shows the label followed
     * by 5.
     */
    @Override
    public void setMode(int num) {
        binding.personsText.setText(getResources().getString(R.string.str_persons) + num);
    }

    /**
     * Retargets the intent to SearchActivity; a multi-select search carries the existing and
     * member lists and uses contactsRequest, so its result lands in the contactsRequest branch of
     * onActivityResult, while a single search uses singleContactRequest. Without select no result
     * is expected.
     */
    @Override
    public void openSelection(Intent intent, boolean select, boolean single, ArrayList<ContactProfile> existed, ArrayList<ContactProfile> members) {
        intent.setClass(this, SearchActivity.class);
        if (select) {
            int code;
            if (!single) {
                intent.putExtra(AppConstants.existedContact, existed);
                intent.putExtra(AppConstants.addMemberContact, members);
                code = AppConstants.contactsRequest;
            } else {
                code = AppConstants.singleContactRequest;
            }
            startActivityForResult(intent, code);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Called for taps in the selected strip; deleted or shared contacts stay. Otherwise the flag
     * is cleared before updateMember and before posting, so the event is a remove, then the entry
     * is removed by position and onBack redraws.
     */
    @Override
    public void onItemClick2(View view, int position) {
        ContactProfile data = presenter.getSelectedContacts().get(position);
        if (!data.isDeleted() && !data.isShared()) {
            data.setSynced(false);
            presenter.updateMember(data);
            postSelectionEvent(data);
            presenter.getSelectedContacts().remove(position);
            onBack();
        }
    }

    /**
     * Posts an event that carries only the type and no contact.
     */
    @Override
    public void onChange(EventMessage.EventType eventType) {
        EventMessage msg = new EventMessage();
        msg.setEventType(eventType);
        EventBus.getDefault().post(msg);
    }

    /**
     * The event type follows the contact's current synced flag, so callers must set the flag
     * before calling.
     */
    public void postSelectionEvent(ContactProfile data) {
        EventMessage msg = new EventMessage();
        msg.setEventType(data.isSynced() ? EventMessage.EventType.ADD_SELECT_CONTACT : EventMessage.EventType.REMOVE_SELECT_CONTACT);
        msg.setContact(data);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void setKeyword(String keyword) {
        binding.groupNameText.setText(keyword);
    }

    /**
     * Stores the given list under contactsUpdatedResult; onBackPressed calls this with the
     * selected list.
     */
    @Override
    public void addAllContacts(ArrayList<ContactProfile> contacts) {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.memberChoosed, contacts);
        setResult(AppConstants.contactsUpdatedResult, intent);
    }

    /**
     * Only a running refresh is ended, with isLoad passed as its success flag.
     */
    @Override
    public void setChecked(boolean isLoad) {
        if(binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.finishRefresh(isLoad);
        }
    }

    /**
     * Redraws the strip and, when it holds more than one contact, scrolls to the last one: with 4
     * selected it scrolls to index 3, while with one there is no scroll.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (binding.selectedMemberList != null) {
            if (presenter.getSelectedContacts() != null && presenter.getSelectedContacts().size() > 1) {
                binding.selectedMemberList.smoothScrollToPosition(presenter.getSelectedContacts().size() - 1);
            }
        }

    }

    /**
     * The chooser is started with contactsRequest, so its results are handled by the
     * contactsRequest branch below.
     */
    @Override
    public void handleResult(Intent intent) {
        intent.setClass(this, NewChooseContactActivity.class);
        startActivityForResult(intent, AppConstants.contactsRequest);
    }

    /**
     * Stores the given list under contactsChosenResult; the chosen branch of onActivityResult
     * calls this with the sorted list.
     */
    @Override
    public void removeItems(ArrayList<ContactProfile> data) {
        Intent intent = new Intent();
        intent.putExtra(AppConstants.memberChoosed, data);
        setResult(AppConstants.contactsChosenResult, intent);
    }

    @Override
    public void clearItems() {
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Request code 93 is the one the last branch of onActivityResult matches.
     */
    @Override
    public void startDetail(Intent intent) {
        intent.setClass(this, PersonSelectedDetailActivity.class);
        startActivityForResult(intent, 93);
    }

    @Override
    public String getKeyword() {
        return binding.groupNameText.getText().toString();
    }

    /**
     * Passes the current group-name text as the back-text extra; this activity stays open
     * underneath.
     */
    @Override
    public void sendResult(Intent intent) {
        intent.setClass(this, NewMeetingActivity.class);
        intent.putExtra(NewMeetingActivity.backTextKey, binding.groupNameText.getText().toString());
        startActivity(intent);
    }

    @Override
    public void onEmpty() {
        finish();
    }

    /**
     * Returns early while a popup is showing so only one exists. The popup fills the screen and is
     * not focusable; any touch on its root dismisses it through onReload, and returning false lets
     * the touch carry on to the views beneath.
     */
    @Override
    public void onLoad() {
        if (morePopup != null && morePopup.isShowing()) {
            return;
        }
        popupBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.popup_group_detail_more, null, false);
        View menuView = popupBinding.getRoot();
        morePopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupBinding.setContact(presenter);
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onReload();
                return false;
            }
        });
        AppUtils.dpToPx(this, -60.0F);
        // The popup drops from the close image with no offset.
        morePopup.showAsDropDown(binding.closeImage, 0, 0);
    }

    @Override
    public void onReload() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    /**
     * In read-only mode the title shows one fewer than the list size: with 3 selected it shows 2;
     * otherwise it shows the full size.
     */
    @Override
    public void onBack() {
        refreshList();
        if (presenter.isReadOnly()) {
            binding.titleText.setText(String.format(getString(R.string.str_selected_num), "" + (presenter.getSelectedContacts().size() - 1)));
        } else {
            binding.titleText.setText(String.format(getString(R.string.str_selected_num), "" + presenter.getSelectedContacts().size()));
        }
    }

    /**
     * onCancel runs first so allSelected reflects the list as it is now; the icon is then set to
     * the state after the toggle. Deleted and shared contacts are skipped, and every other contact
     * is deselected if all were selected, or selected otherwise.
     */
    @Override
    public void onSearch() {
        onCancel();
        binding.searchImage.setImageResource(allSelected ? R.drawable.icon_butto_nor : R.drawable.icon_butto_pre);
        for (ContactProfile contact : presenter.getCurrentContacts()) {
            if (contact.isDeleted() || contact.isShared()) {
                continue;
            }
            if (allSelected) {
                deselectContact(contact);
            } else {
                selectContact(contact);
            }
        }
        clearItems();
        onBack();
    }

    /**
     * Opens a rename dialog prefilled with the current name, with the character filter applied and
     * the cursor at the end.
     */
    @Override
    public void onConfirm() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        final ClearEditText editText = view.findViewById(R.id.dialog_edit);
        editText.setFilters(new InputFilter[]{CharacterFilter.getFilter()});
        editText.setText(binding.groupNameText.getText());
        editText.setSelection(editText.getText().length());
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setView(view);
        builder.setMessage(getResources().getString(R.string.str_change_group_name));
        builder.setPositiveButton(getResources().getString(R.string.str_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // A blank name and a name with invalid characters each get their own toast; only a
                // name that passes both checks is handed to presenter.showMessage.
                if (!AppUtils.isBlank(editText.getText().toString())) {
                    if (!AppUtils.containsInvalidChar(editText.getText().toString())) {
                        presenter.showMessage(editText.getText().toString());
                    } else {
                        AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_emoji_not_support));
                    }

                } else {
                    AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_group_name_not_empty));
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Starts from true and drops to false on an empty list or on the first contact that is neither
     * synced nor deleted: a synced contact plus a deleted unsynced one gives true, while a synced
     * and an unsynced one give false.
     */
    @Override
    public void onCancel() {
        allSelected = true;
        if (presenter.getCurrentContacts().size() == 0) {
            allSelected = false;
        } else {
            for (ContactProfile contact : presenter.getCurrentContacts()) {
                if (!contact.isSynced() && !contact.isDeleted()) {
                    allSelected = false;
                    break;
                }
            }
        }
        binding.searchImage.setImageResource(allSelected ? R.drawable.icon_butto_pre : R.drawable.icon_butto_nor);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A single pick is passed straight on to the caller under the same result code, and this
        // screen then finishes.
        if (requestCode == AppConstants.singleContactRequest && resultCode == AppConstants.singleContactResult && data != null) {
            Bundle bundle = data.getExtras();
            ContactProfile contact = (ContactProfile) bundle.get(AppConstants.singleChooseFormContact);
            Intent intent = new Intent();
            intent.putExtra(AppConstants.singleChooseFormContact, contact);
            setResult(AppConstants.singleContactResult, intent);
            finish();
        }
        if (requestCode == AppConstants.contactsRequest) {
            ArrayList<ContactProfile> newContacts, oldContacts;
            // The selected list is replaced by a sorted copy of the returned contacts, redrawn,
            // and that sorted list is stored as this screen's result.
            if (resultCode == AppConstants.contactsChosenResult && data != null) {
                Bundle bundle = data.getExtras();
                newContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.memberChoosed);
                presenter.getSelectedContacts().clear();
                ArrayList<ContactProfile> arrayList = new ArrayList<>();
                for (ContactProfile contact : newContacts) {
                    addContactSorted(arrayList, contact);
                }
                presenter.getSelectedContacts().addAll(arrayList);
                refreshList();
                removeItems(arrayList);
            }
            // Contacts are matched by first name only. With {A,B} selected and {B,C} returned, C
            // is marked synced and added, A is unmarked, updateMember runs for A, B and C, and the
            // selected list becomes {B,C} in the order they were returned; B's flag is left as it
            // was.
            if (resultCode == AppConstants.contactsUpdatedResult && data != null) {
                Bundle bundle = data.getExtras();
                newContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.memberChoosed);
                oldContacts = new ArrayList<>();
                oldContacts.addAll(presenter.getSelectedContacts());
                // newly chosen contacts are marked selected and added
                for (ContactProfile contact : newContacts) {
                    boolean isExisted = false;
                    for (ContactProfile contactTemp : presenter.getSelectedContacts()) {
                        if (contact.getFirstName().equals(contactTemp.getFirstName())) {
                            isExisted = true;
                            break;
                        }
                    }
                    if (!isExisted) {
                        contact.setSynced(true);
                        oldContacts.add(contact);
                    }
                }
                // previously selected contacts missing from the new choice are unmarked
                for (ContactProfile contactTemp : presenter.getSelectedContacts()) {
                    boolean isExisted = false;
                    for (ContactProfile contact : newContacts) {
                        if (contactTemp.getFirstName().equals(contact.getFirstName())) {
                            isExisted = true;
                            break;
                        }
                    }
                    if (!isExisted) {
                        for (ContactProfile contactTemp2 : oldContacts) {
                            if (contactTemp.getFirstName().equals(contactTemp2.getFirstName())) {
                                contactTemp2.setSynced(false);
                                break;
                            }
                        }
                    }
                }
                for (ContactProfile contact : oldContacts) {
                    presenter.updateMember(contact);
                }
                presenter.getSelectedContacts().clear();
                presenter.getSelectedContacts().addAll(newContacts);
                refreshList();
            }
            // The returned list is handed to the presenter for display instead of changing the
            // selection.
            if (resultCode == AppConstants.contactsToShowResult && data != null) {
                Bundle bundle = data.getExtras();
                newContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.memberChoosed);
                presenter.showContacts(newContacts);
            }
        }
        // Every contact in the combined list, duplicates included, ends synced only if its first
        // name appears among the returned contacts; with {A,B} selected and {B} returned, A is
        // unmarked and both copies of B are marked. All are sent to updateMember before the
        // selection is replaced.
        if (requestCode == 93 && resultCode == PersonSelectedDetailActivity.resultCode) {
            Bundle bundle = data.getExtras();
            ArrayList<ContactProfile> newChoosedContacts = (ArrayList<ContactProfile>) bundle.get(AppConstants.addMemberContact);
            ArrayList<ContactProfile> oldContacts = new ArrayList<>();
            oldContacts.addAll(presenter.getSelectedContacts());
            for (ContactProfile c : newChoosedContacts) {
                oldContacts.add(c);
            }
            for (ContactProfile c : oldContacts) {
                boolean chooser = false;
                for (ContactProfile d : newChoosedContacts) {
                    if (c.getFirstName().equals(d.getFirstName())) {
                        c.setSynced(true);
                        chooser = true;
                        break;
                    }
                }
                if (!chooser) {
                    c.setSynced(false);
                }
            }
            for (ContactProfile c : oldContacts) {
                presenter.updateMember(c);
            }
            presenter.getSelectedContacts().clear();
            presenter.getSelectedContacts().addAll(newChoosedContacts);
            refreshList();
            onBack();
        }
    }

    /**
     * The result must be set before super finishes the activity, or the caller would not receive
     * the updated selection.
     */
    @Override
    public void onBackPressed() {
        addAllContacts(presenter.getSelectedContacts());
        super.onBackPressed();
    }

    /**
     * The presenter must be created and given the intent before initViews, because the views read
     * its mode flags and lists; registration is checked so the activity is never registered twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter = new GroupEditPresenter(this, this);
        presenter.startActivity(getIntent());
        initViews();
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Avatar loads tagged tagHead are paused during any scrolling and resumed once the list is
     * idle.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            Picasso.get().resumeTag(AppConstants.tagHead);
        } else {
            Picasso.get().pauseTag((Object) AppConstants.tagHead);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
