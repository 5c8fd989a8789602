/*
 * Lists documents shared with the user, requesting them from MyShareFilePresenter ten at a time,
 * with pull-to-refresh, load-more and a popup that filters by file type. The chosen FileType
 * becomes an array of extensions sent with each page request; picking a new type or refreshing
 * restarts at page 1, and a refresh also makes the parent DocumentFragment reload. Tapping a row
 * marks it read, then plays a recording, shows DocHasDeleteActivity for a record marked deleted,
 * or passes any other file to FileUtils.openOrDownload. A DOC_UNREAD_CHANGED EventBus message
 * updates the read state of the matching row, between getLayoutId and onDestroyView.
 */
package com.pelmenix.webrtcclient.document.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment2;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.RecordVideoPlayActivity;
import com.pelmenix.webrtcclient.document.adapter.DocumentAdapter;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;
import com.pelmenix.webrtcclient.document.files.FileUtils;
import com.pelmenix.webrtcclient.document.presenter.MyShareFilePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyShareFragment extends BaseFragment2
		implements View.OnClickListener, AdapterView.OnItemClickListener, DocumentDisplay, OnLoadMoreListener {

	@BindView(R.id.share_file_list)
	ListView share_file_listview;
	@BindView(R.id.mysmartrefreshlayout)
	SmartRefreshLayout smartRefreshLayout;
	@BindView(R.id.filetype_relative)
	RelativeLayout filetype_relative;
	@BindView(R.id.filetype_tv)
	TextView filetype_tv;
	@BindView(R.id.arrow_down_iv)
	ImageView arrow_down_iv;
	/**
	 * Rebuilt on every showFileTypePopup call; onClick dismisses the latest one after a type is
	 * chosen.
	 */
	private PopupWindow popupWindow;

	private MyShareFilePresenter presenter;
	private DocumentAdapter adapter;
	/**
	 * Backing list given to the adapter in initList; showDocuments refills it in place.
	 */
	private ArrayList<DocumentInfo> documents = new ArrayList<DocumentInfo>();
	private boolean isFirstLoad = false;
	private String TAG = "MyShareFileFragment";
	/**
	 * 1-based page index; reset to 1 by a refresh or a type change and advanced by one on each
	 * load-more.
	 */
	private int pageIndex = 1;
	private int totalPages = 0;
	private boolean isRefresh = true;
	/**
	 * Current filter; getFileTypeExtensions turns it into the extension array for each request.
	 */
	private DocumentInfo.FileType fileType = DocumentInfo.FileType.dtAll;

	private String[] getFileTypeExtensions() {
		// Maps the filter to extensions, for example dtWord gives {"doc", "docx"}. dtAll and any
		// type not listed give an empty array, and dtOther sends the literal "other".
		if (fileType.equals(DocumentInfo.FileType.dtAll))
			return new String[]{};
		else if (fileType.equals(DocumentInfo.FileType.dtWord))
			return new String[]{"doc", "docx"};
		else if (fileType.equals(DocumentInfo.FileType.dtExcel))
			return new String[]{"xls", "xlsx"};
		else if (fileType.equals(DocumentInfo.FileType.dtPpt))
			return new String[]{"ppt", "pptx", "pps"};
		else if (fileType.equals(DocumentInfo.FileType.dtPdf))
			return new String[]{"pdf"};
		else if (fileType.equals(DocumentInfo.FileType.dtJpg))
			return new String[]{"jpg", "png", "jpeg"};
		else if (fileType.equals(DocumentInfo.FileType.dtMp4))
			return new String[]{"mp4", "avi", "mov"};
		else if (fileType.equals(DocumentInfo.FileType.dtOther))
			return new String[]{"other"};
		return new String[]{};
	}

	/**
	 * Starts the current filter again from page 1, with isRefresh true, at ten items per page.
	 */
	private void reloadDocuments() {
		pageIndex = 1;
		String[] types = getFileTypeExtensions();
		isRefresh = true;
		presenter.loadSharedDocuments(pageIndex, 10, types);
	}

	private void showFileTypePopup() {
		if (arrow_down_iv != null) {
			// Points the arrow up while the popup is open; the dismiss listener below turns it
			// back down.
			arrow_down_iv.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_doc));
		}
		View view = getActivity().getLayoutInflater().inflate(R.layout.popup_choose_file_type, null, false);
		// The final true makes the popup focusable, so it takes input while it is shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		bindFileTypeClicks(view);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		int offsets[] = new int[2];
		filetype_relative.getLocationOnScreen(offsets);

		// Drops the popup below the type label, 10 pixels lower.
		popupWindow.showAsDropDown(filetype_tv, 0, 10);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (arrow_down_iv != null) {
					arrow_down_iv.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_doc));
				}
			}
		});

		// Touches that no clickable row consumes reach this root listener and close the popup;
		// returning false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopup(popupWindow);
				return false;
			}
		});
	}

	private void bindFileTypeClicks(View view) {
		// Each of the eight type rows sends its clicks to onClick, where the row id chooses the
		// FileType.
		TextView file_type_all_text = view.findViewById(R.id.file_type_all_text);
		file_type_all_text.setOnClickListener(this);

		TextView file_type_word_text = view.findViewById(R.id.file_type_word_text);
		file_type_word_text.setOnClickListener(this);

		TextView file_type_excel_text = view.findViewById(R.id.file_type_excel_text);
		file_type_excel_text.setOnClickListener(this);

		TextView file_type_ppt_text = view.findViewById(R.id.file_type_ppt_text);
		file_type_ppt_text.setOnClickListener(this);

		TextView file_type_pdf_text = view.findViewById(R.id.file_type_pdf_text);
		file_type_pdf_text.setOnClickListener(this);

		TextView file_type_jpg_text = view.findViewById(R.id.file_type_jpg_text);
		file_type_jpg_text.setOnClickListener(this);

		TextView file_type_mp4_text = view.findViewById(R.id.file_type_mp4_text);
		file_type_mp4_text.setOnClickListener(this);

		TextView file_type_other_text = view.findViewById(R.id.file_type_other_text);
		file_type_other_text.setOnClickListener(this);
	}

	private void dismissPopup(PopupWindow pw) {
		if (pw != null) {
			pw.dismiss();
		}
	}

	/**
	 * Converts the document with DocumentParser.toTransferInfo so the player gets the same
	 * "RECORDVIDEOBEAN" and conference extras as MyRecordVideoFragment.openRecordVideo, plus
	 * isShareDoc set to true.
	 */
	private void openRecord(DocumentInfo documentInfo) {
		Intent it = new Intent(getActivity(), RecordVideoPlayActivity.class);
		it.putExtra(AppConstants.isShareDoc, true);
		it.putExtra("RECORDVIDEOBEAN", DocumentParser.toTransferInfo(documentInfo));
		it.putExtra(AppConstants.conferenceBean, documentInfo.getConference());
		startActivity(it);
	}

	private void initList() {
		share_file_listview.setOnItemClickListener(this);
		adapter = new DocumentAdapter(getActivity(), documents);
		share_file_listview.setAdapter(adapter);

		smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Cancels the current request, resets to page 1 under the current filter, and asks
				// the parent DocumentFragment to reload as well.
				presenter.cancelRequest();
				pageIndex = 1;
				isRefresh = true;
				String[] types = getFileTypeExtensions();
				refreshParentList();
				presenter.loadSharedDocuments(pageIndex, 10, types);
			}
		});
		smartRefreshLayout.setOnLoadMoreListener(this);

		if (smartRefreshLayout != null) {
			// Ends the initial refresh state after a 1000 ms delay and reports it as unsuccessful.
			smartRefreshLayout.finishRefresh(1000, false);
		}
		filetype_relative.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		// Registered when the layout is requested and unregistered in onDestroyView; the guard
		// skips a second registration, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return R.layout.fragment_my_share;
	}


	@Override
	public void onClick(View v) {
		// Each type row follows the same steps: store the FileType, update the label if it is
		// still bound, reload from page 1, then close the popup.
		switch (v.getId()) {
			case R.id.filetype_relative:
				showFileTypePopup();
				break;
			case R.id.file_type_all_text:
				fileType = DocumentInfo.FileType.dtAll;
				if (filetype_tv != null) {
					filetype_tv.setText(getResources().getString(R.string.str_file_type));
				}
				reloadDocuments();
				dismissPopup(popupWindow);
				break;
			case R.id.file_type_word_text:
				fileType = DocumentInfo.FileType.dtWord;
				if (filetype_tv != null) {
					filetype_tv.setText(getResources().getString(R.string.str_file_type_word));
				}
				reloadDocuments();
				dismissPopup(popupWindow);
				break;
			case R.id.file_type_excel_text:
				fileType = DocumentInfo.FileType.dtExcel;
				if (filetype_tv != null) {
					filetype_tv.setText(getResources().getString(R.string.str_file_type_excel));
				}
				reloadDocuments();
				dismissPopup(popupWindow);
				break;
			case R.id.file_type_ppt_text:
				fileType = DocumentInfo.FileType.dtPpt;
				if (filetype_tv != null) {
					filetype_tv.setText(getResources().getString(R.string.str_file_type_ppt));
				}
				reloadDocuments();
				dismissPopup(popupWindow);
				break;
			case R.id.file_type_pdf_text:
				fileType = DocumentInfo.FileType.dtPdf;
				if (filetype_tv != null) {
					filetype_tv.setText(getResources().getString(R.string.str_file_type_pdf));
				}
				reloadDocuments();
				dismissPopup(popupWindow);
				break;
			case R.id.file_type_jpg_text:
				fileType = DocumentInfo.FileType.dtJpg;
				if (filetype_tv != null) {
					filetype_tv.setText(getResources().getString(R.string.str_file_type_jpg));
				}
				reloadDocuments();
				dismissPopup(popupWindow);
				break;
			case R.id.file_type_mp4_text:
				fileType = DocumentInfo.FileType.dtMp4;
				if (filetype_tv != null) {
					filetype_tv.setText(getResources().getString(R.string.str_file_type_mp4));
				}
				reloadDocuments();
				dismissPopup(popupWindow);
				break;
			case R.id.file_type_other_text:
				fileType = DocumentInfo.FileType.dtOther;
				if (filetype_tv != null) {
					filetype_tv.setText(getResources().getString(R.string.str_file_type_other));
				}
				reloadDocuments();
				dismissPopup(popupWindow);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFirstLoad = true;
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
		// Only the first row with the matching document id is updated, and the list is redrawn
		// only when such a row exists.
		if (event.getEventType() == EventMessage.EventType.DOC_UNREAD_CHANGED) {
			DocumentInfo delDoc = event.getDocument();
			for (DocumentInfo documentInfo : documents) {
				if (delDoc.getDocumentId() == documentInfo.getDocumentId()) {
					documentInfo.setRead(delDoc.isRead());
					refreshList();
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DocumentInfo doc = documents.get(position);
		// The document is marked read before any screen opens. The confFileType check ignores
		// case, so "Record" also counts as a recording.
		presenter.markAsRead(doc);
		if ("record".equalsIgnoreCase(doc.getConfFileType())) {
			if (doc.isHasDelete()) {
				Intent it = new Intent(getActivity(), DocHasDeleteActivity.class);
				it.putExtra(AppConstants.myDocument, doc);
				startActivity(it);
			} else {
				openRecord(doc);
			}
		} else {
			FileUtils.openOrDownload(getActivity(), doc);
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.t(TAG).d("isVisibleToUser" + isVisibleToUser);
		if (isFirstLoad && isVisibleToUser) {
		}
	}

	@Override
	public void setLoadMoreEnabled(boolean isEnabled) {
		if (smartRefreshLayout != null) {
			smartRefreshLayout.finishLoadMore(isEnabled);
		}
	}

	@Override
	public void refreshList() {
		// Redraws rows from the current contents of documents.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refreshParentList() {
		// Requires the direct parent to be a DocumentFragment; otherwise this cast fails.
		DocumentFragment parentFragment = (DocumentFragment)getParentFragment();
		parentFragment.reloadDocuments();
	}

	@Override
	public void loadData() {
		// The first load sends an empty extension array, the same array that getFileTypeExtensions
		// returns for dtAll.
		presenter.loadSharedDocuments(pageIndex, 10, new String[]{});
	}

	@Override
	public void initPresenter() {
		presenter = new MyShareFilePresenter(this);
		// The presenter must exist before initList wires the refresh listener that calls it.
		initList();
	}

	@Override
	public void updateLoadMoreState() {
		// Example: with totalPages 2, the first load-more brings pageIndex to 2 and turns
		// load-more off; while totalPages is 0 it stays on.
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
	public void setRefreshEnabled(boolean isEnabled) {
		if (smartRefreshLayout != null) {
			// Ends the running refresh animation and passes isEnabled as the success flag.
			smartRefreshLayout.finishRefresh(isEnabled);
		}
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
	public void onLoadMore(RefreshLayout refreshlayout) {
		// Keeps the current filter and asks for the next page of ten, with isRefresh false.
		isRefresh = false;
		pageIndex += 1;
		String[] types = getFileTypeExtensions();
		presenter.loadSharedDocuments(pageIndex, 10, types);
	}

	@Override
	public void setTotalPage(int totalPage) {
		this.totalPages = totalPage;
	}

    @Override
    public void loadArguments() {

    }

    @Override
	public void showDocuments(ArrayList<DocumentInfo> list) {
		// Refilled in place so the adapter keeps working on the same list object.
		documents.clear();
		documents.addAll(list);
		adapter.notifyDataSetChanged();
	}
}
