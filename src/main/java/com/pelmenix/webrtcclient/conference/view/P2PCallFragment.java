/*
 * Call history tab for point-to-point calls: a swipeable list of CallRecord entries with all and
 * missed tabs, an edit mode, per-item delete and clear all. A CallHistoryPresenter created in
 * onCreateView holds the logic. This fragment forwards clicks, item clicks and slide-menu clicks
 * to it, and implements the P2PCallView callbacks that redraw the screen. The records list is
 * created in the constructor and refilled in place by showCallRecords. The presenter's receiver is
 * registered when the view is created and unregistered when it is destroyed.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.MenuFactory;
import com.pelmenix.webrtcclient.conference.presenter.CallHistoryPresenter;
import com.pelmenix.webrtcclient.conference.presenter.RecordsListener;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryAdapter;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;

public class P2PCallFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, P2PCallView,CallHistoryAdapter.OnDeleteListener, SlideAndDragListView.OnMenuItemClickListener {
    /**
     * Declared as RecordsListener but created as CallHistoryPresenter; every user event in this
     * fragment goes through it.
     */
    private RecordsListener presenter;
    private ClearEditText aliasEdit;
    private SlideAndDragListView listView;
    /**
     * Never reassigned after construction; showCallRecords edits it in place.
     */
    private ArrayList<CallRecord> records;
    private CallHistoryAdapter adapter;
    private RelativeLayout oldTitleLayout;
    private RelativeLayout newTitleLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout callLayout;
    private RelativeLayout noDataLayout;
    private TextView callHistoryText;
    private TextView callText;
    private TextView allHistoryText;
    private TextView missedHistoryText;
    private TextView clearAllText;
    private RelativeLayout chooseLayout;
    private TextView titleAllText;
    private View allView;
    private TextView titleMissedText;
    private View missedView;
    private TextView editText;
    /**
     * Starts false and is read only in onCreateView, so the header always opens in its non-edit
     * form.
     */
    private boolean editMode = false;

    public P2PCallFragment() {
        records = new ArrayList<>();
    }

    /**
     * These fields must be bound before setEditMode or showCallRecords run, since both use them.
     */
    private void initViews(View v) {

        noDataLayout= v.findViewById(R.id.nodata_relative);
        oldTitleLayout = v.findViewById(R.id.old_title_relative);
        newTitleLayout = v.findViewById(R.id.new_title_relative);
        callHistoryText = v.findViewById(R.id.callhistory_text);
        callHistoryText.setOnClickListener(this);
        callText = v.findViewById(R.id.call_text);
        callText.setOnClickListener(this);
        historyLayout = v.findViewById(R.id.history_relative);
        callLayout = v.findViewById(R.id.call_relative);

        clearAllText = v.findViewById(R.id.clear_all_text);
        clearAllText.setOnClickListener(this);
        titleAllText = v.findViewById(R.id.title_all_text);
        titleAllText.setOnClickListener(this);
        allView = v.findViewById(R.id.all_view);
        titleMissedText = v.findViewById(R.id.title_missed_text);
        titleMissedText.setOnClickListener(this);
        missedView = v.findViewById(R.id.missed_view);
        chooseLayout = v.findViewById(R.id.choose_relative);
        allHistoryText = v.findViewById(R.id.all_history_text);
        allHistoryText.setOnClickListener(this);
        missedHistoryText = v.findViewById(R.id.missed_history_text);
        missedHistoryText.setOnClickListener(this);

        listView = v.findViewById(R.id.history_list);
        initMenu();
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(this);

        // The adapter receives the shared records list and reports delete taps back through
        // OnDeleteListener.
        adapter = new CallHistoryAdapter(getActivity(), records);
        adapter.setDeleteListener(this);
        listView.setAdapter(adapter);

        editText = v.findViewById(R.id.edit_text);
        editText.setOnClickListener(this);

        RelativeLayout voiceCallRelative = v.findViewById(R.id.voice_call_relative);
        voiceCallRelative.setOnClickListener(this);

        RelativeLayout videoCallRelative = v.findViewById(R.id.video_call_relative);
        videoCallRelative.setOnClickListener(this);

        aliasEdit = v.findViewById(R.id.p2p_alias_edit);
    }

    /**
     * Null-safe; dismisses only a popup that is showing.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initMenu() {
        listView.setMenu(MenuFactory.createMenu(getActivity(), 55));
    }

    @Override
    public void showDeleteDialog(final int position) {
        new AlertDialog.Builder(getActivity()).setTitle(
                getResources().getString(R.string.str_delete)).setPositiveButton(
                R.string.str_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        presenter.removeItem(position);
                    }
                }).setNegativeButton(R.string.str_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showCallRecords(ArrayList<CallRecord> records) {
        // Uses clear then addAll instead of reassigning, which keeps the list object handed to the
        // adapter. If the argument is this same list, clear empties it first and the result is
        // empty.
        this.records.clear();
        this.records.addAll(records);
        // The adapter is null before initViews. listView and noDataLayout are used without a
        // check, so this must run only after initViews.
        if(adapter!=null)
            adapter.notifyDataSetChanged();
        // With at least one record, the list and the edit button show. An empty list shows the
        // no-data layout and hides the edit button.
        if(this.records.size()>0){
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            if(editText!=null)
                editText.setVisibility(View.VISIBLE);
        }
        else{
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if(editText!=null)
                editText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        // New params on each call, so rules from the previous mode don't carry over. Edit mode
        // centres chooseLayout; normal mode pins it left and centres it vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (editMode) {
            // Edit mode sets the label to the complete string and reveals clear all; normal mode
            // restores the edit label and hides clear all.
            editText.setText(getResources().getString(R.string.str_complete));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            chooseLayout.setLayoutParams(params);
            clearAllText.setVisibility(View.VISIBLE);

        } else {
            editText.setText(getResources().getString(R.string.str_edit));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            chooseLayout.setLayoutParams(params);
            clearAllText.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetList(){
    }

    @Override
    public void deleteAt(final int position) {
        // Closes whatever row is slid open, then slides open the row at position; the false
        // argument is passed straight to SlideAndDragListView.
        listView.closeSlidedItem();
        Logger.t("closeSlidedItem").d("closeSlidedItem2:position:" + position);
        listView.openSlideItem(position, false);
    }

    @Override
    public void setAdapterEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
    }

    @Override
    public void showAllTab() {
        titleAllText.setTextColor(getResources().getColor(R.color.ccitextgray9));
        allView.setVisibility(View.GONE);
        allHistoryText.setTextColor(getResources().getColor(R.color.ccitextgray9));

        titleMissedText.setTextColor(getResources().getColor(R.color.ccitextblack));
        missedView.setVisibility(View.VISIBLE);
        missedHistoryText.setTextColor(getResources().getColor(R.color.ccitextblack));
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void showMissedTab() {
        titleMissedText.setTextColor(getResources().getColor(R.color.ccitextgray9));
        missedView.setVisibility(View.GONE);
        missedHistoryText.setTextColor(getResources().getColor(R.color.ccitextgray9));

        titleAllText.setTextColor(getResources().getColor(R.color.ccitextblack));
        allView.setVisibility(View.VISIBLE);
        allHistoryText.setTextColor(getResources().getColor(R.color.ccitextblack));
    }

    @Override
    public void showClearConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.str_confirm_clear));
        builder.setTitle(getString(R.string.app_name));
        builder.setPositiveButton(getString(R.string.str_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listView.setAdapter(adapter);
                presenter.clearAll();
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void showClearPopup() {
        View temp = getActivity().getLayoutInflater().inflate(
                R.layout.popup_clear_all, null, false);
        final PopupWindow popupWindow = new PopupWindow(temp,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT, true);

        TextView clearText = temp.findViewById(R.id.popup_clear_all_text);
        clearText.setOnClickListener(this);

        TextView cancelText = temp.findViewById(R.id.popup_clear_all_cancel_text);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(popupWindow);
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Called for touches the child views don't handle. It dismisses the popup and returns
        // false, which leaves the root view's default touch handling in place.
        temp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopup(popupWindow);
                return false;
            }
        });

    }

    @Override
    public void closeAllSlides() {
        listView.closeSlidedItem();
    }

    @Override
    public void onClick(View v) {
        // Every click registered in initViews, plus the popup's clear text, goes to the presenter,
        // which tells them apart by view.
        presenter.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_p2p_call, container, false);
        // The presenter is created and its receiver registered before initViews. loadRecords and
        // showAll come after setEditMode, so any view callback they trigger finds the fields
        // bound.
        presenter = new CallHistoryPresenter(this);
        presenter.setupLayoutListener(v);
        presenter.registerReceiver();
        initViews(v);
        setEditMode(editMode);
        presenter.loadRecords();
        presenter.showAll();
        return v;
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerReceiver in onCreateView, so each created view registers once and
        // unregisters once.
        presenter.unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onItemClick(parent,view,position,id);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition,
                               int direction) {

        // The int from the presenter goes back to SlideAndDragListView as the result of the menu
        // click.
        return presenter.onSlideClose(v,itemPosition,buttonPosition,direction);
    }
}
