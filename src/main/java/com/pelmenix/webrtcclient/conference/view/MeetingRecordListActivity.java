/*
 * Shows meeting-record documents in a selectable list and hands every user action to a
 * RecordListPresenter, which calls back through the MeetingRecordView methods here to redraw. The
 * documents list is shared by reference with the DocumentAdapter, so showFiles refills it in place
 * and then notifies the adapter. onCreate must build the presenter and parse the intent before
 * initView, because initView reads presenter.isSelectMode() through updateTitleBar and
 * updateBottomBar. A CANCEL_DOC_SELECTED event from EventBus makes the screen leave selection
 * mode.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.RecordVideoPlayActivity;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.conference.presenter.RecordListPresenter;
import com.pelmenix.webrtcclient.conference.presenter.RecordListPresenterImpl;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.document.adapter.DocumentAdapter;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.view.DocumentSelectedDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class MeetingRecordListActivity extends CCIBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MeetingRecordView, DocumentAdapter.DocumentActionListener {
  private ListView fileListView;
  private DocumentAdapter documentAdapter;
  private RelativeLayout titleLayout;
  private RelativeLayout newTitleLayout;
  private RelativeLayout selectedNumLayout;
  private TextView selectedNumText;
  private RecordListPresenter presenter;
  /**
   * The adapter keeps this exact instance, so it must be changed in place; assigning a new list
   * would leave the adapter showing the old rows.
   */
  private ArrayList<DocumentInfo> documents = new ArrayList<>();

  /**
   * Needs a non-null presenter, since the title and bottom bar updates below call
   * presenter.isSelectMode().
   */
  private void initView() {
    ((LinearLayout) findViewById(R.id.back_button)).setOnClickListener(this);
    fileListView = (ListView) findViewById(R.id.file_listview);
    documentAdapter = new DocumentAdapter(this, documents);
    documentAdapter.setActionListener(this);
    // The adapter is always in select mode here, whether or not the presenter's select mode is on.
    documentAdapter.setSelectMode(true);
    fileListView.setAdapter(documentAdapter);
    fileListView.setOnItemClickListener(this);
    titleLayout = (RelativeLayout) findViewById(R.id.title_relative);
    newTitleLayout = (RelativeLayout) findViewById(R.id.new_title_relative);
    updateTitleBar();
    selectedNumText = (TextView) findViewById(R.id.selected_num_text);
    selectedNumLayout = (RelativeLayout) findViewById(R.id.selected_num_relative);
    selectedNumLayout.setOnClickListener(this);
    // Runs only after selectedNumLayout is found; calling it earlier would hit the null guard and
    // leave the bar's visibility unset.
    updateBottomBar();
    ((TextView) findViewById(R.id.cancel_text)).setOnClickListener(this);
    ((TextView) findViewById(R.id.share_text)).setOnClickListener(this);
  }

  @Override
  public void close() {
    finish();
  }

  @Override
  public void showRecordDetail(TransferTask transferTask, Conference conference) {
    Intent intent = new Intent(this, RecordVideoPlayActivity.class);
    intent.putExtra("RECORDVIDEOBEAN", transferTask);
    intent.putExtra(AppConstants.EXTRA_CONFERENCE, conference);
    startActivity(intent);
  }

  @Override
  public void onDocumentAction(DocumentInfo documentInfo) {
    // Switches the presenter into select mode before toggling, so tapping a row's action control
    // both starts selecting and selects that row.
    presenter.setSelectMode(true);
    presenter.toggleFile(documentInfo);
  }

  @Override
  public void showFiles(ArrayList<DocumentInfo> list) {
    // Clear-then-addAll keeps the list identity the adapter depends on; an empty input empties the
    // list shown.
    documents.clear();
    documents.addAll(list);
    refreshList();
  }

  @Override
  public void refreshList() {
    // Guards calls that arrive before initView has created the adapter.
    if (documentAdapter != null) {
      documentAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void refreshSelectedCount() {
    if (selectedNumText != null) {
      // The count is turned into a string before formatting; with 3 selected files, "3" is put
      // into the str_selected_num format.
      selectedNumText.setText(String.format(getString(R.string.str_selected_num), presenter.getSelectedFiles().size() + ""));
    }
  }

  @Override
  public void exitSelectMode() {
    // Only presenter state changes here, and the bars read that state through isSelectMode().
    presenter.setSelectMode(false);
    presenter.clearSelection();
  }

  @Override
  public void shareFiles() {
    Intent intent = new Intent(this, NewChooseContactActivity.class);
    intent.putExtra(AppConstants.EXTRA_SELECT_MODE, true);
    intent.putExtra(AppConstants.EXTRA_SHARE_DOCUMENT, true);
    intent.putExtra(AppConstants.EXTRA_SELECTED_DOCUMENTS, presenter.getSelectedFiles());
    // Empty lists are passed for the selected and existing contacts.
    intent.putExtra(AppConstants.EXTRA_SELECTED_CONTACTS, new ArrayList());
    intent.putExtra(AppConstants.EXTRA_EXISTING_CONTACTS, new ArrayList());
    startActivity(intent);
  }

  @Override
  public void updateBottomBar() {
    if (selectedNumLayout != null) {
      // The bottom count bar is visible only in select mode; updateTitleBar shows the opposite
      // title bar for each mode.
      selectedNumLayout.setVisibility(presenter.isSelectMode() ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void updateTitleBar() {
    if (titleLayout != null) {
      titleLayout.setVisibility(presenter.isSelectMode() ? View.GONE : View.VISIBLE);
    }
    if (newTitleLayout != null) {
      newTitleLayout.setVisibility(presenter.isSelectMode() ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void showSelectedList() {
    Intent intent = new Intent(this, DocumentSelectedDetailActivity.class);
    intent.putExtra(AppConstants.EXTRA_SELECTED_DOCUMENTS, presenter.getSelectedFiles());
    // The result comes back through onActivityResult, which passes it to the presenter.
    startActivityForResult(intent, AppConstants.selectedDocumentsRequest);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    presenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    presenter.handleClick(v);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate and before the layout is set.
    AppUtils.setFullScreenMode(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_meeting_record_list);
    presenter = new RecordListPresenterImpl(this, this);
    presenter.parseArguments(getIntent());
    // EventBus throws if the same subscriber registers twice, so registration is checked first.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    initView();
    // Records load only after the views exist, so showFiles can refresh the adapter at once.
    presenter.loadRecords();
  }

  @Override
  protected void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
  }

  // Leaves selection mode when the document selection is cancelled elsewhere.
  @Override
  @Subscribe
  public void onEvent(EventMessage event) {
    // Any other event type is ignored.
    if (event.getEventType() == EventMessage.EventType.CANCEL_DOC_SELECTED) {
      exitSelectMode();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    presenter.handleItemClick(parent, view, position, id);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Redraws the rows whenever the screen comes back, e.g. after the play, contact or
    // selected-detail screens close.
    refreshList();
  }
}
