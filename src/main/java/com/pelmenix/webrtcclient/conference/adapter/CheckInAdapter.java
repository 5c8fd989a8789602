/*
 * Lists OrganizerInfo entries as check-in rows with a name, a time, a phone line and text
 * initials. getView inflates item_check_in for a new row or takes the ViewHolder from a recycled
 * row's tag, then bindView copies the entry's strings into the holder's views.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.conference.model.OrganizerInfo;

import java.util.ArrayList;

public class CheckInAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty default list with the caller's list, and the adapter
     * reads from that list directly.
     */
    private ArrayList<OrganizerInfo> items = new ArrayList<>();

    private Context mContext;
    private LayoutInflater inflater;

    public CheckInAdapter(ArrayList<OrganizerInfo> items, Context context) {
        this.mContext = context;
        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    protected class ViewHolder {
        private CircleImageView avatarImage;
        private TextView initialsText;
        private TextView nameText;
        private TextView timeText;
        private TextView phoneText;

        public ViewHolder(View rootView) {
            this.initialsText = rootView.findViewById(R.id.tv_user_photo);
            this.avatarImage = rootView.findViewById(R.id.contact_head_img);
            this.nameText = rootView.findViewById(R.id.name_text);
            this.timeText = rootView.findViewById(R.id.time_text);
            this.phoneText = rootView.findViewById(R.id.phone_text);
        }
    }

    /**
     * Maps getFax to the name text, getPhone to the time text and getWebsite to the phone text.
     * The same getFax string also supplies the initials.
     */
    private void bindView(OrganizerInfo entryItem, ViewHolder holder) {
        holder.nameText.setText(entryItem.getFax());
        holder.timeText.setText(entryItem.getPhone());
        holder.phoneText.setText(entryItem.getWebsite());

        // The argument to IconResolver is a constant, so every row gets the same avatar
        // background.
        holder.avatarImage.setBackgroundResource(IconResolver.getIconForValue(""));

        String nameInitialstr = entryItem.getFax();
        // Only the last two characters are kept as initials, so "abcd" becomes "cd". Shorter
        // strings are shown as they are.
        if(nameInitialstr.length() >= 2){
            nameInitialstr = nameInitialstr.substring(nameInitialstr.length() - 2);
        }
        holder.initialsText.setText(nameInitialstr);
    }

    public OrganizerInfo getEntry(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        ViewHolder holder;

        // A fresh row is bound through the local holder. On later reuse, the holder stored in the
        // tag is used instead.
        if (v == null) {
            v = inflater.inflate(R.layout.item_check_in, null);
            holder = new ViewHolder(v);
            v.setTag(new ViewHolder(v));
        } else {
            holder = (ViewHolder) v.getTag();
        }

        OrganizerInfo it = getEntry(position);
        bindView(it, holder);

        return v;
    }
}
