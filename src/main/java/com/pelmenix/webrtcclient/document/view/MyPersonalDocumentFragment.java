/*
 * Shows a paged, filterable list of the user's own documents and lets the user pick several of
 * them. A presenter fetches pages of ten, filtered by extensions from the chosen file type, and
 * calls back through the DocumentView methods to fill the list, record the page count and finish
 * the refresh and load-more spinners. Selection lives in two places that must stay in step: each
 * DocumentInfo's flagged bit, which the adapter draws, and selectedDocs, matched by document id,
 * which drives the count and selection bar in the enclosing fragments. EventBus messages can clear
 * the selection or change one document's flag, and the file-type picker and selection bar are
 * views of the parent fragment, so this fragment must be nested in it.
 */
package com.pelmenix.webrtcclient.document.view;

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
import com.pelmenix.webrtcclient.document.adapter.DocumentAdapter;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.FileUtils;
import com.pelmenix.webrtcclient.document.presenter.MyDocumentPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyPersonalDocumentFragment extends BaseFragment2 implements View.OnClickListener,
    AdapterView.OnItemClickListener, DocumentAdapter.DocumentActionListener, DocumentView,
    OnLoadMoreListener {
  @BindView(R.id.document_list) public ListView document_listview;
  @BindView(R.id.mysmartrefreshlayout) public SmartRefreshLayout smartRefreshLayout;

  private MyDocumentPresenter presenter;
  private DocumentAdapter adapter;

  private String logTag = "MyPersonalDocumentFragment";
  /**
   * One-based page number of the last page requested; refresh and filter changes reset it to 1,
   * load-more increments it.
   */
  private int page = 1;
  /**
   * Page count reported by the presenter through setTotalPage; updateLoadMoreState compares page
   * against it.
   */
  private int totalPages = 0;
  /**
   * True for a first-page load and false for a load-more request, reported through isRefreshing().
   */
  private boolean refreshing = true;
  /**
   * Backing list handed to the adapter, so it is cleared and refilled in place rather than
   * replaced.
   */
  private ArrayList<DocumentInfo> documents = new ArrayList<>();
  private ArrayList<DocumentInfo> selectedDocs = new ArrayList<>();
  /**
   * Once true, row taps toggle selection instead of opening the document; updateSelectionUi sets
   * it from whether selectedDocs is empty.
   */
  private boolean selectMode = false;
  /**
   * Set in onCreate so setUserVisibleHint ignores calls that arrive before the fragment is
   * created.
   */
  private boolean viewCreated = false;
  private DocumentInfo.FileType fileType = DocumentInfo.FileType.dtAll;

  private RelativeLayout fileTypeLayout;
  private ImageView arrowIcon;
  private TextView fileTypeText;
  private PopupWindow popupWindow;

  /**
   * Routes every option in the popup to onClick, which tells them apart by view id.
   */
  private void setupFileTypeListeners(View contentView) {
    TextView typeAll = contentView.findViewById(R.id.file_type_all_text);
    typeAll.setOnClickListener(this);

    TextView typeWord = contentView.findViewById(R.id.file_type_word_text);
    typeWord.setOnClickListener(this);

    TextView typeExcel = contentView.findViewById(R.id.file_type_excel_text);
    typeExcel.setOnClickListener(this);

    TextView typePpt = contentView.findViewById(R.id.file_type_ppt_text);
    typePpt.setOnClickListener(this);

    TextView typePdf = contentView.findViewById(R.id.file_type_pdf_text);
    typePdf.setOnClickListener(this);

    TextView typeJpg = contentView.findViewById(R.id.file_type_jpg_text);
    typeJpg.setOnClickListener(this);

    TextView typeMp4 = contentView.findViewById(R.id.file_type_mp4_text);
    typeMp4.setOnClickListener(this);

    TextView typeOther = contentView.findViewById(R.id.file_type_other_text);
    typeOther.setOnClickListener(this);
  }

  private void dismissPopup(PopupWindow popupWindow) {
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  }

  /**
   * Must run before the row's flag is flipped, because it reads the pre-click flag: a flagged row
   * is being unselected and is removed by id, an unflagged one is added. Returning right after
   * remove ends the for-each loop before the modified list is iterated again, which would
   * otherwise throw ConcurrentModificationException.
   */
  private void toggleSelection(DocumentInfo selected) {
    if (selected.isFlagged()) {
      for (DocumentInfo d : selectedDocs) {
        if (d.getDocumentId() == selected.getDocumentId()) {
          selectedDocs.remove(d);
          return;
        }
      }
    } else {
      selectedDocs.add(selected);
    }
  }

  /**
   * Wires list, adapter and pull-to-refresh, then looks up the file-type views in the parent
   * fragment's view, so the parent's view must already exist here.
   */
  @Override public void initViews() {
    document_listview.setOnItemClickListener(this);
    adapter = new DocumentAdapter(getActivity(), documents);
    adapter.setActionListener(this);
    document_listview.setAdapter(adapter);

    smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshlayout) {
        // Calls cancelRequest before restarting at page 1 with the current filter and refreshing
        // set to true.
        presenter.cancelRequest();
        page = 1;
        refreshing = true;
        String[] extensions = getFileTypeExtensions();
        presenter.loadDocuments(page, 10, extensions);
      }
    });
    smartRefreshLayout.setOnLoadMoreListener(this);
    if (smartRefreshLayout != null) {
      // Ends the refresh animation after a 1000 ms delay, reported as not successful.
      smartRefreshLayout.finishRefresh(1000, false);
    }

    fileTypeLayout = getParentFragment().getView().findViewById(R.id.filetype_relative);
    fileTypeLayout.setOnClickListener(this);
    arrowIcon = getParentFragment().getView().findViewById(R.id.arrow_down_iv);
    fileTypeText = getParentFragment().getView().findViewById(R.id.filetype_tv);
  }

  /**
   * Both casts assume this fragment sits inside MyDocumentFragment, which sits inside
   * DocumentFragment; any other nesting throws ClassCastException. Passing 1 with a non-empty list
   * shows the selection bar, passing 0 hides it.
   */
  private void updateSelectionUi() {
    DocumentFragment parentFragment = (DocumentFragment) getParentFragment().getParentFragment();
    MyDocumentFragment documentFragment = (MyDocumentFragment) getParentFragment();
    documentFragment.updateSelectedCount(selectedDocs.size());
    if (selectedDocs.size() > 0) {
      selectMode = true;
      getParentFragment().getView().findViewById(R.id.selected_num_relative).setVisibility(View.VISIBLE);
      parentFragment.updateSelectedDocuments(1, selectedDocs);
    } else {
      selectMode = false;
      getParentFragment().getView().findViewById(R.id.selected_num_relative).setVisibility(View.GONE);
      parentFragment.updateSelectedDocuments(0, selectedDocs);
    }
  }

  private void clearSelection() {
    // Unflags every row so the adapter stops drawing them as selected, then empties selectedDocs
    // and refreshes the bar and count.
    for (DocumentInfo documentInfo : documents) {
      documentInfo.setFlagged(false);
    }
    selectedDocs.clear();
    updateSelectionUi();

    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Reads fileType at call time, so callers must set the new filter before calling.
   */
  private void reloadDocuments() {
    page = 1;
    String[] extensions = getFileTypeExtensions();
    refreshing = true;
    presenter.loadDocuments(page, 10, extensions);
  }

  // Extensions sent with the query for the chosen file type; empty means no filter.
  private String[] getFileTypeExtensions() {
    if (fileType.equals(DocumentInfo.FileType.dtAll)) {
      return new String[]{};
    } else if (fileType.equals(DocumentInfo.FileType.dtWord)) {
      return new String[]{ "doc", "docx" };
    } else if (fileType.equals(DocumentInfo.FileType.dtExcel)) {
      return new String[]{ "xls", "xlsx" };
    } else if (fileType.equals(DocumentInfo.FileType.dtPpt)) {
      return new String[]{ "ppt", "pptx", "pps" };
    } else if (fileType.equals(DocumentInfo.FileType.dtPdf)) {
      return new String[]{ "pdf" };
    } else if (fileType.equals(DocumentInfo.FileType.dtJpg)) {
      return new String[]{ "jpg", "png", "jpeg" };
    } else if (fileType.equals(DocumentInfo.FileType.dtMp4)) {
      return new String[]{ "mp4", "avi", "mov" };
    }  else if (fileType.equals(DocumentInfo.FileType.dtOther)) {
      return new String[]{ "other" };
    } else {
      return new String[]{};
    }
  }

  /**
   * The fourth PopupWindow argument makes it focusable, so a touch outside closes it; the arrow
   * points up while it is open and the dismiss listener turns it back down.
   */
  private void showFileTypePopup() {
    if (arrowIcon != null) {
      arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_doc));
    }

    View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_choose_file_type, null, false);
    popupWindow = new PopupWindow(contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true);

    setupFileTypeListeners(contentView);

    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    int[] location = new int[2];
    fileTypeLayout.getLocationOnScreen(location);
    popupWindow.showAsDropDown(fileTypeLayout,0,0);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        if (arrowIcon != null) {
          arrowIcon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_doc));
        }
      }
    });
    // The option views handle their own taps, so touches they do not consume reach this listener
    // and close the popup; returning false leaves the event unconsumed.
    contentView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        dismissPopup(popupWindow);
        return false;
      }
    });
  }

  /**
   * Registers for EventBus here, before the view is built, and onDestroyView unregisters. The
   * isRegistered check matters because EventBus throws if the same subscriber is registered twice.
   */
  @Override protected int getLayoutId() {
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    return R.layout.fragment_my_personal_document;
  }

  @Override public void setTotalPage(int page) {
    totalPages = page;
  }

  /**
   * Called by the adapter's per-row action, and the way the first selection is made;
   * toggleSelection has to run before the flag flip, as it decides add or remove from the old
   * flag.
   */
  @Override public void onDocumentAction(DocumentInfo document) {
    toggleSelection(document);
    updateSelectionUi();

    document.setFlagged(!document.isFlagged());
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onLoadMore(RefreshLayout refreshlayout) {
    refreshing = false;
    String[] extensions = getFileTypeExtensions();
    // Pre-increment asks for the next page, e.g. page 1 requests page 2 and keeps page at 2 for
    // updateLoadMoreState.
    presenter.loadDocuments(++page, 10, extensions);
  }

  /**
   * Replaces the whole visible list; callers that build from documents itself must pass a copy,
   * since the clear comes first.
   */
  @Override public void showDocuments(ArrayList<DocumentInfo> foundDocs) {
    documents.clear();
    documents.addAll(foundDocs);
    adapter.notifyDataSetChanged();
  }

  @Override public void loadArguments() {
    // Replaces the empty selectedDocs with whatever the arguments hold under
    // AppConstants.selectedDocs.
    Object object = getArguments().get(AppConstants.selectedDocs);
    selectedDocs = (ArrayList<DocumentInfo>) object;
  }

  @Override public void showToast(int titleResId) {
    AppUtils.showToast(getActivity(), getResources().getString(titleResId));
  }

  @Override public void setRefreshEnabled(boolean isEnabled) {
    if (smartRefreshLayout != null) {
      smartRefreshLayout.finishRefresh(isEnabled);
    }
  }

  /**
   * Linear scan by document id, so a different DocumentInfo object for the same document still
   * counts as selected.
   */
  @Override public boolean isSelected(DocumentInfo document) {
    for (DocumentInfo d : selectedDocs) {
      if (d.getDocumentId() == document.getDocumentId()) {
        return true;
      }
    }

    return false;
  }

  @Override public void initPresenter() {
    presenter = new MyDocumentPresenter(this);
  }

  @Override public void setLoadMoreEnabled(boolean isEnabled) {
    if (smartRefreshLayout != null) {
      smartRefreshLayout.finishLoadMore(isEnabled);
    }
  }

  @Override public void loadData() {
    // First load always asks for page 1, ten items, with no extension filter, whatever fileType
    // holds.
    presenter.loadDocuments(page, 10, new String[]{});
  }

  @Override public void updateLoadMoreState() {
    // Turns load-more off once the last page is loaded, e.g. page 3 with totalPages 3; any other
    // page keeps it on.
    if (page == totalPages) {
      smartRefreshLayout.setNoMoreData(true);
      smartRefreshLayout.setEnableLoadMore(false);
    } else {
      smartRefreshLayout.setNoMoreData(false);
      smartRefreshLayout.setEnableLoadMore(true);
    }
  }

  @Override public boolean isRefreshing() {
    return refreshing;
  }

  @Override public void onClick(View v) {
    // Each file-type option sets fileType, updates the label and calls reloadDocuments, which
    // reads fileType, so the new type must be stored before that call.
    switch (v.getId()) {
      case R.id.filetype_relative:
        showFileTypePopup();
        break;
      case R.id.file_type_all_text:
        fileType = DocumentInfo.FileType.dtAll;
        if (fileTypeText != null) {
          fileTypeText.setText(getResources().getString(R.string.str_file_type));
        }
        reloadDocuments();
        dismissPopup(popupWindow);
        break;
      case R.id.file_type_word_text:
        if (fileTypeText != null) {
          fileTypeText.setText(getResources().getString(R.string.str_file_type_word));
        }
        fileType = DocumentInfo.FileType.dtWord;
        reloadDocuments();
        dismissPopup(popupWindow);
        break;
      case R.id.file_type_excel_text:
        fileType = DocumentInfo.FileType.dtExcel;
        if (fileTypeText != null) {
          fileTypeText.setText(getResources().getString(R.string.str_file_type_excel));
        }
        reloadDocuments();
        dismissPopup(popupWindow);
        break;
      case R.id.file_type_ppt_text:
        fileType = DocumentInfo.FileType.dtPpt;
        if (fileTypeText != null) {
          fileTypeText.setText(getResources().getString(R.string.str_file_type_ppt));
        }
        reloadDocuments();
        dismissPopup(popupWindow);
        break;
      case R.id.file_type_pdf_text:
        fileType = DocumentInfo.FileType.dtPdf;
        if (fileTypeText != null) {
          fileTypeText.setText(getResources().getString(R.string.str_file_type_pdf));
        }
        reloadDocuments();
        dismissPopup(popupWindow);
        break;
      case R.id.file_type_jpg_text:
        fileType = DocumentInfo.FileType.dtJpg;
        if (fileTypeText != null) {
          fileTypeText.setText(getResources().getString(R.string.str_file_type_jpg));
        }
        reloadDocuments();
        dismissPopup(popupWindow);
        break;
      case R.id.file_type_mp4_text:
        fileType = DocumentInfo.FileType.dtMp4;
        if (fileTypeText != null) {
          fileTypeText.setText(getResources().getString(R.string.str_file_type_mp4));
        }
        reloadDocuments();
        dismissPopup(popupWindow);
        break;
      case R.id.file_type_other_text:
        fileType = DocumentInfo.FileType.dtOther;
        if (fileTypeText != null) {
          fileTypeText.setText(getResources().getString(R.string.str_file_type_other));
        }
        reloadDocuments();
        dismissPopup(popupWindow);
        break;
      default:
        break;
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    viewCreated = true;
  }

  @Override public void onDestroyView() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

    super.onDestroyView();
  }

  /**
   * CANCEL_DOC_SELECTED clears every flag and the whole selection. MODIFY_DOC_SELECTED_RESOLUTION
   * carries one document whose flag is copied onto the matching row and whose entry in
   * selectedDocs is replaced, added or removed to match.
   */
  @Subscribe public void onEvent(EventMessage message) {
    if (message.getEventType() == EventMessage.EventType.CANCEL_DOC_SELECTED) {
      selectMode = false;
      clearSelection();
    } else if (message.getEventType() == EventMessage.EventType.MODIFY_DOC_SELECTED_RESOLUTION) {
      DocumentInfo document = message.getDocument();
      document.setSelected(false);
      // A copy is needed because showDocuments clears documents before adding the argument;
      // passing documents itself would empty the list.
      ArrayList<DocumentInfo> tmpDocuments = new ArrayList<>();
      tmpDocuments.addAll(documents);
      for (DocumentInfo d : tmpDocuments) {
        if (d.getDocumentId() == document.getDocumentId()) {
          d.setFlagged(document.isFlagged());
          break;
        }
      }
      showDocuments(tmpDocuments);
      if (document.isFlagged()) {
        boolean replaced = false;
        for (int i = 0; i < selectedDocs.size(); i++) {
          if (selectedDocs.get(i).getDocumentId() == document.getDocumentId()) {
            // Swaps in the incoming object so selectedDocs holds the version carried by the event,
            // not the older one with the same id.
            selectedDocs.set(i, document);
            replaced = true;
            break;
          }
        }
        if (!replaced) {
          selectedDocs.add(document);
        }
      }
      // Iterates over a copy so removing from selectedDocs does not disturb the loop; it removes
      // only when the incoming document is unflagged.
      ArrayList<DocumentInfo> tmpSelectedDocs = new ArrayList<>();
      tmpSelectedDocs.addAll(selectedDocs);
      for (DocumentInfo d : tmpSelectedDocs) {
        if (d.getDocumentId() == document.getDocumentId() && !document.isFlagged()) {
          selectedDocs.remove(d);
          break;
        }
      }
      updateSelectionUi();
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch (parent.getId()) {
      case R.id.document_list:
        // Position indexes documents directly, so the list must have no header rows that would
        // shift positions.
        final DocumentInfo documentInfo = documents.get(position);
        if (selectMode) {
          toggleSelection(documentInfo);
          updateSelectionUi();

          documentInfo.setFlagged(!documentInfo.isFlagged());
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        } else {
          // Outside selection mode a tap goes to FileUtils.openOrDownload instead of changing
          // selection.
          FileUtils.openOrDownload(getActivity(), documentInfo);
        }
        break;
      default:
        break;
    }
  }

  @Override public void onPause() {
    Logger.t(logTag).d("onPause");

    super.onPause();
  }

  @Override public void onStop() {
    Logger.t(logTag).d("onStop");

    super.onStop();
  }

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    Logger.t(logTag).d("isVisibleToUser" + isVisibleToUser);
    // Returns early until onCreate has run and until initViews has found fileTypeLayout, since
    // both are unset before then.
    if (!viewCreated) {
      return;
    }

    if (isVisibleToUser) {
      if (fileTypeLayout == null) {
        return;
      }
      fileTypeLayout.setVisibility(View.VISIBLE);
    } else {
      if (fileTypeLayout == null) {
        return;
      }
      // INVISIBLE hides the picker but keeps its space in the parent layout, unlike GONE.
      fileTypeLayout.setVisibility(View.INVISIBLE);
    }
  }
}
