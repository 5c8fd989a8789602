/*
 * Lists conference rooms by name and marks selected ones with a check image and blue text,
 * unselected ones with the image hidden and black text. Selection is read from each Participant2's
 * isSelected flag on every bind, so the caller changes the flag and refreshes the adapter to move
 * the mark.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.Participant2;

import java.util.List;

public class ConferenceRoomAdapter extends BaseAdapter {
    private Context context;
    private List<Participant2> rooms;

    public ConferenceRoomAdapter(Context context, List<Participant2> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so no rows and no getItem calls are made for it.
        if (rooms == null) return 0;
        else return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conference_room, parent, false);
            holder = new RoomItemHolder();
            holder.nameText = convertView.findViewById(R.id.conferenceroom_name_text);
            holder.selectedImage = convertView.findViewById(R.id.conferenceroom_selected_image);
            convertView.setTag(holder);
        } else {
            holder = (RoomItemHolder) convertView.getTag();
        }

        Participant2 room = (Participant2) getItem(position);
        holder.nameText.setText(room.getName());
        // Both branches set visibility and text color, because a recycled row may still show the
        // other state.
        if (room.isSelected()) {
            holder.selectedImage.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.cciblue));
        } else {
            holder.selectedImage.setVisibility(View.GONE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.ccitextblack));
        }
        return convertView;
    }

    /**
     * Holds the two views found at inflation and kept in the row's tag.
     */
    private final class RoomItemHolder {
        TextView nameText;
        ImageView selectedImage;
    }
}
