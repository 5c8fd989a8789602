package com.pelmenix.webrtcclient.document.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.ui.MySlidingTabLayout;
import com.pelmenix.webrtcclient.common.ui.NoScrollViewPager;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.adapter.ConferencePagerAdapter;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.presenter.DocumentPresenter;
import com.pelmenix.webrtcclient.document.presenter.DocumentPresenterImpl;
import com.pelmenix.webrtcclient.myhomepage.HomePageFragment;
import com.pelmenix.webrtcclient.myhomepage.UserInfoActivity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts two tabs, my documents at index 0 and shared documents at index 1. It swaps the header
 * between the normal title and a selection bar, and keeps an unread badge on tab 1.
 */
public class DocumentFragment extends BaseFragment implements View.OnClickListener, DocumentFragmentView {

    private DocumentPresenter presenter;

    private String tag = "DocumentFragment";

    Unbinder unbinder;

    @BindView(R.id.back_img)
    ImageView back_img;

    @BindView(R.id.tablayout)
    MySlidingTabLayout tablayout;

    @BindView(R.id.viewpager)
    NoScrollViewPager viewPager;

    @BindView(R.id.title_relative)
    RelativeLayout title_relative;

    @BindView(R.id.cancel_text)
    TextView cancel_text;

    @BindView(R.id.share_text)
    TextView share_text;

    @BindView(R.id.title)
    View title;

    @BindView(R.id.selected_doc_num_text)
    TextView selected_doc_num_text;

    @BindView(R.id.search_linear)
    LinearLayout search_linear;

    private String[] titles;
    private ConferencePagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<DocumentInfo> selectedDocuments = new ArrayList<DocumentInfo>();
    private boolean viewCreated = false;
    private int currentTab = -1;
    private int unreadCount = 0;
    private boolean selectMode = false;
    private boolean isConnected = false;

    private void initViews(View rootView) {
        // Titles must stay in the same order as the fragments added below, because the adapter
        // pairs them by index.
        titles = new String[]{getActivity().getResources().getString(R.string.str_my_document), getActivity().getResources().getString(R.string.str_my_share_doc)};

        // initViews runs on every onCreateView. Without clearing, a recreated view would append a
        // second pair of tab fragments.
        fragments.clear();
        fragments.add(new MyDocumentFragment());
        fragments.add(new MyShareFragment());

        pagerAdapter = new ConferencePagerAdapter(getChildFragmentManager(), fragments);
        pagerAdapter.setPageTitles(titles);
        viewPager.setAdapter(pagerAdapter);

        tablayout.setViewPager(viewPager);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentTab = position;

                // Re-applies the last known unread count to tab 1 on every tab change, so the
                // badge keeps its value whichever tab is selected.
                updateTabBadge(1, unreadCount);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        cancel_text.setOnClickListener(this);
        share_text.setOnClickListener(this);
        search_linear.setOnClickListener(this);
        back_img.setOnClickListener(this);

        RelativeLayout name_relative = rootView.findViewById(R.id.name_relative);
        name_relative.setOnClickListener(this);

        TextView name_text = rootView.findViewById(R.id.name_text);
        name_text.setText(MyApplication.getInstance().getUserInfo().getName());
        // The row gets a listener and the user's name, but while it stays GONE its click handler
        // cannot fire.
        name_relative.setVisibility(View.GONE);
    }

    private void startSearch(){
        Intent intent = new Intent(getActivity(),DocumentSearchActivity.class);
        // Passes the current mode and selection so the search screen starts from the same
        // selection.
        intent.putExtra(AppConstants.fileEdit,selectMode);
        intent.putExtra(AppConstants.selectedDocs, selectedDocuments);

        startActivity(intent);
    }

    private void openContactChooser(){
        Intent intent = new Intent(getActivity(),NewChooseContactActivity.class);
        intent.putExtra(AppConstants.isChoosed,true);
        intent.putExtra(AppConstants.isShareDoc,true);
        intent.putExtra(AppConstants.selectedDocs,selectedDocuments);
        // Both contact lists start empty, so the chooser opens with no contacts preselected or
        // marked as existing.
        intent.putExtra(AppConstants.addMemberContact,new ArrayList());
        intent.putExtra(AppConstants.existedContact,new ArrayList());

        startActivity(intent);
    }

    private void openUserInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInfoActivity.class);
        intent.putExtra(HomePageFragment.CURRENT_USER_KEY, MyApplication.getInstance().getUserInfo());
        startActivity(intent);
    }

    public void reloadDocuments() {
        presenter.loadUnreadCount();
    }

    @Override
    public void updateTabBadge(int tabPosition, int tipCount) {
        // The count is stored so onTabSelect can re-apply it. Zero hides the badge; any other
        // value, including a negative one, shows it with a 15 by 5 margin.
        unreadCount = tipCount;

        if (tipCount == 0) {
            tablayout.hideMsg(tabPosition);
        } else {
            tablayout.showMsg(tabPosition, tipCount);
            tablayout.setMsgMargin(tabPosition, 15.0f, 5.0f);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Refreshes the unread count each time the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.t(tag).d("hidden" + hidden);
        if (!hidden) {
            presenter.loadUnreadCount();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_relative:
                openUserInfo();
                break;
            case R.id.cancel_text:
                presenter.postEvent(EventMessage.EventType.CANCEL_DOC_SELECTED);
                break;
            case R.id.back_img:
                getActivity().finish();
                break;
            case R.id.search_linear:
                startSearch();
                break;
            case R.id.share_text:
                openContactChooser();
                break;
        }
    }

    /**
     * The selection is replaced, not merged. Type 1 enters selection mode: swiping is switched off
     * via setScanScroll(false) and the selection bar replaces the title. Any other type restores
     * the normal header.
     */
    public void updateSelectedDocuments(int type, ArrayList<DocumentInfo> documents) {
        selectedDocuments.clear();
        selectedDocuments.addAll(documents);
        if (type == 1) {
            selectMode = true;
            viewPager.setScanScroll(false);
            title.setVisibility(View.GONE);
            title_relative.setVisibility(View.VISIBLE);
        } else {
            selectMode = false;
            viewPager.setScanScroll(true);
            title.setVisibility(View.VISIBLE);
            title_relative.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_documet, container, false);
        unbinder = ButterKnife.bind(this, view);
        presenter = new DocumentPresenterImpl(this);
        isConnected = AppUtils.isSpecialDevice(getActivity());

        initViews(view);

        viewCreated = true;
        // Runs after ButterKnife binding, presenter creation and initViews, because a badge update
        // writes to tablayout.
        presenter.loadUnreadCount();

        // EventBus throws when the same subscriber registers twice, hence the check. Registration
        // follows the view's lifetime and is undone in onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregister before unbinding; an event arriving after unbind would reach updateTabBadge
        // with tablayout already null.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        // Only DOC_UNREAD_CHANGED is handled; every other event type is ignored.
        if (event.getEventType() == EventMessage.EventType.DOC_UNREAD_CHANGED) {
            reloadDocuments();
        }
    }


    @Override
    public void showToast(String message) {
        AppUtils.showToast(getActivity(), message);
    }

}
