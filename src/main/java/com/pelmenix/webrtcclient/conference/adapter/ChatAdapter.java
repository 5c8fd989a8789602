/*
 * Shows conference chat messages as left or right bubbles, chosen by each ConferenceItem's
 * getPosition value. Each getView call inflates a new layout instead of reusing convertView. Left
 * rows show the sender from getTag, right rows show the str_me label, and both take their content
 * text from getPath.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.ConferenceItem;

import java.util.ArrayList;

/**
 * 会议聊天
 */
public class ChatAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<ConferenceItem> messages;

    public ChatAdapter(Context context, ArrayList<ConferenceItem> messages){
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Two view types match the two getPosition values, 0 and 1, that getView handles.
     * getItemViewType must stay within 0..1 for this count to hold.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getPosition();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ConferenceItem message = messages.get(position);
        // Case 0 uses the left layout with the item's tag as the sender name, and case 1 uses the
        // right layout labelled with the local user's string.
        switch (message.getPosition()) {
            case 0:
                convertView = LayoutInflater.from(context).inflate(R.layout.chatroom_item_left, null);
                TextView chat_name_text = convertView.findViewById(R.id.chat_name_text);
                chat_name_text.setText(message.getTag());
                break;
            case 1:
                convertView = LayoutInflater.from(context).inflate(R.layout.chatroom_item_right, null);
                chat_name_text = convertView.findViewById(R.id.chat_name_text);
                chat_name_text.setText(context.getString(R.string.str_me));
                break;
            default:
                break;
        }

        // Both layouts provide chat_content_text, so the message body is set the same way
        // whichever side was chosen.
        TextView chat_content_text = convertView.findViewById(R.id.chat_content_text);
        chat_content_text.setText(message.getPath());
        return convertView;
    }
}
