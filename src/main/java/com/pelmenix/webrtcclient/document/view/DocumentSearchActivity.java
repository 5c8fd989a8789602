/*
 * Search screen that lists documents, recorded videos and shared items matching a typed keyword,
 * each in its own section. Every text change cancels the presenter's requests, empties the three
 * backing lists and, for a non-blank keyword, asks DocumentSearchPresenter to load with a
 * URL-encoded keyword. The presenter answers through the DocumentSearchView callbacks: the
 * has-more setters, showResults and the open methods. Clicks and item clicks are forwarded to the
 * presenter unchanged. Pick mode, which the presenter reads from the Intent, is handed to the
 * adapters and to MoreFileActivity, and it hides the share section.
 */
package com.pelmenix.webrtcclient.document.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.ui.MyListView;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.RecordVideoPlayActivity;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.adapter.DocumentAdapter;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;
import com.pelmenix.webrtcclient.document.presenter.DocumentSearchPresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class DocumentSearchActivity extends CCIBaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, DocumentSearchView {

    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    private DocumentSearchPresenter presenter;
    private String tag = "DocumentSearchActivity";


    @BindView(R.id.document_list)
    public MyListView document_list;

    @BindView(R.id.video_list)
    public MyListView video_list;

    @BindView(R.id.share_list)
    public MyListView share_list;

    @BindView(R.id.document_linear)
    public LinearLayout document_linear;

    @BindView(R.id.video_linear)
    public LinearLayout video_linear;

    @BindView(R.id.share_linear)
    public LinearLayout share_linear;

    @BindView(R.id.document_more_relative)
    public RelativeLayout document_more_relative;

    @BindView(R.id.video_more_relative)
    public RelativeLayout video_more_relative;

    @BindView(R.id.share_more_relative)
    public RelativeLayout share_more_relative;

    /**
     * Each adapter is built over one of the lists below. Those lists are only ever cleared and
     * refilled, never reassigned, so the adapters keep seeing current contents after
     * notifyDataSetChanged.
     */
    private DocumentAdapter documentAdapter;
    private DocumentAdapter videoAdapter;
    private DocumentAdapter shareAdapter;

    private ArrayList<DocumentInfo> documents = new ArrayList<DocumentInfo>();
    private ArrayList<DocumentInfo> videos = new ArrayList<DocumentInfo>();
    private ArrayList<DocumentInfo> shares = new ArrayList<DocumentInfo>();
    /**
     * Set by the presenter and read only in updateVisibility. Changing a flag does not touch any
     * view until the next updateVisibility call.
     */
    private boolean documentHasMore = false;
    private boolean videoHasMore = false;
    private boolean shareHasMore = false;
    /**
     * Trimmed but not URL-encoded text of the search box, set in afterTextChanged and forwarded to
     * MoreFileActivity.
     */
    private String keyword = "";

    private void initViews() {
        ClearEditText search_edit = (ClearEditText) findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(this);

        TextView cancel_text = (TextView) findViewById(R.id.cancel_text);
        cancel_text.setOnClickListener(this);

        document_more_relative.setOnClickListener(this);
        video_more_relative.setOnClickListener(this);
        share_more_relative.setOnClickListener(this);

        // presenter.isPickMode() depends on readArguments having run, which onCreate guarantees by
        // calling it before initViews.
        documentAdapter = new DocumentAdapter(this, documents, presenter.isPickMode());
        document_list.setAdapter(documentAdapter);
        document_list.setOnItemClickListener(this);

        videoAdapter = new DocumentAdapter(this, videos, presenter.isPickMode());
        video_list.setAdapter(videoAdapter);
        video_list.setOnItemClickListener(this);

        shareAdapter = new DocumentAdapter(this, shares, presenter.isPickMode());
        share_list.setAdapter(shareAdapter);
        share_list.setOnItemClickListener(this);

        // Document actions go to onResolutionSelected and video actions go to onRecordSelected.
        // The share adapter gets no action listener.
        documentAdapter.setActionListener(new DocumentAdapter.DocumentActionListener() {
            @Override
            public void onDocumentAction(DocumentInfo document) {
                presenter.onResolutionSelected(document);
            }
        });
        videoAdapter.setActionListener(new DocumentAdapter.DocumentActionListener() {
            @Override
            public void onDocumentAction(DocumentInfo document) {
                presenter.onRecordSelected(document);
            }
        });
    }

    /**
     * Shows a section only when its list has items, and its "more" row only when its flag is set.
     * The null checks cover calls made after unbind has nulled the bound views.
     */
    private void updateVisibility() {
        if (document_linear != null) {
            document_linear.setVisibility(documents.size() > 0 ? View.VISIBLE : View.GONE);
        }

        if (video_linear != null) {
            video_linear.setVisibility(videos.size() > 0 ? View.VISIBLE : View.GONE);
        }

        if (share_linear != null) {
            share_linear.setVisibility(shares.size() > 0 ? View.VISIBLE : View.GONE);
        }

        if (document_more_relative != null) {
            document_more_relative.setVisibility(documentHasMore ? View.VISIBLE : View.GONE);
        }

        if (video_more_relative != null) {
            video_more_relative.setVisibility(videoHasMore ? View.VISIBLE : View.GONE);
        }

        if (share_more_relative != null) {
            share_more_relative.setVisibility(shareHasMore ? View.VISIBLE : View.GONE);
        }

        // hide share list
        if(presenter.isPickMode()){
            share_linear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_search);

        // Order matters here. The presenter must exist and have read the Intent, and the views
        // must be bound, before initViews uses both.
        presenter = new DocumentSearchPresenter(this, this);
        unbinder = ButterKnife.bind(this);
        presenter.readArguments(getIntent());

        initViews();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void refreshAdapters() {
        if (documentAdapter != null) {
            documentAdapter.notifyDataSetChanged();
        }

        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }

        if (shareAdapter != null) {
            shareAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openMoreFiles(int conditionType) {
        // Passes the readable keyword, pick mode and the presenter's current selection, so the
        // next screen can continue the same search and selection.
        Intent intent = new Intent(this, MoreFileActivity.class);
        intent.putExtra(AppConstants.moreFileType, conditionType);
        intent.putExtra(AppConstants.moreFileKey, keyword);
        intent.putExtra(AppConstants.fileEdit, presenter.isPickMode());
        intent.putExtra(AppConstants.selectedDocs, presenter.getSelectedDocs());
        startActivity(intent);
    }

    @Override
    public void openRecordVideo(TransferTask recordInfo, Conference conference) {
        Intent intent = new Intent(this, RecordVideoPlayActivity.class);
        intent.putExtra("RECORDVIDEOBEAN", recordInfo);
        intent.putExtra(AppConstants.conferenceBean, conference);

        startActivity(intent);
    }

    @Override
    public void openDocument(DocumentInfo documentInfo) {
        // A shared document also plays in RecordVideoPlayActivity. It is first converted to
        // transfer info by DocumentParser and flagged with isShareDoc.
        Intent intent = new Intent(this, RecordVideoPlayActivity.class);
        intent.putExtra(AppConstants.isShareDoc, true);
        intent.putExtra("RECORDVIDEOBEAN", DocumentParser.toTransferInfo(documentInfo));
        intent.putExtra(AppConstants.conferenceBean, documentInfo.getConference());

        startActivity(intent);
    }

    @Override
    public void showToast(String message) {
        // Blank messages are dropped instead of showing an empty toast.
        if(!AppUtils.isBlank(message)){
            AppUtils.showToast(this, message);
        }
    }

    @Override
    public void showResults(ArrayList<DocumentInfo> documentList, ArrayList<DocumentInfo> videoList, ArrayList<DocumentInfo> shareList) {
        documents.clear();
        documents.addAll(documentList);
        videos.clear();
        videos.addAll(videoList);
        shares.clear();
        shares.addAll(shareList);

        updateVisibility();
        refreshAdapters();
    }

    @Override
    public void setDocumentHasMore(boolean documentHasMore) {
        this.documentHasMore = documentHasMore;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trims surrounding spaces, so "  a b " becomes "a b", which the encoding below turns into
        // "a+b".
        String keyword = s.toString().trim();

        try {
            // Java guarantees UTF-8 support, so the catch branch would leave the trimmed keyword
            // unencoded.
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Cancelling first stops responses for an older keyword from refilling the lists after
        // they are cleared below.
        presenter.cancelRequests();


        // Clearing hides every section at once, including when the box has just been emptied.
        documents.clear();
        videos.clear();
        shares.clear();

        updateVisibility();

        // The adapters and openMoreFiles get the readable trimmed text; only the presenter request
        // uses the encoded form.
        this.keyword = s.toString().trim();
        videoAdapter.setKeyword(this.keyword);
        documentAdapter.setKeyword(this.keyword);
        shareAdapter.setKeyword(this.keyword);

        refreshAdapters();


        // A blank keyword stops here, after clearing, so an empty box leaves all sections hidden
        // and sends no request.
        if (AppUtils.isBlank(keyword)) return;

        // The presenter receives both the encoded keyword and a query that DocumentParser builds
        // from it.
        presenter.loadDocuments(keyword, DocumentParser.buildQuery(keyword, true, true, true, 1, 3));
    }

    @Override
    public void setVideoHasMore(boolean videoHasMore) {
        this.videoHasMore = videoHasMore;
    }

    @Override
    public void setShareHasMore(boolean shareHasMore) {
        this.shareHasMore = shareHasMore;
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound views; the null checks in updateVisibility allow for that
        // state.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onItemClick(parent, view, position, id);
    }
}
