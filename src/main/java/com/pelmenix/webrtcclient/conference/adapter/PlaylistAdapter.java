/*
 * Shows a list of TransferTask items as RecyclerView rows that each hold one image, giving
 * finished items a background drawable and clearing it for the rest. The framework's create and
 * bind calls pass straight to inflateHolder and bindItem. Each holder keeps the item and position
 * it was last bound to, so a tap on its image can report them to the OnItemClickListener.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.model.TransferTask;

import java.util.ArrayList;

public class PlaylistAdapter extends RecyclerView.Adapter {
    private ArrayList<TransferTask> items;
    private OnItemClickListener listener;
    private LruCache<String, Bitmap> bitmapCache;
    private Context context;

    public PlaylistAdapter(Context context, ArrayList<TransferTask> items, OnItemClickListener listener) {
        // The caller's list is stored as is, so getItemCount reflects later changes to it, but
        // nothing here notifies the RecyclerView of them.
        this.items = items;
        this.listener = listener;
        this.context = context;

        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache cap is a quarter of the heap limit in bytes, so a 256 MB limit gives 64 MB.
        int cacheSize = maxMemory / 4;
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed by their pixel bytes, so the cap above counts bytes rather
                // than entries.
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from inflateHolder.
        bindItem((PlaylistViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public PlaylistViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_layout, parent, false);
        return new PlaylistViewHolder(view);
    }

    public void bindItem(PlaylistViewHolder holder, int position) {

        holder.item = items.get(position);
        // Saved so that onClick reports the position from the last bind rather than looking it up
        // when tapped.
        holder.position = position;

        String urlStr = context.getString(R.string.newportalserver_tmp_test) + holder.item.getDownloadUrl();
        if (holder.item.isFinished()) {
            holder.image.setBackground(context.getResources().getDrawable(R.drawable.circle_10rad_50e3c2));
        } else {
            // Holders are recycled, so the background must be cleared here or the row would keep
            // the drawable from an earlier finished item.
            holder.image.setBackground(null);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, TransferTask item, int position);
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView image;
        private TransferTask item;
        private int position;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.playlist_img);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, this.item, this.position);
        }
    }
}
