/*
 * Lets the user choose when a calendar reminder fires for a conference: none, at start, 15, 30 or
 * 60 minutes before, or one day before. onCreate loads the saved reminder through
 * CalendarReminder, keeping its event id and minutes, highlights the matching option and asks for
 * calendar permissions. Selecting an option only changes remindMinutes and the highlight. Save is
 * enabled only while the choice differs from the loaded one. Saving replaces or deletes the
 * calendar event, records the reminder, and returns the minutes and the add flag to the caller
 * with resultCode.
 */
package com.pelmenix.webrtcclient.conference;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.PermissionUtil;
import com.pelmenix.webrtcclient.conference.model.Conference;

/**
 * 会议-添加提醒-选择时间页面
 */
public class RemindActivity extends CCIBaseActivity implements  View.OnClickListener {
	public static String remindTimeKey ="REMINDTIME";
	public static String isAddEventKey="ISADDEVENT";
	/**
	 * The result code the caller receives through setResult, together with the two extras above.
	 */
	public static int resultCode=502;
	private Conference meeting;
	private CalendarReminder calendarHelper;
	private SharedPreferences preferences;
	private TextView saveText;
	private ViewGroup saveButton;
	private ViewGroup nullButton;
	private ViewGroup beginButton;
	private ViewGroup fifteenButton;
	private ViewGroup thirtyButton;
	private ViewGroup sixtyButton;
    private ViewGroup oneDayButton;
	private ImageView nullImage;
	private ImageView beginImage;
	private ImageView fifteenImage;
	private ImageView thirtyImage;
	private ImageView sixtyImage;
    private ImageView oneDayImage;

    /**
     * Calendar event id of the loaded reminder, 0 when none; saveReminder replaces it with the id
     * of a newly added event.
     */
    private long eventId=0;
    /**
     * -1 means no reminder; other values are minutes before start: 0, 15, 30, 60 or 1440.
     */
    private int remindMinutes=-1;
    /**
     * Value loaded in onCreate, compared with remindMinutes to decide whether Save is enabled.
     */
    private int originalMinutes=-1;//原始值
    /**
     * True when no reminder existed at load, so a save stores a new record instead of updating
     * one.
     */
    private boolean addEvent=false;

    //==================================calendar===========================================

    //读写权限
    private void requestCalendarPermission(){
		// Both the first request and the one after a rationale ask for the same two permissions
		// with code 3, which onRequestPermissionsResult matches.
		PermissionUtil.requestWithRationale(RemindActivity.this,
				new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
				new PermissionUtil.PermissionCallback() {
					@Override
					public void onGranted() {
					}

					@Override
					public void onRequest(String... permissions) {
						PermissionUtil.requestPermissions(RemindActivity.this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 3);
					}

					@Override
					public void onRationale(String... permissions) {
						PermissionUtil.requestPermissions(RemindActivity.this, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 3);
					}
				});
	}
	
	//读写日历
	@Override  
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {//有三个参数  
        switch (requestCode) {  
        case 3://得到回调  
        	  // A denial only shows a toast; the save path checks both permissions again before
        	  // writing.
        	  if(!PermissionUtil.isGranted(grantResults)){
    					Toast.makeText(this,"日历权限未开启！",Toast.LENGTH_SHORT).show();
    			}  
            break;  
        default:  
            break;  
        }  
    }

    //==========================calendar==========================================

    //写入日历提醒
    private void saveReminder(long start,long end,String attendee) {
        // Choosing no reminder deletes the existing event and the local record; with no existing
        // event there is nothing to delete, and the page stays open without returning.
        if(remindMinutes==-1){
            //删除关联闹钟
            if(eventId==0){
                return;
            }else{
                // 删除日历事件
                calendarHelper.deleteEvent(eventId);
                //删除本地提醒
                calendarHelper.deleteReminder(meeting.getId());
            }
        }else{
            // Any old event is removed before a new one is added, so this page leaves at most one
            // calendar event per conference.
            if(eventId!=0){
                // 删除日历事件
                calendarHelper.deleteEvent(eventId);
            }
            if (!calendarHelper.addEvent(meeting.getName(), remindMinutes,start,end, attendee)){
                // On failure a toast reports it and the page stays open so the user can try again.
                AppUtils.showRemindToast(this,remindMinutes,false);
                return;
            } else{
                // getEventId is read after addEvent, so it must return the id of the event just
                // added.
                eventId = calendarHelper.getEventId();
                //新增成功
                if(addEvent){
                    calendarHelper.saveReminder(eventId,remindMinutes, meeting.getId());
                }else {//更新成功
                    calendarHelper.updateReminder(eventId,remindMinutes,meeting.getId());
                }
                AppUtils.showRemindToast(this,remindMinutes,true);
            }
        }
        //返回
        returnResult();
    }



