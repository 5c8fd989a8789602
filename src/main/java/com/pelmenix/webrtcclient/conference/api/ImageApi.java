/*
 * Sends image requests to the portal on the shared Volley queue. Uploading builds a
 * multipart/form-data body by hand, with one "files" part per LocalMedia read from its compressed
 * path, and parses the reply itself for a success flag. Deleting posts the ids joined with
 * semicolons as a form field and leaves the reply to the ApiCallbacks listeners. Both put the user
 * token in the URL and in a header, and each request is tagged for cancellation.
 */
package com.pelmenix.webrtcclient.conference.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.myhomepage.ShareImage;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageApi {
    /**
     * Marks the edges between parts; the header, the body content type and every part line must
     * use this same value.
     */
    private static String BOUNDARY = "----WebKitFormBoundary7MA4YWxkTrZu0gW";

    public static void uploadImages (final ArrayList<LocalMedia> lists, final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        String url = String.format(
                ctx.buildPortalUrl(R.string.api_upload_img),
                ctx.getUserInfo().getToken());

        ProgressHelper.show();
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("apiUploadHead response", response);

                // A reply with success true goes whole to onSuccess, and false sends its "msg" to
                // onFailure. Text that isn't JSON or lacks these keys throws, is only printed, and
                // reaches neither callback.
                try {
                    JSONObject json = new JSONObject(response);
                    boolean success = json.getBoolean("success");
                    if (success) {
                        if(callback != null){
                            callback.onSuccess(response);
                        }
                    } else {
                        String message = json.getString("msg");
                        if (callback != null) {
                            callback.onFailure(message);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stays empty when there was no server reply, such as on a timeout or with no
                // connection, so onFailure then gets "".
                String result = "";
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        result = new String(error.networkResponse.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("apiUploadHead Error.Response", result);
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();

                // Both content-type values name the same BOUNDARY, so the server can split the
                // parts.
                params.put("content-type", "multipart/form-data; boundary=" + BOUNDARY);
                params.put("cache-control", "no-cache");
                // Here the token travels as a JSESSIONID header, not as the "token" header that
                // deleteImages uses.
                params.put("JSESSIONID", MyApplication.getInstance().getUserInfo().getToken());
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "multipart/form-data;charset=UTF-8;boundary=" + BOUNDARY;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {

                // A null or empty list skips the multipart body and falls back to Volley's default
                // body, which is built from getParams.
                if (lists != null && lists.size() != 0) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    String BREAK_LINE = "\r\n";
                    StringBuffer strBuf = null;

                    int size = lists.size();
                    for (int i = 0; i < lists.size(); i++) {
                        LocalMedia item = lists.get(i);

                        // The name is IMG_ plus the current time to the second, so the pattern
                        // yields names shaped like IMG_yyyyMMdd_HHmmss.jpg.
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String time = format.format(new Date());
                        ShareImage image = new ShareImage("image/jpeg", "files", "IMG_" + time + ".jpg", item.getCompressPath());
                        strBuf = new StringBuffer();
                        // Each part is a boundary line, a Content-Disposition naming field "files"
                        // and the file, a Content-Type, a blank line, the JPEG bytes and a closing
                        // CRLF.
                        strBuf.append("--" + BOUNDARY).append(BREAK_LINE);
                        strBuf.append("Content-Disposition: form-data;")
                                .append(" name=\"").append("files")
                                .append("\"")
                                .append("; filename=\"").append(image.getFileName()).append("\"")
                                .append(BREAK_LINE);
                        strBuf.append("Content-Type: ").append(image.getTitle())
                                .append(BREAK_LINE);
                        strBuf.append(BREAK_LINE);
                        // A write failure is printed, and the loop goes on to the next image.
                        try {
                            baos.write(strBuf.toString().getBytes("utf-8"));
                            baos.write(image.toJpegBytes());
                            baos.write(BREAK_LINE.getBytes("utf-8"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    // The boundary followed by "--" closes the body after the last part.
                    String endFlag = "--" + BOUNDARY + "--" + BREAK_LINE;

                    try {
                        baos.write(endFlag.toString().getBytes("utf-8"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return baos.toByteArray();
                }


                return super.getBody();
            }
        };
        // One attempt with a 200 s timeout and no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(200000, 0, 1f));
        ctx.getRequestQueue().add(request).setTag("apiUploadHead");
    }

    public static void deleteImages(final ArrayList<String> list, final ApiCallbacks.ResponseCallback callback) {
        MyApplication ctx = MyApplication.getInstance();
        final String token = ctx.getUserInfo().getToken();
        String url = String.format(ctx.buildPortalUrl(R.string.api_delete_img), token);
        JSONObject json = new JSONObject();
        // Ids are joined with a trailing separator, so ["7","9"] becomes "7;9;" and an empty list
        // gives "". The list must not be null, since only JSONException is caught.
        final StringBuffer sb = new StringBuffer();
        try {
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i) + ";");
            }
            json.put("pids",sb.toString());
            // The JSON object goes only to the log; the request sends the same string through
            // getParams.
            Log.d("liveactivity", "apiDeleteImg json  " + json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringRequest request = new StringRequest(Request.Method.POST, url, ApiCallbacks.successListener(callback),ApiCallbacks.errorListener(callback) ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("token", token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // Volley form-encodes this map as the POST body.
                params.put("pids", sb.toString());
                return params;
            }
        };

        request.setShouldCache(false);
        // No retry: one attempt with a 30 s timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        ctx.getRequestQueue().add(request).setTag("apiDeleteImg");
    }
}
