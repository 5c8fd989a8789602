/*
 * Fills a list with rows describing shared and uploaded documents. getView recycles each row
 * through a ViewHolder kept in the view tag, then fills name, owner, conference origin, time, size
 * or duration, type icon, choose icon and unread dot from the DocumentInfo at that position. The
 * keyword from setKeyword highlights matches in selected rows, and selectMode and editable change
 * which views show. Taps on the choose icon go to the registered DocumentActionListener, while
 * taps on the origin line start a conference lookup that opens ConferenceDetailActivity.
 */
package com.pelmenix.webrtcclient.document.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.conference.ConferenceDetailActivity;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.TextHighlighter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件列表适配器
 *
 */
public class DocumentAdapter extends BaseAdapter {

    private Context context;
    private DocumentActionListener listener;
    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged; null counts as an empty list.
     */
    private ArrayList<DocumentInfo> documents;
    /**
     * Only hides the conference origin line, and changing it does not redraw rows by itself.
     */
    private boolean selectMode = false;
    /**
     * Logging tag for the conference lookup.
     */
    private String tag = "MyDocumentAdapter";
    /**
     * Blank means no highlighting; otherwise matches are highlighted in selected rows.
     */
    private String keyword = "";
    /**
     * When true, selected documents still show the choose icon.
     */
    private boolean editable = false;

    /**
     * Receives the document whose choose icon was tapped, for non-expired documents only.
     */
    public interface DocumentActionListener {
        void onDocumentAction(DocumentInfo document);
    }

    /**
     * Leaves editable false.
     */
    public DocumentAdapter(Context context, ArrayList<DocumentInfo> documents) {
        this.context = context;
        this.documents = documents;
    }

    public DocumentAdapter(Context context, ArrayList<DocumentInfo> documents, boolean editable) {
        this.context = context;
        this.documents = documents;
        this.editable = editable;
    }

    /**
     * Passes the parsed conference to ConferenceDetailActivity under
     * MeetingFragment.KEY_CONFERENCE and starts it from the adapter's context.
     */
    private void openMeetingDetail(Conference conference){
        Intent intent = new Intent(context, ConferenceDetailActivity.class);
        intent.putExtra(MeetingFragment.KEY_CONFERENCE, conference);
        context.startActivity(intent);
    }

