/*
 * Shows recording segments as rows of a time and the segment text. The displayType fixed at
 * construction picks the time format. Type 1 shows the clock time of the file creation time plus
 * the segment's begin offset. Type 2 shows the begin offset as elapsed time. Other values leave
 * the time text as the layout or the recycled row had it. Rows are recycled through a holder kept
 * in the view tag.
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
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.model.RecordingSegment;

import java.util.ArrayList;

public class VideoFileAdapter extends BaseAdapter {

    private int displayType;

    private Context context;

    private ArrayList<RecordingSegment> files;

    public VideoFileAdapter(Context context, ArrayList<RecordingSegment> files, int displayType) {
        this.context = context;
        this.files = files;
        this.displayType = displayType;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder = null;
        if(null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_video_file_item, parent, false);

            holder = new FileViewHolder(convertView);

            convertView.setTag(holder);
        }else {
            holder = (FileViewHolder)convertView.getTag();
        }
        RecordingSegment item = files.get(position);
        holder.contentText.setText(item.getText());

        // Logs the raw creation time and begin offset, then their formatted sum.
        Log.d("time_text", "  item.getFileCreateTime()  "+item.getFileCreateTime() + "  item.getBg()   " + item.getBeginOffset());
        Log.d("time_text", "  item.getFileCreateTime()  "+ DateUtils.formatClockShort(item.getFileCreateTime() + item.getBeginOffset()));
        if(1 == displayType) {
            // The creation time and begin offset are added before formatting, so the row shows
            // when the segment starts, not when the file was created.
            holder.timeText.setText(DateUtils.formatTimeSeconds(item.getFileCreateTime() + item.getBeginOffset()));
        }else if(2 == displayType){
            // The offset is turned into whole seconds and the remainder dropped. An offset of
            // 90,500 is shown as formatElapsedClock(90).
            int snd =  (int)(item.getBeginOffset() / 1000L);
            holder.timeText.setText(DateUtils.formatElapsedClock(snd));
        }
        return convertView;
    }

    class FileViewHolder {
        private TextView timeText;
        private TextView contentText;
        public FileViewHolder(View convertView) {
            timeText = convertView.findViewById(R.id.time_text);
            contentText = convertView.findViewById(R.id.content_text);
        }
    }
}
