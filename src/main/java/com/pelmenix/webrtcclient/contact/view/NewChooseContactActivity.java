/*
 * Lets the user pick contacts from seven tabbed contact lists, shows the running selection in a
 * horizontal strip with a count, and returns the picks to the caller as an activity result. In
 * invite-share mode it instead sends the documents passed in to the picked users through
 * DocumentApi. onCreate reads the intent extras into flags and lists first, then builds the strip
 * and the pager, and every fragment gets those same flags and lists as arguments. The search and
 * detail screens send back a new selection through onActivityResult. Each time, the contents of
 * selectedContacts are replaced with clear and addAll rather than by reassigning the field, and
 * the count is refreshed.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.ui.MyViewPager;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.adapter.ConferencePagerAdapter;
import com.pelmenix.webrtcclient.contact.SearchActivity;
import com.pelmenix.webrtcclient.contact.adapter.SelectedMemberAdapter;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.FileUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewChooseContactActivity extends FragmentActivity implements SelectedMemberAdapter.ItemClickListener {


    @BindView(R.id.contact_viewpager)
    public MyViewPager mViewPager;
    @BindView(R.id.title_view)
    public View mTitleView;
    @BindView(R.id.contact_tablayout)
    public SlidingTabLayout mTablayout;

    @BindView(R.id.selected_person_num_text)
    public TextView select_num_textview;
    @BindView(R.id.selected_member_recycler)
    public RecyclerView selected_member_recycler;

    @BindView(R.id.ok_text)
    public TextView ok_text;
    @BindView(R.id.selected_member_relative)
    public RelativeLayout selected_member_relative;
    @BindView(R.id.sort_relative)
    public RelativeLayout sort_relative;

    private PopupWindow sortPopup;
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private Unbinder unbinder;

    private SelectedMemberAdapter selectedAdapter;
    /**
     * When true, the selection strip and ok button are hidden, and a single-select search is
     * started with request code 43, whose invite-share reply is handled in onActivityResult.
     */
    private boolean searchFromContact = false;
    /**
     * Only when true is the search screen started for a result; otherwise its outcome never
     * returns here.
     */
    private boolean singleSelect = false;
    private boolean showDefaultHostTag = false;
    private boolean hideSearch = false;
    /**
     * When true, the displayed count is one less than the list size.
     */
    private boolean isMinus = false;
    private boolean showGroupFlag = false;
    private boolean inviteShareMode = false;

    private boolean haveDefaultHost = false;
    private ContactProfile defaultHost;

    /**
     * Contacts picked in this session: shown in the strip, counted, passed to every fragment, to
     * search and to the detail screen.
     */
    private ArrayList<ContactProfile> selectedContacts = new ArrayList<ContactProfile>();
    /**
     * Contacts chosen before this screen opened; the confirm methods append the new selection to
     * this list and return it.
     */
    private ArrayList<ContactProfile> preSelectedContacts = new ArrayList<ContactProfile>();
    private ArrayList<ContactProfile> pendingContacts = new ArrayList<>();
    /**
     * Replaced from the extras only in invite-share mode; otherwise it stays empty.
     */
    private ArrayList<DocumentInfo> documents = new ArrayList<DocumentInfo>();

    /**
     * Request code for the selected-detail screen, matched in onActivityResult together with
     * PersonSelectedDetailActivity.resultCode.
     */
    public static int REQUEST_PERSON_DETAIL = 36;
    /**
     * Used both as the result code expected back from a request-43 search and as this activity's
     * own result code in confirmInvite.
     */
    public static int RESULT_INVITE_SHARE = 105;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_choose_contact);
        unbinder = ButterKnife.bind(this);

        // Must run before the two init calls: initRecyclerView passes isMinus to the adapter, and
        // initViewPager reads searchFromContact and inviteShareMode and copies every flag into the
        // fragment arguments, so a later call would leave them all at their defaults.
        readIntentExtras();
        initRecyclerView();
        initViewPager();

        // EventBus throws if a subscriber that is already registered registers again, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onBackPressed() {
        // No setResult happens on this path, so the caller sees a canceled result unless one was
        // set earlier.
        closeActivity();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    private void closeActivity() {
        finish();
    }


    /**
     * Hands the current selection to the detail screen; the edited list comes back under
     * REQUEST_PERSON_DETAIL.
     */
    private void openSelectedDetail() {
        Intent intent = new Intent(this, PersonSelectedDetailActivity.class);
        intent.putExtra(AppConstants.addMemberContact, selectedContacts);
        intent.putExtra("isHaveDefaultHost", haveDefaultHost);
        startActivityForResult(intent, REQUEST_PERSON_DETAIL);
    }

    /**
     * Forwards the flags read in readIntentExtras to the search screen under the same keys, plus a
     * fixed search type.
     */
    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);

        intent.putExtra(AppConstants.isChoosed, singleSelect);
        intent.putExtra(AppConstants.isChoosedSip, searchFromContact);
        intent.putExtra(AppConstants.isNewGroup, showDefaultHostTag);
        intent.putExtra(AppConstants.isMeeting, hideSearch);
        intent.putExtra(AppConstants.isGroup, showGroupFlag);
        intent.putExtra(AppConstants.isShareDoc, inviteShareMode);

        intent.putExtra("SEARCH_TYPE", "SEARCH_CONTACT");
        intent.putExtra("isMinus", isMinus);

        intent.putExtra("isHaveDefaultHost", haveDefaultHost);

        // In single-select mode the search is awaited: request code 43 if searchFromContact, else
        // contactsRequest, both handled in onActivityResult.
        if (singleSelect) {
            intent.putExtra(AppConstants.existedContact, preSelectedContacts);
            intent.putExtra(AppConstants.addMemberContact, selectedContacts);
            this.startActivityForResult(intent, searchFromContact ? 43 : AppConstants.contactsRequest);
        } else {
            startActivity(intent);
        }
    }

    private void closePopup(PopupWindow sortPopup) {
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
    }


    /**
     * Tab titles, fragments and the popup's tab indices 0 to 6 must stay in the same order:
     * recent, favorite, company, terminal, outside, group, phone.
     */
    private void initViewPager() {
        setSelectedViewsVisible(searchFromContact);

        refreshSelectedCount();
        String[] tabTitles = new String[]{getString(R.string.str_recently), getString(R.string.str_favorite), getString(R.string.str_company2), getString(R.string.str_terminal), getString(R.string.str_outside), getString(R.string.str_group), getString(R.string.str_phone)};

        Fragment recentFragment = new LastContactFragment();
        // Each fragment gets its own new Bundle, but the flag values are read at this moment, so
        // flags changed later do not reach the fragments.
        recentFragment.setArguments(buildFragmentArguments());
        fragments.add(recentFragment);

        Fragment favoriteFragment = new FavoriteContactFragment();
        favoriteFragment.setArguments(buildFragmentArguments());
        fragments.add(favoriteFragment);

        Fragment companyFragment = new CompanyContactFragment();
        companyFragment.setArguments(buildFragmentArguments());
        fragments.add(companyFragment);

        Fragment terminalFragment = new TerminalContactFragment();
        terminalFragment.setArguments(buildFragmentArguments());
        fragments.add(terminalFragment);

        Fragment conctacFragment = new PersonalContactFragment();
        conctacFragment.setArguments(buildFragmentArguments());
        fragments.add(conctacFragment);

        Fragment groupContactFragment = new GroupContactFragment();
        groupContactFragment.setArguments(buildFragmentArguments());
        fragments.add(groupContactFragment);

        //Phone contact
        Fragment phoneFragment = new PhoneContactFragment();
        phoneFragment.setArguments(buildFragmentArguments());
        fragments.add(phoneFragment);

        ConferencePagerAdapter pageAdapter = new ConferencePagerAdapter(this.getSupportFragmentManager(), fragments);
        pageAdapter.setPageTitles(tabTitles);
        mViewPager.setAdapter(pageAdapter);
        // A limit equal to the page count keeps all seven fragments alive while the user swipes.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTablayout.setViewPager(mViewPager);

        if (inviteShareMode) {
            ok_text.setText(getResources().getString(R.string.str_invite_share));
        }

        // Invite share works from the company tab only: the tab bar and the sort button are hidden
        // and the pager is fixed on index 2.
        if (inviteShareMode && mTablayout != null) {
            mTablayout.setVisibility(View.GONE);
            mTablayout.setCurrentTab(2);
            sort_relative.setVisibility(View.GONE);
        }

        // non-Chinese tab titles need a fixed, wider tab
        String language = Locale.getDefault().getLanguage();
        // Every language other than Chinese gets a fixed tab width of 85, followed by
        // notifyDataSetChanged so the layout is rebuilt.
        if (!"zh".equalsIgnoreCase(language)) {
            mTablayout.setTabWidth(85f);
            mTablayout.notifyDataSetChanged();
        }
    }

    /**
     * Passing true hides both the strip and the ok button; passing false shows them.
     */
    private void setSelectedViewsVisible(boolean searchFromContact) {
        selected_member_relative.setVisibility(searchFromContact ? View.GONE : (View.VISIBLE));
        ok_text.setVisibility(searchFromContact ? View.GONE : (View.VISIBLE));
    }

    /**
     * With no extras at all, every field keeps its initializer. Note that showDefaultHostTag
     * defaults to true when its key is absent, unlike the other flags.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            singleSelect = extras.getBoolean(AppConstants.isChoosed, false);
            searchFromContact = extras.getBoolean(AppConstants.isChoosedSip, false);
            hideSearch = extras.getBoolean(AppConstants.isMeeting, false);
            showDefaultHostTag = extras.getBoolean(AppConstants.isNewGroup, true);
            isMinus = extras.getBoolean(AppConstants.isMinus, false);
            showGroupFlag = extras.getBoolean(AppConstants.isGroup, false);

            haveDefaultHost = extras.getBoolean(AppConstants.isHaveDefaultHost, false);
            defaultHost = (ContactProfile) extras.get("defaultHost");

            // The incoming selection and the existing contacts are copied into the field lists
            // rather than assigned, so the lists built in onCreate stay the same objects.
            ArrayList<ContactProfile> mcontacts = (ArrayList<ContactProfile>) extras.get(AppConstants.addMemberContact);
            if (mcontacts.size() > 0) {
                selectedContacts.addAll(mcontacts);
            }

            ArrayList<ContactProfile> existedContacts = (ArrayList<ContactProfile>) extras.get(AppConstants.existedContact);
            if (existedContacts.size() > 0) {
                preSelectedContacts.addAll(existedContacts);
            }

            inviteShareMode = extras.getBoolean(AppConstants.isShareDoc, false);
            if (inviteShareMode) {
                // The document list is replaced only when invite-share mode is on; in all other
                // cases it stays the empty list from its initializer.
                documents = (ArrayList<DocumentInfo>) extras.get(AppConstants.selectedDocs);
            }
        }
    }

    /**
     * Builds one fragment's arguments; the contact lists are ArrayLists, which is what lets them
     * go in with putSerializable.
     */
    private Bundle buildFragmentArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(AppConstants.isChoosed, singleSelect);
        bundle.putBoolean(AppConstants.isChoosedSip, searchFromContact);
        bundle.putBoolean(AppConstants.isMeeting, hideSearch);
        bundle.putBoolean(AppConstants.isNewGroup, showDefaultHostTag);
        bundle.putBoolean(AppConstants.isMinus, isMinus);
        bundle.putBoolean(AppConstants.isHaveDefaultHost, haveDefaultHost);
        bundle.putSerializable("defaultHost", defaultHost);
        bundle.putSerializable(AppConstants.addMemberContact, selectedContacts);
        bundle.putSerializable(AppConstants.existedContact, preSelectedContacts);
        return bundle;
    }

    // horizontal list of the currently selected members
    private void initRecyclerView() {
        // One span with horizontal orientation gives a single row that scrolls sideways.
        selected_member_recycler.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        selected_member_recycler.setLayoutManager(manager);
        // The adapter is created with selectedContacts and with isMinus, which readIntentExtras
        // must already have set.
        selectedAdapter = new SelectedMemberAdapter(selectedContacts, isMinus);
        selectedAdapter.setItemClickListener(this);
        selected_member_recycler.setAdapter(selectedAdapter);
    }

    /**
     * A new full-screen, focusable popup is inflated on every call, anchored at the bottom. It is
     * stored in sortPopup so the click handlers can dismiss it.
     */
    private void showSortPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_contact_sort_more, null, false);
        sortPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
        bindSortPopupClicks(contentView);
        sortPopup.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Each tab row is drawn in blue when its index equals the current tab, and a tap jumps to that
     * index and closes the popup. The search row opens search, while the empty area and the close
     * icon only dismiss.
     */
    private void bindSortPopupClicks(View contentView) {
        contentView.findViewById(R.id.search_linear).setOnClickListener(v ->{
            openSearch();
            closePopup(sortPopup);
        });

        TextView lastText = contentView.findViewById(R.id.last_text);
        if(mTablayout.getCurrentTab()==0){
            lastText.setTextColor(getResources().getColor(R.color.cciblue));
        }
        lastText.setOnClickListener(v ->{
            mTablayout.setCurrentTab(0);
            closePopup(sortPopup);
        });

        TextView favoriteText = contentView.findViewById(R.id.favorite_text);
        if(1 == mTablayout.getCurrentTab()){
            favoriteText.setTextColor(getResources().getColor(R.color.cciblue));
        }
        favoriteText.setOnClickListener(v ->{
            mTablayout.setCurrentTab(1);
            closePopup(sortPopup);
        });

        TextView companyText = contentView.findViewById(R.id.company_text);
        if(2 == mTablayout.getCurrentTab()){
            companyText.setTextColor(getResources().getColor(R.color.cciblue));
        }
        companyText.setOnClickListener(v ->{
            mTablayout.setCurrentTab(2);
            closePopup(sortPopup);
        });

        TextView terminalText = contentView.findViewById(R.id.terminal_text);
        if(3 == mTablayout.getCurrentTab()){
            terminalText.setTextColor(getResources().getColor(R.color.cciblue));
        }
        terminalText.setOnClickListener(v ->{
            mTablayout.setCurrentTab(3);
            closePopup(sortPopup);
        });
        TextView outsideText = contentView.findViewById(R.id.outside_text);
        if(4 == mTablayout.getCurrentTab()){
            outsideText.setTextColor(getResources().getColor(R.color.cciblue));
        }
        outsideText.setOnClickListener(v ->{
            mTablayout.setCurrentTab(4);
            closePopup(sortPopup);
        });
        TextView groupText = contentView.findViewById(R.id.group_text);
        if(5 == mTablayout.getCurrentTab()){
            groupText.setTextColor(getResources().getColor(R.color.cciblue));
        }
        groupText.setOnClickListener(v ->{
            mTablayout.setCurrentTab(5);
            closePopup(sortPopup);
        });
        TextView phoneText = contentView.findViewById(R.id.phone_text);
        if(6 == mTablayout.getCurrentTab()){
            phoneText.setTextColor(getResources().getColor(R.color.cciblue));
        }
        phoneText.setOnClickListener(v ->{
            mTablayout.setCurrentTab(6);
            closePopup(sortPopup);
        });

        contentView.findViewById(R.id.empty_relative).setOnClickListener(v->{
            closePopup(sortPopup);
        });

        ImageView closeImage = contentView.findViewById(R.id.close_image);
        closeImage.setOnClickListener(v->{
            closePopup(sortPopup);
        });
    }

    //remove selected
    @Override
    public void onItemClick2(View view, int position) {
        if (selectedContacts.get(position).isDeleted() || selectedContacts.get(position).isShared()) {
            return;
        }
        notifySelectChanged(this.selectedContacts.get(position));
        selectedContacts.remove(position);
        refreshSelectedCount();
    }

    /**
     * Refreshes the strip, then the count. With isMinus and three contacts the text shows 2;
     * without it the text shows 3.
     */
    public void refreshSelectedCount() {

        refreshSelectedAdapter();
        if (isMinus) {
            select_num_textview.setText(String.format(getString(R.string.str_selected_num), "" + (selectedContacts.size() - 1)));
        } else {
            select_num_textview.setText(String.format(getString(R.string.str_selected_num), "" + selectedContacts.size()));
        }

        // when there is no contact selected in invite share mode
        //ok button should be gray and not clickable
        if(!inviteShareMode) {
           return;
        }

        // In invite share, a non-empty selection makes ok blue and clickable, and an empty one
        // makes it gray and unclickable.
        if (selectedContacts != null && selectedContacts.size() > 0) {
            if(ok_text==null) {
                return;
            }
            ok_text.setClickable(true);
            ok_text.setTextColor(getResources().getColor(R.color.cciblue));
        } else if (selectedContacts != null && ok_text != null) {
            ok_text.setClickable(false);
            ok_text.setTextColor(getResources().getColor(R.color.ccitextgray9));
        }
    }

    private void refreshSelectedAdapter() {
        if (selectedAdapter != null) {
            selectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On an add event, scrolls the strip to its last item; with a single contact there is nothing
     * to scroll, so that case is skipped.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        if (message.getEventType() == EventMessage.EventType.ADD_SELECT_CONTACT) {
            if (this.selected_member_recycler != null && selectedContacts != null) {
                if (selectedContacts.size() > 1) {
                    selected_member_recycler.smoothScrollToPosition(selectedContacts.size() - 1);
                }
            }
        }
    }

    /**
     * All view clicks are bound through ButterKnife; the search row and the write area both open
     * search.
     */
    @OnClick({R.id.back_image, R.id.selected_person_num_text, R.id.write_relative, R.id.sort_relative, R.id.search_linear, R.id.ok_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                closeActivity();
                break;
            case R.id.selected_person_num_text:
                openSelectedDetail();
                break;
            case R.id.sort_relative:
                showSortPopup();
                break;
            case R.id.search_linear:
            case R.id.write_relative:
                openSearch();
                break;
            case R.id.ok_text:
                // With nothing selected, ok just closes without a result.
                if (selectedContacts.size() == 0) {
                    closeActivity();
                    break;
                }
                if (inviteShareMode) {
                    shareDocumentToUsers(FileUtils.documentsToJson(this.documents));
                } else {
                    confirmSelection();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The result holds the earlier contacts followed by the new ones, and duplicates are not
     * filtered. For example, existing [A] plus selected [B, C] gives [A, B, C]. The result code
     * depends on showDefaultHostTag.
     */
    public void confirmSelection() {
        Intent intent = new Intent();
        preSelectedContacts.addAll(selectedContacts);
        intent.putExtra(AppConstants.memberChoosed, preSelectedContacts);

        int code = showDefaultHostTag ? AppConstants.contactsChosenResult : AppConstants.contactsToShowResult;
        setResult(code, intent);
        closeActivity();
    }

    /**
     * Same append as confirmSelection, but always returns RESULT_INVITE_SHARE.
     */
    public void confirmInvite() {
        Intent intent = new Intent();
        preSelectedContacts.addAll(selectedContacts);
        intent.putExtra(AppConstants.memberChoosed, preSelectedContacts);
        setResult(RESULT_INVITE_SHARE, intent);
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent, such as a plain back press, is ignored. The branches below
        // are separate ifs tested in turn.
        if (data == null) {
            return;
        }

        // A single picked contact is passed straight through to this activity's caller, and this
        // screen closes.
        if (requestCode == AppConstants.singleContactRequest && resultCode == AppConstants.singleContactResult) {
            ContactProfile contact = (ContactProfile) data.getExtras().get(AppConstants.singleChooseFormContact);
            Intent intent = new Intent();
            intent.putExtra(AppConstants.singleChooseFormContact, contact);
            setResult(AppConstants.singleContactResult, intent);
            closeActivity();
        }

        if (requestCode == AppConstants.contactsRequest) {
            // The search returns the full selection, which replaces the current one and is
            // confirmed at once. contactsUpdatedResult below only replaces it and keeps this
            // screen open.
            if (resultCode == AppConstants.contactsChosenResult) {//search select complete return choose contact activity
                ArrayList<ContactProfile> mcontacts = (ArrayList<ContactProfile>) (data.getExtras().get(AppConstants.memberChoosed));
                selectedContacts.clear();
                selectedContacts.addAll(mcontacts);

                refreshSelectedCount();
                confirmSelection();
            } else if (resultCode == AppConstants.contactsUpdatedResult) {
                ArrayList<ContactProfile> mcontacts = (ArrayList<ContactProfile>) (data.getExtras().get(AppConstants.memberChoosed));
                selectedContacts.clear();
                selectedContacts.addAll(mcontacts);

                refreshSelectedCount();
            }
        }

        // Contacts are matched by first name only. For example, with selected [Ann, Bob] and
        // returned [Ann], both Ann objects are marked synced, Bob is marked unsynced, and the
        // selection becomes [Ann].
        if (requestCode == REQUEST_PERSON_DETAIL && resultCode == PersonSelectedDetailActivity.resultCode) {
            ArrayList<ContactProfile> mcontacts = (ArrayList<ContactProfile>) (data.getExtras().get(AppConstants.addMemberContact));

            // mark every contact still present in the returned list, unmark the rest
            ArrayList<ContactProfile> temp = new ArrayList<>();
            temp.addAll(selectedContacts);
            for (ContactProfile selectedContact : mcontacts) {
                temp.add(selectedContact);
            }
            for (ContactProfile selectContact : temp){
                boolean selected = false;
                for (ContactProfile contact : mcontacts) {
                    if(selectContact.getFirstName().equals(contact.getFirstName())){
                        selectContact.setSynced(true);
                        selected = true;
                        break;
                    }
                }
                if(!selected){
                    selectContact.setSynced(false);
                }
            }

            selectedContacts.clear();
            selectedContacts.addAll(mcontacts);

            refreshSelectedCount();
        }

        // Reply from the request-43 search in invite-share mode; it reads the selectedPersons key,
        // not memberChoosed, and confirms the invite at once.
        if(requestCode == 43 && resultCode == RESULT_INVITE_SHARE) {
            ArrayList<ContactProfile> mcontacts = (ArrayList<ContactProfile>) (data.getExtras().get(AppConstants.selectedPersons));

            selectedContacts.clear();
            selectedContacts.addAll(mcontacts);
            confirmInvite();
        }
    }

    /**
     * Because setSynced(false) runs before the check, the posted type is always
     * REMOVE_SELECT_CONTACT, and the contact itself is left unsynced.
     */
    public void notifySelectChanged(ContactProfile profile) {
        EventMessage mssage = new EventMessage();
        EventMessage.EventType type = EventMessage.EventType.ADD_SELECT_CONTACT;
        profile.setSynced(false);
        if (!profile.isSynced()) {
            type = EventMessage.EventType.REMOVE_SELECT_CONTACT;
        }
        mssage.setEventType(type);
        mssage.setContact(profile);
        EventBus.getDefault().post(mssage);
    }

    /**
     * The document ids come from the documents list and the users from selectedContacts. Every
     * outcome posts CANCEL_DOC_SELECTED, but only a reply with success true closes the screen, and
     * it does so without setting a result. On failure or false, a toast is shown and the screen
     * stays open.
     */
    private void shareDocumentToUsers(JSONArray ids) {
        JSONArray usersJson = FileUtils.usersToJson(selectedContacts);
        DocumentApi.shareDocumentToUsers(ids, usersJson, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onFailure(String msg) {
                postSelectEvent(EventMessage.EventType.CANCEL_DOC_SELECTED);
                AppUtils.showToast(getApplicationContext(), msg.toString());
            }

            @Override
            public void onSuccess(Object obj) {
                Logger.t("apiShareDocumentToUsers").d(obj.toString());

                JSONObject json = (JSONObject) obj;
                try {
                    if (json.getBoolean("success")) {
                        postSelectEvent(EventMessage.EventType.CANCEL_DOC_SELECTED);
                        AppUtils.showToast(getApplicationContext(), getResources().getString(R.string.str_share_success));
                        finish();
                    } else {
                        postSelectEvent(EventMessage.EventType.CANCEL_DOC_SELECTED);
                        AppUtils.showToast(getApplicationContext(), json.getString("msg"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts an event that carries only its type, with no contact attached.
     */
    private void postSelectEvent(EventMessage.EventType type) {
        EventMessage message = new EventMessage();
        message.setEventType(type);
        EventBus.getDefault().post(message);
    }
}