    /**
     * Fetches the full conference by the document's conference id. A true success field leads to
     * parsing data and opening the detail screen; otherwise the server msg is shown as a toast.
     */
    private void queryConfById(final DocumentInfo document) {
        MeetingApi2.queryMeetById(document.getConference().getId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t(tag).i("queryConfById response " + response.toString());
                JSONObject json;
                try {
                    json = new JSONObject(response.toString());
                    if (json.getBoolean("success")) {
                        JSONObject dataObject = json.getJSONObject("data");
                        Conference conference=new Conference();
                        conference= ConferenceParser.parseConference(dataObject);
                        openMeetingDetail(conference);
                    } else {
                        AppUtils.showToast(context,json.getString("msg"));
                    }

                } catch (JSONException e) {
                    // Missing keys or bad JSON only print a stack trace, and nothing opens.
                    e.printStackTrace();
                }
            }
            // Request failures are ignored, so the tap has no visible effect.
            @Override
            public void onFailure(String s) {
            }
        });
    }

    public void setActionListener(DocumentActionListener listener) {
        this.listener = listener;
    }


    /**
     * Redraws all rows so highlighting for the new keyword applies at once.
     */
    public void setKeyword(String keyword) {
        Logger.t("MyDocumentAdapter").i(keyword);
        this.keyword = keyword;
        notifyDataSetChanged();
    }
    /**
     * Takes effect on the next getView call.
     */
    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        return documents == null ? 0 : documents.size();
    }

    @Override
    public Object getItem(int position) {
        return documents == null ? null : documents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not stay with a document when the list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A new row is inflated only when there is nothing to recycle, and the holder is stored as
        // the tag so later binds skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mydocument, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final DocumentInfo document = documents.get(position);

        holder.nameText.setText(document.getFileName());

        if (document.isFromDisplay()) {
            // Display documents show the sharing user's department after a fixed prefix string.
            holder.ownerText.setText(context.getResources().getString(R.string.str_from_uesr) + document.getShareUser().getDepartment());
        } else {
            // The owner line is hidden when the uploader's department is blank.
            if (AppUtils.isBlank(document.getUploader().getDepartment())){
                holder.ownerText.setVisibility(View.GONE);
            } else {
                holder.ownerText.setVisibility(View.VISIBLE);
            }
            holder.ownerText.setText(document.getUploader().getDepartment());
        }
        if (selectMode){
            holder.fromText.setVisibility(View.GONE);
        }
        // Tapping the origin line runs queryConfById for this row's document.
        holder.fromText.setText(context.getResources().getString(R.string.str_from_conf) + document.getConference().getName());
        holder.fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryConfById(document);
            }
        });
        holder.timeText.setText(DateUtils.formatDateMinuteSlash(document.getCreateTime()));

        // Adapter-sourced sizes use integer KB. For example, 500,000 bytes gives 488 and shows
        // "488KB", while 5,000,000 gives 4882 KB, which is over 1024, so it shows
        // 5,000,000/1048576 as "4.77M". G is used only when KB/1024 exceeds 1024, and exactly 1024
        // KB still reads as KB.
        if (document.isFromAdapter()) {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.GONE);
            int size = document.getSize();
            DecimalFormat dF = new DecimalFormat("#.##");
            int intSize = size / 1024;
            if (intSize / 1024 > 1024) {
                holder.sizeText.setText(dF.format(size / 1024.0 / 1024.0 / 1024.0) + "G");
            } else if (intSize <= 1024) {
                holder.sizeText.setText(intSize + "KB");
            } else{
                holder.sizeText.setText(dF.format(size / 1024.0 / 1024.0) + "M");
            }
        }else if(document.isFromSelector()){
            // Selector documents use the size text to show a duration through a format string.
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.GONE);
            holder.sizeText.setText(String.format(context.getResources().getString(R.string.str_meetintlist_duration_end), DateUtils.formatClock(document.getDuration())));
        }else if (document.isFromDisplay()) {
            // Recorded MP4s from display show the duration line instead of a size.
            if("record".equalsIgnoreCase(document.getConfFileType()) && DocumentInfo.FileType.dtMp4.equals(document.getFileType())){
                holder.sizeText.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(String.format(context.getResources().getString(R.string.str_share_duration), DateUtils.formatClock(document.getDuration())));
            }else{
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.durationText.setVisibility(View.GONE);
                // Here sizes are doubles compared with strict thresholds: 2,097,152 bytes is 2048
                // KB, which is over 1024, so it shows "2M", while 1,048,576 bytes is exactly 1024
                // KB and shows "1024KB".
                double size = document.getSize();
                DecimalFormat dF = new DecimalFormat("#.##");
                double intSize = size / 1024.0 / 1024.0;
                double smallSize = size / 1024.0;
                if (intSize > 1024) {
                    holder.sizeText.setText(dF.format(intSize / 1024.0) + "G");
                } else if (smallSize > 1024) {
                    holder.sizeText.setText(dF.format(intSize) + "M");
                } else {
                    holder.sizeText.setText(dF.format(smallSize) + "KB");
                }
            }
        }

        String fullName = document.getFileName();
        String subfullName = "";
        // The extension is taken from the last dot with the dot included, so "Report.PDF" gives
        // ".PDF". A name with no dot makes substring start at -1 and throw, as does a null name,
        // and the empty catch then leaves the extension empty, which selects the default icon.
        try {
            subfullName = fullName.substring(fullName.lastIndexOf("."), fullName.length());
        } catch (Exception e) {

        }

        holder.nameText.setText(fullName);
        // Creates the cci folder on external storage if it is missing, on every row bind.
        File dir = new File(Environment.getExternalStorageDirectory() + "/cci/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Lowercasing makes the match case-insensitive, so ".PDF" picks the pdf icon.
        switch (subfullName.toLowerCase()) {
            case ".docx":
            case ".doc":
                holder.typeIcon.setImageResource(R.drawable.word_doc);
                break;
            case ".xls":
            case ".xlsx":
                holder.typeIcon.setImageResource(R.drawable.excel_doc);
                break;
            case ".pps":
            case ".ppt":
            case ".pptx":
                holder.typeIcon.setImageResource(R.drawable.ppt_doc);
                break;
            case ".pdf":
                holder.typeIcon.setImageResource(R.drawable.pdf_doc);
                break;
            case ".txt":
                holder.typeIcon.setImageResource(R.drawable.txt_doc);
                break;
            case ".zip":
            case ".rar":
            case ".rar5":
                holder.typeIcon.setImageResource(R.drawable.zip_doc);
                break;
            case ".png":
            case ".jpeg":
            case ".jpg":
            case ".gif":
                holder.typeIcon.setImageResource(R.drawable.pic_doc);
                break;
            case ".mp4":
            case ".mov":
            case ".avi":
                // The video icon depends on the current user's tenant code.
                if ("anheng".equalsIgnoreCase(MyApplication.getInstance().getUserInfo().getTenantCode())) {
                    holder.typeIcon.setImageResource(R.drawable.video_doc_anheng);
                } else {
                    holder.typeIcon.setImageResource(R.drawable.video_doc);
                }
                break;
            default:
                holder.typeIcon.setImageResource(R.drawable.unknow_doc);
                break;
        }
        // The choose icon is hidden for display documents, and for selected ones unless editable.
        // Otherwise expired takes precedence over flagged, and flagged over the plain oval.
        if (document.isFromDisplay() || (document.isSelected() && !editable)) {
            holder.chooseIcon.setVisibility(View.GONE);
        } else {
            holder.chooseIcon.setVisibility(View.VISIBLE);
            if(document.isExpired()) {
                holder.chooseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_butto_pre_grey));
            } else if(document.isFlagged()){
                holder.chooseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.choose_float));
            } else {
                holder.chooseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.oval));
            }
        }

        holder.chooseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expired documents ignore taps. Others are handed to the listener, which must
                // have been set through setActionListener first because it is called without a
                // null check.
                if(document.isExpired()){
                    return;
                }
                listener.onDocumentAction(document);
            }
        });
        // Unread documents show the dot.
        holder.dotView.setVisibility(document.isRead() ? View.GONE :View.VISIBLE);


        // Highlighting applies only to selected documents with a non-blank keyword, while the grey
        // origin colour applies to all selected rows.
        if (document.isSelected()) {
            holder.fromText.setTextColor(context.getResources().getColor(R.color.ccitextgray9));
            if (!AppUtils.isBlank(keyword)) {
                holder.nameText.setText(TextHighlighter.highlight(context.getResources().getColor(R.color.cciblue), document.getFileName(), keyword));
                // Owner highlighting searches the text already set above, so the prefix on display
                // rows is searched too.
                holder.ownerText.setText(TextHighlighter.highlight(context.getResources().getColor(R.color.cciblue), holder.ownerText.getText().toString(), keyword));
                // The origin line is rebuilt so the prefix stays plain and only the conference
                // name is highlighted.
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(context.getResources().getString(R.string.str_from_conf));
                sb.append(TextHighlighter.highlight(context.getResources().getColor(R.color.cciblue), document.getConference().getName(), keyword));
                holder.fromText.setText(sb);

            }
        }

        return view;
    }

    /**
     * Caches a row's child views once per inflated row.
     */
    class ViewHolder {
        private ImageView typeIcon;
        private TextView nameText;
        private TextView sizeText;
        private TextView ownerText;
        private TextView timeText;
        private TextView fromText;
        private TextView durationText;
        private ImageView chooseIcon;
        private View dotView;

        public ViewHolder(View rootView) {
            typeIcon = rootView.findViewById(R.id.doc_type_img);
            nameText = rootView.findViewById(R.id.doc_name_text);
            sizeText = rootView.findViewById(R.id.doc_size_text);
            ownerText = rootView.findViewById(R.id.doc_owner_text);
            timeText = rootView.findViewById(R.id.doc_time_text);
            fromText = rootView.findViewById(R.id.doc_from_text);
            durationText = rootView.findViewById(R.id.share_duration_text);
            chooseIcon = rootView.findViewById(R.id.doc_choose_img);
            dotView = rootView.findViewById(R.id.dot_view);
        }
    }

}
