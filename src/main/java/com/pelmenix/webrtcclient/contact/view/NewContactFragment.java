/*
 * Contact screen fragment with two modes: a contacts mode, where a tab strip drives a pager of
 * seven contact-category fragments, and a call-history mode, with a slide-to-reveal list of call
 * records. Every click, list item click and swipe-menu action is forwarded to a
 * CallHistoryPresenter. The presenter calls back through the ContactView methods to switch modes,
 * toggle edit mode, refresh the record list, show dialogs and popups, or start other activities.
 * onCreateView binds the views, creates the presenter, loads history and registers its receiver.
 * onDestroyView undoes this in reverse, and onPause closes any popup that is still open.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.MenuFactory;
import com.pelmenix.webrtcclient.common.ui.MyViewPager;
import com.pelmenix.webrtcclient.conference.adapter.ConferencePagerAdapter;
import com.pelmenix.webrtcclient.contact.AddGroupActivity;
import com.pelmenix.webrtcclient.contact.AddPersonalContactActivity;
import com.pelmenix.webrtcclient.contact.SearchActivity;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.presenter.CallHistoryPresenter;
import com.pelmenix.webrtcclient.contact.presenter.CallHistoryPresenterImpl;
import com.pelmenix.webrtcclient.myhomepage.HomePageFragment;
import com.pelmenix.webrtcclient.myhomepage.UserInfoActivity;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryAdapter;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.flyco.tablayout.SlidingTabLayout;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as its own click, item-click, delete and swipe-menu listener. Each of these entry points
 * forwards to the presenter, so the screen's behaviour lives there rather than here.
 */