    private void showView(View imageView) {
		imageView.setVisibility(View.VISIBLE);
	}

    private void hideAllViews(View view1, View view2, View view3,View view4, View view5, View view6) {
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);
        view6.setVisibility(View.GONE);
    }
	
    //高亮显示提醒设置
	private void highlightSelected() {
		// Called only from onCreate, so addEvent reflects whether a reminder existed when the page
		// opened. A value outside the listed cases leaves every check mark unchanged.
		addEvent=remindMinutes==-1;
		switch (remindMinutes) {
			case -1:
				//不提醒 
				hideAllOptions();
				showView(nullImage);
				break;
			case 0:
				// 会议开始时
				hideAllOptions();
				showView(beginImage);
				break;
			case 15:
				// 15分钟前
				hideAllOptions();
				showView(fifteenImage);
				break;
			case 30:
				// 30分钟前
				hideAllOptions();
				showView(thirtyImage);
				break;
			case 60:
				// 1小时前
				hideAllOptions();
				showView(sixtyImage);
				break;
			case 1440:
				// 1天前
				hideAllOptions();
				showView(oneDayImage);
				break;
		}
	}


   //从页面中获取会议
	private void loadMeeting(){
		Bundle bundle = this.getIntent().getExtras();
		meeting=(Conference)bundle.get(ConferenceDetailActivity.CONFERENCE_KEY);
	}
	
	private void initViews() {
		saveText = (TextView) findViewById(R.id.save_text);		
		saveText.setTextColor(this.getResources().getColor(R.color.ccitextgray9));
		saveButton = (ViewGroup) findViewById(R.id.save_button);
		saveButton.setOnClickListener(this);
        saveButton.setClickable(false);
		//返回
		ViewGroup backButton = (ViewGroup) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		nullButton = (ViewGroup) findViewById(R.id.null_button);
		nullButton.setOnClickListener(this);
		nullImage = (ImageView) findViewById(R.id.null_img);

		beginButton = (ViewGroup) findViewById(R.id.begin_button);
		beginButton.setOnClickListener(this);
		beginImage = (ImageView) findViewById(R.id.begin_img);

		fifteenButton = (ViewGroup) findViewById(R.id.fifteen_button);
		fifteenButton.setOnClickListener(this);
		fifteenImage = (ImageView) findViewById(R.id.fifteen_img);

		thirtyButton = (ViewGroup) findViewById(R.id.thirty_button);
		thirtyButton.setOnClickListener(this);
		thirtyImage = (ImageView) findViewById(R.id.thirty_img);

		sixtyButton = (ViewGroup) findViewById(R.id.sixty_button);
		sixtyButton.setOnClickListener(this);
		sixtyImage = (ImageView) findViewById(R.id.sixty_img);
		
		oneDayButton = (ViewGroup) findViewById(R.id.one_day_button);
		oneDayButton.setOnClickListener(this);
		oneDayImage = (ImageView) findViewById(R.id.one_day_img);
		
	}


    //更新保存状态
    private void updateSaveState(){
        // Example: a loaded 15-minute reminder changed to 30 enables Save; choosing 15 again greys
        // it out.
        if(remindMinutes==originalMinutes){
            saveText.setTextColor(this.getResources().getColor(R.color.ccitextgray9));
            saveButton.setClickable(false);
        }else{
            saveText.setTextColor(this.getResources().getColor(R.color.cciblue));
            saveButton.setClickable(true);
        }
    }
	//返回
	private void returnResult(){
		Intent intent=new Intent();
		// The caller receives the chosen minutes and whether this was a new reminder.
		intent.putExtra(remindTimeKey,remindMinutes);
		intent.putExtra(isAddEventKey,addEvent);
		setResult(resultCode, intent);
		finish();		
	}
	
	// 隐藏所有的选项
	private void hideAllOptions() {
		hideAllViews(nullImage, beginImage, fifteenImage,thirtyImage, sixtyImage, oneDayImage);
	}

    //判断是在会议开始之前
    private boolean isBeforeStart(){
	    // True when the reminder moment, remindMinutes before start, is now or later. Example: a
	    // meeting starting in 10 minutes with remindMinutes 15 gives false. With -1 the check
	    // subtracts 60000 ms, so a deletion passes until one minute after start. 1440*60*1000 is
	    // 86,400,000, which fits in an int.
	    return meeting.getStartTime()>=(System.currentTimeMillis()+remindMinutes*60*1000);
    }

	//===========================接口函数======================================
	
	 // 拦截返回
    @Override
    public void onBackPressed() {
    	// System back returns the current selection to the caller without writing to the calendar,
    	// while the back button below finishes without a result.
    	returnResult();
    }
 
    //响应事件
	@Override
	public void onClick(View v) {
		//获取参与人
		String participants;
		// Room names are joined with ";" and no trailing separator, so rooms A and B give "A;B";
		// with no rooms a placeholder string is used.
		if(meeting.getOfflineRooms().size()==0){
			participants=this.getResources().getString(R.string.str_noaddress_add);
		}else{
			StringBuffer s=new StringBuffer();
			for (int i=0;i<meeting.getOfflineRooms().size();i++){
				s.append(i==meeting.getOfflineRooms().size()-1?meeting.getOfflineRooms().get(i).getName():meeting.getOfflineRooms().get(i).getName()+";");
			}
			participants=s.toString();
		}
		//设置会议开始时间和会议结束时间
		long startTime=meeting.getStartTime();
		// The end time is the start plus getMaxMembers() taken as minutes; for example, 60 gives
		// the start plus 3,600,000 ms.
		long endTime=startTime+meeting.getMaxMembers()*60*1000;
		
		switch (v.getId()) {
		case R.id.null_button:
			//不提醒
			hideAllOptions();
			showView(nullImage);
			remindMinutes=-1;//不提醒
            updateSaveState();
			break;
        case R.id.back_button:
            //返回
            finish();
            break;
        case R.id.save_button:
        	String msg=null;
            if(PermissionUtil.hasPermission(this,Manifest.permission.READ_CALENDAR)
            		&&PermissionUtil.hasPermission(this,Manifest.permission.WRITE_CALENDAR))
        	{
        		//保存到日历
       		 	if(isBeforeStart()){
        		 saveReminder(startTime, endTime, participants);
       		 	}else{
                    // The cast applies to the millisecond difference before the divisions; for
                    // example, 600,000 ms until start gives 10 minutes in the message.
                    msg=String.format(this.getResources().getString(R.string.str_error_remindtime), DateUtils.formatDuration(this, (int)(meeting.getStartTime()-System.currentTimeMillis())/60/1000));
       		 	}
        	}else{
        		// Without both calendar permissions nothing is written; the user only gets a
        		// toast.
        		msg="日历权限未打开！";
        	}
    		if(msg!=null){
        		AppUtils.showToast(this, msg);
        	}
            break;
		case R.id.begin_button:
			//会议开始时
			hideAllOptions();
			showView(beginImage);
			remindMinutes=0;//会议开始前
            updateSaveState();
			break;
		case R.id.fifteen_button:
			// 15分钟前
			hideAllOptions();
			showView(fifteenImage);
			remindMinutes=15;
            updateSaveState();
			break;
		case R.id.thirty_button:
			// 30分钟前
			hideAllOptions();
			showView(thirtyImage);
			remindMinutes=30;
            updateSaveState();
			break;
		case R.id.sixty_button:
			// 1小时前
			hideAllOptions();
			showView(sixtyImage);
			remindMinutes=60;
            updateSaveState();
			break;
		case R.id.one_day_button:
			// 1天前
			hideAllOptions();
			showView(oneDayImage);
			remindMinutes=1440;
            updateSaveState();
			break;

		}
	}

    //===========================onCreate======================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppUtils.setFullScreenMode(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind);
		
		preferences=this.getSharedPreferences("calendar_event",Context.MODE_PRIVATE);
		calendarHelper=new CalendarReminder(this);
		loadMeeting();
		initViews();

		//读取保存的日历
		calendarHelper.loadReminder(meeting.getId());
		// Loading must follow loadMeeting and initViews, because the reminder is keyed by the
		// meeting id and highlightSelected touches the check-mark images.
		eventId=calendarHelper.getEventId();
		remindMinutes=calendarHelper.getRemindTime();	
		originalMinutes=calendarHelper.getRemindTime();
		highlightSelected();	
		// Permissions are requested after the state is loaded; the page works without them until
		// Save.
		requestCalendarPermission();
	}


}
