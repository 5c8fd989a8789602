/*
 * Binds a list of conferences into `meeting_list_item` rows for a `ListView` and chooses, from
 * each conference's state and the current user's role, which sections, labels and buttons a row
 * shows. `getView` reuses rows through `ViewHolder`. It derives flags such as creator, controller,
 * check-in, live and video, then fills the feedback, live, address, attachment, recording and
 * state sections. It also wires click handlers that open other activities, call meeting APIs or
 * pass the conference to listeners the host registers. A "notify again" action starts a 60-second
 * cooldown whose deadline is kept in the application-wide `conferenceBeans` list, so it outlasts
 * rebinding. One `CountDownTimer` per row view, held in `countDownTimers`, counts it down, and
 * `cancelCountdowns` stops all of them.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.AppTextView;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ClickLogUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.ConferenceJsonParser;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.MeetingControlActivity;
import com.pelmenix.webrtcclient.conference.api.ConfNotifyApi;
import com.pelmenix.webrtcclient.conference.model.Agenda;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.MeetingFileListActivity;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;
import com.pelmenix.webrtcclient.conference.view.MeetingRecordListActivity;
import com.pelmenix.webrtcclient.conference.view.NoticeFeedbackDetailActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * `T` must be `Conference` in practice, because `getView` casts each item to `Conference` and
 * would throw `ClassCastException` otherwise.
 */
public class NoticeFeedbackAdapter2<T> extends BaseAdapter {

    private Context context;

    /**
     * The caller's list is kept by reference, so the caller must call `notifyDataSetChanged` after
     * changing it.
     */
    private ArrayList<T> items;
    /**
     * Caches every view of one inflated row so that `findViewById` runs once per row instead of on
     * every bind. The holder is stored as the row's tag.
     */
    class ViewHolder {
        TextView notifyText;

        ImageView  liveTitleImg;//直播标题
        ImageView  meetingStateImg;//会议状态
        ImageView  feedbackImg;//反馈箭头
        ImageView circleImg;



        AppTextView beginTimeText;//会议开始时间
        AppTextView  durationText;//会议时长


        AppTextView titleText;

        AppTextView addressText;
        AppTextView creatorNameText;

        ConstraintLayout goingLayout;
        AppTextView attendButton;
        AppTextView controlButton;
        AppTextView prepareText;
        ImageView prepareImg;

        ConstraintLayout historyLayout;
        AppTextView playbackButton;
        LinearLayout startButton;

        AppTextView fileText;
        AppTextView videoText;
        TextView fileNumText;
        TextView videoNumText;

        LinearLayout liveLayout;
        ImageView liveImg;
        AppTextView liveText;


        View marginTopView;
        AppTextView hostText;
        ImageView meetingStateImage;
        TextView meetingStateText;
        RelativeLayout stateLayout;
        RelativeLayout errorLayout;
        RelativeLayout stateGoingLayout;
        RelativeLayout bgLayout ;
        TextView noticeFeedbackText;
        TextView modifyFeedbackButton;
        TextView replyFeedbackButton;
        TextView feedbackDetailText;
        View feedbackView;


