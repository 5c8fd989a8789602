/*
 * Wrappers for the recording endpoints. Each method sends one request through
 * ApiCallbacks.sendWithToken with a fixed tag and hands the reply to the caller's callback. Three
 * of the four calls show the ProgressHelper indicator first, but transferRequest does not. Both
 * transfer calls send the same four-field body built by recordJson.
 */
package com.pelmenix.webrtcclient.conference;

import com.android.volley.Request;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.conference.model.TransferTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制（登录用户）：开始录制、录像转写、查询转写结果、录像示例
 */
public class RecordApi {

    /** 开始录制会议 (conferenceId) */
    public static void startRecord(String conferenceId, ApiCallbacks.ResponseCallback callback) {
        ProgressHelper.show();
        // The body is null here, and conferenceId is passed as the trailing argument.
        ApiCallbacks.sendWithToken(Request.Method.POST, R.string.api_record_start, null, 0,
                "apiStartRecord", callback, conferenceId);
    }

    /**
     * 录像的标识: 会议 id (tag)、录像 id (mimeType)、recordId (errorMessage)、sid (ownerName)，
     * 见 ConferenceParser 和 RecordVideoPlayActivity 的解析
     */
    private static JSONObject recordJson(TransferTask record) {
        JSONObject json = new JSONObject();
        try {
            json.put("conferenceId", record.getConferenceId());
            json.put("id", record.getId());
            json.put("recordId", record.getRecordId());
            json.put("sid", record.getSid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** 申请把录像转成文字 */
    public static void transferRecord(TransferTask record, ApiCallbacks.ResponseCallback callback) {
        ProgressHelper.show();
        ApiCallbacks.sendWithToken(Request.Method.POST, R.string.api_record_transfer, recordJson(record), 0,
                "apiRecordTransfer", callback);
    }

    /** 查询录像转写的状态 (data.transferStatus) */
    public static void transferRequest(TransferTask record, ApiCallbacks.ResponseCallback callback) {
        ApiCallbacks.sendWithToken(Request.Method.POST, R.string.api_record_transfer_result, recordJson(record), 1,
                "apiRecordTransferResult", callback);
    }

    /** 录像示例列表 (data 为录像数组) */
    public static void getRecordSample(ApiCallbacks.ResponseCallback callback) {
        ProgressHelper.show();
        ApiCallbacks.sendWithToken(Request.Method.GET, R.string.api_record_sample, null, 1,
                "apiRecordSample", callback);
    }
}
