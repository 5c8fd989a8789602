/*
 * Adapter for the ListView of call history rows. Each row shows the record's name, red when the
 * call was missed, along with its JcId, a direction icon and a relative time. In edit mode a
 * delete icon is shown, and tapping it reports the row's position to OnDeleteListener. When a
 * record's deleteVisible flag is set, the row is scrolled sideways to reveal video and voice
 * buttons. Each button asks for camera and audio permission, then starts CallActivity with the
 * record unless a conference or SDK call is already active.
 */
package com.pelmenix.webrtcclient.p2pcall;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.PermissionUtil;
import com.pelmenix.webrtcclient.conference.view.CallActivity;

import java.util.ArrayList;

public class CallHistoryAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * The caller's list itself, not a copy; changing it and calling notifyDataSetChanged updates
     * the rows.
     */
    private ArrayList<CallRecord> records;
    private MyApplication app;
    /**
     * Read on every getView, so after setEditMode the list must be refreshed before the delete
     * icons appear or disappear.
     */
    private boolean editMode = false;

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Called directly by the delete icon's click handler, so it must be set before any row is
     * shown in edit mode.
     */
    private OnDeleteListener deleteListener;


    public CallHistoryAdapter(Context context, ArrayList<CallRecord> records) {
        super();
        this.context = context;
        this.records = records;
        app = MyApplication.getInstance();
    }

    @Override
    public int getCount() {
        return this.records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so ids cannot tell rows apart; use the position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
        // only when a row is first inflated.
        ViewHolder holder = null;
        CallRecord callRecord = records.get(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.item_p2p_call, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sets the main layout to the full screen width, so the content fills the row and the
        // scrollTo below can push it sideways.
        int width = this.context.getResources().getDisplayMetrics().widthPixels;
        holder.mainLayout.getLayoutParams().width = width;

        Log.d("getStatus","getStatus         "+callRecord.getStatus());
        // Only Missed uses the red text colour; Success, Aborted and Declined all use black. A new
        // CallRecord defaults to Missed.
        if(callRecord.getStatus().equals(CallStatus.Missed)){
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.ccired));
        }else {
            holder.nameText.setTextColor(this.context.getResources().getColor(R.color.ccitextblack));
        }
        holder.nameText.setText(callRecord.getDisplayName());
        holder.addressText.setText(callRecord.getJcId());
        // For incoming calls the icon is set but hidden with INVISIBLE, which keeps its space so
        // text lines up with outgoing rows.
        if (CallDirection.Incoming.equals(callRecord.getDirection())) {
            holder.directionImage.setImageResource(R.drawable.call_in);
            holder.directionImage.setVisibility(View.INVISIBLE);
        } else {
            holder.directionImage.setVisibility(View.VISIBLE);
            holder.directionImage.setImageResource(R.drawable.call_up);
        }
        holder.timestampText.setText(DateUtils.formatRelativeDate(callRecord.getTime()));

        // Uses GONE rather than INVISIBLE, so the hidden icon takes no space.
        if (isEditMode()) {
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.deleteImage.setVisibility(View.GONE);
        }

        holder.deleteImage.setOnClickListener(this);
        // setOnClickListener keeps only the last listener, so this one handles taps and reports
        // the position captured for this getView call.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteListener.deleteAt(position);
            }
        });
        // shift the row to reveal the call buttons when flagged
        if (callRecord.isDeleteVisible()) {
            // Scrolls the content 250 pixels left so the call buttons laid out beside it come into
            // view.
            holder.mainLayout.scrollTo(250,0);
            holder.callLayout.setVisibility(View.VISIBLE);
        }
        else {
            // Resets a recycled row that an earlier record left scrolled, so flags from another
            // record do not carry over.
            holder.mainLayout.scrollTo(0,0);
            holder.callLayout.setVisibility(View.GONE);
        }


        // Built again on every bind for the current record. FLAG_ACTIVITY_NEW_TASK is required
        // because the activity is started from the application context rather than an Activity.
        final Intent intent = new Intent(app.getApplicationContext(), CallActivity.class);
        intent.putExtra(AppConstants.callLog, callRecord);
        intent.putExtra(AppConstants.callType, "OUTCOMING");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        holder.videoCallImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the granted case is handled; if permission is refused, nothing happens.
                PermissionActivity.requestPermission(context, context.getResources().getString(R.string.str_permission_camera_audio), PermissionUtil.CAMERA_AUDIO_PERMISSIONS, new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        // Refuses to start a second call while a conference or an SDK call is
                        // active, and shows a warning toast instead.
                        if (MyApplication.getInstance().inConference || app.getSdk().isCallActive()) {
                            AppUtils.showToast(app.getApplicationContext(), app.getApplicationContext().getResources().getString(R.string.str_call_warning));
                        } else {
                            // The video and voice buttons share this intent object, so each tap
                            // overwrites "calltype" before starting the activity.
                            intent.putExtra("calltype", "video");
                            app.getApplicationContext().startActivity(intent);
                        }
                    }
                });
            }
        });

        holder.voiceCallImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionActivity.requestPermission(context, context.getResources().getString(R.string.str_permission_camera_audio), PermissionUtil.CAMERA_AUDIO_PERMISSIONS, new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        if (MyApplication.getInstance().inConference || app.getSdk().isCallActive()) {
                            AppUtils.showToast(app.getApplicationContext(), app.getApplicationContext().getResources().getString(R.string.str_call_warning));
                        } else {
                            intent.putExtra("calltype", "audio");
                            app.getApplicationContext().startActivity(intent);
                        }
                    }
                });
            }
        });
        // Stores the position as an Integer tag on the delete icon for this bind.
        holder.deleteImage.setTag(position);
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row.
     */
    class ViewHolder {
        private TextView nameText;
        private TextView addressText;
        private ImageView deleteImage;
        private TextView timestampText;
        private ImageView directionImage;
        private RelativeLayout mainLayout;
        private ImageView nullImage;
        private ImageView videoCallImage;
        private ImageView voiceCallImage;
        private LinearLayout callLayout;
        public ViewHolder(View view) {
            nameText = view.findViewById(R.id.name_text);
            addressText = view.findViewById(R.id.address_text);
            timestampText = view.findViewById(R.id.timestamp_text);
            directionImage = view.findViewById(R.id.call_direction_image);
            deleteImage = view.findViewById(R.id.del_image);
            mainLayout = view.findViewById(R.id.main_relative);
            nullImage = view.findViewById(R.id.null_image);
            videoCallImage = view.findViewById(R.id.video_call_image);
            voiceCallImage = view.findViewById(R.id.voice_call_image);
            callLayout = view.findViewById(R.id.call_viewgroup);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
    }


    /**
     * Implemented by the screen that owns the list to delete the record at a given adapter
     * position.
     */
    public interface OnDeleteListener {
        public void deleteAt(int position);
    }
}
