/*
 * Shows a list of documents passed in through the Intent extras and lets the user flip each one's
 * flagged state by tapping a row or through the adapter's action callback. When the back button is
 * pressed, only the flagged documents are returned as the activity result. If the incoming
 * isDocument flag is set, every toggle also posts two EventBus messages that carry the toggled
 * document. onCreate reads the extras before it builds the views, so the adapter is given the list
 * that was passed in.
 */
package com.pelmenix.webrtcclient.document.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.model.Attachment;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.adapter.DocumentAdapter;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class DocumentSelectedDetailActivity extends CCIBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<DocumentInfo> documents = new ArrayList<>();
    private ArrayList<Attachment> conferenceRecords = new ArrayList<>();
    private ArrayList<TransferTask> recordVideos = new ArrayList<>();
    private boolean selectMode = false;
    private ListView listView;
    private DocumentAdapter adapter;

    private void loadExtras() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            selectMode = data.getBoolean(AppConstants.isDocument, false);
            // This replaces the empty default list with the list that the caller put under
            // selectedDocs.
            documents = (ArrayList<DocumentInfo>) data.get(AppConstants.selectedDocs);
        }
    }

    /**
     * Changes the document's flag in place, so the same object in documents already holds the new
     * state when returnSelectedResult reads it later.
     */
    private void toggleSelection(DocumentInfo document) {
        document.setFlagged(!document.isFlagged());
        adapter.notifyDataSetChanged();

        // Events go out only when the activity was opened with isDocument true, so other screens
        // can track each toggle as it happens.
        if (selectMode) {
            postDocumentEvent(document, EventMessage.EventType.MODIFY_DOC_SELECTED_RECORD);
            postDocumentEvent(document, EventMessage.EventType.MODIFY_DOC_SELECTED_RESOLUTION);
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.selected_doc_lv);
        listView.setOnItemClickListener(DocumentSelectedDetailActivity.this);
        adapter = new DocumentAdapter(this, documents);
        listView.setAdapter(adapter);
        // The adapter receives the negation of the flag read from the extras: with isDocument
        // true, the adapter's select mode is false.
        adapter.setSelectMode(!selectMode);
        adapter.setActionListener(new DocumentAdapter.DocumentActionListener() {
            @Override
            public void onDocumentAction(DocumentInfo document) {
                toggleSelection(document);
            }
        });
        adapter.notifyDataSetChanged();
        findViewById(R.id.back_button).setOnClickListener(this);
    }

    /**
     * Collects the flagged items in list order into a new list. If the user unflagged A and kept B
     * from [A, B], the result holds only [B].
     */
    private void returnSelectedResult() {
        ArrayList<DocumentInfo> documentInfos = new ArrayList<>();
        for (DocumentInfo item : this.documents) {
            if (item.isFlagged()) {
                documentInfos.add(item);
            }
        }
        Intent intent = new Intent();
        intent.putExtra(AppConstants.selectedDocs, documentInfos);
        // This must run before finish() in onClick, so the caller's onActivityResult receives this
        // custom result code with the filtered list.
        setResult(AppConstants.selectedDocumentsResult, intent);
    }

    private void closeActivity() {
        finish();
    }

    public void postDocumentEvent(DocumentInfo item, EventMessage.EventType type) {
        EventMessage message = new EventMessage();
        message.setEventType(type);
        message.setDocument(item);
        EventBus.getDefault().post(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                returnSelectedResult();
                closeActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is applied before super.onCreate and setContentView, so the window is
        // set up before the content is inflated.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_selected_detail);
        loadExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as an index into documents, which matches the adapter
        // because the adapter was built on this same list.
        toggleSelection(documents.get(position));
    }
}
