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
import com.pelmenix.webrtcclient.common.event.CommonEvent;
import com.pelmenix.webrtcclient.common.util.ActivityUtil;
import com.pelmenix.webrtcclient.common.util.Constants;
import com.pelmenix.webrtcclient.conference.RecordVideoPlayActivity;
import com.pelmenix.webrtcclient.conference.bean.ConferenceBean;
import com.pelmenix.webrtcclient.conference.bean.RecordVideoBean;
import com.pelmenix.webrtcclient.conference.presenter.MeetingRecordListPresenter;
import com.pelmenix.webrtcclient.conference.presenter.MeetingRecordListPresenterImpl;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.document.adapter.DocumentListAdapter;
import com.pelmenix.webrtcclient.document.bean.DocumentBean;
import com.pelmenix.webrtcclient.document.view.DocumentSelectedDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class MeetingRecordListActivity extends CCIBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MeetingRecordListView, DocumentListAdapter.OnDocumentSelectedListener {
  private ListView fileListView;
  private DocumentListAdapter documentAdapter;
  private RelativeLayout titleLayout;
  private RelativeLayout newTitleLayout;
  private RelativeLayout selectedNumLayout;
  private TextView selectedNumText;
  private MeetingRecordListPresenter presenter;
  private ArrayList<DocumentBean> documents = new ArrayList<>();

  private void initView() {
    ((LinearLayout) findViewById(R.id.back_button)).setOnClickListener(this);
    fileListView = (ListView) findViewById(R.id.file_listview);
    documentAdapter = new DocumentListAdapter(this, documents);
    documentAdapter.setOnDocumentSelectedListener(this);
    documentAdapter.setSelectable(true);
    fileListView.setAdapter(documentAdapter);
    fileListView.setOnItemClickListener(this);
    titleLayout = (RelativeLayout) findViewById(R.id.title_relative);
    newTitleLayout = (RelativeLayout) findViewById(R.id.new_title_relative);
    updateTitleVisibility();
    selectedNumText = (TextView) findViewById(R.id.selected_num_text);
    selectedNumLayout = (RelativeLayout) findViewById(R.id.selected_num_relative);
    selectedNumLayout.setOnClickListener(this);
    updateSelectedNumVisibility();
    ((TextView) findViewById(R.id.cancel_text)).setOnClickListener(this);
    ((TextView) findViewById(R.id.share_text)).setOnClickListener(this);
  }

  @Override
  public void finishView() {
    finish();
  }

  @Override
  public void startRecordVideoPlay(RecordVideoBean transferTask, ConferenceBean conference) {
    Intent intent = new Intent(this, RecordVideoPlayActivity.class);
    intent.putExtra("RECORDVIDEOBEAN", transferTask);
    intent.putExtra(Constants.EXTRA_CONFERENCE, conference);
    startActivity(intent);
  }

  @Override
  public void onDocumentSelected(DocumentBean documentInfo) {
    presenter.setSelectMode(true);
    presenter.selectDocument(documentInfo);
  }

  @Override
  public void showDocuments(ArrayList<DocumentBean> list) {
    documents.clear();
    documents.addAll(list);
    refreshList();
  }

  @Override
  public void refreshList() {
    if (documentAdapter != null) {
      documentAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void updateSelectedNum() {
    if (selectedNumText != null) {
      selectedNumText.setText(String.format(getString(R.string.str_selected_num), presenter.getSelectedDocuments().size() + ""));
    }
  }

  @Override
  public void cancelSelection() {
    presenter.setSelectMode(false);
    presenter.clearSelectedDocuments();
  }

  @Override
  public void shareToContacts() {
    Intent intent = new Intent(this, NewChooseContactActivity.class);
    intent.putExtra(Constants.EXTRA_SELECT_MODE, true);
    intent.putExtra(Constants.EXTRA_SHARE_DOCUMENT, true);
    intent.putExtra(Constants.EXTRA_SELECTED_DOCUMENTS, presenter.getSelectedDocuments());
    intent.putExtra(Constants.EXTRA_SELECTED_CONTACTS, new ArrayList());
    intent.putExtra(Constants.EXTRA_EXISTING_CONTACTS, new ArrayList());
    startActivity(intent);
  }

  @Override
  public void updateSelectedNumVisibility() {
    if (selectedNumLayout != null) {
      selectedNumLayout.setVisibility(presenter.isSelectMode() ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void updateTitleVisibility() {
    if (titleLayout != null) {
      titleLayout.setVisibility(presenter.isSelectMode() ? View.GONE : View.VISIBLE);
    }
    if (newTitleLayout != null) {
      newTitleLayout.setVisibility(presenter.isSelectMode() ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void showSelectedDetail() {
    Intent intent = new Intent(this, DocumentSelectedDetailActivity.class);
    intent.putExtra(Constants.EXTRA_SELECTED_DOCUMENTS, presenter.getSelectedDocuments());
    startActivityForResult(intent, Constants.REQUEST_SELECTED_DOCUMENT_DETAIL);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    presenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    presenter.onClick(v);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityUtil.prepareActivity(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_meeting_record_list);
    presenter = new MeetingRecordListPresenterImpl(this, this);
    presenter.initData(getIntent());
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    initView();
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
  public void onEvent(CommonEvent event) {
    if (event.getType() == CommonEvent.EventType.CANCEL_DOC_SELECTED) {
      cancelSelection();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    presenter.onItemClick(parent, view, position, id);
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshList();
  }
}
