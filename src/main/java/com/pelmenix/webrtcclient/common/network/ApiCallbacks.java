/*
 * Adapts Volley requests to a two-method callback. The success listener passes the response on,
 * turning JSON object text into a JSONObject. The error listener passes the server's error body on
 * as text. sendWithToken builds a URL from a string resource and the logged-in user's token, puts
 * the token in a header as well, and queues the JSON request under a tag on the application's
 * shared queue.
 */
package com.pelmenix.webrtcclient.common.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求的回调接口, 把 Volley 的回调转给它的监听器, 以及带登录用户 token 的 JSON 请求
 */
public class ApiCallbacks {

    public interface ResponseCallback {
        void onSuccess(Object response);

        void onFailure(String message);
    }

    /**
     * 请求成功: 把返回的内容交给 callback; 文本形式的 JSON 对象先转成 JSONObject (调用方按 JSONObject 读取)
     */
    public static <T> Response.Listener<T> successListener(final ResponseCallback callback) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // With a null callback the response is dropped.
                if (callback != null) {
                    callback.onSuccess(response instanceof String ? toJson((String) response) : response);
                }
            }
        };
    }

    /**
     * Text that is not a JSON object, such as a JSON array or plain text, is passed on unchanged
     * as a String.
     */
    private static Object toJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return text;
        }
    }

    /**
     * 请求失败: 服务器返回的内容作为错误信息交给 callback (没有返回内容时为空字符串)
     */
    public static Response.ErrorListener errorListener(final ResponseCallback callback) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = "";
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    try {
                        // Decoded as UTF-8 whatever charset the response declares.
                        message = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        };
    }

    /**
     * 带 token 的请求头
     */
    public static Map<String, String> buildHeaders(String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("token", token);
        return headers;
    }

    /**
     * 以登录用户的 token 发 JSON 请求: 地址为 urlId 的格式依次填入 args 和 token;
     * 日志标签为 tag + " url", 队列标签为 tag, 超时 30 秒, 重试 retries 次
     */
    public static void sendWithToken(int method, int urlId, JSONObject json, int retries, String tag,
                                     ResponseCallback callback, Object... args) {
        MyApplication app = MyApplication.getInstance();
        // Read once at send time, so the URL and the header both keep this value even if the user
        // logs in again before the request finishes.
        final String token = app.getUserInfo().getToken();
        // The token becomes the last format argument: with args ("42") and a format
        // "%s/list?token=%s", the URL receives 42 and then the token.
        Object[] urlArgs = Arrays.copyOf(args, args.length + 1);
        urlArgs[args.length] = token;
        String url = String.format(app.buildPortalUrl(urlId), urlArgs);
        Logger.t(tag + " url").d(url);
        JsonObjectRequest request = new JsonObjectRequest(method, url, json,
                successListener(callback), errorListener(callback)) {
            @Override
            public Map<String, String> getHeaders() {
                return buildHeaders(token);
            }
        };
        // Each attempt waits up to 30 seconds, and a backoff multiplier of 1.0 keeps that same
        // timeout for every retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, retries, 1.0f));
        // The tag lets all pending requests under it be cancelled together with
        // RequestQueue.cancelAll(tag).
        app.getRequestQueue().add(request).setTag(tag);
    }
}
