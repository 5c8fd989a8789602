/*
 * Shows a paged, pull-to-refresh list of recorded videos loaded through MyVideoPresenter and lets
 * the user select several of them. Loaded pages arrive through the DocumentSelector methods
 * (showDocuments, setTotalPage, updateLoadMoreState, openRecordVideo), while the fragment keeps
 * the page counter and the refresh flag. Selection lives in two places kept in step: the flagged
 * bit on each DocumentInfo in items, and the selectedItems list, matched by document id. Every
 * selection change is pushed to the parent MyDocumentFragment and the grandparent
 * DocumentFragment. EventBus messages can cancel the selection or change one record; the fragment
 * is registered from getLayoutId until onDestroyView.
 */
package com.pelmenix.webrtcclient.document.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment2;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.RecordVideoPlayActivity;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.adapter.DocumentAdapter;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.presenter.DocumentLoader;
import com.pelmenix.webrtcclient.document.presenter.MyVideoPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements DocumentActionListener so that initList can hand this fragment to the adapter, which
 * routes each row's action to onDocumentAction; OnLoadMoreListener drives paging.
 */
public class MyRecordVideoFragment extends BaseFragment2 implements View.OnClickListener, AdapterView.OnItemClickListener,
        DocumentAdapter.DocumentActionListener, DocumentSelector, OnLoadMoreListener {

    @BindView(R.id.video_list)
    public ListView video_listview;
    @BindView(R.id.mysmartrefreshlayout)
    public SmartRefreshLayout smartRefreshLayout;
    private String TAG = "MyRecordVideoFragment";
    /**
     * 1-based index of the last requested page; reset to 1 on pull-to-refresh and advanced by one
     * on each load-more.
     */
    private int pageIndex = 1;
    /**
     * Page count received through setTotalPage; while it is still 0, pageIndex (at least 1) never
     * equals it, so load-more stays enabled.
     */
    private int totalPages = 0;
    /**
     * True while the pending load is a first-page refresh, false for a load-more; the value is
     * read back through isRefresh().
     */
    private boolean isRefresh = true;
    /**
     * Backing list given to the adapter; the flagged bit of each entry mirrors membership in
     * selectedItems.
     */
    private ArrayList<DocumentInfo> items = new ArrayList<>();
    private DocumentAdapter adapter;
    private DocumentLoader presenter;
    /**
     * Selected documents, compared with items by document id rather than by object; loadArguments
     * can replace the whole list.
     */
    private ArrayList<DocumentInfo> selectedItems = new ArrayList<>();
    /**
     * Set by updateSelectionBar whenever anything is selected; while it is true, row taps toggle
     * selection instead of marking the document read.
     */
    private boolean selectMode = false;

    /**
     * Must run before the item's flag is flipped: a flagged item is being deselected and is
     * removed by id, any other item is added. The break right after remove ends the for-each loop
     * before its iterator advances again, which avoids a ConcurrentModificationException.
     */
    private void toggleSelection(DocumentInfo docInfo) {
        if (docInfo.isFlagged()) {
            for (DocumentInfo documentInfo : selectedItems) {
                if (documentInfo.getDocumentId() == docInfo.getDocumentId()) {
                    selectedItems.remove(documentInfo);
                    break;
                }
            }
        } else {
            selectedItems.add(docInfo);
        }
    }

    private void initList() {
        video_listview.setOnItemClickListener(this);
        adapter = new DocumentAdapter(getActivity(), items);
        adapter.setActionListener(this);
        video_listview.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Cancels the presenter's current request, then restarts at page 1 with isRefresh
                // true, so the presenter can tell the next result is a fresh first page.
                presenter.cancelRequest();
                pageIndex = 1;
                isRefresh = true;
                presenter.loadPage(pageIndex);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(this);

        if (smartRefreshLayout != null) {
            // Ends the initial refresh state after a 1000 ms delay and reports it as unsuccessful.
            smartRefreshLayout.finishRefresh(1000, false);
        }
    }

    private void updateSelectionBar() {
        // Requires this fragment to sit inside a MyDocumentFragment that sits inside a
        // DocumentFragment; any other nesting fails these casts. With at least one selection, it
        // shows the parent's selected_num_relative bar and passes 1; with none, it hides the bar
        // and passes 0.
        DocumentFragment documentFragment = (DocumentFragment) getParentFragment().getParentFragment();
        MyDocumentFragment myDocumentFragment = (MyDocumentFragment) getParentFragment();
        myDocumentFragment.updateSelectedCount(selectedItems.size());

        if (selectedItems.size() > 0) {
            selectMode = true;
            getParentFragment().getView().findViewById(R.id.selected_num_relative).setVisibility(View.VISIBLE);
            documentFragment.updateSelectedDocuments(1, selectedItems);
        } else {
            selectMode = false;
            getParentFragment().getView().findViewById(R.id.selected_num_relative).setVisibility(View.GONE);
            documentFragment.updateSelectedDocuments(0, selectedItems);
        }
    }

    private void clearSelection() {
        // Unflags every row and empties selectedItems; the following updateSelectionBar then hides
        // the bar and turns selectMode off, because the list is empty.
        for (DocumentInfo documentInfo : items) {
            documentInfo.setFlagged(false);
        }
        selectedItems.clear();
        updateSelectionBar();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        // Registration happens when the layout is requested and is undone in onDestroyView. The
        // isRegistered guard skips a second register call, which EventBus rejects, when the view
        // is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_my_record_video;
    }

    @Override
    public void setTotalPage(int totalPage) {
        this.totalPages = totalPage;
    }

    @Override
    public void openRecordVideo(TransferTask bean, Conference conference) {
        // Uses the same extra keys as MyShareFragment.openRecord: the transfer task under
        // "RECORDVIDEOBEAN" and the conference under AppConstants.conferenceBean.
        Intent it = new Intent(getActivity(), RecordVideoPlayActivity.class);
        it.putExtra("RECORDVIDEOBEAN", bean);
        it.putExtra(AppConstants.conferenceBean, conference);
        startActivity(it);
    }

    @Override
    public void onDocumentAction(DocumentInfo docInfo) {
        // Order matters, because toggleSelection reads the flag before it flips. For example, an
        // unflagged row is added to selectedItems first and only then becomes flagged.
        toggleSelection(docInfo);
        updateSelectionBar();
        docInfo.setFlagged(!docInfo.isFlagged());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        isRefresh = false;
        pageIndex += 1;
        presenter.loadPage(pageIndex);
    }

    @Override
    public void showDocuments(ArrayList<DocumentInfo> list) {
        // Replaces the contents in place, so the field keeps the same list object that initList
        // gave to the adapter.
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadArguments() {
        // Swaps in the list stored under AppConstants.selectedDocs, so isSelected and the
        // selection bar start from it.
        selectedItems = (ArrayList<DocumentInfo>) getArguments().get(AppConstants.selectedDocs);
    }

    @Override
    public void showToast(int resId) {
        AppUtils.showToast(getActivity(), getResources().getString(resId));
    }

    @Override
    public void showToast(String message) {
        AppUtils.showToast(getActivity(), message);
    }

    @Override
    public void setRefreshEnabled(boolean isEnabled) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh(isEnabled);
        }
    }

    @Override
    public boolean isSelected(DocumentInfo docInfo) {
        // Matches by document id, so a different DocumentInfo object for the same document still
        // counts as selected.
        for (DocumentInfo documentInfo : selectedItems) {
            if (documentInfo.getDocumentId() == docInfo.getDocumentId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initPresenter() {
        // The presenter must exist before initList wires up the refresh listeners; loadData and
        // onLoadMore call it as well.
        presenter = new MyVideoPresenter(this);
        initList();
    }

    @Override
    public void setLoadMoreEnabled(boolean isEnabled) {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishLoadMore(isEnabled);
        }
    }

    @Override
    public void loadData() {
        presenter.loadPage(pageIndex);
    }

    @Override
    public void updateLoadMoreState() {
        // Example: with totalPages 3, the second load-more raises pageIndex to 3 and load-more is
        // switched off; a refresh back to page 1 turns it on again.
        if (pageIndex == totalPages) {
            smartRefreshLayout.setNoMoreData(true);
            smartRefreshLayout.setEnableLoadMore(false);
        } else {
            smartRefreshLayout.setNoMoreData(false);
            smartRefreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public boolean isRefresh() {
        return isRefresh;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        if (event.getEventType() == EventMessage.EventType.CANCEL_DOC_SELECTED) {
            // A cancel from elsewhere drops every selection and hides the selection bar.
            selectMode = false;
            clearSelection();
		} else if (event.getEventType() == EventMessage.EventType.MODIFY_DOC_SELECTED_RECORD) {
			// Copies the event document's flag onto the row with the same id, redraws the list,
			// then adds the document to or removes it from selectedItems to match that flag.
			DocumentInfo docInfo = event.getDocument();
			docInfo.setSelected(false);
            ArrayList<DocumentInfo> tmpItems = new ArrayList<>();
            // The copy is needed because showDocuments clears items before adding the new list;
            // passing items itself would leave the list empty.
            tmpItems.addAll(items);
			for (DocumentInfo documentInfo : tmpItems) {
				if (documentInfo.getDocumentId() == docInfo.getDocumentId()) {
					documentInfo.setFlagged(docInfo.isFlagged());
					break;
				}
			}
			showDocuments(tmpItems);
			if (docInfo.isFlagged() && !isSelected(docInfo)) {
				selectedItems.add(docInfo);
			}
            ArrayList<DocumentInfo> copy = new ArrayList<>();
            // Iterates over a copy so that removing from selectedItems inside the loop does not
            // break the iteration.
            copy.addAll(selectedItems);
			for (DocumentInfo documentInfo : copy) {
				if (documentInfo.getDocumentId() == docInfo.getDocumentId()) {
					if (!docInfo.isFlagged()) {
						selectedItems.remove(documentInfo);
					}
					break;
				}
			}
			updateSelectionBar();
		}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.video_list:
                DocumentInfo docInfo = items.get(position);
                // In select mode a tap works like the row's action button, toggling before the
                // flag flips. Outside select mode it only asks the presenter to mark the document
                // read.
                if (selectMode) {
                    toggleSelection(docInfo);
                    updateSelectionBar();
                    docInfo.setFlagged(!docInfo.isFlagged());
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    presenter.markAsRead(items.get(position));
                    Logger.t(TAG).d("item clicked position :" + position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        Logger.t(TAG).d("onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.t(TAG).d("onStop");
        super.onStop();
    }

}
