/*
 * Shows the user's contact groups in a pull-to-refresh list with swipe menus, and hands loading,
 * item taps, menu actions and deletion to a GroupPresenter built from the fragment's arguments.
 * The presenter supplies the group list that backs the adapter, plus the other-contacts and
 * selected-contacts lists used in selection mode. Tapping a group opens GroupMemberActivity with
 * the fragment's mode flags. In selection mode the result replaces the selected list. EventBus
 * group create, delete and update events trigger a reload.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.pelmenix.webrtcclient.BaseFragment2;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.MenuFactory;
import com.pelmenix.webrtcclient.conference.view.NewMeetingActivity;
import com.pelmenix.webrtcclient.contact.adapter.GroupAdapter;
import com.pelmenix.webrtcclient.contact.model.ContactGroup;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.presenter.GroupPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupContactFragment extends BaseFragment2 implements StatusView, SlideAndDragListView.OnMenuItemClickListener {
    /**
     * The five view fields below are filled by GroupContactFragment_ViewBinding from the inflated
     * layout and set back to null by its unbind.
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

    /**
     * Read once from the arguments in initPresenter, defaulting to false, and forwarded unchanged
     * to GroupMemberActivity in setErrorCode.
     */
    private boolean selectMode;
    private boolean meetingMode;
    private boolean allowMultiSelect;
    private boolean allowCreate;
    private boolean filterByRole;

    /**
     * groupItems backs contactAdapter, and selectedContacts is refilled in place by
     * onActivityResult.
     */
    private GroupAdapter contactAdapter;
    private ArrayList<ContactGroup> groupItems;
    private ArrayList<ContactProfile> contacts;
    private ArrayList<ContactProfile> selectedContacts;

    private Dialog progressDialog;
    private GroupPresenter presenter;

    /**
     * Only pull-down refresh is enabled. A refresh is ended when setBusy calls finishRefresh.
     */
    private void initRefresh() {
        mSmartrefresh.setEnableAutoLoadMore(false);
        mSmartrefresh.setEnableLoadMore(false);
        mSideBar.setVisibility(View.GONE);
        mSmartrefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.loadGroups("");
            }
        });
    }

    private void initList() {
        // Swipe-menu clicks are routed through onMenuItemClick to presenter.onItemAction.
        mContactListView.setMenu( MenuFactory.createMenu(getActivity(), 57));
        // groupItems must already be set, so initPresenter has to run before initViews.
        contactAdapter = new GroupAdapter(getActivity(), groupItems);
        mContactListView.setAdapter(contactAdapter);
        mContactListView.setOnMenuItemClickListener(this);
        mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onItemClick(parent,view,position,id);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The guard stops a second register call, which EventBus rejects with an exception. The
        // matching unregister is in onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_group_contact;
    }

    /**
     * Asks for confirmation before presenter.deleteGroup(position). Cancel only dismisses the
     * dialog and changes nothing.
     */
    @Override
    public void setStatus(final int position) {
        new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.str_del_group))
                .setPositiveButton(R.string.str_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteGroup(position);
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void initPresenter() {
        presenter=new GroupPresenter(this);
        // The arguments Bundle is dereferenced directly, so the fragment must be created with
        // arguments.
        Bundle args=getArguments();
        presenter.restoreFromBundle(args);
        groupItems=presenter.getGroups();
        contacts = presenter.getOtherContacts();
        selectedContacts = presenter.getContacts();
        selectMode = args.getBoolean(AppConstants.isChoosed,false);
        meetingMode = args.getBoolean(AppConstants.isChoosedSip,false);
        allowMultiSelect = args.getBoolean(AppConstants.isMeeting,false);
        allowCreate = args.getBoolean(AppConstants.isNewGroup,false);
        filterByRole = args.getBoolean(AppConstants.isMinus,false);

    }

    @Override
    public void setErrorCode(int position) {
        // position must be a valid index into groupItems, because the group's id is read from it.
        Intent intent = new Intent(getActivity(),GroupMemberActivity.class);
        intent.putExtra(AppConstants.groupId,groupItems.get(position).getId());
        intent.putExtra(AppConstants.isChoosed, selectMode);
        intent.putExtra(AppConstants.isChoosedSip, meetingMode);
        intent.putExtra(AppConstants.isNewGroup, allowCreate);
        intent.putExtra(AppConstants.isMeeting, allowMultiSelect);
        intent.putExtra(AppConstants.isMinus, filterByRole);
        // Outside selection mode the activity is started without expecting a result. In selection
        // mode both contact lists are sent along.
        if(selectMode){
            intent.putExtra(AppConstants.existedContact,contacts);
            intent.putExtra(AppConstants.addMemberContact, selectedContacts);
            // The request code selects the branch taken in onActivityResult. Because getActivity()
            // starts the request, results reach the host activity first, and this fragment sees
            // them only if the activity forwards them.
            if (meetingMode) {
                getActivity().startActivityForResult(intent, NewMeetingActivity.REQUEST_CODE_CHOOSE);
            } else {
                getActivity().startActivityForResult(intent, AppConstants.contactsRequest);
            }
        }else{
            startActivity(intent);
        }
    }

    @Override
    public void setErrorMessage(String error) {
        AppUtils.showToast(getActivity(),error);
    }

    @Override
    public void setBusy(boolean b) {
        // The null check covers calls after the views have been unbound. b is passed to
        // finishRefresh as its success flag.
        if(mSmartrefresh!=null){
            mSmartrefresh.finishRefresh(b);
        }
    }

    @Override
    public void initViews() {
        initRefresh();
        initList();
    }

    @Override
    public void loadData() {
        presenter.loadGroups("");
    }

    @Override
    public void showStart() {
        progressDialog = DialogUtils.showLoadingDialog(getActivity());
    }

    @Override
    public void showEnd() {
        DialogUtils.dismissDialog(progressDialog);
    }

    @Override
    public void showSuccess() {
        // The adapter reads groupItems, so the presenter's changes to that list appear only after
        // this notification.
        if(contactAdapter!=null){
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showFailure() {
        // Closes any row whose swipe menu is open.
        mContactListView.closeSlidedItem();
    }

    public void reloadChooseContacts() {
        NewChooseContactActivity activity = (NewChooseContactActivity) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent leaves the selection unchanged.
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (data.getExtras() != null) {
            // For example, contactsRequest with contactsChosenResult replaces the selection and
            // refreshes the count, which requires the host to be a NewChooseContactActivity.
            // contactsUpdatedResult replaces the selection without touching the host.
            if (requestCode == AppConstants.contactsRequest) {
                if (resultCode == AppConstants.contactsChosenResult) {
                    ArrayList<ContactProfile> seleted = (ArrayList<ContactProfile>) bundle.get(AppConstants.memberChoosed);
                    // Clearing and refilling keeps the same list object that was obtained from the
                    // presenter, rather than assigning a new one.
                    selectedContacts.clear();
                    selectedContacts.addAll(seleted);
                    ((NewChooseContactActivity) getActivity()).refreshSelectedCount();
                } else if (resultCode == AppConstants.contactsUpdatedResult) {
                    ArrayList<ContactProfile> seleted = (ArrayList<ContactProfile>) bundle.get(AppConstants.memberChoosed);
                    selectedContacts.clear();
                    selectedContacts.addAll(seleted);
                }
            } else if (requestCode == NewMeetingActivity.REQUEST_CODE_CHOOSE) {//新建会议
                // Other result codes for the meeting request leave the selection as it was.
                if (resultCode == NewChooseContactActivity.RESULT_INVITE_SHARE) {
                    ArrayList<ContactProfile> selectedPersons = (ArrayList<ContactProfile>) bundle.get(AppConstants.selectedPersons);
                    selectedContacts.clear();
                    selectedContacts.addAll(selectedPersons);
                    reloadChooseContacts();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Dismisses the loading dialog if it is still showing when the fragment goes away, so its
        // window is not left attached.
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventMessage info) {
        // Any other event type is ignored.
        if (info.getEventType() == EventMessage.EventType.CREATE_GROUP || info.getEventType() == EventMessage.EventType.DELETE_GROUP || info.getEventType() == EventMessage.EventType.UPDATE_GROUP) {//创建/删除/更新 群组
            presenter.loadGroups("");
        }
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        return presenter.onItemAction(v, itemPosition, buttonPosition, direction);
    }
}