        /**
         * Looks each view up by id in the row layout. An id absent from the layout leaves that
         * field `null`, and a later bind that touches it would fail.
         */
        public ViewHolder(View view) {
            notifyText=view.findViewById(R.id.notify_text);
            liveTitleImg=view.findViewById(R.id.live_title_img);
            meetingStateImg=view.findViewById(R.id.meeting_state_img);
            feedbackImg=view.findViewById(R.id.feedback_img);
            beginTimeText=view.findViewById(R.id.meeting_begintime_text);
            durationText=view.findViewById(R.id.duration_text);
            circleImg=view.findViewById(R.id.circle_img);
            titleText=view.findViewById(R.id.condetail_title_text);
            addressText=view.findViewById(R.id.underline_meetingaddress_text);
            creatorNameText=view.findViewById(R.id.meeting_creater_nametext);
            goingLayout=view.findViewById(R.id.going_constraint);
            attendButton=view.findViewById(R.id.attend_meeting_btn);
            controlButton=view.findViewById(R.id.meeting_control_btn);
            prepareText=view.findViewById(R.id.prepare_text);
            prepareImg=view.findViewById(R.id.prepare_img);
            historyLayout=view.findViewById(R.id.history_relative);
            playbackButton=view.findViewById(R.id.playback_btn);
            startButton=view.findViewById(R.id.start_button);
            fileText=view.findViewById(R.id.file_tv);
            videoText=view.findViewById(R.id.video_tv);
            fileNumText=view.findViewById(R.id.file_num_tv);
            videoNumText=view.findViewById(R.id.video_num_tv);
            liveLayout=view.findViewById(R.id.live_linear);
            liveImg=view.findViewById(R.id.live_img);
            liveText=view.findViewById(R.id.live_text);
            marginTopView=view.findViewById(R.id.view_margintop);
            hostText=view.findViewById(R.id.host_text);
            meetingStateImage=view.findViewById(R.id.meeting_state_image);
            meetingStateText=view.findViewById(R.id.meeting_state_text);
            stateLayout=view.findViewById(R.id.state_relative);
            errorLayout=view.findViewById(R.id.meeting_error_relative);
            stateGoingLayout=view.findViewById(R.id.state_going_relative);
            bgLayout=view.findViewById(R.id.bg_relative);

            noticeFeedbackText=view.findViewById(R.id.noticeFeedback_text);
            modifyFeedbackButton=view.findViewById(R.id.modify_feedback);
            replyFeedbackButton=view.findViewById(R.id.reply_feedback);
            feedbackDetailText=view.findViewById(R.id.feedback_detail);
            feedbackView=view.findViewById(R.id.feedback_view);
        }
    }
    /**
     * The shared application object supplies the current user's id and state and the
     * `conferenceBeans` list used to persist notify cooldowns.
     */
    private MyApplication application = MyApplication.getInstance();


    /**
     * Callback for taps on the live section. `liveLayout`'s click handler calls it without a null
     * check, so it must be set before rows can be tapped.
     */
    public interface LiveListener{
        void onLiveClick(Conference conference,View view);
    }
    private LiveListener liveListener;
    public void setLiveListener(LiveListener liveListener){
        this.liveListener=liveListener;
    }



    /**
     * Callback for the "modify feedback" button. It is called without a null check, so the host
     * must register it before that button can become visible.
     */
    public interface ModifyFeedbackListener{
        void onModifyFeedback(Conference conference,View view);
    }
    private ModifyFeedbackListener modifyFeedbackListener;
    public void setModifyFeedbackListener(ModifyFeedbackListener modifyFeedbackListener){
        this.modifyFeedbackListener=modifyFeedbackListener;
    }

    /**
     * Callback for the "reply feedback" button. Like the other listeners, it must be set before
     * the button is clickable.
     */
    public interface ReplyFeedbackListener{
        void onReplyFeedback(Conference conference,View view);
    }
    private ReplyFeedbackListener replyFeedbackListener;
    public void setReplyFeedbackListener(ReplyFeedbackListener replyFeedbackListener){
        this.replyFeedbackListener=replyFeedbackListener;
    }

    /**
     * Callback used by both the attend button and the start button. Both handlers call it
     * directly, so it must be registered.
     */
    public interface AttendListener{
        void onAttend(Conference conference);
    }
    private AttendListener attendListener;
    public void setAttendListener(AttendListener attendListener){
        this.attendListener=attendListener;
    }

    /**
     * Running cooldown timers keyed by the `hashCode` of a row's `notifyText` view. A reused row
     * therefore maps to the same key, which lets `getView` cancel the timer left over from the
     * conference the row showed before.
     */
    private SparseArray<CountDownTimer> countDownTimers;
    public NoticeFeedbackAdapter2(Context context, ArrayList<T> items) {
        this.items = items;
        this.context = context;
        countDownTimers = new SparseArray<CountDownTimer>(); // 初始化
    }
    /**
     * Ends the cooldown state. It re-enables the notify button, restores its normal color and
     * shows the "notify again" label.
     */
    private void showAgainButton(TextView notifyText) {
        notifyText.setEnabled(true);
        notifyText.setTextColor(context.getResources().getColor(R.color.ccitextblack));
        notifyText.setText(context.getResources().getText(R.string.str_notice_again));
    }

    /**
     * Decides how a control tap enters the meeting. A user who is neither the creator nor a
     * controller of the conference, on a conference with `isEnabled` true, must first pass the PIN
     * dialog. Every other combination opens the control screen directly. For example, a
     * non-creator, non-controller with `isEnabled` false goes straight in.
     */
    private void handleAttendClick(Conference conference) {
        if(!conference.getCreatorId().equals(application.getUserInfo().getUserId())&&!conference.isControlConference()){//没有签到强制
            if (conference.isEnabled()){//非主持人  签到后才可进入
                showPinDialog(conference);
            } else{
                openMeetingControl(conference);
            }
        }else{
            openMeetingControl(conference);
        }
    }

