package com.pelmenix.webrtcclient.conference;

import android.content.Context;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceParser {
    public static ConferenceDetail parse(JSONObject obj) {
        ConferenceDetail detail = new ConferenceDetail();
        return fillFromJson(obj, detail);
    }

    public static ConferenceDetail parseInto(JSONObject data, ConferenceDetail inDetail) {
        return fillFromJson(data, inDetail);
    }

    public static String getContentTypeLabel(Context context, ConferenceDetail.ConferenceType type) {
        int id = type == ConferenceDetail.ConferenceType.Conference ? R.string.str_live_type_conf
                : type == ConferenceDetail.ConferenceType.Training ? R.string.str_live_type_training
                : type == ConferenceDetail.ConferenceType.Lecture ? R.string.str_live_type_lecture
                : type == ConferenceDetail.ConferenceType.Release ? R.string.str_live_type_release
                : type == ConferenceDetail.ConferenceType.BBS ? R.string.str_live_type_bbs
                : R.string.str_live_type_other;

        return context.getString(id);
    }

    private static ConferenceDetail fillFromJson(JSONObject obj, ConferenceDetail inoutDetail) {
        try {
            if(AppUtils.hasValidValue(obj, "id")) inoutDetail.setTitle(obj.getString("id"));
            if(AppUtils.hasValidValue(obj, "createDatetime")) inoutDetail.setPassword(obj.getString("createDatetime"));
            if(AppUtils.hasValidValue(obj, "modifyDatetime")) inoutDetail.setNotice(obj.getString("modifyDatetime"));
            if(AppUtils.hasValidValue(obj, "conferenceId")) inoutDetail.setSpeaker(obj.getString("conferenceId"));
            if(AppUtils.hasValidValue(obj, "imgUrl")) inoutDetail.setCode(obj.getString("imgUrl"));
            if(AppUtils.hasValidValue(obj, "password")) inoutDetail.setCover(obj.getString("password"));
            if(AppUtils.hasValidValue(obj, "rtmpSDUrl")) inoutDetail.setHostName(obj.getString("rtmpSDUrl"));
            if(AppUtils.hasValidValue(obj, "hlsSDUrl")) inoutDetail.setLocation(obj.getString("hlsSDUrl"));
            if(AppUtils.hasValidValue(obj, "rtmpHDUrl")) inoutDetail.setLink(obj.getString("rtmpHDUrl"));
            if(AppUtils.hasValidValue(obj, "hlsHDUrl")) inoutDetail.setRemark(obj.getString("hlsHDUrl"));
            if(AppUtils.hasValidValue(obj, "introduce")) inoutDetail.setOrganizer(obj.getString("introduce"));
            if(AppUtils.hasValidValue(obj, "introduceImgs")){
                String value = obj.getString("introduceImgs");
                String[] temp = value.split(";");
                for(int i=0;i<temp.length;i++){
                    inoutDetail.getKeywords().add(temp[i]);
                }
            }

            if(AppUtils.hasValidValue(obj, "contentType")) {
                int type = obj.getInt("contentType");
                ConferenceDetail.ConferenceType contentType;
                switch (type) {
                    case 1:
                        contentType = ConferenceDetail.ConferenceType.Conference;
                        inoutDetail.setType(contentType);
                        break;
                    case 2:
                        contentType = ConferenceDetail.ConferenceType.Training;
                        inoutDetail.setType(contentType);
                        break;
                    case 3:
                        contentType = ConferenceDetail.ConferenceType.Lecture;
                        inoutDetail.setType(contentType);
                        break;
                    case 4:
                        contentType = ConferenceDetail.ConferenceType.Release;
                        inoutDetail.setType(contentType);
                        break;
                    case 5:
                        contentType = ConferenceDetail.ConferenceType.BBS;
                        inoutDetail.setType(contentType);
                        break;
                    case 6:
                        contentType = ConferenceDetail.ConferenceType.Other;
                        inoutDetail.setType(contentType);
                        break;
                }

                if(AppUtils.hasValidValue(obj, "payType")) {
                    int payType = obj.getInt("payType");
                    ConferenceDetail.PriceType priceType;
                    switch (payType) {
                        case 0:
                            priceType = ConferenceDetail.PriceType.Free;
                            inoutDetail.setPriceType(priceType);
                            break;
                        case 1:
                            priceType = ConferenceDetail.PriceType.Pay;
                            inoutDetail.setPriceType(priceType);
                            break;
                    }
                }


                if(AppUtils.hasValidValue(obj, "lookBack")) inoutDetail.setRecorded(obj.getBoolean("lookBack"));
                if(AppUtils.hasValidValue(obj, "url")) inoutDetail.setSummary(obj.getString("url"));
                if(AppUtils.hasValidValue(obj, "title")) inoutDetail.setPoster(obj.getString("title"));
                if(AppUtils.hasValidValue(obj, "startTime")) inoutDetail.setStartTime(obj.getLong("startTime"));
                if(AppUtils.hasValidValue(obj, "endTime")) inoutDetail.setEndTime(obj.getLong("endTime"));

                if(AppUtils.hasValidValue(obj, "liveStatus")) {
                    int liveStatus = obj.getInt("liveStatus");
                    Conference.LiveState state;
                    switch (liveStatus) {
                        case 0:
                            state = Conference.LiveState.Live_UnStart;
                            break;
                        case 1:
                            state = Conference.LiveState.Living;
                            break;
                        case 2:
                            state = Conference.LiveState.Live_Pause;
                            break;
                        case 3:
                            state = Conference.LiveState.Live_End;
                            break;
                        case 4:
                            state = Conference.LiveState.Live_Deleted;
                            break;
                        default:
                            // unknown status leaves the live state untouched
                            return inoutDetail;
                    }

                    inoutDetail.setLiveState(state);
                }
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return inoutDetail;
    }
}
