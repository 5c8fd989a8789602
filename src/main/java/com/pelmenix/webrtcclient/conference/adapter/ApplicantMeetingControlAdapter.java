/*
 * Fills a list of meeting applicants with one row per MemberInfo. Requests still marked "undo" get
 * a selection marker, and handled ones get a result label instead. getView inflates
 * item_applicant_meetingcontrol only for new rows and stores a MeetingControlHolder in the view
 * tag. bindItem then sets the holder's views again on every bind. The list given to the
 * constructor is read in place, so changes show once the adapter is told the data changed.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.conference.MemberInfo;

import java.util.ArrayList;

public class ApplicantMeetingControlAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; getCount and getItem read it on every call, so edits made by
     * the caller change what the list shows.
     */
    private ArrayList<MemberInfo> applicants;// 数据源
    private Context context;
    private LayoutInflater inflater;

    public ApplicantMeetingControlAdapter(Context context, ArrayList<MemberInfo> applicants) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.applicants = applicants;
    }

    /**
     * 绑定数据
     *
     * @param member
     * @param holder
     */
    private void bindItem(MemberInfo member, MeetingControlHolder holder) {

        // Reset to visible first because a recycled row may still carry INVISIBLE from a handled
        // applicant; the undo branch relies on this reset and does not set it again.
        holder.chooseRelative.setVisibility(View.VISIBLE);

        // 未处理
        if ("undo".equalsIgnoreCase(member.getStatus())) {
            // 显示单选框
            holder.chooseImage.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.GONE);
            // 是否选中了 显示的资源图片不同
            if (member.isSelected()) {
                // isSelected picks the marker: icon_butto_pre when selected, icon_butto_nor
                // otherwise, so flipping the flag and refreshing the list redraws the marker.
                holder.chooseImage.setImageResource(R.drawable.icon_butto_pre);
            } else {
                holder.chooseImage.setImageResource(R.drawable.icon_butto_nor);
            }

            holder.timeText.setTextColor(context.getResources().getColor(R.color.cci_ff4824));
        } else {// 已经处理过
            // 隐藏单选框
            holder.chooseRelative.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE on the container keeps the space it takes in the row,
            // while the result text takes the marker's place.
            holder.chooseImage.setVisibility(View.INVISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);// 显示处理结果
            holder.timeText.setTextColor(context.getResources().getColor(R.color.ccitextgray9));
            // 设置处理结果文字
            if ("expried".equalsIgnoreCase(member.getStatus())) {
                // 到期 失效
                holder.statusText.setText(context.getResources().getString(R.string.str_invalid));
            } else if ("refused".equalsIgnoreCase(member.getStatus())) {
                // 已拒绝
                holder.statusText.setText(context.getResources().getString(R.string.str_disagree));
            } else if ("accepted".equalsIgnoreCase(member.getStatus())) {
                // 已同意
                holder.statusText.setText(context.getResources().getString(R.string.str_agree));
            }
        }

        // Shows only the second whitespace-separated token of the creation time, e.g. "day 10:30"
        // gives "10:30"; a value without a second token makes the [1] index throw
        // ArrayIndexOutOfBoundsException.
        String userName = member.getCreateDatetime().split("\\s+")[1];
        holder.timeText.setText(userName);
        // 设置头像背景图片
        holder.headImage.setBackgroundResource(IconResolver.getDefaultIcon());
        String headStr = member.getParticipantName();// 获取头像文字
        // Avatar text is the last two characters of the name, e.g. "abcde" becomes "de"; names
        // shorter than two characters are used whole, and a null name throws here.
        headStr = headStr.length() >= 2 ? headStr.substring(headStr.length() - 2) : headStr;
        holder.headText.setText(headStr);
        holder.nameText.setText(member.getParticipantName());
    }

    @Override
    public int getCount() {
        return applicants.size();
    }

    @Override
    public Object getItem(int position) {
        return applicants.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 获取数据
        MemberInfo member = (MemberInfo) getItem(position);
        // The holder is built only for a new row; a recycled convertView already carries its
        // holder in the tag, so findViewById runs once per row view.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_applicant_meetingcontrol, null);
            convertView.setTag(new MeetingControlHolder(convertView));
        }
        // 绑定数据
        bindItem(member, (MeetingControlHolder) convertView.getTag());
        return convertView;
    }


    /**
     * Caches the row's child views found by id, so binding a recycled row does not search the view
     * tree again.
     */
    protected class MeetingControlHolder {
        private RelativeLayout itemRelative;// item布局
        private CircleImageView headImage;// 头像背景图片
        private TextView headText;// 头像文本显示
        private TextView nameText;
        private TextView timeText;
        private RelativeLayout chooseRelative;// 单选框容器
        private ImageView chooseImage;// 单选框
        private TextView statusText;// 处理后的状态

        public MeetingControlHolder(View view) {
            itemRelative = view.findViewById(R.id.item_relative);
            headImage = view.findViewById(R.id.head_image);
            headText = view.findViewById(R.id.head_text);
            nameText = view.findViewById(R.id.name_text);
            timeText = view.findViewById(R.id.time_text);
            chooseRelative = view.findViewById(R.id.choose_relative);
            chooseImage = view.findViewById(R.id.choose_image);
            statusText = view.findViewById(R.id.status_text);
        }
    }


}
