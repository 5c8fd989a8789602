package com.pelmenix.webrtcclient.common.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的回调接口, 以及把 Volley 的回调转给它的监听器
 */
public class ApiCallbacks {

    public interface ResponseCallback {
        void onSuccess(Object response);

        void onFailure(String message);
    }

    /**
     * 请求成功: 把返回的内容 (JSONObject / String / Bitmap) 原样交给 callback
     */
    public static <T> Response.Listener<T> successListener(final ResponseCallback callback) {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        };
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
}
