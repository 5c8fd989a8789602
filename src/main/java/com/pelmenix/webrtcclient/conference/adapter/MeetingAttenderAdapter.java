/*
 * Lists meeting attenders from ContactProfile entries, reusing row views through a ViewHolder kept
 * in each view's tag. Each row shows an icon chosen from getFirstName, the getDepartment string as
 * the name and its last two characters as initials, plus a role label chosen from the shared and
 * verified flags.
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
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

public class MeetingAttenderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ContactProfile> attenders;

    public MeetingAttenderAdapter(Context context, ArrayList<ContactProfile> attenders){
        this.context = context;
        this.attenders = attenders;
    }

    @Override
    public int getCount() {
        return attenders.size();
    }

    @Override
    public Object getItem(int i) {
        return attenders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_attender, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContactProfile attender = attenders.get(position);
        String nameStr = attender.getDepartment();
        holder.photoImage.setBackgroundResource(IconResolver.getIconForValue(attender.getFirstName()));
        // Role label precedence: shared shows str_default_host, and otherwise verified shows an
        // empty label. Everything else shows role_meeting_control_host. isShared is checked first,
        // so a shared and verified attender still shows the default-host text.
        if(attender.isShared()){
            holder.typeText.setText(context.getResources().getString(R.string.str_default_host));
        }else if(attender.isVerified()){
            holder.typeText.setText("");
        }else{
            holder.typeText.setText(context.getResources().getString(R.string.role_meeting_control_host));
        }
        holder.nameText.setText(nameStr);

        // For example, "abcde" gives the initials "de". A one-character string is used unchanged.
        if(nameStr.length() >= 2){
            nameStr = nameStr.substring(nameStr.length() - 2);
        }
        holder.nameInitialsText.setText(nameStr);

        return convertView;
    }

    class ViewHolder{
        private final CircleImageView photoImage;
        private final TextView nameInitialsText;
        private final TextView nameText;
        private final TextView typeText;
        private final TextView recorderText;

        public ViewHolder(View itemView){
            photoImage = itemView.findViewById(R.id.photo_image);
            nameInitialsText = itemView.findViewById(R.id.name_photo_text);
            nameText = itemView.findViewById(R.id.name_text);
            typeText = itemView.findViewById(R.id.type_text);
            recorderText = itemView.findViewById(R.id.recorder_text);
        }
    }

}
