package com.pelmenix.webrtcclient.document.api;

import android.util.Base64;

import com.a.a.e_2;
import com.android.a.a.l;
import com.android.a.a.o;
import com.android.a.e;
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

	public static void getMyVideos(int page, int rowPerPage, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = String.format("page=%s&rows=%s&sort=id&order=desc", 
				page, rowPerPage);
		String url = String.format(application.buildPortalUrl(R.string.api_get_my_video), urlParams, token);
		e_2.a("apiGetMyVideo").b(url);
		
		ProgressHelper.onRequestStart();
		o jsonReq = new o(0, url, 
				ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback)) { 
			@Override
            public Map<String, String> i() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        jsonReq.a(false);
		jsonReq.a(new e(30000, 1, 1.0f));
		 application.getRequestQueue().a(jsonReq).a((Object) "apiGetMyVideo");
	}
	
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
		e_2.a("apiGetMyPersonalDocuments").b(url);
		
		ProgressHelper.onRequestStart();
		o jsonReq = new o(0, url, 
				ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback)) { 
			@Override
            public Map<String, String> i() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        jsonReq.a(false);
		jsonReq.a(new e(30000, 1, 1.0f));
		 application.getRequestQueue().a(jsonReq).a((Object) "apiGetMyPersonalDocuments");
	}
	
	public static void getUnreadDocumentNum(ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = token;
		String url = String.format(application.buildPortalUrl(R.string.api_get_unread_doc_num), urlParams);
		e_2.a("apiGetUnreadDocumentNum").b(url);
		
		ProgressHelper.onRequestStart();
		o jsonReq = new o(0, url, 
				ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback)) { 
			@Override
            public Map<String, String> i() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        jsonReq.a(false);
		jsonReq.a(new e(30000, 1, 1.0f));
		 application.getRequestQueue().a(jsonReq).a((Object) "apiGetUnreadDocumentNum");
	}
	
	public static void setDocumentRead(DocumentInfo doc, boolean setRead, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = token;
		String url = String.format(application.buildPortalUrl(R.string.api_set_doc_read), doc.getDocumentId(), urlParams);
		e_2.a("apiSetDocumentRead").b(url);
		
		ProgressHelper.onRequestStart();
		JSONObject param = new JSONObject();
		try {
			param.put("read", setRead);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// method 7 sends a partial update of the document
		l jsonReq = new l(7, url, param,
				ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> i() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        return params;
			}
		};
		jsonReq.a(false);
		jsonReq.a(new e(30000, 1, 1.0f));
		 application.getRequestQueue().a(jsonReq).a((Object) "apiSetDocumentRead");
	}
	
	public static void getMeetingFiles(String sessionId, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = sessionId;
		String url = String.format(application.buildPortalUrl(R.string.api_get_meeting_file), urlParams, token);
		e_2.a("apiGetMeetingFiles").b(url);
		
		ProgressHelper.onRequestStart();
		l jsonReq = new l(0, url, 
				null, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> i() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        return params;
			}
		};
		jsonReq.a(false);
		jsonReq.a(new e(30000, 1, 1.0f));
		application.getRequestQueue().a(jsonReq).a((Object) "apiGetMeetingFiles");
	}
	
	public static void getMeetingRecords(String sessionId, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = sessionId;
		String url = String.format(application.buildPortalUrl(R.string.api_get_meeting_record), urlParams, token);
		e_2.a("apiGetMeetingRecords").b(url);
		
		ProgressHelper.onRequestStart();
		l jsonReq = new l(0, url, 
				null, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> i() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        return params;
			}
		};
		jsonReq.a(false);
		jsonReq.a(new e(30000, 1, 1.0f));
		application.getRequestQueue().a(jsonReq).a((Object) "apiGetMeetingFiles");
	}

	public static void searchDocuments(final String account, JSONObject condition, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String param = AppUtils.toQueryString(condition);
		String urlParams = param + "&sort=id&order=desc";
		String url = String.format(application.buildPortalUrl(R.string.api_get_doc_search), urlParams, token);
		e_2.a("apiGetSearchData").b(url);
		e_2.a("apiGetSearchData").b(urlParams + "---" + condition);
		
		ProgressHelper.onRequestStart();
		l jsonReq = new l(0, url, 
				condition, ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> i() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        // the account is sent as a Basic authorization header
		        String cridential = account;
		        String encoded = "Basic " + Base64.encodeToString(cridential.getBytes(), Base64.DEFAULT);
		        params.put("Authorization", encoded);
		        return params;
			}
		};
		jsonReq.a(false);
		jsonReq.a(new e(30000, 1, 1.0f));
		application.getRequestQueue().a(jsonReq).a((Object) "apiGetSearchData");
	}
	
	public static void shareDocumentToUsers(JSONArray receiveFiles, JSONArray toUsers, ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		final String token = application.getUserInfo().getToken();
		String urlParams = token;
		String url = String.format(application.buildPortalUrl(R.string.api_share_doc_to_user), urlParams);
		e_2.a("apiShareDocumentToUsers").b(url);
		
		ProgressHelper.onRequestStart();
		JSONObject param = new JSONObject();
		try {
			param.put("receiveFiles", receiveFiles);
			param.put("toUsers", toUsers);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		e_2.a("apiShareDocumentToUsers").a(param);
		
		l jsonReq = new l(1, url, param,
				ApiCallbacks.jsonListener(callback), ApiCallbacks.errorListener(callback)) {
			@Override
			public Map<String, String> i() {
				Map<String, String> params = new HashMap<String, String>();
		        params.put("token", token);
		        return params;
			}
		};
		jsonReq.a(false);
		jsonReq.a(new e(30000, 1, 1.0f));
		 application.getRequestQueue().a(jsonReq).a((Object) "apiShareDocumentToUsers");
	}
	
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
		e_2.a("apiGetMyShareFiles").b(url);
		
		ProgressHelper.onRequestStart();
		o jsonReq = new o(0, url, 
				ApiCallbacks.stringListener(callback), ApiCallbacks.errorListener(callback)) { 
			@Override
            public Map<String, String> i() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                return params;
            }
        };
        jsonReq.a(false);
		jsonReq.a(new e(30000, 1, 1.0f));
		 application.getRequestQueue().a(jsonReq).a((Object) "apiGetMyShareFiles");
	}

	public static void cancelDocumentRequests() {
		MyApplication application = MyApplication.getInstance();
		application.getRequestQueue().a("apiGetMyPersonalDocuments");
		application.getRequestQueue().a("apiShareDocumentToUsers");
		application.getRequestQueue().a("apiGetMyVideo");
		application.getRequestQueue().a("apiGetMyShareFiles");
		application.getRequestQueue().a("apiGetUnreadDocumentNum");
		application.getRequestQueue().a("apiSetDocumentRead");
		application.getRequestQueue().a("apiGetSearchData");
		application.getRequestQueue().a("apiGetMeetingFiles");
		application.getRequestQueue().a("apiGetMeetingRecords");
	}

}
