/*
 * Joins a call by its id after building an options map from the call request and from the default
 * shared preferences. The request supplies the id, the display name (sent as the password option)
 * and the call type. The preferences supply the CDN address, the recording settings, the audio and
 * video upload switches and the maximum resolution. The upload switches are pushed to the
 * CallManager singleton first, and then join is called with the finished map; its result is
 * returned as is.
 */
package com.pelmenix.webrtcclient.common.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pelmenix.webrtcclient.p2pcall.CallRequest;
import com.pelmenix.webrtcclient.p2pcall.juphone.core.RecordConfig;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager;

import java.util.HashMap;
import java.util.Map;

public class CallJoiner {

    /**
     * Returns false without reading preferences or touching the manager when the request has no
     * call id; otherwise the return value is whatever CallManager.join reports.
     */
    public static boolean joinCall(Context mContext, CallRequest callRequest) {
        if(!TextUtils.isEmpty(callRequest.getJcId())){
            String CDN = PreferenceManager.getDefaultSharedPreferences(
                    mContext).getString("CDNAddress", "");
            Map<String, String> initOptions = new HashMap<>();
            String pwd = null;

            // An empty or null display name leaves the password option out entirely rather than
            // sending an empty value.
            if (!TextUtils.isEmpty(callRequest.getDisplayName())) {
                pwd = callRequest.getDisplayName();
                initOptions.put("password", pwd);
            }

            if (!TextUtils.isEmpty(CDN)) {
                initOptions.put("cdn", CDN);
            }

            // Only the exact call type "income" adds uriMode; any other value, including null,
            // leaves it unset.
            if ("income".equals(callRequest.getCallType())) {
                initOptions.put("uriMode", "true");
            }
            //开启七牛录制
            boolean qiniuEnable = PreferenceManager
                    .getDefaultSharedPreferences(mContext)
                    .getBoolean("QiniuEnable",
                            false);

            String bucketName = PreferenceManager
                    .getDefaultSharedPreferences(mContext)
                    .getString(
                            "BucketName", "");
            String qiniuSK = PreferenceManager
                    .getDefaultSharedPreferences(mContext)
                    .getString("SecretKey", "");
            String qiniuAK = PreferenceManager
                    .getDefaultSharedPreferences(mContext)
                    .getString("AccessKey", "");
            String fileName = PreferenceManager
                    .getDefaultSharedPreferences(mContext)
                    .getString("FileName", "");

            // The record option is added only when the switch is on and all four string settings
            // are non-empty; if any one is missing, recording is dropped without notice and the
            // join still goes ahead.
            if (qiniuEnable && !TextUtils.isEmpty(bucketName)
                    && !TextUtils.isEmpty(qiniuSK)
                    && !TextUtils.isEmpty(qiniuAK)
                    && !TextUtils.isEmpty(fileName)) {
                String record = RecordConfig.buildRecordConfig(true,
                        bucketName, qiniuSK, qiniuAK,
                        fileName);
                initOptions.put("record", record);
            }

            // 平滑本地视频流
            initOptions.put("smoothMode", Boolean.toString(true));
            // When the preference has never been written, audio upload defaults to off, while
            // video upload below defaults to on.
            boolean uploadAudio = PreferenceManager
                    .getDefaultSharedPreferences(mContext).getBoolean(
                            "AudioEnable",
                            false);
            CallManager.getInstance()
                    .enableUploadAudioStream(uploadAudio);

            boolean uploadStream = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(
                    "VideoEnable",
                    true);
            CallManager.getInstance()
                    .enableUploadVideoStream(uploadStream);

            //编码分辨率
            initOptions.put("maxResolution", PreferenceManager
                    .getDefaultSharedPreferences(mContext).getString(
                            "MaxResolution", "0"));

            boolean isSuccess = CallManager.getInstance()
                    .join(callRequest.getJcId(), initOptions);

            return isSuccess;

        }
        return false;
    }
}
