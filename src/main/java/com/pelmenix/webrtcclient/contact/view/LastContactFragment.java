/*
 * Shows a fragment's list of recent contacts with two tabs, personal contacts and terminals, and
 * leaves loading, clicks and page switching to a LastContactPresenter. initPresenter reads the
 * fragment arguments into the presenter and takes its contact list. initViews builds the adapter
 * over whatever contactList holds at that moment, so the presenter's list has to be assigned first
 * for the adapter to show it. The presenter then calls back into setPage, setRefreshing, onReset,
 * onOpen and onClose to switch tab highlighting, the empty-state text and the loading dialog.
 * Selection events arriving through EventBus update flags in contactList and redraw the list.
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
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.pelmenix.webrtcclient.BaseFragment2;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.contact.ContactDetailActivity;
import com.pelmenix.webrtcclient.contact.adapter.PersonalContactAdapter;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.presenter.ContactListPresenter;
import com.pelmenix.webrtcclient.contact.presenter.LastContactPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LastContactFragment extends BaseFragment2 implements SideBar.OnTouchingLetterChangedListener, ContactBrowseView {

    @BindView(R.id.last_contact_text)
    public TextView last_contact_text;
    @BindView(R.id.last_terminal_text)
    public TextView last_terminal_text;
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
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mSmartrefresh;
    /**
     * Holds the list that contactList pointed to when initAdapter ran, so later changes must
     * mutate that same list for notifyDataSetChanged to show them.
     */
    private PersonalContactAdapter contactAdapter;
    private Dialog loadingDialog;
    private ContactListPresenter presenter;
    private boolean isMultiChoice = false; // 是否多选
    private boolean isSelectMode = false; // 是选择模式
    private boolean isSingleChoice = false; // 是否是单选
    private boolean showAllContacts = false;
    /**
     * Replaced by the presenter's list in initPresenter, and passed to the adapter only at that
     * reference.
     */
    private ArrayList<ContactProfile> contactList = new ArrayList<>();
    private int contactType = 1 ;             //1个人，2终端

    public LastContactFragment() {
    }

    /**
     * Gives a tab its selected look (blue stroke and blue text) or its unselected look (grey
     * border and black text); the null checks allow a call before the views are bound.
     */
    private void setTextStyle(TextView tv, boolean isSelect){
        if (tv != null){
            tv.setBackground( isSelect? getResources().getDrawable(R.drawable.rounded_blue_stroke):
                    getResources().getDrawable(R.drawable.rounded_d8_border));
        }
        if (tv != null){
            tv.setTextColor(isSelect? getResources().getColor(R.color.cciblue): getResources().getColor(R.color.ccitextblack));
        }
    }

    private void initRefresh(){
        mSmartrefresh.setEnableLoadMore(false);
        mSideBar.setTextView(mFirstText);
        mSideBar.setVisibility(View.GONE);
        mSideBar.setOnTouchingLetterChangedListener(this);

        // Pull-to-refresh reloads for the current tab: contactType 1 loads "user", 2 loads
        // "terminal", and any other value starts no load.
        mSmartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (1 == contactType){
                    presenter.loadLastContacts("user");
                }else if (2 == contactType){
                    presenter.loadLastContacts("terminal");
                }
            }
        });
    }

    private void initAdapter(){
        // The select-mode and multi-choice flags are copied at construction, so they must already
        // be read from the arguments in initPresenter.
        contactAdapter = new PersonalContactAdapter(getActivity(), contactList, isSelectMode, isMultiChoice,true);
        mContactListView.setAdapter(contactAdapter);
    }

    private void initPlaceholder(){
    }

    @Override
    protected int getLayoutId() {
        // Registration is tied to layout lookup; the isRegistered guard keeps a repeated call from
        // registering twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_last_contant;
    }

    @Override
    public void setPage(int page) {
        // Stored before styling because the refresh listener and the empty-state text in
        // setRefreshing both branch on it.
        contactType = page;
        switch (page){
            case 1:
                setTextStyle(last_contact_text ,true);
                setTextStyle(last_terminal_text ,false);
                break;

            case 2:
                setTextStyle(last_contact_text ,false);
                setTextStyle(last_terminal_text ,true);
                break;

            // Any page other than 1 or 2 leaves both tabs unhighlighted.
            default:
                setTextStyle(last_contact_text ,false);
                setTextStyle(last_terminal_text ,false);
                break;
        }

    }

    @Override
    public void addOne(ContactProfile contact) {
        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
        // The false flag marks the contact as not personal for the detail screen.
        intent.putExtra(AppConstants.isContactPersonal, false);
        intent.putExtra(AppConstants.keyContact, contact);
        startActivity(intent);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The adapter maps the touched letter's first character to the list position of its
        // section, returning -1 when no entry starts with it, in which case the list does not
        // move.
        int position = contactAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mContactListView.setSelection(position);
        }
    }

    @Override
    public void addAll(ArrayList<ContactProfile> list) {
        ((NewChooseContactActivity) getActivity()).refreshSelectedCount();
    }

    @Override
    public void initPresenter() {
        // Image loads tagged as head images are paused while the list scrolls and resumed once it
        // stops, so fast scrolling does not start a request for every row it passes.
        mContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Picasso.get().resumeTag(AppConstants.tagHead);
                } else {
                    Picasso.get().pauseTag(AppConstants.tagHead);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        presenter = new LastContactPresenter(this);
        // getArguments must not be null, since the getBoolean calls below read from it directly.
        Bundle bundle = getArguments();
        // initData must run before getContacts so the returned list reflects the arguments.
        presenter.initData(bundle);
        contactList = presenter.getContacts();
        isSelectMode = bundle.getBoolean(AppConstants.isChoosed, false);
        isMultiChoice = bundle.getBoolean(AppConstants.isChoosedSip, false);
        showAllContacts = bundle.getBoolean(AppConstants.isMeeting, false);
        isSingleChoice = bundle.getBoolean(AppConstants.isNewGroup, false);
    }

    @Override
    public void removeOne(ContactProfile contact) {
        Intent intent = new Intent(getActivity(), TerminalDetailActivity.class);
        intent.putExtra(AppConstants.keyContact, contact);
        startActivity(intent);
    }

    @Override
    public void setQuery(String query) {
        showToast(query);

    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The second list is always hidden here, whichever branch runs.
        contactperson_listview.setVisibility(View.GONE);
        // contactType 1 picks the phone-contact empty text; every other value picks the terminal
        // one.
        mNoDataText.setText(getActivity().getResources().getString(contactType == 1 ?
                                        R.string.str_nodata_phone_contact : R.string.str_nodata_terminal));
        // The flag means the list is empty: true shows the no-data text and hides the list, false
        // does the reverse; the sidebar stays hidden either way.
        if(refreshing){
            mNoDataText.setVisibility(View.VISIBLE);
            mSideBar.setVisibility(View.GONE);
            mContactListView.setVisibility(View.GONE);
        }else {

            mNoDataText.setVisibility(View.GONE);
            mSideBar.setVisibility(View.GONE);
            mContactListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews() {
        initRefresh();
        initAdapter();
        initPlaceholder();
    }

    @Override
    public void selectOne(ContactProfile contact) {
        EventMessage message = new EventMessage();
        // A synced contact posts ADD_SELECT_CONTACT and an unsynced one posts
        // REMOVE_SELECT_CONTACT; this fragment's own onEvent receives the post too when
        // single-choice selection is active.
        message.setEventType(contact.isSynced() ? EventMessage.EventType.ADD_SELECT_CONTACT
                : EventMessage.EventType.REMOVE_SELECT_CONTACT);
        message.setContact(contact);
        EventBus.getDefault().post(message);
    }

    @Override
    public void setVisible(boolean visible) {
        // The flag is passed on as the refresh result, and the null check covers calls made after
        // the views are unbound.
        if(mSmartrefresh != null)mSmartrefresh.finishRefresh(visible);
    }

    @Override
    public void loadData() {
        // Always loads personal contacts, whatever contactType holds.
        presenter.beforeLoadingData("user");
    }

    @Override
    public void onOpen() {
        loadingDialog = DialogUtils.showLoadingDialog(getActivity());
    }

    @Override
    public void onClose() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void onReset() {
         // An empty list switches to the no-data view before the adapter redraws from the same
         // list.
         setRefreshing(contactList.size() == 0);
        if (contactAdapter != null) contactAdapter.notifyDataSetChanged();   // 更新adapter并刷新列表
    }

    @Override
    public void onNext() {
        ((NewChooseContactActivity)getActivity()).confirmInvite();
    }

    @OnClick({R.id.last_contact_text,R.id.last_terminal_text})
    public void onClick(View view) {
        // Both tab clicks go to the presenter, which decides how to switch pages.
        presenter.onClick(view);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        // Only selection mode without multi-choice reacts, so in multi-select the posted events
        // leave this list untouched.
        if (isSelectMode && !isMultiChoice) {   // 是选择模式， 并且只支持单选
            if (message.getEventType() == EventMessage.EventType.ADD_SELECT_CONTACT
                    || message.getEventType() == EventMessage.EventType.REMOVE_SELECT_CONTACT) {
                // Copies the event contact's selection state onto the matching entry in
                // contactList in place, then onReset redraws.
                ContactDataUtils.syncCollectedFlag(message.getContact(), contactList);
                onReset();
            }
        }
    }

    @OnItemClick({R.id.company_contact_list})
    public void onItemClick(AdapterView<?> adapter, View v, int pos, long arg) {
        // Row taps are forwarded unchanged to the presenter.
        presenter.onItemClick(adapter, v, pos, arg);
    }
}
