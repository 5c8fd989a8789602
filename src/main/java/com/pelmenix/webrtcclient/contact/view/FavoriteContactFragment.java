/*
 * Shows favorite contacts in two tabs, users (tab 1) and terminals (tab 2), in a sliding list with
 * a letter sidebar and pull-to-refresh. A FavoritePresenterImpl built from the fragment arguments
 * loads collections and handles taps, menu actions and tab clicks, calling back into the view
 * methods here to show toasts, the empty state, detail screens and selection counts. Selection
 * changes travel over the default EventBus: the fragment registers when its layout id is
 * requested, unregisters in onDestroy, and reacts to selection or favorite events by redrawing or
 * reloading. Two callbacks require the host activity to be a NewChooseContactActivity.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelmenix.webrtcclient.BaseFragment2;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.MenuFactory;
import com.pelmenix.webrtcclient.contact.ContactDetailActivity;
import com.pelmenix.webrtcclient.contact.adapter.PersonalContactAdapter;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.presenter.FavoritePresenter;
import com.pelmenix.webrtcclient.contact.presenter.FavoritePresenterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoriteContactFragment extends BaseFragment2 implements SideBar.OnTouchingLetterChangedListener, TerminalDetailView, SlideAndDragListView.OnMenuItemClickListener {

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
    @BindView(R.id.favorite_terminal_text)
    public TextView favorite_terminal_text;
    @BindView(R.id.favorite_contact_text)
    public TextView favorite_contact_text;

    private FavoritePresenter presenter;
    private Dialog loadingDialog;

    private PersonalContactAdapter contactAdapter;

    /**
     * Both mode flags are read from the arguments in initPresenter and handed to the adapter when
     * the list is built.
     */
    private boolean singleChoice = false;
    private boolean chooseMode = false;
    private ArrayList<ContactProfile> contacts = new ArrayList<>();
    /**
     * 1 selects the user tab and 2 the terminal tab; any other value comes only through setIndex.
     */
    private int currentTab = 1;

    /**
     * Applies the blue stroke and blue text when isComeFromTab is true, otherwise the neutral
     * border and black text; a null view is skipped.
     */
    private void setTabStyle(TextView textView, boolean isComeFromTab) {
        if(textView!=null){
            textView.setBackground(isComeFromTab?getResources().getDrawable(R.drawable.rounded_blue_stroke):getResources().getDrawable(R.drawable.rounded_d8_border));
        }
        if(textView!=null){
            textView.setTextColor(isComeFromTab? getResources().getColor(R.color.cciblue):getResources().getColor(R.color.ccitextblack));
        }
    }

    private void initListeners() {
        // Load-more is switched off so that only a pull-down refresh triggers loading.
        this.mSmartrefresh.setEnableAutoLoadMore(false);
        this.mSmartrefresh.setEnableLoadMore(false);
        this.mSideBar.setTextView(this.mFirstText);
        this.mSideBar.setOnTouchingLetterChangedListener(this);
        this.mSmartrefresh.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Refresh reloads the collection for the active tab; any tab other than 1 or 2
                // loads nothing.
                if (1 == FavoriteContactFragment.this.currentTab) {
                    FavoriteContactFragment.this.presenter.loadCollections("user");
                } else if (2 == FavoriteContactFragment.this.currentTab) {
                    FavoriteContactFragment.this.presenter.loadCollections("terminal");
                }
            }
        });

    }

    private void initListView() {
        this.mContactListView.setMenu(MenuFactory.createMenu(getActivity()));
        // The adapter keeps the list object that contacts refers to at this moment, so it reads
        // whatever the presenter adds to that list.
        contactAdapter = new PersonalContactAdapter(getActivity(), contacts, chooseMode, singleChoice);
        this.mContactListView.setAdapter(contactAdapter);
        this.mContactListView.setOnMenuItemClickListener(this);
        // Taps are forwarded to the presenter with the adapter position unchanged.
        this.mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FavoriteContactFragment.this.presenter.onItemClick(adapterView, view, i, l);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Registering here, guarded by isRegistered, ties subscription to layout creation and
        // avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_focus_contact;
    }

    @Override
    public void setIndex(int index) {
        // The tab is stored before styling, so later refreshes and title requests follow the new
        // index; values other than 1 and 2 unhighlight both tabs.
        currentTab = index;
        switch (index) {
            case 1: {
                setTabStyle(favorite_contact_text, true);
                setTabStyle(favorite_terminal_text, false);
            } break;
            case 2: {
                setTabStyle(favorite_contact_text, false);
                setTabStyle(favorite_terminal_text, true);
            } break;
            default: {
                setTabStyle(favorite_contact_text, false);
                setTabStyle(favorite_terminal_text, false);
            }
        }
    }

    @Override
    public String getTitleText() {
        // Example: currentTab 1 gives "user"; 2, or any other value, gives "terminal".
        if (this.currentTab == 1) {
            return "user";
        }
        return "terminal";
    }

    @Override
    public void initPresenter() {
        // The presenter receives the arguments first; getArguments must be non-null because the
        // flags below are read from the same bundle.
        presenter = new FavoritePresenterImpl(this, getActivity());
        Bundle bundle = getArguments();
        presenter.restoreFromBundle(bundle);

        // contacts now refers to the list the presenter returns, which the adapter and the
        // empty-state check both read.
        contacts = presenter.getContacts();

        // get action flags
        chooseMode = bundle.getBoolean(AppConstants.isChoosed, false);
        singleChoice = bundle.getBoolean(AppConstants.isChoosedSip, false);

    }

    @Override
    public void initViews() {
        initListeners();
        initListView();
    }

    @Subscribe
    public void onEvent(EventMessage eventMessage) {
        // In multi-choice mode only selection events matter: the changed contact's flag is copied
        // into the list and the view redrawn, while favorite events are handled only outside that
        // mode.
        if (chooseMode && !singleChoice) {
            if (eventMessage.getEventType() == EventMessage.EventType.ADD_SELECT_CONTACT
                    || eventMessage.getEventType() == EventMessage.EventType.REMOVE_SELECT_CONTACT) {
                ContactDataUtils.syncCollectedFlag(eventMessage.getContact(), contacts);
                this.onRetry();
            }

        } else if (eventMessage.getEventType() == EventMessage.EventType.ADD_FAVORITE_CONTACT
                || eventMessage.getEventType() == EventMessage.EventType.REMOVE_FAVORITE_CONTACT) {
            this.presenter.loadCollections("user");
        } else if (eventMessage.getEventType() == EventMessage.EventType.FAVORITE_TERMINAL_CHANGE) {
            this.presenter.loadCollections("terminal");
        }
    }

    @OnClick({R.id.favorite_terminal_text, R.id.favorite_contact_text})
    public void onClick(View view) {
        this.presenter.onTabClick(view);
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showDetail(ContactProfile contactProfile) {
        // The event type follows the profile's synced flag; this fragment is itself a subscriber,
        // so in multi-choice mode the post also reaches its own onEvent and updates its list.
        EventMessage eventMessage = new EventMessage();
        if (contactProfile.isSynced()) {
            eventMessage.setEventType(EventMessage.EventType.ADD_SELECT_CONTACT);
        } else {
            eventMessage.setEventType(EventMessage.EventType.REMOVE_SELECT_CONTACT);
        }
        eventMessage.setContact(contactProfile);
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void showTerminal(ContactProfile profile) {
        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
        intent.putExtra(AppConstants.isContactPersonal, false);
        intent.putExtra(AppConstants.keyContact, profile);
        startActivity(intent);
    }

    @Override
    public void updateTerminal(ContactProfile profile) {
        Intent intent = new Intent(getActivity(), TerminalDetailActivity.class);
        intent.putExtra(AppConstants.keyContact, profile);
        startActivity(intent);
    }

    /**
     * Ignores the list it is given and only asks the host NewChooseContactActivity to recount its
     * selection.
     */
    @Override
    public void showTerminals(ArrayList<ContactProfile> terminals) {
        ((NewChooseContactActivity) getActivity()).refreshSelectedCount();
    }

    @Override
    public void showMessage(String text) {
        // Blank text produces no toast.
        if (!AppUtils.isBlank(text)) {
            showToast(text);
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Ends the pull-to-refresh animation, passing enabled as the success flag; skipped while
        // the refresh layout is not bound.
        if (this.mSmartrefresh != null) {
            this.mSmartrefresh.finishRefresh(enabled);
        }
    }

    @Override
    public void setLoading(boolean showEmpty) {
        // The message depends on the tab: phone-contact text on tab 1, terminal text on any other
        // tab.
        mNoDataText.setText(getActivity().getResources().getString(currentTab == 1 ? R.string.str_nodata_phone_contact : R.string.str_nodata_terminal));
        // The empty message and the list with its sidebar are never visible together.
        if (showEmpty) {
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
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched letter is used, so s must be non-empty; -1 means
        // no section starts with that letter, and the list stays where it is.
        int position = this.contactAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            this.mContactListView.setSelection(position);
        }
    }

    @Override
    public void loadData() {
        // Loading always starts on the user tab.
        this.presenter.switchTab("user");
    }

    @Override
    public void onShow() {
        this.mContactListView.closeSlidedItem();
    }

    @Override
    public void onHide() {
        // Shows a blocking loading dialog; onClear dismisses the same dialog.
        loadingDialog = DialogUtils.showLoadingDialog(getActivity());
    }

    @Override
    public void onClear() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void onRetry() {
        // The empty state follows the current list size, so zero contacts shows the no-data text;
        // the adapter is still null if this runs before initViews.
        setLoading(this.contacts.size() == 0);
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands confirmation to the host activity, which must be a NewChooseContactActivity.
     */
    @Override
    public void onDone() {
        ((NewChooseContactActivity) getActivity()).confirmInvite();
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        // The presenter's return value is passed back to the list view unchanged.
        return this.presenter.onItemAction(v, itemPosition, buttonPosition, direction);
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisible) {
        super.onUserVisibilityChanged(isVisible);
    }

}
