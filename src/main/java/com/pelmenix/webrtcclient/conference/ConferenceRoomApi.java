/*
 * Builds a paged GET for the conference rooms in the current day's window and adds it to the
 * shared Volley queue. The user token travels inside the URL, not in headers, and the response or
 * error reaches the caller's ResponseCallback through the ApiCallbacks listeners.
 */
package com.pelmenix.webrtcclient.conference;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.orhanobut.logger.Logger;

import java.util.concurrent.TimeUnit;

public class ConferenceRoomApi {
    public static void fetchRooms(int currentPage, String qry,final ApiCallbacks.ResponseCallback mListener) {
        MyApplication app = MyApplication.getInstance();
        String token = app.getUserInfo().getToken();
        ProgressHelper.show();
        // A blank query pages 20 rows at a time; any search text raises the page size to 1000.
        int pagerSize = AppUtils.isBlank(qry) ? 20 : 1000;
        String endA = "page=" + currentPage + "&rows=" + pagerSize;
        long todayStart = DateUtils.getTodayStartMillis();
        // The window is exactly one day wide, so a start of 1,000,000 ms gives an end of
        // 87,400,000 ms.
        long todayEnd = todayStart + TimeUnit.DAYS.toMillis(1);
        // A null query is sent as an empty key; other text is Uri.encode'd, so "a&b" becomes
        // "a%26b" and cannot split the query string.
        String endB = "&startTime=" + todayStart + "&endTime=" + todayEnd + "&key=" + (qry == null ? "" : Uri.encode(qry));
        String urlSuffix = endA + endB;
        String apiGetConferenceRoomNew = app.buildPortalUrl(R.string.api_conference_room_new);
        String url = String.format(apiGetConferenceRoomNew, urlSuffix, token);
        Logger.t("apiGetConferenceRoomNew url").d(url);

        StringRequest request = new StringRequest(Request.Method.GET, url, ApiCallbacks.successListener(mListener), ApiCallbacks
                .errorListener(mListener)) {
        };
        // This allows a 30 s timeout and one retry. DefaultRetryPolicy adds timeout × 1.0 on a
        // retry, so the retry waits 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        app.getRequestQueue().add(request).setTag("GetConferenceRoomNewRequest");
    }
}
