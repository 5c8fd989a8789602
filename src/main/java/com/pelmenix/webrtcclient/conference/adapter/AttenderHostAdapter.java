/*
 * Binds a list of ContactProfile entries to attender rows where each non-shared attender can be
 * toggled on and off as host. getView reuses each recycled row's ViewHolder and shows either a
 * fixed default-host badge or a clickable set/cancel button, depending on isShared. Tapping the
 * button flips the attender's verified flag and calls notifyDataSetChanged, so every visible row
 * is redrawn from the changed model. Avatars are loaded from the group head URL, and the row falls
 * back to text initials when that URL is blank. Notice icons are shown in blue or grey from three
 * separate flags.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

public class AttenderHostAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ContactProfile> attenders;

    public AttenderHostAdapter(Context context, ArrayList<ContactProfile> attenders){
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
        // The holder is stored in the view's tag when the row is first inflated, so recycled rows
        // skip the findViewById lookups.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_attender_new, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The string from getDepartment serves as the full row label and, once trimmed below, as
        // the initials fallback shown in place of the avatar.
        ContactProfile attender = attenders.get(position);
        String nameStr = attender.getDepartment();
        holder.photoImage.setBackgroundResource(IconResolver.getIconForValue(attender.getFirstName()));
        // Shared attenders get only the default-host badge. The button stays INVISIBLE rather than
        // GONE, so it still takes up layout space.
        if(attender.isShared()){
            holder.defaultHostText.setVisibility(View.VISIBLE);
            holder.setHostText.setVisibility(View.INVISIBLE);

            holder.hostText.setVisibility(View.GONE);

            if(attender.isShared()){
                holder.defaultHostText.setText(context.getString(R.string.str_default_host));
            }
        }else{
            holder.defaultHostText.setVisibility(View.INVISIBLE);
            holder.setHostText.setVisibility(View.VISIBLE);

            // A verified attender shows the blue str_set_as_host button, and an unverified one
            // shows the grey str_cancel_host button. The click handler below flips between these
            // two states.
            if(attender.isVerified()){
                holder.setHostText.setText(context.getString(R.string.str_set_as_host));
                holder.setHostText.setTextColor(context.getResources().getColor(R.color.cci_4A90E2));
                holder.setHostText.setBackground(context.getResources().getDrawable(R.drawable.rounded_blue_border_4r));
            } else {
                holder.setHostText.setText(context.getString(R.string.str_cancel_host));
                holder.setHostText.setTextColor(context.getResources().getColor(R.color.ccicolor_666));
                holder.setHostText.setBackground(context.getResources().getDrawable(R.drawable.rounded_999_border_4r));
            }
        }

        // The listener is reattached on every bind and captures this row's attender, so a recycled
        // view always acts on the row it currently shows. notifyDataSetChanged then redraws the
        // label and colours from the toggled flag.
        holder.setHostText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                attender.setVerified(!attender.isVerified());
                notifyDataSetChanged();
            }
        });

        holder.nameText.setText(nameStr);

        // Keeps only the last two characters for the initials, so "abcde" becomes "de". A string
        // shorter than two characters is shown unchanged.
        if(nameStr.length() >= 2){
            nameStr = nameStr.substring(nameStr.length() - 2);
        }
        holder.nameInitialsText.setText(nameStr);

        String imgUrl = attender.getGroup().getHeadUrl();
        // The URL counts as present only if something non-blank remains after the head_url_empty
        // resource text is removed from it.
        if (!AppUtils.isBlank(imgUrl.replace(MyApplication.getInstance().getResString(R.string.head_url_empty), ""))){
            Object tag = holder.photoImage.getTag();
            // The photo view's tag holds the last URL loaded into it, so a recycled row that
            // already shows this URL does not reload it.
            if(tag == null || (tag != null && !imgUrl.equals(tag))){
                // 加载头像
                AppUtils.loadHeadImage(imgUrl, AppConstants.tagHead, holder.photoImage, holder.nameInitialsText);
                holder.photoImage.setTag(imgUrl);
            }
        }else{
            // With no usable URL, the photo is hidden, its tag is cleared so a later URL will
            // load, and the initials text is shown.
            holder.photoImage.setVisibility(View.GONE);
            holder.photoImage.setTag(null);
            holder.nameInitialsText.setVisibility(View.VISIBLE);
        }

        // Shared attenders show no notice icons. For others, the sms, wx and email icons turn blue
        // when isPending, isStarred and isBlocked are true, respectively.
        if(attender.isShared()){
            holder.wxIcon.setVisibility(View.GONE);
            holder.smsIcon.setVisibility(View.GONE);
            holder.emailIcon.setVisibility(View.GONE);
        }else {
            holder.wxIcon.setVisibility(View.VISIBLE);
            holder.smsIcon.setVisibility(View.VISIBLE);
            holder.emailIcon.setVisibility(View.VISIBLE);

            if(attender.isPending()){
                holder.smsIcon.setImageResource(R.drawable.notice_sms_blue);
            }else{
                holder.smsIcon.setImageResource(R.drawable.notice_sms_grey);
            }

            if(attender.isStarred()){
                holder.wxIcon.setImageResource(R.drawable.notice_wx_blue);
            }else{
                holder.wxIcon.setImageResource(R.drawable.notice_wx_grey);
            }

            if(attender.isBlocked()){
                holder.emailIcon.setImageResource(R.drawable.notice_email_blue);
            }else{
                holder.emailIcon.setImageResource(R.drawable.notice_email_grey);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views. hostText is hidden only in the shared branch.
     */
    class ViewHolder{
        private final CircleImageView photoImage;
        private final TextView nameInitialsText;
        private final TextView nameText;
        private final TextView defaultHostText;
        private final TextView setHostText;
        private final TextView hostText;
        private final ImageView wxIcon;
        private final ImageView smsIcon;
        private final ImageView emailIcon;

        public ViewHolder(View itemView){
            photoImage = itemView.findViewById(R.id.photo_image);
            nameInitialsText = itemView.findViewById(R.id.name_photo_text);
            nameText = itemView.findViewById(R.id.name_text);
            defaultHostText = itemView.findViewById(R.id.default_host);
            setHostText = itemView.findViewById(R.id.set_host_text);
            hostText = itemView.findViewById(R.id.host_text);
            wxIcon = itemView.findViewById(R.id.notice_wx_image);
            smsIcon = itemView.findViewById(R.id.notice_sms_image);
            emailIcon = itemView.findViewById(R.id.notice_email_image);
        }
    }

}
