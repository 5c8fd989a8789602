/*
 * Shows recorded-video transfer tasks as rows with a thumbnail view, file name, duration and a
 * record icon. Tapping the icon opens MeetingVideoFileActivity for that single task. The name and
 * duration colours come from the caller. Each thumbnail view is tagged with a playback URL built
 * from a server string resource, "/play" and the task's download URL. The constructor also builds
 * a bitmap LruCache whose size is counted in bytes through measureBitmap.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.MeetingVideoFileActivity;
import com.pelmenix.webrtcclient.conference.model.TransferTask;

import java.util.ArrayList;

public class RecordVideoAdapter extends BaseAdapter {
    private ListView listView;

    private Context context;

    private int nameColor;
    private int durationColor;

    private LruCache<String, Bitmap> thumbCache;

    private ArrayList<TransferTask> videos;

    public RecordVideoAdapter(Context context, ArrayList<TransferTask> videos, ListView listView, int nameColor, int durationColor) {


        // maxMemory is the heap limit in bytes. With a 256 MB heap the cache limit becomes 64 MB
        // (67,108,864 bytes).
        int maxMemory = (int)Runtime.getRuntime().maxMemory();

        int maxCacheSize = maxMemory / 4;

        // By default LruCache counts entries, so sizeOf is overridden to count bytes and match the
        // byte-based limit above.
        thumbCache = new LruCache<String, Bitmap>(maxCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return measureBitmap(key, bitmap);
            }
        };

        this.context = context;
        this.videos = videos;
        this.listView = listView;

        this.nameColor = nameColor;
        this.durationColor = durationColor;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder = null;
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_record_video_item, parent, false);

            holder = new RecordViewHolder(convertView);

            convertView.setTag(holder);
        }else {
            holder = (RecordViewHolder)convertView.getTag();
        }

        final TransferTask transfer = videos.get(position);

        // For a download URL of "/v/1.mp4" the result is the server resource followed by
        // "/play/v/1.mp4".
        String vurl = context.getString(R.string.newportalserver_tmp_test) + "/play" + transfer.getDownloadUrl();
        Log.d("videopath", vurl);
        // The URL is stored as the thumbnail view's tag, so code holding the view can read which
        // video this row now shows.
        holder.thumbImage.setTag(vurl);
        // Finished tasks get the circular background. Unfinished ones set null, which clears any
        // background a recycled row carried.
        holder.thumbImage.setBackground(transfer.isFinished() ? context.getResources().getDrawable(R.drawable.circle_10rad_50e3c2) : null);
        // The record icon shows only in the transfered state. INVISIBLE keeps its space so the row
        // layout does not shift.
        holder.recordIcon.setVisibility(transfer.getState() == TransferTask.TransferState.transfered ? View.VISIBLE : View.INVISIBLE);

        holder.nameText.setText(transfer.getFileName());
        holder.nameText.setTextColor(nameColor);

        String duration = String.format(context.getString(R.string.str_meetintlist_duration_end),DateUtils.formatElapsedClock(transfer.getDuration()));
        holder.durationText.setText(duration);
        holder.durationText.setTextColor(durationColor);

        // The listener is set again on every bind so that a recycled row opens the task it now
        // shows. It carries the task under recordVideoBeanKey and the query type "single".
        holder.recordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeetingVideoFileActivity.class);
                intent.putExtra(MeetingVideoFileActivity.recordVideoBeanKey, transfer);
                intent.putExtra(MeetingVideoFileActivity.queryTypeKey, "single");
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Returns the bitmap's size in bytes for the cache. Being protected, a subclass can change how
     * entries are weighed.
     */
    protected int measureBitmap(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    class RecordViewHolder {
        private ImageView thumbImage;
        private ImageView recordIcon;
        private TextView nameText;
        private TextView durationText;
        public RecordViewHolder(View convertView) {
            thumbImage = convertView.findViewById(R.id.recrd_video_img);
            recordIcon = convertView.findViewById(R.id.record_text_img);
            nameText = convertView.findViewById(R.id.videoname_text);
            durationText = convertView.findViewById(R.id.video_duration_text);
        }
    }
}
