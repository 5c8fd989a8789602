/*
 * Builds and queues Volley HTTP requests for the whiteboard feature: fetching a document
 * conversion result, listing uploaded documents, fetching whiteboard resources, uploading a JPEG
 * as multipart form data, and posting whiteboard commands. Each static method reads the session
 * token from the application singleton and formats it with an id into a portal URL template. It
 * then logs the URL, shows the progress indicator, and adds the request to the shared request
 * queue under a fixed tag. Results reach the caller only through the ApiCallbacks success and
 * error listeners, so every method returns at once and the callback runs later.
 */
package com.pelmenix.whiteboard.api;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.myhomepage.ShareImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WhiteboardApi {

    /**
     * Multipart delimiter used by both the content type and the upload body. Each part opens with
     * two dashes plus this value, and the form closes with two dashes, this value and two more
     * dashes. Because header and body read this one field, they always agree.
     */
    private static String BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW";

    // 获取PPT文件信息
    public static void convertDocToPresentation(int fileId,
                                                final ApiCallbacks.ResponseCallback callback) {
        // prepare the Request
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        // The template's placeholders are filled in order, file id first and then token, so the
        // token travels both in the URL and in the token header.
        String url = String.format(app.buildPortalUrl(R.string.api_get_presentation_convert), fileId, token);
        Logger.t("apiConvertDocToPresentation").d(url);
        ProgressHelper.show();

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("conferenceFileId", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The anonymous subclass overrides getHeaders to send the captured final token under the
        // header name token, the same value placed in the URL.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                jsonRequest, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        // Caching is off, so each call goes to the network instead of returning a stored response.
        jsonObjRequest.setShouldCache(false);
        // 30000 ms initial timeout, one retry, backoff multiplier 1. Volley adds timeout times
        // multiplier on retry, so the second attempt waits 30000 + 30000 = 60000 ms before the
        // error listener fires.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));

        // Access the RequestQueue through your singleton class.
        app.getRequestQueue().add(jsonObjRequest)
                .setTag("apiConvertDocToPresentation");
    }

    // 获取白板资源
    public static void getWhiteBoardResources(
            int urlResourceID, String owner, final ApiCallbacks.ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        // urlResourceID is a string resource id for the URL template, so the caller picks the
        // endpoint; owner and then token fill its placeholders.
        String url = String.format(app.buildPortalUrl(urlResourceID), owner, token);
        Logger.t("getWhiteBoardResources").d(url);
        ProgressHelper.show();
        // With no method argument a StringRequest is a GET, and the success listener receives the
        // raw response text rather than parsed JSON, so callers parse it themselves.
        StringRequest textRequest = new StringRequest(url, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback));
        textRequest.setShouldCache(false);
        textRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // Access the RequestQueue through your singleton class.
        app.getRequestQueue().add(textRequest)
                .setTag("getWhiteBoardResources");
    }

    // 获取上传文档列表
    public static void getTransferDoc(String owner, final ApiCallbacks.ResponseCallback callback) {
        // prepare the Request
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        // Owner fills the first placeholder of the template and the token the second.
        String url = String.format(app.buildPortalUrl(R.string.api_get_presentation_doc), owner, token);
        Logger.t("apiGetTransferDoc").d(url);
        ProgressHelper.show();

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("conferenceId", owner);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                jsonRequest, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        jsonObjRequest.setShouldCache(false);
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));


        // Access the RequestQueue through your singleton class.
        app.getRequestQueue().add(jsonObjRequest)
                .setTag("apiGetTransferDoc");
    }

    // 上传图片
    public static void uploadTransferPic(String owner, final ShareImage image,
                                         final ApiCallbacks.ResponseCallback callback) {
        // prepare the Request
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        String url = String.format(app.buildPortalUrl(R.string.api_upload_pic), owner, token);
        Logger.t("apiUploadTransferPic").d(url);
        ProgressHelper.show();

        // POST whose body and content type are built by hand in the overrides below instead of
        // from getParams.
        StringRequest uploadRequest = new StringRequest(Request.Method.POST, url,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            public String getBodyContentType() {
                // Returned to Volley as the body's content type; it carries the boundary so the
                // receiver can split the parts.
                return "multipart/form-data;" + "charset=UTF-8;" + "boundary=" + BOUNDARY;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // With no image, Volley's default body built from getParams is used, and this
                // request defines no params.
                if (image == null)
                    return super.getBody();

                // The form holds one part: header lines written as UTF-8 text, then the raw JPEG
                // bytes, a CRLF, and the closing delimiter.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                StringBuffer mSB = new StringBuffer();
                //第一行
                mSB.append("--" + BOUNDARY).append("\r\n");
                //第二行
                mSB.append("Content-Disposition: form-data;").append(" name=\"")
                        .append(image.getMediaType()).append("\"")
                        .append("; filename=\"").append(image.getFileName())
                        .append("\"").append("\r\n");
                //第三行
                mSB.append("Content-Type:"
                        + image.getTitle()).append("\r\n");
                //第四行
                mSB.append("\r\n");

                try {
                    // Header text goes first; the empty CRLF appended just above separates the
                    // part headers from the image data.
                    bos.write(mSB.toString().getBytes("utf-8"));
                    // The JPEG bytes are written raw, without any text encoding.
                    bos.write(image.toJpegBytes());//第五行
                    String endStr = "\r\n";
                    bos.write(endStr.getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //第六行：结束
                StringBuffer endSB = new StringBuffer();
                // The boundary followed by a double dash marks the end of the whole multipart
                // form.
                endSB.append("--" + BOUNDARY).append("--").append("\r\n");
                try {
                    bos.write(endSB.toString().getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("dev", "=====formImage====\n" + bos.toString());
                // If a write threw, the bytes written before it are still returned as the body.
                return bos.toByteArray();


            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> mHeaders = new HashMap<String, String>();
                // The content type is also set as a header here, and the session token is sent
                // under both the JSESSIONID and token names.
                mHeaders.put("content-type", "multipart/form-data; boundary=" + BOUNDARY);
                mHeaders.put("cache-control", "no-cache");
                mHeaders.put("JSESSIONID", MyApplication.getInstance().getUserInfo().getToken());
                mHeaders.put("token", token);

                return mHeaders;
            }
        };

        uploadRequest.setShouldCache(false);
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // Access the RequestQueue through your singleton class.
        app.getRequestQueue().add(uploadRequest)
                .setTag("apiUploadTransferPic");
    }

    // 白板操作
    public static void commandWhiteboard(String ownerId, JSONObject jsonMessage,
                                         final ApiCallbacks.ResponseCallback callback) {
        // prepare the Request
        MyApplication app = MyApplication.getInstance();
        final String token = app.getUserInfo().getToken();
        // ownerId and then token fill the template's placeholders.
        String url = String.format(app.buildPortalUrl(R.string.api_whiteboard_command), ownerId, token);
        Logger.t("apiCommandWhiteboard").d(url);
        ProgressHelper.show();
        // The caller's JSON object is posted as the request body as it is.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url,
                jsonMessage, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("token", token);
                return map;
            }
        };
        jsonObjRequest.setShouldCache(false);

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));


        // Access the RequestQueue through your singleton class.
        app.getRequestQueue().add(jsonObjRequest)
                .setTag("apiCommandWhiteboard");
    }
}
