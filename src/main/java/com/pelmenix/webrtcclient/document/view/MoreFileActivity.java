/*
 * Searches documents by keyword, pages through the results, and opens a selected document or
 * recorded video in the playback activity. Text typed in the search box becomes a URL-encoded
 * keyword. Each edit cancels the pending request, clears the results, and, when the keyword is not
 * blank, requests page 1. MoreFilePresenter sends the requests and reports back through the
 * MoreFileView callbacks such as showSearchResults, setTotalPage and updateLoadMoreState.
 * Pull-to-refresh resets pageIndex to 1 and load-more increments it, and the refreshing flag, read
 * through isRefreshing, tells the presenter which of the two started the current request. The
 * presenter must exist and must have read its arguments before initViews, because initViews reads
 * the select mode and the folder path from it.
 */
package com.pelmenix.webrtcclient.document.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.RecordVideoPlayActivity;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.adapter.DocumentAdapter;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;
import com.pelmenix.webrtcclient.document.presenter.MoreFilePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MoreFileActivity extends CCIBaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, DocumentAdapter.DocumentActionListener, MoreFileView, OnLoadMoreListener, OnRefreshListener {

    private String tag = "MoreFileActivity";
    private MoreFilePresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private DocumentAdapter adapter;
    private ArrayList<DocumentInfo> searchResults = new ArrayList<>();
    private int pageIndex = 1;
    private int totalPage = 0;
    /**
     * True for a page-1 request from a keyword change or a refresh, and false for a load-more
     * request.
     */
    private boolean refreshing = true;
    private String searchKeyword = "";

    private void initViews() {
        ClearEditText editText = (ClearEditText) findViewById(R.id.search_edit);
        editText.addTextChangedListener(this);
        findViewById(R.id.cancel_text).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.result_lv);
        // searchResults is the list instance the adapter holds, so later updates must change this
        // list in place.
        adapter = new DocumentAdapter(this, searchResults, presenter.isSelectMode());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setActionListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.mysmartrefreshlayout);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        if (refreshLayout != null) {
            // Ends any refresh indicator after a 1000 ms delay and marks it as unsuccessful.
            refreshLayout.finishRefresh(1000, false);
        }

        // The text watcher is already registered at this point, so setting the folder path fires
        // afterTextChanged, which starts the first search.
        editText.setText(presenter.getFolderPath());
        editText.setSelection(editText.getText().length());
    }

    private void requestData() {
        boolean isPersonFile = true;
        boolean isSysFile = false;
        boolean isTeamFile = false;
        // File type 1 queries personal files, 2 queries system files and 3 queries team files,
        // always 10 per page at pageIndex. Any other value sends no request.
        switch (presenter.getFileType()) {
            case 1:
                isPersonFile = true;
                isSysFile = false;
                isTeamFile = false;
                presenter.requestDocuments(searchKeyword, DocumentParser.buildQuery(searchKeyword, isPersonFile, isSysFile, isTeamFile, pageIndex, 10));
                break;
            case 2:
                isPersonFile = false;
                isSysFile = true;
                isTeamFile = false;
                presenter.requestDocuments(searchKeyword, DocumentParser.buildQuery(searchKeyword, isPersonFile, isSysFile, isTeamFile, pageIndex, 10));
                break;
            case 3:
                isPersonFile = false;
                isSysFile = false;
                isTeamFile = true;
                presenter.requestDocuments(searchKeyword, DocumentParser.buildQuery(searchKeyword, isPersonFile, isSysFile, isTeamFile, pageIndex, 10));
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    public void playRecordVideo(TransferTask recordVideoTask, Conference conference) {
        Intent intent = new Intent(this, RecordVideoPlayActivity.class);
        intent.putExtra("RECORDVIDEOBEAN", recordVideoTask);
        intent.putExtra(AppConstants.conferenceBean, conference);
        startActivity(intent);
    }

    @Override
    public void onDocumentAction(DocumentInfo document) {
        presenter.selectDocument(document);
    }

    // load the next page
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageIndex is not checked against totalPage here; updateLoadMoreState disables load-more
        // once the last page is reached.
        refreshing = false;
        pageIndex++;
        requestData();
    }

    @Override
    public void showToast(String message) {
        AppUtils.showToast(this, message);
    }

    @Override
    public void showSearchResults(ArrayList<DocumentInfo> documents) {
        // Replaces the contents instead of reassigning the field, so the adapter keeps showing
        // this same list.
        searchResults.clear();
        searchResults.addAll(documents);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        if (refreshLayout != null) {
            // Passes enabled as the success flag of finishRefresh.
            refreshLayout.finishRefresh(enabled);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        searchKeyword = s.toString().trim();
        try {
            // URLEncoder turns, for example, "a b" into "a+b". If the exception is thrown, the
            // trimmed raw text is kept.
            searchKeyword = URLEncoder.encode(searchKeyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //cancel search request, remove all data
        presenter.cancelRequest();
        searchResults.clear();

        String keyword = s.toString().trim();
        // The adapter receives the trimmed text as typed, not the encoded keyword.
        adapter.setKeyword(keyword);

        notifyDataChanged();
        // A blank entry leaves the list empty and sends no request.
        if (!AppUtils.isBlank(searchKeyword)) {
            pageIndex = 1;
            refreshing = true;
            requestData();
        }
    }

    @Override
    public void updateLoadMoreState() {
        // This is an equality test. With totalPage 3, load-more turns off after two load-mores
        // bring pageIndex to 3. With the default totalPage of 0 and pageIndex 1, load-more stays
        // on.
        if (pageIndex == totalPage) {
            refreshLayout.setNoMoreData(true);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setNoMoreData(false);
            refreshLayout.setEnableLoadMore(true);
        }
    }

    @Override
    public void showToastRes(int resId) {
        AppUtils.showToast(this, getResources().getString(resId));
    }

    @Override
    public void playDocument(DocumentInfo document) {
        Intent intent = new Intent(this, RecordVideoPlayActivity.class);
        // Marks the launch as a shared document; the document is converted to a TransferTask so it
        // uses the same extra key as playRecordVideo.
        intent.putExtra(AppConstants.isShareDoc, true);

        TransferTask task = DocumentParser.toTransferInfo(document);
        intent.putExtra("RECORDVIDEOBEAN", task);
        intent.putExtra(AppConstants.conferenceBean, document.getConference());
        startActivity(intent);
    }

    // reload from the first page
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Cancels any in-flight page request so a late response does not mix with the reloaded
        // first page.
        presenter.cancelRequest();

        pageIndex = 1;
        refreshing = true;

        requestData();
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (refreshLayout != null) {
            // Passes enabled as the success flag of finishLoadMore.
            refreshLayout.finishLoadMore(enabled);
        }
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every registered click is passed to the presenter, and in this class only the
        // cancel_text view is registered.
        presenter.onCancelClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_file);

        presenter = new MoreFilePresenter(this, this);
        presenter.readArguments(getIntent());

        initViews();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onItemClick(parent, view, position, id);
    }
}
