/*
 * Builds Volley requests for WeChat. fetchAccessToken exchanges an authorization code for a JSON
 * token, and fetchQrCode downloads an image; each reports through listeners that ApiCallbacks
 * builds from the given callback. Both send the same JSON headers, allow one retry and add the
 * request to the application's shared queue under a tag.
 */
package com.pelmenix.webrtcclient.wxapi;

import android.graphics.Bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

public class WxApi {

    public static void fetchAccessToken(String code, ApiCallbacks.ResponseCallback callback) {
        // The api_wx_get_access_token string resource is a format filled, in order, with the app
        // ID, app secret and code.
        String url = String.format(MyApplication.getInstance().getResources().getString(R.string.api_wx_get_access_token), "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code);
        // A null body makes this a plain GET whose response is parsed as a JSONObject.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (org.json.JSONObject) null,
                ApiCallbacks.successListener(callback),
                ApiCallbacks.errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Volley's policy waits 30000 ms, retries once and adds timeout times multiplier, so the
        // retry gets 60000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // The tag lets callers cancel this request through the queue.
        MyApplication.getInstance().getRequestQueue().add(request).setTag("getWXAccessTokenRequest");
    }

    public static void fetchQrCode(String url, ApiCallbacks.ResponseCallback callback) {
        // The progress indicator is shown before the request and is not hidden in this method.
        ProgressHelper.show();
        MyApplication context = MyApplication.getInstance();
        url = String.format(context.getResources().getString(R.string.api_wx_get_qrcode), url);
        // A max width and height of 0 keep the image at full size; RGB_565 uses two bytes per
        // pixel.
        ImageRequest request = new ImageRequest(url, ApiCallbacks.successListener(callback), 0, 0, Bitmap.Config.RGB_565,
                ApiCallbacks.errorListener(callback)) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        context.getRequestQueue().add(request).setTag("getWxQRCode");
    }
}
