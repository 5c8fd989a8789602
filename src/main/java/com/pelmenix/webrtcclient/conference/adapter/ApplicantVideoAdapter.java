/*
 * Lists video join applicants, showing for each the time part of its creation stamp and the
 * participant name. Each row also shows either agree/disagree buttons (status "undo") or the
 * handled result. The adapter is itself the click listener for both buttons: bindItem tags each
 * button with its row position, and onClick hands the clicked view to the AgreeListener or
 * DisagreeListener given to the constructor, which can read the position back from the view tag.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.MemberInfo;

import java.util.ArrayList;

public class ApplicantVideoAdapter extends BaseAdapter implements View.OnClickListener {

    private ArrayList<MemberInfo> applicants;// 数据源
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both listeners are called without a null check in onClick, so each must be non-null whenever
     * the buttons can be clicked.
     */
    private AgreeListener agreeListener;
    private DisagreeListener disagreeListener;

    public ApplicantVideoAdapter(Context context, ArrayList<MemberInfo> applicants
            , AgreeListener agreeListener, DisagreeListener disagreeListener) {
        this.context = context;
        this.applicants = applicants;
        inflater = LayoutInflater.from(context);
        this.agreeListener = agreeListener;
        this.disagreeListener = disagreeListener;
    }

    /**
     * 绑定数据
     *
     * @param member
     * @param holder
     */
    private void bindItem(MemberInfo member, VideoHolder holder, final int position) {
        // Takes the second whitespace-separated token of the creation time, e.g. "day 10:30"
        // yields "10:30"; a stamp without such a token throws ArrayIndexOutOfBoundsException.
        String userName = member.getCreateDatetime().split("\\s+")[1];
        holder.timeText.setText(userName);
        holder.nameText.setText(member.getParticipantName());

        // 未处理
        if ("undo".equalsIgnoreCase(member.getStatus())) {
            // 显示按钮
            holder.buttonRelative.setVisibility(View.VISIBLE);
            // Pending rows show the buttons and hide the result; both visibilities are set on
            // every bind because the row view may be recycled from a handled applicant.
            holder.stateText.setVisibility(View.GONE);
        } else {// 已经处理过
            // 隐藏按钮
            holder.stateText.setVisibility(View.VISIBLE);
            // GONE takes the button area out of the layout for handled rows, leaving only the
            // result text.
            holder.buttonRelative.setVisibility(View.GONE);
            // 设置处理结果文字
            if ("accepted".equalsIgnoreCase(member.getStatus())) {
                // 已同意
                holder.stateText.setText(context.getResources().getString(R.string.str_agree));
            } else if ("refused".equalsIgnoreCase(member.getStatus())) {
                // 已拒绝
                holder.stateText.setText(context.getResources().getString(R.string.str_disagree));
            } else if ("expried".equalsIgnoreCase(member.getStatus())) {
                // 到期 失效
                holder.stateText.setText(context.getResources().getString(R.string.str_invalid));
            }
        }
        // The same adapter instance is the listener for every row; the position tag set next tells
        // rows apart and is refreshed on each bind, so a recycled button reports its current row.
        holder.disagreeText.setOnClickListener(this);
        holder.disagreeText.setTag(position);
        holder.agreeText.setOnClickListener(this);
        holder.agreeText.setTag(position);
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_applicant_video, null);
            convertView.setTag(new VideoHolder(convertView));
        }
        // 绑定数据
        bindItem((MemberInfo) getItem(position), (VideoHolder) convertView.getTag(), position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, since both buttons share this listener; clicks from any other
        // view fall through and do nothing.
        switch (v.getId()) {
            case R.id.disagree_text:// 不同意
                disagreeListener.disagreeClick(v);
                break;
            case R.id.agree_text:// 同意
                agreeListener.agreeClick(v);
                break;
        }
    }


    /**
     * Caches the row's views once per inflated row; buttonRelative is shown or hidden as the
     * action area, while agreeText and disagreeText receive the clicks.
     */
    protected class VideoHolder {
        private TextView timeText;
        private TextView nameText;
        private RelativeLayout buttonRelative;
        private TextView disagreeText;
        private TextView agreeText;
        private TextView stateText;

        public VideoHolder(View view) {
            timeText = view.findViewById(R.id.time_text);
            nameText = view.findViewById(R.id.name_text);
            buttonRelative = view.findViewById(R.id.btn_relative);
            disagreeText = view.findViewById(R.id.disagree_text);
            agreeText = view.findViewById(R.id.agree_text);
            stateText = view.findViewById(R.id.state_text);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 同意接口
    ///////////////////////////////////////////////////////////////////////////
    public interface AgreeListener {
        /**
         * Receives the clicked agree view; its tag holds the Integer row position set in bindItem.
         */
        void agreeClick(View view);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 不同意接口
    ///////////////////////////////////////////////////////////////////////////
    public interface DisagreeListener {
        /**
         * Receives the clicked disagree view; its tag holds the Integer row position set in
         * bindItem.
         */
        void disagreeClick(View view);
    }
}
