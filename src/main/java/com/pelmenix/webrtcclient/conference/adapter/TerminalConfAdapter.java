/*
 * Lists conferences for a terminal, each row showing the start date with an estimated duration, a
 * live icon, the name, a number and PIN line, and a call button. A tap on the call button passes
 * that row's conference to the OnCallClickListener given to setItemListener, and the click handler
 * calls it directly, so it must be set before rows can be tapped. Rows are recycled by keeping a
 * TerminalViewHolder in each view's tag.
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
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;

import java.util.ArrayList;

public class TerminalConfAdapter extends BaseAdapter {
    /**
     * Callback that receives the conference of the row whose call button was tapped.
     */
    public static interface OnCallClickListener {
        void onCallClick(Conference conf);
    }

    private OnCallClickListener itemListener;

    private ArrayList<Conference> items = new ArrayList<Conference>();
    private LayoutInflater inflater;
    private Context context;

    public TerminalConfAdapter(Context context, ArrayList<Conference> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Non-control conferences show the guest PIN and control conferences show the host PIN.
     */
    private String pinOrNumber(Conference item) {
        if (!item.isControlConference()) {
            return item.getGuestPin();
        }
        else {
            return item.getPin();
        }
    }

    private void bindTerminalItem(final Conference item, TerminalViewHolder holder) {
        // Joined as the dot-formatted date, the str_estimate label, then getMaxMembers passed
        // through formatDurationShort, separated by spaces.
        holder.timeText.setText(DateUtils.formatDateDot(item.getStartTime()) + " " + context.getResources().getString(R.string.str_estimate) + " " + DateUtils
                .formatDurationShort(item.getMaxMembers()));
        // Unlike the event list, the live icon here depends only on the live flag.
        holder.liveImage.setVisibility(item.isLive() ? View.VISIBLE : View.GONE);
        holder.nameText.setText(item.getName());
        String confNum = "";
        if (item.isVideo()) {
            confNum = context.getResources().getString(R.string.str_conference_vmr) + item.getNumber() + "(" + context.getResources().getString(R.string
                    .pin_number) + pinOrNumber(item) + ")";
        } else {
            confNum = context.getResources().getString(R.string.str_is_not_video);
        }
        holder.numText.setText(confNum);
        // A new listener is set on each bind so that a recycled row calls back with the conference
        // it now shows, not an earlier one.
        holder.callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onCallClick(item);
            }
        });
    }

    public Conference getItemAt(int index) {
        return items.get(index);
    }

    public void setItemListener(OnCallClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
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
        // The holder is created once per inflated row and kept in the tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_terminal_conf, null);
            convertView.setTag(new TerminalViewHolder(convertView));
        }
        bindTerminalItem(getItemAt(position), (TerminalViewHolder) convertView.getTag());
        return convertView;
    }

    protected class TerminalViewHolder {
        private TextView timeText;
        private RelativeLayout nameLayout;
        private ImageView liveImage;
        private TextView nameText;
        private ImageView callImage;
        private TextView numText;

        public TerminalViewHolder(View convertView) {
            timeText = convertView.findViewById(R.id.time_text);
            nameLayout = convertView.findViewById(R.id.conf_name_relative);
            liveImage = convertView.findViewById(R.id.live_image);
            nameText = convertView.findViewById(R.id.conf_name_text);
            callImage = convertView.findViewById(R.id.call_image);
            numText = convertView.findViewById(R.id.conf_num_text);
        }
    }

}
