/*
 * Static wrappers that call the document portal's REST endpoints through Volley for the current
 * user. Each method reads the session token from the application singleton and fills a URL
 * template taken from a string resource. It then logs the URL, shows the progress indicator and
 * queues a request whose listeners come from ApiCallbacks, so results reach the caller's
 * ResponseCallback asynchronously. The token goes both into the URL and into a "token" header, and
 * caching is turned off. Each request carries a string tag, which cancelDocumentRequests uses to
 * cancel pending calls. getUserInfo() must return a user before any call, because every method
 * reads the token from it first.
 */
package com.pelmenix.webrtcclient.document.api;

import android.util.Base64;

import com.orhanobut.logger.Logger;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentApi {

	/**
	 * Fetches one page of the user's videos, newest id first. page and rowPerPage are formatted as
	 * decimal text, so page 2 with 20 rows gives "page=2&rows=20&sort=id&order=desc". The
	 * template's first placeholder takes that query and the second takes the token.
	 */
	public static void getMyVideos(int page, int rowPerPage, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = String.format("page=%s&rows=%s&sort=id&order=desc", 
				page, rowPerPage);
		String url = String.format(application.buildPortalUrl(R.string.api_get_my_video), urlParams, token);
		Logger.t("apiGetMyVideo").d(url);
		
		ProgressHelper.show();
		StringRequest jsonReq = new StringRequest(Request.Method.GET, url, 
				ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) { 
			// Volley calls getHeaders when it sends the request; token is final so this anonymous
			// subclass can capture it.
			@Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        // With caching off, every call goes to the server instead of being answered from Volley's
        // cache.
        jsonReq.setShouldCache(false);
		// The first timeout is 30 seconds, with one retry and a multiplier of 1.0. Volley adds the
		// timeout times the multiplier after a failure, so the retry waits 60 seconds. Every
		// method in this class uses the same policy.
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		 // A request can be cancelled by cancelDocumentRequests only when this tag matches one of
		 // the strings listed there.
		 application.getRequestQueue().add(jsonReq).setTag((Object) "apiGetMyVideo");
	}
	
	/**
	 * Uses the same paging query as getMyVideos and appends one "&formats=" pair per entry. For
	 * example, {"pdf","doc"} adds "&formats=pdf&formats=doc". An empty array adds nothing, and
	 * formats must not be null because its length is read.
	 */
	public static void getMyPersonalDocuments(int page, int rowPerPage, String[] formats,
			ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = String.format("page=%s&rows=%s&sort=id&order=desc", 
				page, rowPerPage);
		if (formats.length > 0) {
			for (int i = 0; i< formats.length; i++) {
				urlParams = urlParams + "&formats=" + formats[i];
			}
		} 
		String url = String.format(application.buildPortalUrl(R.string.api_get_my_document), urlParams, token);
		Logger.t("apiGetMyPersonalDocuments").d(url);
		
		ProgressHelper.show();
		StringRequest jsonReq = new StringRequest(Request.Method.GET, url, 
				ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) { 
			@Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        jsonReq.setShouldCache(false);
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		 application.getRequestQueue().add(jsonReq).setTag((Object) "apiGetMyPersonalDocuments");
	}
	
	/**
	 * Only the token fills this template. The StringRequest hands the raw response body text to
	 * the success listener.
	 */
	public static void getUnreadDocumentNum(ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = token;
		String url = String.format(application.buildPortalUrl(R.string.api_get_unread_doc_num), urlParams);
		Logger.t("apiGetUnreadDocumentNum").d(url);
		
		ProgressHelper.show();
		StringRequest jsonReq = new StringRequest(Request.Method.GET, url, 
				ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) { 
			@Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        jsonReq.setShouldCache(false);
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		 application.getRequestQueue().add(jsonReq).setTag((Object) "apiGetUnreadDocumentNum");
	}
	
	/**
	 * Sends {"read": setRead} as the JSON body of a PATCH. The URL is filled with the document id
	 * first and the token second.
	 */
	public static void setDocumentRead(DocumentInfo doc, boolean setRead, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = token;
		String url = String.format(application.buildPortalUrl(R.string.api_set_doc_read), doc.getDocumentId(), urlParams);
		Logger.t("apiSetDocumentRead").d(url);
		
		ProgressHelper.show();
		JSONObject param = new JSONObject();
		// The key is a non-null literal, so put does not throw here; the catch only prints a
		// trace.
		try {
			param.put("read", setRead);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// method 7 sends a partial update of the document
		JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.PATCH, url, param,
				ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        return params;
			}
		};
		jsonReq.setShouldCache(false);
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		 application.getRequestQueue().add(jsonReq).setTag((Object) "apiSetDocumentRead");
	}
	
	/**
	 * Fetches the files for a meeting session, with sessionId in the first placeholder and the
	 * token in the second. The body is null, so this GET sends no content and the response is
	 * parsed as a JSON object.
	 */
	public static void getMeetingFiles(String sessionId, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = sessionId;
		String url = String.format(application.buildPortalUrl(R.string.api_get_meeting_file), urlParams, token);
		Logger.t("apiGetMeetingFiles").d(url);
		
		ProgressHelper.show();
		JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, 
				(JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        return params;
			}
		};
		jsonReq.setShouldCache(false);
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		application.getRequestQueue().add(jsonReq).setTag((Object) "apiGetMeetingFiles");
	}
	
	/**
	 * Works the same way as getMeetingFiles, but its template comes from the meeting-record
	 * resource.
	 */
	public static void getMeetingRecords(String sessionId, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = sessionId;
		String url = String.format(application.buildPortalUrl(R.string.api_get_meeting_record), urlParams, token);
		Logger.t("apiGetMeetingRecords").d(url);
		
		ProgressHelper.show();
		JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, 
				(JSONObject) null, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        return params;
			}
		};
		jsonReq.setShouldCache(false);
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		application.getRequestQueue().add(jsonReq).setTag((Object) "apiGetMeetingFiles");
	}

	/**
	 * AppUtils.toQueryString turns condition into a query string, and a fixed
	 * "&sort=id&order=desc" is appended. The same condition object is also passed as the JSON body
	 * of the GET. account must be non-null, because getHeaders calls account.getBytes() when the
	 * request is sent.
	 */
	public static void searchDocuments(final String account, JSONObject condition, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String param = AppUtils.toQueryString(condition);
		String urlParams = param + "&sort=id&order=desc";
		String url = String.format(application.buildPortalUrl(R.string.api_get_doc_search), urlParams, token);
		Logger.t("apiGetSearchData").d(url);
		Logger.t("apiGetSearchData").d(urlParams + "---" + condition);
		
		ProgressHelper.show();
		JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, 
				condition, ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        // the account is sent as a Basic authorization header
		        String cridential = account;
		        // getBytes uses the platform default charset. NO_WRAP keeps the Base64 output on
		        // one line with no trailing newline, which a header value needs.
		        String encoded = "Basic " + Base64.encodeToString(cridential.getBytes(), Base64.NO_WRAP);
		        params.put("Authorization", encoded);
		        return params;
			}
		};
		jsonReq.setShouldCache(false);
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		application.getRequestQueue().add(jsonReq).setTag((Object) "apiGetSearchData");
	}
	
	/**
	 * Posts {"receiveFiles": receiveFiles, "toUsers": toUsers}; only the token fills the URL
	 * template.
	 */
	public static void shareDocumentToUsers(JSONArray receiveFiles, JSONArray toUsers, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = token;
		String url = String.format(application.buildPortalUrl(R.string.api_share_doc_to_user), urlParams);
		Logger.t("apiShareDocumentToUsers").d(url);
		
		ProgressHelper.show();
		JSONObject param = new JSONObject();
		try {
			param.put("receiveFiles", receiveFiles);
			param.put("toUsers", toUsers);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the finished body so the shared ids and recipients can be checked against the
		// server's reply.
		Logger.t("apiShareDocumentToUsers").d(param);
		
		JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, param,
				ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        return params;
			}
		};
		jsonReq.setShouldCache(false);
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		 application.getRequestQueue().add(jsonReq).setTag((Object) "apiShareDocumentToUsers");
	}
	
	/**
	 * Builds the same paging and formats query as getMyPersonalDocuments and sends it to the
	 * shared-files endpoint. formats must not be null.
	 */
	public static void getMyShareFiles(int page, int rowPerPage, String[] formats,
			ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = String.format("page=%s&rows=%s&sort=id&order=desc", 
				page, rowPerPage);
		if (formats.length > 0) {
			for (int i = 0; i< formats.length; i++) {
				urlParams = urlParams + "&formats=" + formats[i];
			}
		}
		String url = String.format(application.buildPortalUrl(R.string.api_get_my_share), urlParams, token);
		Logger.t("apiGetMyShareFiles").d(url);
		
		ProgressHelper.show();
		StringRequest jsonReq = new StringRequest(Request.Method.GET, url, 
				ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) { 
			@Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        jsonReq.setShouldCache(false);
		jsonReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		 application.getRequestQueue().add(jsonReq).setTag((Object) "apiGetMyShareFiles");
	}

	/**
	 * Each cancelAll cancels only the queued or running requests added with exactly that tag.
	 * Responses that were already delivered are not affected.
	 */
	public static void cancelDocumentRequests() {
		MyApplication application = MyApplication.getInstance();
		application.getRequestQueue().cancelAll("apiGetMyPersonalDocuments");
		application.getRequestQueue().cancelAll("apiShareDocumentToUsers");
		application.getRequestQueue().cancelAll("apiGetMyVideo");
		application.getRequestQueue().cancelAll("apiGetMyShareFiles");
		application.getRequestQueue().cancelAll("apiGetUnreadDocumentNum");
		application.getRequestQueue().cancelAll("apiSetDocumentRead");
		application.getRequestQueue().cancelAll("apiGetSearchData");
		application.getRequestQueue().cancelAll("apiGetMeetingFiles");
		application.getRequestQueue().cancelAll("apiGetMeetingRecords");
	}

}
