/*
 * Uploads one image to the portal as a single-part multipart/form-data POST through the
 * application's shared Volley queue and reports the server's outcome to a ResponseCallback.
 * uploadHeadImage fills the endpoint URL with the session token, shows the progress indicator, and
 * builds a StringRequest whose getBody writes the multipart payload by hand. The request is tagged
 * "apiUploadHead", which is the tag cancelUploadHead cancels. A JSON reply whose "success" is true
 * passes its "msg" to onSuccess. A false flag, an unparsable reply or a transport error goes to
 * onFailure.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadImageUploader {
    // multipart boundary separating the form parts of the upload body
    private static String boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";

    /**
     * Cancels every request in the shared queue tagged "apiUploadHead". In the shown code, that
     * tag is set only by uploadHeadImage.
     */
    public static void cancelUploadHead(){
        MyApplication app = MyApplication.getInstance();
        app.getRequestQueue().cancelAll("apiUploadHead");
    }

    public static void uploadHeadImage(final ShareImage shareImage, final ResponseCallback callback) {
        MyApplication app = MyApplication.getInstance();
        String userId = app.getUserInfo().getToken();
        // String.format fills the resource's URL template with the session token.
        final String url = String.format(app.buildPortalUrl(R.string.api_upload_headimg), userId);
        ProgressHelper.show();

        // A "success" of true sends "msg" to onSuccess, and false sends "msg" to onFailure. If the
        // body is not JSON or lacks either key, the JSONException branch passes the raw body text
        // to onFailure. A null callback makes every outcome silent.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("apiUploadHead response", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getBoolean("success")){
                        if(callback != null){
                            String msg = jsonObject.getString("msg");
                            callback.onSuccess(msg);
                        }
                    }else{
                        if(callback != null){
                            String errorMsg = jsonObject.getString("msg");
                            callback.onFailure(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(s);
                    }
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError requestError) {
                // networkResponse is null when no HTTP reply arrived, such as on a timeout. In
                // that case the callback receives an empty string instead of a server body.
                NetworkResponse response = requestError.networkResponse;
                String responseString = "";
                if (response != null && response.data != null) {
                    try {
                        responseString = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("apiUploadHead Error.Response", responseString);
                if (callback != null) {
                    callback.onFailure(responseString);
                }
            }
        };

        // Overriding headers, content type and body makes Volley send the raw multipart bytes
        // instead of form-encoded params.
        StringRequest postMultipartRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The boundary here and in getBodyContentType must match the delimiters written in
                // getBody, or the server cannot split the parts.
                headers.put("content-type", "multipart/form-data; boundary=" + boundary);
                headers.put("cache-control", "no-cache");
                MyApplication app = MyApplication.getInstance();
                // The session token travels both in the URL and in a header named JSESSIONID.
                headers.put("JSESSIONID", app.getUserInfo().getToken());
                return headers;
            }

            @Override
            public String getBodyContentType() {

                return "multipart/form-data;charset=UTF-8;boundary=" + boundary;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (shareImage == null) {
                    // StringRequest's default body comes from getParams, which is not overridden.
                    // The POST is then sent without a body.
                    return super.getBody();
                }

                ByteArrayOutputStream os = new ByteArrayOutputStream();

                // The part header is "--boundary", then a Content-Disposition line whose field
                // name comes from getMediaType and whose filename comes from getFileName, then a
                // Content-Type line. A blank line (CRLF CRLF) separates these headers from the raw
                // bytes.
                StringBuffer mStringBuffer1 = new StringBuffer().
                        append("--" + boundary).append("\r\n").
                        append("Content-Disposition: form-data;")
                        .append(" name=\"").append(shareImage.getMediaType()).append("\"")
                        .append("; filename=\"").append(shareImage.getFileName()).append("\"")
                        .append("\r\n")
                        .append("Content-Type:" + shareImage.getTitle())
                        .append("\r\n")
                        .append("\r\n");

                // A write failure is only logged. Execution continues to the closing boundary
                // below.
                try {
                    os.write(mStringBuffer1.toString().getBytes("utf-8"));
                    os.write(shareImage.toJpegBytes());
                    byte[] line_end =  (new String("\r\n")).getBytes("utf-8");
                    os.write(line_end);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The closing delimiter is the boundary followed by "--", which ends the multipart
                // body.
                String   mString2 = "--" + boundary + "--\r\n";

                try {
                    os.write(mString2.toString().getBytes("utf-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.v("upload", "=====formImage====\n" + os.toString());

                return os.toByteArray();
            }
        };

        // The timeout is 200 × 1000 = 200000 ms. Zero retries means a slow upload is attempted
        // once and never resent, so the backoff multiplier has no effect.
        int timeout = 200 * 1000;

        postMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        // add returns the same request object, so the tag lands on the queued request that
        // cancelUploadHead matches.
        app.getRequestQueue().add(postMultipartRequest).setTag("apiUploadHead");
    }
}