    /**
     * Hides the three state-specific button areas before a state branch shows only the ones it
     * needs. Without this, a reused row could keep the buttons of its previous conference.
     */
    private void resetStateViews(ViewHolder holder)
    {
        holder.goingLayout.setVisibility(View.GONE);
        holder.historyLayout.setVisibility(View.GONE);
        holder.startButton.setVisibility(View.GONE);
    }
    /**
     * Sets the attend/control buttons for going and prepare meetings. When the user's state is not
     * "new" and `priority` is above -1, it starts the prepare animation, hides control, and shows
     * the priority as a disabled countdown label, e.g. priority 3 gives "3s", then returns early.
     * Otherwise it stops the animation (only in the non-"new" path), hides the prepare views,
     * shows control only for video conferences, and restores an enabled attend label.
     */
    private void updateLiveButton(ViewHolder holder, Conference conference,AnimationDrawable animationDrawable)
    {
        if(!MyApplication.getInstance().getUserInfo().getState().equals("new")){
            if (conference.getPriority() > -1) {
                if(!animationDrawable.isRunning()){
                    animationDrawable.start();
                }
                holder.prepareText.setVisibility(View.VISIBLE);
                holder.prepareImg.setVisibility(View.VISIBLE);
                holder.controlButton.setVisibility(View.GONE);
                holder.attendButton.setText(conference.getPriority() + "s");
                holder.attendButton.setEnabled(false);
                return;
            }
            else{
                if(animationDrawable.isRunning()){
                    animationDrawable.stop();
                }
                holder.prepareText.setVisibility(View.GONE);
                holder.prepareImg.setVisibility(View.GONE);
                if (!conference.isVideo()) {//不开线
                    holder.controlButton.setVisibility(View.GONE);
                } else {
                    holder.controlButton.setVisibility(View.VISIBLE);
                }
            }
        }else{
            holder.prepareImg.setVisibility(View.GONE);
            holder.prepareText.setVisibility(View.GONE);
            if (!conference.isVideo()) {//不开线
                holder.controlButton.setVisibility(View.GONE);
            } else {
                holder.controlButton.setVisibility(View.VISIBLE);
            }
        }
        holder.attendButton.setText(R.string.str_attend_meeting);
        holder.attendButton.setEnabled(true);
    }
    /**
     * `true` selects the live-create icon, text and blue color, and `false` selects the
     * live-setting ones in gray. `getView` passes `!isLive`, so a conference without an active
     * live stream gets the create label.
     */
    private void setLiveLabel(ViewHolder holder, boolean isSetting)
    {
        if (isSetting)
        {
            holder.liveImg.setImageDrawable(context.getResources().getDrawable(R.drawable.live_create));
            holder.liveText.setText(context.getResources().getString(R.string.str_live_create));
            holder.liveText.setTextColor(context.getResources().getColor(R.color.cci_4A90E2));
        }
        else
        {
            holder.liveImg.setImageDrawable(context.getResources().getDrawable(R.drawable.live_setting));
            holder.liveText.setText(context.getResources().getString(R.string.str_live_setting));
            holder.liveText.setTextColor(context.getResources().getColor(R.color.ccicolor_666));
        }
    }
    /**
     * Greys out and disables the notify button while the cooldown runs. Each timer tick calls it
     * again together with the new countdown text.
     */
    private void disableButton(TextView notifyText) {
        notifyText.setEnabled(false);
        notifyText.setTextColor(context.getResources().getColor(R.color.ccichatnamecolor));
    }
    /**
     * Asks for the meeting-control PIN and compares it with `getMcPin()` after trimming the input.
     * A match opens the control screen; a mismatch clears the field and shows an error toast. The
     * builder's buttons close the dialog in either case, so a retry needs a new tap.
     */
    private void showPinDialog(final Conference conference) {
        final View dialogView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_edit, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setView(dialogView);
        builder.setMessage(context.getString(R.string.str_input_mcpin));
        builder.setPositiveButton(context.getString(R.string.str_OK),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClearEditText editText = dialogView
                                .findViewById(R.id.dialog_edit);
                        if (conference.getMcPin().equals(
                                editText.getText().toString().trim())) {
                            openMeetingControl(conference);
                        } else {
                            editText.setText("");
                            AppUtils.showToast(
                                    context,
                                    context.getResources()
                                            .getString(R.string.str_input_mcpin_error));
                        }
                    }
                });
        builder.setNegativeButton(context.getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * Passes the whole `Conference` as an extra, so `Conference` must be serializable or
     * parcelable for `putExtra` to accept it.
     */
    private void openMeetingControl(Conference conference) {
        Intent intent = new Intent(context, MeetingControlActivity.class);
        intent.putExtra(AppConstants.conferenceBean, conference);
        context.startActivity(intent);
    }
    /**
     * Asks the server to resend the meeting notice. On success it parses the response text as JSON
     * and toasts its "msg" field; a parse error is only printed. A failure is only logged, and the
     * local cooldown started by the caller still runs.
     */
    private void notifyAgain(Conference conference)
    {
        ConfNotifyApi.notifyAgain(conference.getId(),
                new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        Log.d("apiNotifyAgain  ", object.toString());
                        try {
                            JSONObject dataIn = new JSONObject(object.toString());
                            AppUtils.showToast(context,dataIn.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        Log.d("apiNotifyAgain Fail", errMsg);
                    }
                });
    }
    /**
     * Cancels every timer still registered, for use when the list goes away. Entries stay in the
     * map, but a cancelled timer stops ticking, and a later bind of the same row cancels it again
     * harmlessly.
     */
    public void cancelCountdowns()
    {
        if (countDownTimers == null) return;
        Log.e("NoticeFeedbackAdapter", "size :  " + countDownTimers.size());
        int size = countDownTimers.size();
        for (int i = 0; i < size; i++) {
            CountDownTimer countDownTimer = countDownTimers.get(countDownTimers.keyAt(i));
            if (countDownTimer != null)
            {
                countDownTimer.cancel();
            }
        }
    }
    /**
     * Reports the meeting as read to the server. All callers pass the conference id, and the
     * response is only logged while failures are ignored. Callers also set the local read flag
     * themselves.
     */
    public void markMeetingRead(String title)
    {
        MeetingApi2.readMeeting(title,
                new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        Log.d("apiReadMeeting response", object.toString());
                    }
                    @Override
                    public void onFailure(String errMsg) {
                    }
                });
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Uses the position as the id, so ids are not stable across list changes.
     */
    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Binds one conference into a row. Every field and listener is reassigned on each call because
     * rows are reused and would otherwise keep the previous conference's state or click targets.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(
                    R.layout.meeting_list_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder viewHolder = holder;
        final Conference conference = (Conference) items.get(position);

        // The application-wide list of conferences that have a pending notify cooldown. It is read
        // and modified below, so the cooldown survives rebinding and adapter instances.
        final ArrayList<Conference> conferenceBeans = application.conferenceBeans;
        // `isLive` means the conference has a live stream that is not deleted. `canModify`
        // additionally requires that this user controls the conference.
        boolean isLive = conference.isLive()&&!conference.getLiveState().equals(Conference.LiveState.Live_Deleted);
        boolean canModify = isLive&&conference.isControlConference()&&conference.getLiveState()!= Conference.LiveState.Live_Deleted;
          // The row layout must give `prepare_img` an `AnimationDrawable`, or this cast throws.
          AnimationDrawable animationDrawable =(AnimationDrawable)  viewHolder.prepareImg.getDrawable();
        //直播列表logo
        if(conference.getState()== Conference.ConferenceState.cancel){
            viewHolder.liveTitleImg.setVisibility(View.GONE);
            viewHolder.liveLayout.setVisibility(View.GONE);
        }else if(conference.getState()== Conference.ConferenceState.end){
            viewHolder.liveTitleImg.setVisibility(View.GONE);
            boolean isDelete = conference.isVideo() && isLive && conference.getLiveState() != Conference.LiveState.Live_Deleted && conference.isControlConference();
            viewHolder.liveLayout.setVisibility(isDelete?View.VISIBLE:View.GONE);
            setLiveLabel(viewHolder,false);
        }else{
            viewHolder.liveTitleImg.setVisibility(canModify&&conference.isVideo()?View.VISIBLE:View.GONE);
            viewHolder.liveLayout.setVisibility(conference.isVideo()&&conference.isControlConference()?View.VISIBLE:View.GONE);
            setLiveLabel(viewHolder,!isLive);
        }


        //是否有反馈的样式
        viewHolder.feedbackView.setVisibility(View.GONE);
        // Hidden by default so that only the reply branch below can reveal these buttons for this
        // conference.
        viewHolder.modifyFeedbackButton.setVisibility(View.GONE);
        viewHolder.replyFeedbackButton.setVisibility(View.GONE);
        viewHolder.feedbackDetailText.setText("");
        // Feedback details are tappable for controllers, the creator, or conferences with
        // `isEnabled` false. Everyone else sees the same counts (feedbacked/total) but greyed out
        // and disabled, with a black icon.
        boolean canNotice=conference.isControlConference()||conference.getCreatorId().equals(application.getUserInfo().getUserId())||!conference.isEnabled();//主持人或者是签到过后才可以放feedback
        if(!canNotice){
            viewHolder.noticeFeedbackText.setText(String.format(context.getString(R.string.str_noticefeedback_host),conference.getNoticeFeedbacked()+"",conference.getNoticeFeedbacks()+""));
            viewHolder.noticeFeedbackText.setTextColor(context.getResources().getColor(R.color.ccichatnamecolor));
            viewHolder.noticeFeedbackText.setEnabled(false);
            viewHolder.feedbackImg.setImageDrawable(context.getResources().getDrawable(R.drawable.huifu_blak));
        }else{
            viewHolder.noticeFeedbackText.setText(String.format(context.getString(R.string.str_noticefeedback_host),conference.getNoticeFeedbacked()+"",conference.getNoticeFeedbacks()+""));
            viewHolder.noticeFeedbackText.setTextColor(context.getResources().getColor(R.color.cci_4A90E2));
            viewHolder.noticeFeedbackText.setEnabled(true);
            viewHolder.feedbackImg.setImageDrawable(context.getResources().getDrawable(R.drawable.huifu_blue));
        }
         //回复历史反馈
        String url = conference.getMeetingType();
        // Only non-creators of a "common" meeting get reply or modify actions, and only while the
        // meeting is ready. Once the agenda status is no longer "unfeedback", the reply button
        // gives way to modify plus a text summarising the given reply.
        if(!conference.getCreatorId().equals(application.getUserInfo().getUserId())&& "common".equals(url)){//若此反馈为会议反馈，则做以下处理
            Agenda agenda = conference.getAgenda();
            boolean canReply = conference.getState().equals(Conference.ConferenceState.ready);
            if (!"unfeedback".equals(agenda.getStatus())) {//主持人回复过
                //不用回复按钮
                viewHolder.replyFeedbackButton.setVisibility(View.GONE);
                //显示修改和查看结果
                viewHolder.modifyFeedbackButton.setVisibility(View.VISIBLE);
                viewHolder.modifyFeedbackButton.setVisibility(canReply?View.VISIBLE:View.GONE);
                viewHolder.feedbackDetailText.setText(String.format(context.getResources().getString(R.string.str_reply_feedback_meetinglist), ConferenceJsonParser.getStatusText(context,agenda)));
            } else{
                //不显示修改和查看结果
                viewHolder.replyFeedbackButton.setVisibility(canReply?View.VISIBLE:View.GONE);
            }
        }
        // The feedback text always gets this handler, but a disabled view does not deliver clicks,
        // so only users allowed by `canNotice` reach the detail screen.
        viewHolder.noticeFeedbackText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, NoticeFeedbackDetailActivity.class);
                        i.putExtra(MeetingFragment.meetingKey, conference);
                        context.startActivity(i);
                    }
                }
        );
        viewHolder.replyFeedbackButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        replyFeedbackListener.onReplyFeedback(conference,view);
                    }
                }
        );
        viewHolder.modifyFeedbackButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        modifyFeedbackListener.onModifyFeedback(conference,view);
                    }
                }
        );
        //若会议进行中，则显示绿点表示当前正在开会
        if((!conference.isRead())&&(Conference.ConferenceState.going.equals(conference.getState())
                ||Conference.ConferenceState.prepare.equals(conference.getState())
                ||Conference.ConferenceState.ready.equals(conference.getState()))){
            viewHolder.circleImg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.circleImg.setVisibility(View.GONE);
        }
        viewHolder.titleText.setText(conference.getName());

        // With no offline rooms a placeholder text shows. Otherwise the names are joined with ";"
        // and no trailing separator, e.g. rooms A, B, C give "A;B;C".
        if (conference.getOfflineRooms().size() == 0)//没有会议入会人员
        {
            viewHolder.addressText.setText(context.getResources().getString(R.string.str_noaddress_add));
        } else {
            StringBuffer  stringBuffer = new StringBuffer();
            for (int j = 0; j < conference.getOfflineRooms().size(); j++) {
                stringBuffer.append(j==conference.getOfflineRooms().size()-1?conference.getOfflineRooms().get(j).getName():conference.getOfflineRooms().get(j).getName() + ";");
            }
            viewHolder.addressText.setText(stringBuffer.toString());
        }
        viewHolder.beginTimeText.setText(DateUtils.formatSmartDateTime(conference.getStartTime()));
        viewHolder.creatorNameText.setText(conference.getCreatorName());

        // Counts above 99 are capped in the label, e.g. 150 attachments show "99+". With no
        // attachments both the label and the count are hidden.
        if (conference.getAttachments().size() > 0) {
            viewHolder.fileText.setVisibility(View.VISIBLE);
            viewHolder.fileNumText.setVisibility(View.VISIBLE);
            viewHolder.fileNumText.setText(conference.getAttachments().size()<100?conference.getAttachments().size() + "":"99+");
        } else {
            viewHolder.fileText.setVisibility(View.GONE);
            viewHolder.fileNumText.setVisibility(View.GONE);
        }
        // Marks the meeting read on the server and locally, logs the click, then opens the file
        // list by conference id.
        viewHolder.fileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markMeetingRead(conference.getId());
                conference.setRead(true);
                ClickLogUtils.logFileClick();
                Intent intent = new Intent(context, MeetingFileListActivity.class);
                intent.putExtra(AppConstants.conferenceId, conference.getId());
                context.startActivity(intent);
            }
        });

        if (conference.getTransfers().size() > 0) {
            viewHolder.videoText.setVisibility(View.VISIBLE);
            viewHolder.videoNumText.setVisibility(View.VISIBLE);
            viewHolder.videoNumText.setText(conference.getTransfers().size()<100?conference.getTransfers().size() + "":"99+");
        } else {
            viewHolder.videoText.setVisibility(View.GONE);
            viewHolder.videoNumText.setVisibility(View.GONE);
        }
        // Same as the file handler but opens the recording list. It is only reachable when the
        // recording label is visible, i.e. when there is at least one transfer.
        viewHolder.videoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markMeetingRead(conference.getId());
                conference.setRead(true);
                ClickLogUtils.logVideoClick();
                Intent intent = new Intent(context, MeetingRecordListActivity.class);
                intent.putExtra(AppConstants.conferenceId, conference.getId());
                context.startActivity(intent);
            }
        });

        //hide at default

        viewHolder.notifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conference.setDuration(System.currentTimeMillis() + 60 * 1000);
                notifyAgain(conference);
                conferenceBeans.add(conference);
                notifyDataSetChanged();
            }
        });
        // Hidden here; only the ready branch below shows it, and only to a controller.
        viewHolder.notifyText.setVisibility(View.GONE);

        // The row may have been reused from another conference, so its old timer is cancelled
        // before any new one starts. Otherwise two timers would write to the same button.
        CountDownTimer countDownTimer = countDownTimers.get(viewHolder.notifyText.hashCode());
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }

        // Restores a pending deadline for this conference from the shared list, or drops the entry
        // once its deadline has passed. For example, a deadline 40 s away is copied into the
        // conference and a timer for 40000 ms starts below.
        for (int i = 0; i < conferenceBeans.size(); i++)
        {
            if (conferenceBeans.get(i).getId().equals(conference.getId()))
            {
                if ((conferenceBeans.get(i).getDuration() - System.currentTimeMillis()) > 0)
                    conference.setDuration(conferenceBeans.get(i).getDuration());
                else
                    conferenceBeans.remove(conferenceBeans.get(i));
            }
        }
        // Remaining time is recomputed on every tick from the deadline rather than from the tick
        // argument. Integer division shows whole seconds, e.g. 39500 ms left shows "39".
        if (conference.getDuration() - System.currentTimeMillis() > 0) {
            countDownTimer = new CountDownTimer(conference.getDuration() - System.currentTimeMillis(), 1000) {
                @Override
                public void onFinish() {
                    showAgainButton(viewHolder.notifyText);
                }
                @Override
                public void onTick(long millis) {
                    viewHolder.notifyText
                            .setText(String.format(context.getString(R.string.str_try_again), (conference.getDuration() - System.currentTimeMillis()) / 1000 + ""));
                    disableButton(viewHolder.notifyText);
                }
            }.start();
            // Registered under the row's key so the next bind of this row, or `cancelCountdowns`,
            // can stop it.
            countDownTimers.put(viewHolder.notifyText.hashCode(), countDownTimer);
        } else {
            showAgainButton(viewHolder.notifyText);
        }

        // Going meetings show the going button area, with attend only for video conferences. The
        // value from `getMaxMembers()` is what gets formatted as the total duration here.
        if (conference.getState() == Conference.ConferenceState.going) {
            resetStateViews(viewHolder);
            viewHolder.goingLayout.setVisibility(View.VISIBLE);
            viewHolder.attendButton.setTextColor(context.getResources().getColor(R.color.ccitextblack));
            if (conference.isVideo())
            {
                viewHolder.attendButton.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.attendButton.setVisibility(View.GONE);
            }
            viewHolder.meetingStateImg.setImageResource(R.drawable.state_ing);
            viewHolder.durationText.setText(String.format(this.context
                    .getResources().getString(
                            R.string.str_meeting_totaltime), DateUtils.formatDuration(this.context,conference.getMaxMembers())));
            viewHolder.durationText.setTextColor(context.getResources().getColor(R.color.ccicolor_666));
            updateLiveButton(viewHolder, conference,animationDrawable);
            viewHolder.stateLayout.setVisibility(View.VISIBLE);

            // The going-state text appears unless voice is allowed, no host is present and the
            // conference is a video one; in that one combination the error layout shows instead.
            // The icon then depends on whether the user's role is host.
            if (!conference.isAllowVoice() || conference.isHasHost() || (!conference.isVideo()))
            {
                viewHolder.errorLayout.setVisibility(View.GONE);
                viewHolder.stateGoingLayout.setVisibility(View.VISIBLE);
                viewHolder.meetingStateText.setText(this.context.getResources()
                        .getString(R.string.str_meeting_going_now));
                if (Conference.Role.host.equals(conference.getRole()))
                {
                            viewHolder.meetingStateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.zhujian_item));
                }
                else
                {
                            viewHolder.meetingStateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.taolun_item));
                }
            }
            else
            {
                        viewHolder.errorLayout.setVisibility(View.VISIBLE);
                        viewHolder.stateGoingLayout.setVisibility(View.GONE);
            }
        } else if (conference.getState() == Conference.ConferenceState.ready) {
            // Ready meetings are the only state where the notify button can appear.
            if (conference.isControlConference())
                viewHolder.notifyText.setVisibility(View.VISIBLE);
            resetStateViews(viewHolder);
            if (conference.isVideo())
            {
                viewHolder.startButton.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.startButton.setVisibility(View.GONE);
            }
            viewHolder.meetingStateImg.setImageResource(R.drawable.state_no);

            // `getBeginTime()` is treated as milliseconds and converted to whole minutes, e.g.
            // 5400000 ms gives 90.
            int duration = (int) (conference.getBeginTime() / 1000L / 60L);
            viewHolder.durationText.setText(String.format(this.context
                    .getResources().getString(
                            R.string.str_meetintlist_duration_ready), DateUtils.formatDuration(this.context,duration)));
            viewHolder.durationText.setTextColor(context.getResources().getColor(R.color.cciblue));
            // The start button is shown only to a controller or the creator, only for video
            // conferences, and not while a "new" user still has a priority countdown (priority
            // above -1).
            if((conference.isControlConference()||conference.getCreatorId().equals(application.getUserInfo().getUserId()))//主持人或者是
                    &&
                    (!(conference.getPriority()>-1&& MyApplication.getInstance().getUserInfo().getState().equals("new")))//轮询到头/老用户
                    &&conference.isVideo()){//可以开线

                viewHolder.startButton.setVisibility(View.VISIBLE);
            }else{
                viewHolder.startButton.setVisibility(View.GONE);
            }
            viewHolder.stateLayout.setVisibility(View.GONE);
        } else if ((conference.getState() == Conference.ConferenceState.cancel)
                || (conference.getState() == Conference.ConferenceState.end)) {
            resetStateViews(viewHolder);
            viewHolder.meetingStateImg.setImageResource(R.drawable.state_stop);
            if (conference.getState() == Conference.ConferenceState.cancel) {
                viewHolder.durationText.setText(this.context.getResources()
                        .getString(R.string.str_meeting_cancle));
            } else {
                // Ended meetings show `getEndTime()` converted from milliseconds to minutes, e.g.
                // 7200000 gives 120. When the end time is 0 or less, `getMaxMembers()` is used as
                // the minute count instead.
                int duration = conference.getEndTime() > 0 ? (int) (conference.getEndTime() / 1000L / 60L) : conference.getMaxMembers();

                viewHolder.durationText.setText(String.format(this.context
                        .getResources().getString(
                                R.string.str_meetintlist_duration_end), DateUtils.formatDuration(this.context,duration)));
            }
            viewHolder.stateLayout.setVisibility(View.GONE);
        } else {
            // Prepare meetings look like going ones, but the accessibility value chooses between
            // the error layout (Waiting) and the state text: Going shows "going now" and
            // Accessible shows "accessible".
            if (conference.getState() == Conference.ConferenceState.prepare) {
                resetStateViews(viewHolder);
                
                viewHolder.goingLayout.setVisibility(View.VISIBLE);
                viewHolder.durationText
                        .setText(String.format(this.context.getResources()
                                .getString(R.string.str_meeting_totaltime), DateUtils.formatDuration(this.context,conference.getMaxMembers())));
                viewHolder.durationText.setTextColor(context.getResources().getColor(R.color.ccicolor_666));
                if (conference.isVideo())
                {
                    viewHolder.attendButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.attendButton.setVisibility(View.GONE);
                }
                viewHolder.meetingStateImg.setImageResource(R.drawable.state_ing);
                updateLiveButton(viewHolder, conference,animationDrawable);
                viewHolder.stateLayout.setVisibility(View.VISIBLE);
                if ((Conference.Accessibility.Waiting).equals(conference.getAccessibility())){//等待中
                            viewHolder.errorLayout.setVisibility(View.VISIBLE);
                            viewHolder.stateGoingLayout.setVisibility(View.GONE);

                }else{
                    viewHolder.errorLayout.setVisibility(View.GONE);
                    viewHolder.stateGoingLayout.setVisibility(View.VISIBLE);
                    if (Conference.Role.host.equals(conference.getRole()))
                    {
                        viewHolder.meetingStateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.zhujian_item));
                    }
                    else
                    {
                        viewHolder.meetingStateImage.setImageDrawable(context.getResources().getDrawable(R.drawable.taolun_item));
                    }
                    if ((Conference.Accessibility.Going).equals(conference.getAccessibility()))
                        viewHolder.meetingStateText.setText(this.context.getResources()
                                .getString(R.string.str_meeting_going_now));
                    else if ((Conference.Accessibility.Accessible).equals(conference.getAccessibility()))
                    {
                        viewHolder.meetingStateText.setText(this.context.getResources()
                                .getString(R.string.str_meeting_accessible));
                    }
                }
            }
        }
        // Both attend and start forward to `attendListener`. Start also marks the meeting read
        // first.
        viewHolder.attendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attendListener.onAttend(conference);
            }
        });
        // Marks the meeting read, logs the click, then applies the PIN rule in `handleAttendClick`
        // before opening meeting control.
        viewHolder.controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markMeetingRead(conference.getId());
                 conference.setRead(true);
                ClickLogUtils.logControlClick();
                handleAttendClick(conference);
            }
        });
        viewHolder.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markMeetingRead(conference.getId());
                conference.setRead(true);
                attendListener.onAttend(conference);
            }
        });
        // Marks the meeting read and shows only a fixed toast. `historyLayout` holds this button,
        // and no branch above makes that layout visible.
        viewHolder.playbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markMeetingRead(conference.getId());
                conference.setRead(true);
                Toast.makeText(context,"回放按钮",Toast.LENGTH_SHORT).show();
            }
        });
        // Forwards the tap with the tapped view so the host can, for instance, anchor a popup to
        // it.
        viewHolder.liveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveListener.onLiveClick(conference,v);
            }
        });

        viewHolder.marginTopView.setVisibility(View.GONE);
        // Uses the same controller/creator/`isEnabled` condition as `canNotice`. In both branches
        // the host label stays hidden; only its background color is chosen by state, grey for
        // cancelled or ended meetings and blue otherwise.
        if(conference.isControlConference()||conference.getCreatorId().equals(application.getUserInfo().getUserId())||!conference.isEnabled()){//非主持人  签到后才可进入
            viewHolder.hostText.setVisibility(View.GONE);
            viewHolder.hostText.setBackgroundColor((conference.getState()== Conference.ConferenceState.cancel||conference.getState()== Conference.ConferenceState.end)? context.getResources().getColor(R.color.ccigray_a1): context.getResources().getColor(R.color.cciblue));
        }else{
            viewHolder.hostText.setVisibility(View.GONE);
        }
        return view;
    }
}
