/*
 * Shows the recording files of one conference, described by a TransferTask passed in the intent,
 * and pages through them from the server. onCreate reads the extras, binds views, fills the header
 * from the task and requests the first page. Each later page is requested by the refresh layout's
 * load-more gesture. Every page is appended to fileList, which the adapter shares, and lastSeq
 * carries the last item's sequence into the next query. The overflow image exports the task and
 * the rows loaded so far once storage permission is granted.
 */
package com.pelmenix.webrtcclient.conference;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.LogUtils;
import com.pelmenix.webrtcclient.conference.model.RecordingSegment;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.conference.adapter.VideoFileAdapter;
import com.pelmenix.webrtcclient.document.files.FileUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议录制文件列表
 */
public class MeetingVideoFileActivity extends CCIBaseActivity implements View.OnClickListener,OnLoadMoreListener {
	
    private TextView titleText;
    private TextView durationText;
    private TextView startTimeText;

	private TransferTask recordVideo;
	
	private VideoFileAdapter fileAdapter;
	private ArrayList<RecordingSegment> fileList=new ArrayList<>();
	//分页，从后台加载视频列表
	private  SmartRefreshLayout refreshLayout;
	/**
	 * Paging cursor: 0 for the first query, then the sequence of the last loaded segment, so each
	 * request asks for what follows it.
	 */
	private int lastSeq=0;
	//查询类型：whole. 全部    single. 单个会议
	private String queryType="";
	
	public static String recordVideoBeanKey="RECORDVIDEOBEAN";
	public static String queryTypeKey="QUERYTYPE";
	
	/**
	 * queryType falls back to "whole" when the extra is absent; recordVideo must be present
	 * because the header and every query dereference it.
	 */
	private void readArguments() {
		Bundle bundle = getIntent().getExtras();
		queryType=bundle.getString(queryTypeKey,"whole");
		recordVideo=(TransferTask)bundle.get(recordVideoBeanKey);
	}

	private void initViews() {
		//下载更多数据
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.mysmartrefreshlayout);  
        //不启用下拉刷新
        refreshLayout.setEnableRefresh(false);
        //设置加载更多监听器
        refreshLayout.setOnLoadMoreListener(this);

        findViewById(R.id.back_button).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        durationText = (TextView) findViewById(R.id.duration_text);
        startTimeText=(TextView)findViewById(R.id.start_time_text);

        ListView videoListView=(ListView)findViewById(R.id.video_file_listview);	
		// The adapter holds the same fileList instance, so appending to the list and calling
		// notifyDataSetChanged is enough to show new rows.
		fileAdapter=new VideoFileAdapter(this, fileList,1);
		videoListView.setAdapter(fileAdapter);
        
        ImageView moreImage = (ImageView) findViewById(R.id.more_image);
        moreImage.setOnClickListener(this);
	}
	
	//显示会议标题，录像时长和开始时间
	private void showHeader() {
		titleText.setText(recordVideo.getConferenceName());
		durationText.setText(String.format(getString(R.string.str_meeting_totaltime), 
				DateUtils.formatDurationCn(recordVideo.getConferenceDuration())));
		startTimeText.setText(DateUtils.formatMonthDayTime(recordVideo.getConferenceStartTime()));
	}
	
	//从后台获取录像文件列表
    private void loadRecordFiles(){
		//查询方式
		String errMsg="";
		String owner="";
		// For a single-meeting query the record id and sid narrow the search; in whole mode both
		// are sent as empty strings.
		if("single".equals(queryType)){
			errMsg=recordVideo.getRecordId();
			owner=recordVideo.getSid();
		}
		//查询视频文件列表
		MeetingApi2.queryRecordFiles(recordVideo.getConferenceId(),lastSeq,errMsg,owner, new ApiCallbacks.ResponseCallback() {			
			@Override
			public void onSuccess(Object data) {
				LogUtils.logLong("queryRecordFile", data.toString());
				JSONObject resp=(JSONObject)data;
				try{
					boolean success=resp.getBoolean("success");
					if(success){
						// Ends the load-more spinner as successful, so the layout can accept the
						// next load-more gesture.
						refreshLayout.finishLoadMore(true); 
						//获取数组
						JSONArray videos=resp.getJSONArray("data");
						fileList.addAll(ConferenceParser.parseTranscripts(videos));
						//设置序列号
						if(fileList.size()>0){
							// Example: after a page whose last segment has sequence 20, the next
							// load-more sends 20. If the page adds nothing, lastSeq keeps its
							// previous value.
							lastSeq=fileList.get(fileList.size()-1).getSequence();
						}
						Log.d("seq", lastSeq+"");
						//显示
						refreshAdapter();
					}else{
						// A response with success false, like a network failure below, ends the
						// spinner as failed and leaves fileList and lastSeq unchanged.
						refreshLayout.finishLoadMore(false); 
					}
				}catch(JSONException e){
					e.printStackTrace();
				}		
			}
			
			@Override
			public void onFailure(String errorMessage) {
				refreshLayout.finishLoadMore(false); 
			}
		});		
	}

	private void refreshAdapter() {
		if(fileAdapter!=null){
			fileAdapter.notifyDataSetChanged();
		}
	}
	
	private void closeActivity() {
		finish();
	}
	
	//==========================接口函数================================
	//加载更多
    @Override  
    public void onLoadMore(RefreshLayout refreshlayout) {  
        //下载数据  
        loadRecordFiles(); 
    }  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.back_button:
        	closeActivity();
            break;
        case R.id.more_image:
			PermissionActivity.requestPermission(this,this.getString(R.string.str_permission_storage),
					Manifest.permission.WRITE_EXTERNAL_STORAGE,new PermissionActivity.PermissionCallback() {
						@Override
						public void onGranted(String... permissions) {
							// Exports only the segments loaded so far, not pages still unfetched.
							FileUtils.exportTransferRecords(MeetingVideoFileActivity.this, recordVideo,fileList,1);	
						}
					});

			break;
		default:
		}
	}

	//==================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_video_file);
		
		// Arguments come first because showHeader and loadRecordFiles read recordVideo, and views
		// are bound before the first query because its callback uses refreshLayout.
		readArguments();
		initViews();
		showHeader();
		loadRecordFiles();
	}
}
