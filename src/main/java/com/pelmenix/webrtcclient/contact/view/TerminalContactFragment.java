/*
 * Shows terminal contacts whose loading, item clicks and updates are handled by
 * ContactListPresenterImpl, with this fragment serving as the presenter's view through its
 * ContactPresenterView callbacks. initPresenter builds the presenter from the fragment arguments
 * and adopts the presenter's own contact list, so the adapter shares that list only if
 * initPresenter runs before initViews. EventBus messages keep selection flags in step with other
 * screens and pass favourite changes to the presenter; the fragment subscribes when its layout id
 * is requested and unsubscribes in onDestroy.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.pelmenix.webrtcclient.BaseFragment2;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.contact.adapter.PersonalContactAdapter;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.presenter.ContactListPresenter2;
import com.pelmenix.webrtcclient.contact.presenter.ContactListPresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TerminalContactFragment extends BaseFragment2 implements ContactPresenterView {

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

    private PersonalContactAdapter contactAdapter;
    private Dialog loadingDialog;

    private ContactListPresenter2 presenter;

    private int displayMode = 1;

    private void initRefreshLayout() {
        // The side bar is hidden here, and no letter listener is attached in this class.
        mNoDataText.setText(getActivity().getResources().getString(R.string.str_nodata_terminal));
        mSideBar.setVisibility(View.GONE);

        // Pull-to-refresh is off; if it is enabled elsewhere, the listener reloads through the
        // presenter.
        mSmartrefresh.setEnableRefresh(false);
        mSmartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadContacts();
            }
        });
    }

    private void initAdapter() {
        // The selection flags and the final true are passed as values, so later changes to the
        // fields do not reach the adapter.
        contactAdapter = new PersonalContactAdapter(getActivity(), contactList, enableSelect, singleSelect, true);
        mContactListView.setAdapter(contactAdapter);
    }

    @Override
    protected int getLayoutId() {
        // The isRegistered check keeps a repeated call from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_terminal_contact;
    }

    @Override
    public void setEditable(boolean ifEdit) {
        // Ends any running refresh animation, with the argument as its success flag; the field is
        // null when views are not bound.
        if (mSmartrefresh != null) {
            mSmartrefresh.finishRefresh(ifEdit);
        }
    }

    @Override
    public void loadData() {
        // Needs the presenter that initPresenter creates.
        presenter.loadContacts();
    }

    /**
     * Reassigned in initPresenter to the presenter's list, which the adapter then displays.
     */
    private ArrayList<ContactProfile> contactList = new ArrayList<>();

    private boolean enableSelect = false;
    private boolean singleSelect = false;

    @Override
    public void addTerminal(ContactProfile profile) {
        EventMessage message = new EventMessage();
        // Posts ADD_SELECT_CONTACT for a synced profile and REMOVE_SELECT_CONTACT otherwise.
        message.setEventType(profile.isSynced() ? EventMessage.EventType.ADD_SELECT_CONTACT : EventMessage.EventType.REMOVE_SELECT_CONTACT);
        message.setContact(profile);
        EventBus.getDefault().post(message);
    }

    @Override
    public void setTerminals(ArrayList<ContactProfile> maps) {
        ((NewChooseContactActivity) getActivity()).refreshSelectedCount();
    }

    @Override
    public void initPresenter() {
        // Pause image loading while the list is scrolling
        mContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading resumes once the list comes to rest.
                if (scrollState == SCROLL_STATE_IDLE) {
                    Picasso.get().resumeTag(AppConstants.tagHead);
                } else {
                    Picasso.get().pauseTag((Object) AppConstants.tagHead);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        presenter = new ContactListPresenterImpl(this);
        Bundle args = getArguments();
        // State is restored from the arguments before the contact list is read from the presenter.
        presenter.restoreState(args);
        contactList = presenter.getContacts();

        enableSelect = args.getBoolean(AppConstants.isChoosed, false);
        // The isChoosedSip key sets singleSelect here; when it is true, onEvent ignores selection
        // messages.
        singleSelect = args.getBoolean(AppConstants.isChoosedSip, false);
    }

    @Override
    public void removeTerminal(ContactProfile profile) {
        // Opens TerminalDetailActivity for the given profile, which travels as the keyContact
        // extra.
        Intent intent = new Intent(getActivity(), TerminalDetailActivity.class);
        intent.putExtra(AppConstants.keyContact, profile);
        startActivity(intent);
    }

    @Override
    public void setSelectable(boolean dataEmpty) {
        // The slide-and-drag list is hidden in both cases; dataEmpty switches between the no-data
        // text and the contact list.
        contactperson_listview.setVisibility(View.GONE);
        if (dataEmpty) {
            mNoDataText.setVisibility(View.VISIBLE);
            mContactListView.setVisibility(View.GONE);
        } else {
            mNoDataText.setVisibility(View.GONE);
            mContactListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        initRefreshLayout();
        initAdapter();
    }

    @OnItemClick(R.id.company_contact_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click handling lives entirely in the presenter.
        presenter.onItemClick(parent, view, position, id);
    }

    @Override
    public void refreshList() {
        // An empty list shows the no-data text; the adapter is null until initAdapter has run.
        setSelectable(contactList.size() == 0);
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideLoading() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        // Selection messages apply only in multi-select mode; ContactDataUtils.syncCollectedFlag
        // gets the changed contact together with the whole list, and the list is then redrawn.
        if (enableSelect && !singleSelect
                && (event.getEventType() == EventMessage.EventType.ADD_SELECT_CONTACT
                || event.getEventType() == EventMessage.EventType.REMOVE_SELECT_CONTACT)) {
            ContactProfile changedContact = event.getContact();
            ContactDataUtils.syncCollectedFlag(changedContact, contactList);
            refreshList();
        }
        // Favourite changes are handled whether or not selection is on, and a message without a
        // contact is ignored.
        if (event.getEventType() == EventMessage.EventType.FAVORITE_TERMINAL_CHANGE) {
            ContactProfile md = event.getContact();
            if (md != null) {
                presenter.updateContact(md);
            }
        }
    }

    @Override
    public void onRefresh() {
        ((NewChooseContactActivity) getActivity()).confirmInvite();
    }

}
