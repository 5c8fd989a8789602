/*
 * Lists conferences grouped by start day. Each row shows the date, weekday and time, the title, a
 * number and PIN line, the creator, and a status text chosen from the conference's state and
 * accessibility. A row shows the date header only when it is the first event of its day, found by
 * scanning the list from the top, so the headers group correctly only if same-day events are next
 * to each other. getView recycles rows through EventViewHolder, and bindItemView fills every field
 * and picks one of four show*Status helpers.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;

import java.util.ArrayList;
import java.util.Date;

/**
 * 我
 * 的会议列表适配器
 */

public class MyEventAdapter extends BaseAdapter {

    private ArrayList<Conference> events = new ArrayList<Conference>();
    private LayoutInflater inflater;
    private Context context;

    public MyEventAdapter(Context context, ArrayList<Conference> events) {
        this.events = events;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }



    /**
     * Control conferences show the pin_number label followed by the host PIN. Other conferences
     * show the label followed by the guest PIN, or the str_no_psw text when the guest PIN is
     * blank.
     */
    private String buildPinText(Conference conference) {
        String confNumber = "";
        String passwd = "";
        if (!conference.isControlConference()) {
            passwd = conference.getGuestPin();
        }
        else {
            confNumber = conference.getPin();
        }

        String pwdText = "";
        if (conference.isControlConference()) {
            pwdText = context.getResources().getString(R.string.pin_number) + conference.getPin();
        } else {
            if (AppUtils.isBlank(conference.getGuestPin())) {
                pwdText = context.getResources().getString(R.string.str_no_psw);//"无主持人密码"
            } else {
                pwdText = context.getResources().getString(R.string.pin_number) + conference.getGuestPin();
            }
        }
        return pwdText;
    }

