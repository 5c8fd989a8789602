/*
 * Lists a meeting's documents and lets the user select files. The selection can then be opened in
 * a detail view or shared by picking contacts. FileListPresenterImpl holds the selection and the
 * select/share modes, and the activity renders them through its FileListView methods. onCreate
 * creates the presenter, parses the intent, registers on EventBus, builds the views and loads the
 * files. parseArguments must come before initViews, which reads the modes. Clicks, item clicks,
 * document actions and activity results all go to the presenter.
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
import com.pelmenix.webrtcclient.conference.presenter.FileListPresenter;
import com.pelmenix.webrtcclient.conference.presenter.FileListPresenterImpl;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.document.adapter.DocumentAdapter;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.view.DocumentSelectedDetailActivity;

import java.util.ArrayList;

public class MeetingFileListActivity extends CCIBaseActivity
                                    implements View.OnClickListener,
                                    AdapterView.OnItemClickListener,
                                    FileListView,
                                    DocumentAdapter.DocumentActionListener{

    private FileListPresenter presenter;

    private DocumentAdapter adapter;

    /**
     * Backing list shared with the adapter; showDocuments replaces its contents in place.
     */
    private ArrayList<DocumentInfo> documents = new ArrayList<>();

    // listView
    private ListView fileListView;

    // 普通
    private RelativeLayout titleLayout;
    // 已选择
    private RelativeLayout newTitleLayout;
    // 已选文件数量栏
    private RelativeLayout selectedLayout;

    // 文件选择的数量
    private TextView selectedNumText;

    private void initViews(){
        LinearLayout back = (LinearLayout)findViewById(R.id.back_button);
        back.setOnClickListener(this);

        fileListView = (ListView)findViewById(R.id.file_listview);
        adapter = new DocumentAdapter(this,documents);
        adapter.setActionListener(this);
        // The adapter is always in select mode here, separately from the presenter's select mode
        // that drives the title bars.
        adapter.setSelectMode(true);
        fileListView.setAdapter(adapter);
        fileListView.setOnItemClickListener(this);

        titleLayout = (RelativeLayout)findViewById(R.id.title_relative);
        newTitleLayout = (RelativeLayout)findViewById(R.id.new_title_relative);
        // The first visibility pass reads the presenter modes as soon as the views exist.
        updateTitleVisibility();

        selectedNumText = (TextView)findViewById(R.id.selected_num_text);
        selectedLayout = (RelativeLayout)findViewById(R.id.selected_num_relative);
        selectedLayout.setOnClickListener(this);
        updateSelectedVisibility();

        TextView cancelText = (TextView)findViewById(R.id.cancel_text);
        cancelText.setOnClickListener(this);
        TextView shareText = (TextView)findViewById(R.id.share_text);
        shareText.setOnClickListener(this);

        // Share mode only relabels the share button; its clicks still go to presenter.handleClick.
        if(presenter.isShareMode()){
            //分享文件界面
            shareText.setText(getResources().getString(R.string.str_presentation_join_list));
        }
    }

    @Override
    public void closeActivity() {
        this.finish();
    }

    @Override
    public void onDocumentAction(DocumentInfo document) {
        // Any document action enters select mode before toggling, so the first action both starts
        // selecting and selects that file.
        presenter.setSelectMode(true);
        presenter.toggleFile(document);
    }

    @Override
    public void showToast(String msg) {
        if(!AppUtils.isBlank(msg)) {
            AppUtils.showToast(this, msg);
        }
    }

    @Override
    public void showDocuments(ArrayList<DocumentInfo> documents) {
        this.documents.clear();
        this.documents.addAll(documents);
        refreshList();
    }

    @Override
    public void refreshList() {
        if(null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateSelectedCount() {
        if(null != selectedNumText) {
            // The count comes from the presenter's selection and is passed as text into the
            // format.
            selectedNumText.setText(String.format(getString(R.string.str_selected_num), "" + presenter.getSelectedFiles().size()));
        }
    }

    @Override
    public void resetSelection() {
        presenter.setSelectMode(false);
        // Leaves select mode and then clears the selection; the CANCEL_DOC_SELECTED event also
        // leads here.
        presenter.clearSelection();
    }

    @Override
    public void openContactPicker() {
        // 选择联系人分享文件
        Intent intent = new Intent(MeetingFileListActivity.this, NewChooseContactActivity.class);
        intent.putExtra(AppConstants.isChoosed, true);
        intent.putExtra(AppConstants.isShareDoc, true);
        intent.putExtra(AppConstants.selectedDocs, presenter.getSelectedFiles());
        // Empty lists are passed for the added and existing contacts.
        intent.putExtra(AppConstants.addMemberContact, new ArrayList());
        intent.putExtra(AppConstants.existedContact, new ArrayList());
        startActivity(intent);
    }

    @Override
    public void updateSelectedVisibility() {
        if(null != selectedLayout) {
            selectedLayout.setVisibility(presenter.isSelectMode() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateTitleVisibility() {
        if(null != titleLayout) {
            // The normal bar shows only when neither select nor share mode is on, and the other
            // bar shows in exactly the opposite cases. Example: select off and share on hides the
            // normal bar and shows the new one.
            titleLayout.setVisibility(presenter.isSelectMode() || presenter.isShareMode() ? View.GONE : View.VISIBLE);
        }
        if(null != newTitleLayout) {
            newTitleLayout.setVisibility(presenter.isSelectMode() || presenter.isShareMode() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void openDocumentDetail() {
        Intent intent = new Intent(this, DocumentSelectedDetailActivity.class);
        intent.putExtra(AppConstants.selectedDocs, presenter.getSelectedFiles());
        // The result comes back through onActivityResult with selectedDocumentsRequest.
        startActivityForResult(intent, AppConstants.selectedDocumentsRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including the selectedDocumentsRequest one, is forwarded to the presenter
        // after super.
        presenter.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onClick(View v) {
        presenter.handleClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meeting_file_list);
        presenter = new FileListPresenterImpl(this, this);

        presenter.parseArguments(getIntent());

        // Guards against registering twice, which EventBus rejects with an exception.
        if(!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)){
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        initViews();

        presenter.loadFiles();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from delivering events to a destroyed activity.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe
    @Override
    public void onEvent(EventMessage eventMessage) {
        // Only this event type is acted on; all others are ignored.
        if(eventMessage.getEventType() == EventMessage.EventType.CANCEL_DOC_SELECTED){
            resetSelection();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        presenter.handleItemClick(adapterView,view,i,l);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws the list each time the screen returns to the foreground, such as after the
        // detail or contact screen.
        refreshList();
    }
}