public class NewContactFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, ContactView, CallHistoryAdapter.OnDeleteListener,
        SlideAndDragListView.OnMenuItemClickListener {

    private Unbinder unbinder;

    /**
     * Created in onCreateView with this fragment as its view, so the presenter drives the UI
     * through the ContactView methods below.
     */
    private CallHistoryPresenter presenter;

    @BindView(R.id.back_img)
    public View back_img;

    @BindView(R.id.contact_tab)
    public View contact_tab;
    @BindView(R.id.contact_person)
    public TextView contact_person;
    @BindView(R.id.call_history)
    public TextView call_history;
    @BindView(R.id.contact_person_line)
    public View contact_person_line;
    @BindView(R.id.call_history_line)
    public View call_history_line;

    @BindView(R.id.search_linear)
    public View search_linear;

    @BindView(R.id.contact_tablayout)
    public SlidingTabLayout contact_tablayout;

    @BindView(R.id.call_history_tab)
    public View call_history_tab;
    @BindView(R.id.all_history_text)
    public TextView all_history_text;
    @BindView(R.id.miss_history_text)
    public TextView miss_history_text;
    @BindView(R.id.edit_text)
    public TextView edit_text;
    @BindView(R.id.edit_history_text)
    public TextView edit_history_text;
    @BindView(R.id.clear_all_text)
    public TextView clear_all_text;

    /**
     * Fragments
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    @BindView(R.id.contact_viewpager)
    public MyViewPager contact_viewpager;

    @BindView(R.id.add_img)
    public ImageView add_img;
    @BindView(R.id.sort_relative)
    public View sort_relative;

    @BindView(R.id.history_relative)
    public View history_relative;
    @BindView(R.id.history_list)
    public SlideAndDragListView history_list;
    /**
     * Built in initViews, so it is null until the view exists. updateHistory checks for that
     * before notifying it.
     */
    private CallHistoryAdapter historyAdapter;
    /**
     * The adapter was handed this exact list. updateHistory therefore refills it in place rather
     * than replacing it, so the adapter keeps seeing the current records.
     */
    private ArrayList<CallRecord> historyRecords = new ArrayList<>();

    @BindView(R.id.nodata_text)
    public TextView nodata_text;

    @BindView(R.id.miss_num_text)
    public TextView miss_num_text;

    /**
     * Set from AppUtils.isSpecialDevice each time the view is created.
     */
    private boolean isTabletLayout = false;
    /**
     * Both popups stay null until first shown, and each show call replaces the previous instance.
     * dismissPopup is null-safe, so onPause can close them either way.
     */
    private PopupWindow morePopup;
    private PopupWindow sortPopup;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        // Views must be bound before initViews, because initViews dereferences the @BindView
        // fields directly.
        super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        View view = paramLayoutInflater.inflate(R.layout.fragment_new_contact, paramViewGroup, false);
        unbinder = ButterKnife.bind(this, view);// 绑定
        isTabletLayout = AppUtils.isSpecialDevice(getActivity());
        presenter = new CallHistoryPresenterImpl(this);
        initViews(view);
        // History is loaded only after initViews has created historyAdapter and attached it to
        // history_list, so the first updateHistory call has a list to show.
        presenter.loadHistory();
        presenter.showAllHistory();
        presenter.registerHistoryReceiver();
        return view;
    }

    /**
     * Attaches this fragment as click listener to the header, tab and history controls, builds the
     * contact tabs, and wires history_list to a swipe menu and an adapter over historyRecords.
     */
    private void initViews(View contentView) {
        back_img.setOnClickListener(this);
        setupTabs();
        contact_person.setOnClickListener(this);
        call_history.setOnClickListener(this);
        search_linear.setOnClickListener(this);
        all_history_text.setOnClickListener(this);
        miss_history_text.setOnClickListener(this);
        edit_text.setOnClickListener(this);
        clear_all_text.setOnClickListener(this);

        add_img.setOnClickListener(this);
        // Installs the swipe menu whose item taps arrive in onMenuItemClick and go on to
        // presenter.onItemSwipe.
        history_list.setMenu(MenuFactory.createMenu(getActivity(), 55));
        history_list.setOnItemClickListener(this);
        history_list.setOnMenuItemClickListener(this);
        historyAdapter = new CallHistoryAdapter(getActivity(), historyRecords);
        historyAdapter.setDeleteListener(this);
        history_list.setAdapter(historyAdapter);

        // The name row gets the current user's name from MyApplication and a click listener, but
        // it is set to GONE at the end, so it starts hidden.
        RelativeLayout proxyLayout = contentView.findViewById(R.id.name_relative);
        proxyLayout.setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.name_text)).setText(MyApplication.getInstance()
                .getUserInfo().getName());
        proxyLayout.setVisibility(View.GONE);

        sort_relative.setOnClickListener(this);

    }

    /**
     * Sends taps on the two rows of the "more" popup to onClick, which passes them to the
     * presenter to handle by view id.
     */
    private void bindMoreMenuClicks(View contentView) {
        ViewGroup vNewContact = contentView.findViewById(R.id.newcontact_relative);
        vNewContact.setOnClickListener(this);
        ViewGroup vNewGroup = contentView.findViewById(R.id.newgroup_relative);
        vNewGroup.setOnClickListener(this);

    }

    /**
     * For each of the seven category labels, highlights the one whose index matches the current
     * tab. Tapping a label switches the tab to that index and closes the popup. Indices 0 to 6
     * must stay in the order the fragments are added in setupTabs, or labels will open the wrong
     * page.
     */
    private void initSortMenuItems(View contentView) {
        // The popup layout has its own search_linear view. It is routed to the same onClick as the
        // header's search view.
        contentView.findViewById(R.id.search_linear).setOnClickListener(this);

        TextView tvLast = contentView.findViewById(R.id.last_text);
        if (contact_tablayout.getCurrentTab() == 0) {
            tvLast.setTextColor(getResources().getColor(R.color.cciblue));
        }
        tvLast.setOnClickListener(v -> {
            contact_tablayout.setCurrentTab(0);
            dismissPopup(sortPopup);
        });
        TextView tvFavorite = contentView.findViewById(R.id.favorite_text);
        if (1 == contact_tablayout.getCurrentTab()) {
            tvFavorite.setTextColor(getResources().getColor(R.color.cciblue));
        }
        tvFavorite.setOnClickListener(v -> {
            contact_tablayout.setCurrentTab(1);
            dismissPopup(sortPopup);
        });

        TextView tvCompany = contentView.findViewById(R.id.company_text);
        if (2 == contact_tablayout.getCurrentTab()) {
            tvCompany.setTextColor(getResources().getColor(R.color.cciblue));
        }
        tvCompany.setOnClickListener(v -> {
            contact_tablayout.setCurrentTab(2);
            dismissPopup(sortPopup);
        });
        TextView tvTerminal = contentView.findViewById(R.id.terminal_text);
        if (3 == contact_tablayout.getCurrentTab()) {
            tvTerminal.setTextColor(getResources().getColor(R.color.cciblue));
        }
        tvTerminal.setOnClickListener(v -> {
            contact_tablayout.setCurrentTab(3);
            dismissPopup(sortPopup);
        });

        TextView tvOutside = contentView.findViewById(R.id.outside_text);
        if (4 == contact_tablayout.getCurrentTab()) {
            tvOutside.setTextColor(getResources().getColor(R.color.cciblue));
        }
        tvOutside.setOnClickListener(v -> {
            contact_tablayout.setCurrentTab(4);
            dismissPopup(sortPopup);
        });

        TextView tvGroup = contentView.findViewById(R.id.group_text);
        if (5 == contact_tablayout.getCurrentTab()) {
            tvGroup.setTextColor(getResources().getColor(R.color.cciblue));
        }
        tvGroup.setOnClickListener(v -> {
            contact_tablayout.setCurrentTab(5);
            dismissPopup(sortPopup);
        });

        TextView tvPhone = contentView.findViewById(R.id.phone_text);
        if (6 == contact_tablayout.getCurrentTab()) {
            tvPhone.setTextColor(getResources().getColor(R.color.cciblue));
        }
        tvPhone.setOnClickListener(v -> {
            contact_tablayout.setCurrentTab(6);
            dismissPopup(sortPopup);
        });

        // Tapping the empty area or the close image only dismisses the popup and leaves the
        // current tab unchanged.
        contentView.findViewById(R.id.empty_relative)
                .setOnClickListener(v -> dismissPopup(sortPopup));

        ((ImageView) contentView.findViewById(R.id.close_image)).setOnClickListener(v -> dismissPopup(sortPopup));
    }

    /**
     * Builds seven child fragments and seven titles in matching order, so titles[i] labels
     * fragments[i]. It then connects the pager to the tab strip.
     */
    private void setupTabs() {
        String[] titles = new String[]{getActivity().getString(R.string.str_recently), getActivity().getString(R.string.str_favorite),
                getActivity().getString(R.string.str_company2), getActivity().getString(R.string.str_terminal),
                getActivity().getString(R.string.str_outside), getActivity().getString(R.string.str_group),
                getActivity().getString(R.string.str_phone)};

        // The fragments list is a field, so it outlives the view. Clearing it keeps a recreated
        // view from appending a second set of seven pages.
        fragments.clear();
        LastContactFragment lastFragment = new LastContactFragment();
        // Each child gets its own freshly built Bundle, so no two fragments share an arguments
        // object.
        Bundle b = buildFragmentArgs();
        lastFragment.setArguments(b);
        fragments.add(lastFragment);
        FavoriteContactFragment favoriteFragment = new FavoriteContactFragment();
        b = buildFragmentArgs();
        favoriteFragment.setArguments(b);
        fragments.add(favoriteFragment);
        CompanyContactFragment companyFragment = new CompanyContactFragment();
        b = buildFragmentArgs();
        companyFragment.setArguments(b);
        fragments.add(companyFragment);
        TerminalContactFragment terminalFragment = new TerminalContactFragment();
        b = buildFragmentArgs();
        terminalFragment.setArguments(b);
        fragments.add(terminalFragment);
        PersonalContactFragment personalFragment = new PersonalContactFragment();
        b = buildFragmentArgs();
        personalFragment.setArguments(b);
        fragments.add(personalFragment);
        GroupContactFragment groupFragment = new GroupContactFragment();
        b = buildFragmentArgs();
        groupFragment.setArguments(b);
        fragments.add(groupFragment);
        PhoneContactFragment phoneFragment = new PhoneContactFragment();
        b = buildFragmentArgs();
        phoneFragment.setArguments(b);
        fragments.add(phoneFragment);
        ConferencePagerAdapter adapter = new ConferencePagerAdapter(getActivity()
                .getSupportFragmentManager(), fragments);
        adapter.setPageTitles(titles);
        contact_viewpager.setAdapter(adapter);
        // The limit equals the page count, here seven, so the pager keeps every category page
        // alive instead of recreating pages as the user swipes.
        contact_viewpager.setOffscreenPageLimit(fragments.size());
        contact_tablayout.setViewPager(contact_viewpager);
        // Only a non-Chinese default language gets the fixed tab width of 85. For example,
        // language "en" takes this branch and "zh" skips it. notifyDataSetChanged makes the tab
        // strip lay out again with the new width.
        if (!"zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            contact_tablayout.setTabWidth(85);
            contact_tablayout.notifyDataSetChanged();
        }

    }

    /**
     * Arguments for browse mode: every selection and meeting flag is false. The default host and
     * both contact lists are empty rather than absent, so the child fragments always find non-null
     * values under these keys.
     */
    private Bundle buildFragmentArgs() {
        Bundle b;
        b = new Bundle();
        b.putBoolean(AppConstants.isChoosed, false);
        b.putBoolean(AppConstants.isSingleChoosed, false);
        b.putBoolean(AppConstants.isMeeting, false);
        b.putBoolean(AppConstants.isNewGroup, false);
        b.putBoolean(AppConstants.isMinus, false);
        b.putBoolean(AppConstants.isHaveDefaultHost, false);
        b.putSerializable("defaultHost", new ContactProfile());
        b.putSerializable(AppConstants.addMemberContact, new ArrayList<String>());
        b.putSerializable(AppConstants.existedContact, new ArrayList<String>());
        return b;
    }

    @Override
    public void onClick(View paramView) {
        presenter.onClick(paramView);
    }

    /**
     * The presenter's history receiver is unregistered before the bound view fields are cleared.
     * Pending AddressBookApi requests are cancelled before the superclass tears the view down.
     */
    @Override
    public void onDestroyView() {
        presenter.unregisterHistoryReceiver();
        unbinder.unbind();
        AddressBookApi.cancelAllRequests();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int paramInt, long paramLong) {
        presenter.onItemClick(adapterView, view, paramInt, paramLong);
    }


    /**
     * The int returned by presenter.onItemSwipe is passed straight back to SlideAndDragListView
     * unchanged.
     */
    @Override
    public int onMenuItemClick(View paramView, int paramInt1, int paramInt2, int paramInt3) {
        return presenter.onItemSwipe(paramView, paramInt1, paramInt2, paramInt3);
    }


    /**
     * Both branches set the same six views, so each call fully determines the header. Edit mode
     * shows the complete label and the delete and clear controls, and hides both mode switchers
     * and the back button. Leaving edit mode reverses each of these.
     */
    @Override
    public void setEditMode(boolean show) {
        if (show) {
            edit_text.setText(getResources().getString(R.string.str_complete));
            edit_history_text.setVisibility(View.VISIBLE);
            clear_all_text.setVisibility(View.VISIBLE);
            contact_person.setVisibility(View.GONE);
            call_history.setVisibility(View.GONE);
            back_img.setVisibility(View.GONE);
        } else {
            edit_text.setText(getResources().getString(R.string.str_edit));
            edit_history_text.setVisibility(View.GONE);
            clear_all_text.setVisibility(View.GONE);
            contact_person.setVisibility(View.VISIBLE);
            call_history.setVisibility(View.VISIBLE);
            back_img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAdapterEditMode(boolean isEdit) {
        historyAdapter.setEditMode(isEdit);
    }

    @Override
    public void closeSlidedItem() {
        history_list.closeSlidedItem();
    }

    /**
     * Mirror of selectMissedTab. The selected label gets the plain white background and the other
     * label gets its rounded side drawable, so calling either one leaves exactly one label
     * highlighted.
     */
    @Override
    public void selectAllTab() {
        all_history_text.setTextColor(getResources().getColor(R.color.cci_007AFF));
        all_history_text.setBackgroundColor(getResources().getColor(R.color.white));
        miss_history_text.setTextColor(getResources().getColor(R.color.cciwhite));
        miss_history_text.setBackground(getResources()
                .getDrawable(R.drawable.circle_4a90e2_4rad_right));
    }

    @Override
    public void selectMissedTab() {
        all_history_text.setTextColor(getResources().getColor(R.color.cciwhite));
        all_history_text.setBackground(getResources().getDrawable(R.drawable.circle_4a90e2_4rad_left));
        miss_history_text.setTextColor(getResources().getColor(R.color.cci_007AFF));
        miss_history_text.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Only the positive button acts: it reattaches historyAdapter to the list, then asks the
     * presenter to clear all history. Cancel just dismisses the dialog.
     */
    @Override
    public void confirmClearAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.str_confirm_clear));
        builder.setTitle(getString(R.string.app_name));
        builder.setPositiveButton(getString(R.string.str_OK), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                history_list.setAdapter(historyAdapter);
                presenter.clearAllHistory();
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sets the exact opposite visibility of every view that showContactTab changes, so switching
     * modes never leaves controls from both modes showing.
     */
    @Override
    public void showHistoryTab() {
        setSelectedTextColor(call_history);
        setUnselectedTextColor(contact_person);
        contact_tab.setVisibility(View.GONE);
        add_img.setVisibility(View.GONE);
        contact_person_line.setVisibility(View.GONE);
        call_history_line.setVisibility(View.VISIBLE);
        call_history_tab.setVisibility(View.VISIBLE);
        history_relative.setVisibility(View.VISIBLE);
        edit_text.setVisibility(View.VISIBLE);
    }

    private void setSelectedTextColor(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.ccitextblack));
    }

    private void setUnselectedTextColor(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.ccitextgray9));
    }

    /**
     * A popup field is null until its popup has been shown once, so callers such as onPause may
     * pass null here safely.
     */
    private void dismissPopup(PopupWindow window) {
        if (window != null) {
            window.dismiss();
        }
    }

    @Override
    public void showContactTab() {
        setSelectedTextColor(contact_person);
        setUnselectedTextColor(call_history);
        contact_person_line.setVisibility(View.VISIBLE);
        call_history_line.setVisibility(View.GONE);
        contact_tab.setVisibility(View.VISIBLE);
        add_img.setVisibility(View.VISIBLE);
        call_history_tab.setVisibility(View.GONE);
        history_relative.setVisibility(View.GONE);
        edit_text.setVisibility(View.GONE);
    }

    /**
     * Opens SearchActivity in browse mode, with both choose flags false and the search type set to
     * contacts.
     */
    @Override
    public void openSearch() {

        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra(AppConstants.isChoosed, false);
        intent.putExtra(AppConstants.isSingleChoosed, false);
        intent.putExtra("SEARCH_TYPE", "SEARCH_CONTACT");
        startActivity(intent);
    }

    @Override
    public void openAddPersonal() {
        startActivity(new Intent(getActivity(), AddPersonalContactActivity.class));
    }

    @Override
    public void openAddGroup() {
        startActivity(new Intent(getActivity(), AddGroupActivity.class));
    }

    /**
     * A positive count is shown as text, for example 3 gives "3". Zero or a negative value hides
     * the badge.
     */
    @Override
    public void setMissedCount(int count) {
        if (count > 0) {
            miss_num_text.setText(count + "");
            miss_num_text.setVisibility(View.VISIBLE);
        } else {
            miss_num_text.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early if the host activity is gone or destroyed, because the views cannot be updated
     * then. Otherwise it copies the records into the shared list, refreshes the adapter, and
     * switches between the list and the empty-state text.
     */
    @Override
    public void updateHistory(ArrayList<CallRecord> paramArrayList, boolean paramBoolean) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        historyRecords.clear();
        historyRecords.addAll(paramArrayList);
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
        if (historyRecords.size() > 0) {
            history_list.setVisibility(View.VISIBLE);
            nodata_text.setVisibility(View.GONE);
        } else {
            history_list.setVisibility(View.GONE);
            nodata_text.setVisibility(View.VISIBLE);
            // The flag picks the empty message. For example, an empty list with true shows the
            // no-missed-calls text, and with false shows the general no-history text.
            nodata_text.setText(getResources().getString(paramBoolean ? R.string.str_no_history_missed
                    : R.string.str_no_history));
        }
    }

    /**
     * position is captured when the dialog is built and passed to presenter.deleteRecord only when
     * OK is pressed. Cancel deletes nothing.
     */
    @Override
    public void showDeleteConfirm(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.str_delete));
        builder.setPositiveButton(R.string.str_OK, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteRecord(position);
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Closes whichever row is slid open, then slides the row at position open, so at most one row
     * shows its delete button.
     */
    @Override
    public void deleteAt(int position) {
        history_list.closeSlidedItem();
        Logger.t("closeSlidedItem").d("closeSlidedItem2:" + "position:" + position);
        history_list.openSlideItem(position, false); //打开删除按钮
    }

    /**
     * Creates a new full-screen, focusable popup on each call. Its labels are set up before it is
     * shown, so the highlight matches the tab current at that moment.
     */
    @Override
    public void showSortPopup() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.popup_contact_sort_more, null, false);
        sortPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
        initSortMenuItems(contentView);
        sortPopup.showAtLocation(contentView, Gravity.BOTTOM,0,0);
    }

    /**
     * Passes the current user from MyApplication under HomePageFragment's key, so UserInfoActivity
     * shows that user.
     */
    @Override
    public void openUserInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInfoActivity.class);
        intent.putExtra(HomePageFragment.CURRENT_USER_KEY, MyApplication.getInstance().getUserInfo());
        startActivity(intent);
    }

    @Override
    public void finishHost() {
        getActivity().finish();
    }

    /**
     * Dismisses both popups so neither stays on screen once the fragment is no longer in the
     * foreground.
     */
    @Override
    public void onPause() {
        dismissPopup(morePopup);
        dismissPopup(sortPopup);
        super.onPause();
    }

    /**
     * Like the sort popup, this is rebuilt and shown full screen on each call. The touch listener
     * on the content view dismisses the popup; because it returns false, the event is left
     * unconsumed.
     */
    @Override
    public void showMorePopup() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.popup_contact_more, null, false);
        morePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置背景颜色
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        morePopup.setBackgroundDrawable(cd);
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        bindMoreMenuClicks(contentView);
        morePopup.showAtLocation(contentView, Gravity.BOTTOM,0,0);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(morePopup);
                return false;
            }
        });
    }


}