    private void bindItemView(int position, EventViewHolder holder) {
        Conference event = getItemAt(position);
        holder.dateText.setText(DateUtils.formatMonthDayDot(event.getStartTime()));
        holder.timeText.setText(DateUtils.formatClockMinute(event.getStartTime()));
        holder.weekdayText.setText(DateUtils.formatWeekday(event.getStartTime()));
        // The header goes on the first index whose start time falls on the same day. If indexes 0
        // and 1 share a day and index 2 is the next day, rows 0 and 2 get headers and row 1 gets a
        // top divider.
        int dayIndex = findPositionByDate(new Date(event.getStartTime()));
        if (position == dayIndex) {
            holder.dateLayout.setVisibility(View.VISIBLE);
            holder.dividerTop.setVisibility(View.GONE);
            // Headers below the first row get a 30dp top margin to set them apart from the
            // previous day's rows.
            if(position != 0) {
                ((LinearLayout.LayoutParams) holder.dateLayout.getLayoutParams()).setMargins(AppUtils.dpToPx(context, 25.0F), AppUtils.dpToPx(context, 30.0F), 0, AppUtils.dpToPx(context, 20.0F));
            }
        }else {
            // Rows without a header reset the header's top margin to 0, because a recycled row may
            // still carry the 30dp margin.
            holder.dateLayout.setVisibility(View.GONE);
            holder.dividerTop.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) holder.dateLayout.getLayoutParams()).setMargins(AppUtils.dpToPx(context, 25.0F), 0, 0,  AppUtils.dpToPx(context, 20.0F));
        }
        // A conference that is going shows as going, except a video conference that allows voice
        // and has no host, which shows as waiting.
        if (Conference.ConferenceState.going.equals(event.getState())) {
            if(event.isAllowVoice() && !event.isHasHost() && event.isVideo()){
                //正在语音直播 在等待中显示
                showWaitingStatus(holder);
            }else {
                showGoingStatus(holder);
            }
        } else if (Conference.ConferenceState.prepare.equals(event.getState())) {
            // A conference in prepare is shown by its accessibility: Waiting, Accessible or Going
            // each have a helper, and any other value falls back to the estimated duration.
            if (Conference.Accessibility.Waiting.equals(event.getAccessibility())) {
                showWaitingStatus(holder);

            } else if (Conference.Accessibility.Accessible.equals(event.getAccessibility())) {
                showAccessibleStatus(holder);

            } else if (Conference.Accessibility.Going.equals(event.getAccessibility())) {
                showGoingStatus(holder);

            } else {
                showEstimatedStatus(holder, event);
            }
        } else {
            showEstimatedStatus(holder, event);
        }

        // The live icon needs all four: the live flag set, a live state other than Live_Deleted, a
        // conference that is not a control conference, and a video conference.
        boolean isLiveEvent = event.isLive() && !event.getLiveState().equals(Conference.LiveState.Live_Deleted);
        isLiveEvent = (isLiveEvent) && !event.isControlConference() && (event.getLiveState() != Conference.LiveState.Live_Deleted);
        holder.liveImage.setVisibility((isLiveEvent && event.isVideo()) ? View.VISIBLE : View.GONE);

        holder.titleText.setText(event.getName());
        String confNumId = "";
        if (event.isVideo()) {
            // Video conferences show the vmr label, the number, then the PIN text in brackets.
            // Other conferences show only str_is_not_video.
            confNumId = context.getResources().getString(R.string.str_conference_vmr) + event.getNumber() + "(" + buildPinText(event) + ")";
        } else {
            confNumId = context.getResources().getString(R.string.str_is_not_video);
        }
        holder.confNumText.setText(confNumId);
        // The creator's name is put into the str_conf_creator format string.
        holder.creatorText.setText(String.format(context.getResources().getString(R.string.str_conf_creator),event.getCreatorName()));
    }

    /**
     * Green text and the accessible label. The going icon is not changed here.
     */
    private void showAccessibleStatus(EventViewHolder holder) {
        holder.timeText.setTextColor(context.getResources().getColor(R.color.cci_38bc66));
        holder.durationText.setTextColor(context.getResources().getColor(R.color.cci_38bc66));
        holder.durationText.setText(context.getResources().getString(R.string.str_accessible));//"加入会议");
    }

    private void showEstimatedStatus(EventViewHolder holder, Conference event) {
        holder.goingIcon.setVisibility(View.GONE);
        holder.timeText.setTextColor(context.getResources().getColor(R.color.ccitextgray9));
        holder.durationText.setTextColor(context.getResources().getColor(R.color.ccitextgray9));
        // Two lines: the estimated label, then getMaxMembers passed through formatDurationShort.
        holder.durationText.setText(context.getResources().getText(R.string.str_estimated_time) + "\n" + DateUtils.formatDurationShort(event.getMaxMembers()));
    }

    private void showGoingStatus(EventViewHolder holder) {
        holder.timeText.setTextColor(context.getResources().getColor(R.color.cci_38bc66));
        holder.durationText.setTextColor(context.getResources().getColor(R.color.cci_38bc66));
        holder.durationText.setText(context.getResources().getText(R.string.str_meeting_going));
        holder.goingIcon.setVisibility(View.VISIBLE);
    }

    private void showWaitingStatus(EventViewHolder holder) {
        holder.durationText.setText(context.getResources().getString(R.string.str_waiting) );//"等待进入");
        holder.goingIcon.setVisibility(View.GONE);
        holder.timeText.setTextColor(context.getResources().getColor(R.color.ccitextgray9));
        holder.durationText.setTextColor(context.getResources().getColor(R.color.ccitextgray9));
    }

    /**
     * A linear scan that returns the first index on the same day as date, or -1 if there is none.
     * Each bound row runs this scan once.
     */
    public int findPositionByDate(Date date) {
        for (int index = 0; index < getCount(); index++) {
            Date temDate = new Date(events.get(index).getStartTime());
            if (DateUtils.isSameDay(date, temDate)) {
                return index;
            }
        }
        return -1;
    }

    public Conference getItemAt(int index) {
        return events.get(index);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_event, parent, false);
            holder = new EventViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }
        bindItemView(position, holder);
        return convertView;
    }

    protected class EventViewHolder {
        private RelativeLayout contentLayout;
        private RelativeLayout dateLayout;
        private TextView dateText;
        private TextView weekdayText;
        private TextView timeText;
        private View dividerTop;
        private ImageView liveImage;
        private TextView titleText;
        private TextView confNumText;
        private TextView creatorText;
        private TextView durationText;
        private View divider;
        private ImageView goingIcon;

        /**
         * Looks up every view once per inflated row so that rebinding does no findViewById calls.
         */
        public EventViewHolder(View convertView) {
            dateLayout = convertView.findViewById(R.id.date_relative);
            dateText = convertView.findViewById(R.id.date_text);
            weekdayText = convertView.findViewById(R.id.weekday_text);
            contentLayout = convertView.findViewById(R.id.content_relative);
            liveImage = convertView.findViewById(R.id.live_image);
            durationText = convertView.findViewById(R.id.duration_text);
            timeText = convertView.findViewById(R.id.time_text);
            titleText = convertView.findViewById(R.id.title_text);
            confNumText = convertView.findViewById(R.id.conf_num_text);
            creatorText = convertView.findViewById(R.id.creator_text);
            dividerTop = convertView.findViewById(R.id.divider_top);
            divider = convertView.findViewById(R.id.divider);
            goingIcon = convertView.findViewById(R.id.going_icon_image);
        }
    }
}
