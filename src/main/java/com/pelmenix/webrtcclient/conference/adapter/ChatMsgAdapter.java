/*
 * Turns a list of ConferenceItem objects into chat rows, one per item, with the item's tag as the
 * sender label and its path as the message text. The adapter keeps the caller's list object, so
 * items added to that list show up once the list view is told that the data changed.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.ConferenceItem;

import java.util.ArrayList;

public class ChatMsgAdapter extends BaseAdapter {
    private ArrayList<ConferenceItem> messages;
    private Context context;

    public ChatMsgAdapter(Context context,ArrayList<ConferenceItem> msgList) {
        this.context = context;
        this.messages = msgList;
    }

    @Override
    public int getCount() {
        // Logs the current size on every call, and list views call getCount often.
        Log.d("msgList", "size  "+messages.size());
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConferenceItem msgData = messages.get(position);
        // A new row is inflated on every call and convertView is not reused, so no row state can
        // carry over from another position.
        convertView = LayoutInflater.from(context).inflate(R.layout.chatroom_msg_toast, null);
        TextView txtNickName = convertView.findViewById(R.id.toastname_text);
        // The tag gets a trailing colon, so a tag of "host" is shown as "host:".
        txtNickName.setText(msgData.getTag() + ":");
        TextView txtContent = convertView.findViewById(R.id.toast_text);
        txtContent.setText(msgData.getPath());
        return convertView;
    }
}
