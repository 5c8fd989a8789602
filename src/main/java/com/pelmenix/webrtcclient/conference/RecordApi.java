package com.pelmenix.webrtcclient.conference;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.conference.model.TransferTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制（登录用户）：开始录制、录像转写、查询转写结果、录像示例
 */
public class RecordApi {

    /** 开始录制会议 (conferenceId) */
    public static void startRecord(String conferenceId, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_record_start), conferenceId, token);
        ProgressHelper.show();
        Logger.t("apiStartRecord url").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiStartRecord");
    }

    /**
     * 录像的标识: 会议 id (tag)、录像 id (mimeType)、recordId (errorMessage)、sid (ownerName)，
     * 见 ConferenceParser2 和 RecordVideoPlayActivity 的解析
     */
    private static JSONObject recordJson(TransferTask record) {
        JSONObject json = new JSONObject();
        try {
            json.put("conferenceId", record.getTag());
            json.put("id", record.getMimeType());
            json.put("recordId", record.getErrorMessage());
            json.put("sid", record.getOwnerName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** 申请把录像转成文字 */
    public static void transferRecord(TransferTask record, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_record_transfer), token);
        ProgressHelper.show();
        Logger.t("apiRecordTransfer url").d(url);
        JSONObject json = recordJson(record);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        app.getRequestQueue().add(request).setTag("apiRecordTransfer");
    }

    /** 查询录像转写的状态 (data.transferStatus) */
    public static void transferRequest(TransferTask record, final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_record_transfer_result), token);
        Logger.t("apiRecordTransferResult url").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, recordJson(record),
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiRecordTransferResult");
    }

    /** 录像示例列表 (data 为录像数组) */
    public static void getRecordSample(final ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        final String url = String.format(app.buildPortalUrl(R.string.api_record_sample), token);
        ProgressHelper.show();
        Logger.t("apiRecordSample url").d(url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiCallbacks.buildHeaders(token);
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("apiRecordSample");
    }
}
