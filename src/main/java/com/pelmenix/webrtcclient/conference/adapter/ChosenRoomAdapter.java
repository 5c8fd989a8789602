/*
 * Shows the chosen conference rooms (Participant2 items) with a name and a delete icon. A click on
 * the icon is reported through RemoveListener, and the list itself is left unchanged. detailMode
 * picks the row layout and hideDelete decides whether the icon shows. Both are read only when a
 * new row view is inflated, so changing detailMode later affects only rows inflated afterwards.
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

public class ChosenRoomAdapter extends BaseAdapter {
    private Context context;
    private List<Participant2> rooms;
    /**
     * Chooses the detail layout when true; flipping it does not touch row views that were already
     * created and are being recycled.
     */
    private boolean detailMode = false;
    private RemoveListener removeListener;
    /**
     * Set only through the three-argument constructor and applied to the delete icon when a row is
     * inflated.
     */
    private boolean hideDelete = false;

    public ChosenRoomAdapter(Context context, List<Participant2> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    public ChosenRoomAdapter(Context context, List<Participant2> rooms, boolean hideDelete) {
        this.context = context;
        this.rooms = rooms;
        this.hideDelete = hideDelete;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public boolean isDetailMode() {
        return detailMode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows and getItem and getView are
        // not reached with a null list.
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
        // Captured as final for the click listener below, so the callback reports the room at the
        // position this row was last bound to.
        final Participant2 room = rooms.get(position);
        ChosenRoomHolder holder;
        if (convertView == null) {
            if (!isDetailMode()) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choosed_conferenceroom, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_choosed_detail_confroom, parent, false);
            }
            holder = new ChosenRoomHolder();
            holder.nameText = convertView.findViewById(R.id.conferenceroom_name_text);
            holder.deleteImage = convertView.findViewById(R.id.conferenceroom_delete_image);
            // Visibility is set once per inflated view; every row shares the one hideDelete value,
            // so recycled rows already carry the right state.
            if (hideDelete) {
                holder.deleteImage.setVisibility(View.GONE);
            } else {
                holder.deleteImage.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ChosenRoomHolder) convertView.getTag();
        }
        Participant2 selectedRoom = (Participant2) getItem(position);
        holder.nameText.setText(selectedRoom.getName());
        // A fresh listener is attached on every bind so it captures the current room;
        // removeListener must be set before any icon is clicked, since it is called without a null
        // check.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeListener.onRemove(room);
            }
        });
        return convertView;
    }

    private final class ChosenRoomHolder {
        TextView nameText;
        ImageView deleteImage;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 移除监听（只需要通知）
    ///////////////////////////////////////////////////////////////////////////
    public interface RemoveListener {
        void onRemove(Participant2 room);
    }
}
