/*
 * Lists notice recipients (Agenda items) for one feedback category named by the type string, such
 * as "unfeedback", "attending", "unattending" or "tentative", with avatar, name, time or remark,
 * and status text. Rows can offer a resend control: a click posts the recipient through
 * sendNotice, stores 60 in the agenda's order field and refreshes the list. getView then turns
 * that field into a per-second CountDownTimer that hides the control until zero. Timers live in
 * countDownTimers keyed by the row's countdown view, so rebinding a row cancels its old timer, and
 * cancelTimers stops them all.
 */
package com.pelmenix.webrtcclient.conference.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.conference.ConferenceApi;
import com.pelmenix.webrtcclient.conference.ConferenceJsonParser;
import com.pelmenix.webrtcclient.conference.model.Agenda;
import com.pelmenix.webrtcclient.conference.model.Conference;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFeedbackAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<Agenda> notices;
    private Conference conference;
    /**
     * Compared with category names in getView; it must not be null there, because a switch on a
     * null String throws NullPointerException.
     */
    private String noticeType;
    /**
     * The key is the hashCode of a row's count_down_text view, so each recycled row view owns one
     * slot and a new timer replaces the old one.
     */
    private SparseArray<CountDownTimer> countDownTimers;// 保存倒计时，用来动态关闭

    public NoticeFeedbackAdapter(Context context, ArrayList<Agenda> notices,
                                 Conference conference, String type) {
        this.context = context;
        this.notices = notices;
        this.conference = conference;
        noticeType = type;
        countDownTimers = new SparseArray<>();

    }

    /**
     * Leaves conference null, so getView skips the ready-state check and resend visibility follows
     * the category alone.
     */
    public NoticeFeedbackAdapter(Context context, ArrayList<Agenda> notices,
                                 String type) {
        this.context = context;
        this.notices = notices;
        noticeType = type;
        countDownTimers = new SparseArray<>();

    }

    /**
     * 重新发送通知
     */
    private void sendNotice(Agenda agenda){
        // Sends a one-element array so only this recipient is notified again; if a put throws
        // JSONException the object is never added and an empty array is sent.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("id", agenda.getUserId());
            object.put("phone", agenda.getPhone());
            object.put("email", agenda.getEmail());
            object.put("wxOpenId", agenda.getWechatId());
            array.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The agenda's conference id is what goes in as the first argument of noticeTerminal.
        String type = agenda.getConferenceId();
        ConferenceApi.noticeTerminal(type,array, new ApiCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                Log.d("apiNoticeTerminal", data.toString());
                // The response is cast to JSONObject; on success the fixed success string is
                // shown, otherwise the server's msg text, and a missing key only logs the
                // JSONException.
                JSONObject jsonObject = (JSONObject) data;
                try {
                    if (jsonObject.getBoolean("success")){
                        AppUtils.showToast(context, context.getString(R.string.str_notice_success));
                    } else {
                        AppUtils.showToast(context, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // Failure is only logged; the countdown started by the click still runs, so
                // another resend waits until it ends.
                Log.d("apiNoticeTerminal", error);
            }
        });
    }

    /**
     * 取消所有倒计时
     */
    public void cancelTimers(){
        if(countDownTimers==null){
            return;
        }
        Log.e("NoticeFeedbackAdapter","size :  "+countDownTimers.size());
        int size = countDownTimers.size();
        // Cancels each cached timer but leaves the entries in place; a later bind of the same row
        // view cancels again and replaces its entry.
        for(int index =0;index<size;index++){
            int key = countDownTimers.keyAt(index);
            CountDownTimer timer = countDownTimers.get(key);
            if(timer!=null){
                timer.cancel();
            }
        }

    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_feedback_item,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Agenda agenda = notices.get(position);

        // 初始化
        holder.count_down_text.setVisibility(View.GONE);
        // Unreplied recipients get the resend control and no place or time; every other category
        // shows place/status and time instead.
        if ("unfeedback".equals(noticeType)){//未回复(未接受到通知的)
            holder.notice_again_text.setVisibility(View.VISIBLE);
            holder.address_text.setVisibility(View.GONE);
            holder.time_text.setVisibility(View.GONE);
        } else {
            holder.notice_again_text.setVisibility(View.GONE);// 重新发送通知
            holder.address_text.setVisibility(View.VISIBLE);// 地点位/状态
            holder.time_text.setVisibility(View.VISIBLE);// 时间
        }
        holder.user_type.setVisibility(View.GONE);// 参会人员类型(主持、列席……)
        // "attending"     接受（accepted）
        // "unattending"	拒绝（refused）
        //"tentative"临时接受
        switch (noticeType) {
            // tentative shows a fixed provisional label, while attending and unattending take
            // their text from ConferenceJsonParser.getStatusText for this agenda.
            case "tentative":// "tentative" 临时接受
                holder.address_text.setText(context.getString(R.string.str_provisional));
                break;
            case "attending":// "attending"  接受（accepted）
            case "unattending":// "unattending"拒绝（refused）
                holder.address_text.setText(ConferenceJsonParser.getStatusText(context,agenda));
                break;
            default:
                break;
        }

        String noticeName = agenda.getName();// 头像

        // The background comes from the agenda id through IconResolver, so the same recipient
        // keeps the same background across binds.
        holder.tv_user_photo.setBackgroundResource(IconResolver.getIconForValue(agenda.getId()));

        // Avatar text is the last two characters of the name, e.g. "abcde" gives "de"; the name
        // must be non-null here even though the name line below can fall back to phone or email.
        holder.tv_user_photo.setText(noticeName.length() >= 2 ? noticeName.substring(noticeName.length() - 2) : noticeName);
        String headUrl = agenda.getSpeaker();
        // The head image loads only when the speaker value has something left after removing the
        // head_url resource string, so a value equal to that string alone keeps the text avatar.
        if(!AppUtils.isBlank(headUrl.replace(MyApplication.getInstance().getResString(R.string.head_url),""))){
            AppUtils.loadHeadImage(headUrl,AppConstants.tagHead,holder.contact_head_img,holder.tv_user_photo);
        }
        // Shows the first non-blank of name, phone and email.
        if (!AppUtils.isBlank(agenda.getName())) {// 用户名
            holder.name_text.setText(agenda.getName());
        } else if (!AppUtils.isBlank(agenda.getPhone())) {
            holder.name_text.setText(agenda.getPhone());
        } else if (!AppUtils.isBlank(agenda.getEmail())) {
            holder.name_text.setText(agenda.getEmail());
        }

        // Falls back to the remark when no slot is set.
        if (!AppUtils.isBlank(agenda.getSlot())) {// 会议时间
            holder.time_text.setText(agenda.getSlot());
        } else {
            holder.time_text.setText(agenda.getRemark());
        }

        if(conference!=null){
            // 是否允许重新发送提醒（仅就绪状态）
            boolean isEdit = Conference.ConferenceState.ready.equals(conference.getState());
            holder.notice_again_text.setVisibility(isEdit?View.VISIBLE:View.GONE);// 重新发送通知
        }


        // Stops the timer left on this row view by its previous item before a new one may start,
        // so a recycled row does not get ticks for two agendas.
        CountDownTimer timer = countDownTimers.get(holder.count_down_text.hashCode());
        if(timer!=null) {
            timer.cancel();
        }
        holder.notice_again_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNotice(agenda);
                // order doubles as the seconds left before another resend; setting 60 and
                // refreshing makes getView start this row's countdown.
                agenda.setOrder(60);
                notifyDataSetChanged();
            }
        });

        // A positive order means a countdown is running or due, e.g. after 25 seconds of ticking
        // the value is about 35, so a rebind starts a fresh 35-second timer where the last one
        // stopped.
        if(agenda.getOrder()>0){// 不可以重复发送
            holder.count_down_text.setVisibility(View.VISIBLE);
            holder.notice_again_text.setVisibility(View.GONE);
            timer =new CountDownTimer(agenda.getOrder()*1000,1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Writes the remaining seconds back so the countdown carries over when the row
                    // is rebound or recycled.
                    agenda.setOrder((int) (millisUntilFinished / 1000));
                    holder.count_down_text.setText(String.format(context.getString(R.string.str_countdown_time),millisUntilFinished/1000+""));
                }

                @Override
                public void onFinish() {
                    // Clearing order lets the next bind show the resend control without a
                    // countdown.
                    agenda.setOrder(0);
                    holder.count_down_text.setVisibility(View.GONE);
                    holder.notice_again_text.setVisibility(View.VISIBLE);

                }
            }.start();
            // Replaces any earlier entry for this row view, so cancelTimers and the next bind
            // reach the live timer.
            countDownTimers.put(holder.count_down_text.hashCode(),timer);// 缓存倒计时
        }
        return convertView;
    }


    class ViewHolder {
        @BindView(R.id.tv_user_photo)
        public TextView tv_user_photo;

        @BindView(R.id.name_text)
        public TextView name_text;

        @BindView(R.id.contact_head_img)
        public CircleImageView contact_head_img;

        @BindView(R.id.user_type)
        public TextView user_type;

        @BindView(R.id.address_text)
        public TextView address_text;

        @BindView(R.id.time_text)
        public TextView time_text;

        @BindView(R.id.notice_again_text)
        public TextView notice_again_text;

        @BindView(R.id.count_down_text)
        public TextView count_down_text;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
