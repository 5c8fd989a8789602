/*
 * Wraps the portal's account endpoints as static methods that each build a URL from a string
 * resource, call ProgressHelper.show, and queue a Volley request on the application's shared
 * request queue. Results come back asynchronously through an ApiCallbacks.ResponseCallback. Most
 * methods read a JSON reply with success and msg fields and route it to onSuccess or onFailure,
 * while error listeners turn the raw HTTP error body into a failure message. Each request carries
 * a string tag so cancelAllRequests can drop pending calls; a new method needs its tag added there
 * as well.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {

	/**
	 * Application context captured once when the class is first loaded; login uses it to read the
	 * str_request_error prefix for its failure messages.
	 */
	private static Context appContext = MyApplication.getInstance();

	/**
	 * Cancels queued or in-flight requests by tag. Every tag set by the methods in this class
	 * appears here, and matching is by exact string, so a renamed or new tag must be changed in
	 * both places. Volley does not deliver responses for cancelled requests, so their callbacks
	 * are not invoked.
	 */
	public static void cancelAllRequests() {
		MyApplication application = MyApplication.getInstance();
		application.getRequestQueue().cancelAll("loginRequest");
		application.getRequestQueue().cancelAll("refreshTokenRequest");
		application.getRequestQueue().cancelAll("getValidateRequest");
		application.getRequestQueue().cancelAll("confirmValidateRequest");
		application.getRequestQueue().cancelAll("resetPwdRequest");
		application.getRequestQueue().cancelAll("changePwdRequest");
		application.getRequestQueue().cancelAll("logoutRequest");
		application.getRequestQueue().cancelAll("registerRequest");
		application.getRequestQueue().cancelAll("bindEmailRequest");
		application.getRequestQueue().cancelAll("verifyMobileRequest");
		application.getRequestQueue().cancelAll("apiValidatePhone");
		application.getRequestQueue().cancelAll("apiCheckUser");
	}

	/**
	 * Logs the current user out with a GET whose URL template is filled with the stored user
	 * token; the server's msg goes to onSuccess or onFailure depending on its success flag.
	 */
	public static void logout(final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = String.format(application.buildPortalUrl(R.string.api_logout),
				application.getUserInfo().getToken());
		ProgressHelper.show();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("apiLogout response ", response.toString());

				try {
					// Parses a new object from the reply text; a missing success or msg field
					// lands in the catch below, which only prints the trace, so the callback gets
					// no call in that case.
					JSONObject json = new JSONObject(response.toString());
					boolean success = json.getBoolean("success");
					if (success) {
						String msg = json.getString("msg");
						if (callback != null) {
							callback.onSuccess(msg);
						}
					} else {
						if (callback != null) {
							String message = json.getString("msg");
							callback.onFailure(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Stays empty when no HTTP response arrived, such as on a timeout or lost
				// connection, so onFailure then receives an empty string; otherwise it is the
				// error body decoded as UTF-8.
				String msg = "";
				NetworkResponse response = error.networkResponse;
				if (response != null && response.data != null) {
					try {
						msg = new String(response.data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Log.d("apiLogout Error.Response", msg);

				if (callback != null) {
					callback.onFailure(msg);
				}
			}
		};

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener, errorListener);

		// 30000 ms initial timeout, one retry, multiplier 1.0: Volley grows the timeout by timeout
		// times multiplier on each retry, so the retry waits up to 60000 ms, giving at most two
		// attempts.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

		// add returns the same request object, so the tag is set on the queued request;
		// cancelAllRequests finds it by this tag.
		application.getRequestQueue().add(request).setTag((Object) "logoutRequest");
	}

	/**
	 * Exchanges a ticket for a session id: the ticket is formatted into the URL, and on success
	 * the string at data.JSESSIONID is the only value passed to onSuccess.
	 */
	public static void refreshToken(String ticket, final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = String.format(application.buildPortalUrl(R.string.api_refreshtoken), ticket);
		ProgressHelper.show();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("apiRefreshToken Response", response.toString());

				try {
					JSONObject json = response;
					boolean success = json.getBoolean("success");
					if (success) {
						JSONObject data = json.getJSONObject("data");
						String session_id = data.getString("JSESSIONID");
						if (callback != null) {
							callback.onSuccess(session_id);
						}
					} else {
						if (callback != null) {
							String message = json.getString("msg");
							callback.onFailure(message);
						}
					}
				} catch (JSONException e) {
					// A reply without data or JSESSIONID is reported through onFailure with the
					// parser's message, rather than only printed as in logout.
					String msg = e.getMessage();
					callback.onFailure(msg);
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same decoding as logout's error listener: empty when no response body came back,
				// otherwise the UTF-8 body text.
				String msg = "";
				NetworkResponse response = error.networkResponse;  
				if (response != null && response.data != null) {
					try {
						msg = new String(response.data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Log.d("apiRefreshToken Error.Response", msg);

				if (callback != null) {
					callback.onFailure(msg);
				}
			}
		};

		// Sends cache-control: no-cache so an HTTP cache is asked not to answer. Together with
		// setShouldCache(false) below, Volley's own cache is also kept out of the session id
		// reply.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError{
				Map<String, String> headers = new HashMap<>();
				headers.put("cache-control", "no-cache");
				return headers;
			}
		};

		request.setShouldCache(false);
		// 10000 ms timeout with one retry; with multiplier 1.0 the retry's timeout grows to 20000
		// ms.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

		application.getRequestQueue().add(request).setTag((Object) "refreshTokenRequest");
	}

	/**
	 * Posts the credentials as form fields and hands the whole parsed reply to onSuccess without
	 * checking any success flag, so the caller must inspect the JSON itself.
	 */
	public static void login(final String username, final String password,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		// The login template takes no arguments, so format returns it as stored.
		url = String.format(application.buildPortalUrl(R.string.api_login));
		Log.d("login url", url);
		ProgressHelper.show();

		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(final String response) {
				Log.d("apiLogin response ", response);

				try {
					// Only a reply that is not valid JSON reaches the failure path here, with
					// str_request_error prefixed to the parser message.
					final JSONObject json = new JSONObject(response);

					if (callback != null) {
						callback.onSuccess(json);
					}
				} catch (JSONException e) {
					if (callback != null) {
						callback.onFailure(appContext.getResources().getString(R.string.str_request_error)
								+ e.getMessage());
					}
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String msg = "";
				NetworkResponse response = error.networkResponse;
				// Prefers Volley's own error message; unlike the other error listeners, the body
				// bytes are not decoded here.
				if (error.getMessage() != null) {
					msg = error.getMessage();
				} else if (response != null && response.data != null) {
					msg = response.statusCode + error.getMessage();
				}

				Log.d("apiLogin Error.Response", msg);

				if (callback != null) {
					callback.onFailure(appContext.getResources().getString(R.string.str_request_error) + msg);
				}
			}
		};

		// StringRequest sends the getParams map form-encoded in the POST body, with userName and
		// password as the field names.
		StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userName", username);
				params.put("password", password);

				return params;
			}
		};

		// Not cached, so a stored reply from an earlier login is not reused.
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

		application.getRequestQueue().add(request).setTag((Object) "loginRequest");
	}

	/**
	 * Sets a new password for an account given as a phone number or email, with a check code; the
	 * server's msg goes to the callback according to its success flag.
	 */
	public static void resetPassword(String account, String checkCode, String password,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = String.format(application.buildPortalUrl(R.string.api_resetpassword));
		ProgressHelper.show();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("apiResetPassword response ", response.toString());

				try {
					JSONObject json = response;
					boolean success = json.getBoolean("success");
					if (success) {
						String msg = json.getString("msg");
						if (callback != null) {
							callback.onSuccess(msg);
						}
					} else {
						if (callback != null) {
							String message = json.getString("msg");
							callback.onFailure(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Empty when there is no response body; otherwise the body decoded as UTF-8
				// becomes the failure message.
				String msg = "";
				NetworkResponse response = error.networkResponse;
				if (response != null && response.data != null) {
					try {
						msg = new String(response.data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Log.d("apiResetPassword Error.Response", msg);

				if (callback != null) {
					callback.onFailure(msg);
				}
			}
		};

		JSONObject postData = new JSONObject();
		try {
			// 1: 手机号, 2: 邮箱
			switch (AppUtils.getAccountType(account)) {
			case 1:
				postData.put("phone", account);
				break;
			case 2:
				postData.put("email", account);
				break;
			// Any other account type adds neither key, so only checkCode and password are sent.
			default:
				break;
			}
			// checkCode and password are added whatever the account type turned out to be.
			postData.put("checkCode", checkCode);
			postData.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Headers declare the JSON body and accepted replies as UTF-8.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postData, listener,
				errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				headers.put("Charset", "utf-8");
				headers.put("Accept-Charset", "utf-8");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};

		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

		application.getRequestQueue().add(request).setTag((Object) "resetPwdRequest");
	}

    /**
     * 创建一个请求失败的回调函数对象
     * @param callback 回调对象
     */
    private static Response.ErrorListener createErrorListener(final ApiCallbacks.ResponseCallback callback) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same body decoding as the inline error listeners but without logging; onFailure
                // receives an empty string when no response body arrived.
                String msg = "";
                NetworkResponse response = error.networkResponse;
                if (response != null && response.data != null) {
                    try {
                        msg = new String(response.data, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        };
        return errorListener;
    }

	/**
	 * 获取验证码
	 */
    public static void getValidateCode(final String account, final ApiCallbacks.ResponseCallback callback) {

        MyApplication application = MyApplication.getInstance();
        // The account is formatted into the URL, so the code request is a plain GET with no body.
        String url = String.format(application.buildPortalUrl(R.string.api_getvalidate), account);
        ProgressHelper.show();
        Log.d("apiGetValidate url ", url);

		Response.Listener listener = ApiCallbacks.successListener(callback);
		Response.ErrorListener errorListener = ApiCallbacks.errorListener(callback);

		StringRequest request = new StringRequest(Request.Method.GET, url,
				listener, errorListener);
		// 30000 ms timeout and one retry, which Volley runs with a 60000 ms timeout because the
		// multiplier is 1.0.
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		application.getRequestQueue().add(request).setTag((Object) "getValidateRequest");
	}

	/**
	 * Changes the logged-in user's password: the token goes in the URL and the old and new
	 * passwords go in the JSON body. The server's msg is reported back according to its success
	 * flag.
	 */
	public static void changePassword(String oldPwd, String newPwd,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = String.format(application.buildPortalUrl(R.string.api_changepassword), application.getUserInfo()
				.getToken());
		ProgressHelper.show();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("apiChangePassword response ", response.toString());

				try {
					JSONObject json = response;
					boolean success = json.getBoolean("success");
					if (success) {
						String msg = json.getString("msg");
						if (callback != null) {
							callback.onSuccess(msg);
						}
					} else {
						if (callback != null) {
							String message = json.getString("msg");
							callback.onFailure(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Empty unless an error body arrived, in which case its UTF-8 text is passed to
				// onFailure.
				String msg = "";
				NetworkResponse response = error.networkResponse;
				if (response != null && response.data != null) {
					try {
						msg = new String(response.data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Log.d("apiChangePassword Error.Response", msg);

				if (callback != null) {
					callback.onFailure(msg);
				}
			}
		};

		JSONObject postData = new JSONObject();
		try {
			postData.put("oldPassword", oldPwd);
			postData.put("password", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postData, listener, errorListener) {
		};

		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

		application.getRequestQueue().add(request).setTag((Object) "changePwdRequest");
	}

	/**
	 * Registers a phone account by posting phone, password and code as JSON. On success the whole
	 * reply object goes to onSuccess through createSuccessListener, and a failure passes the
	 * server's msg.
	 */
	public static void register(final String phone, final String password, final String code,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		url = String.format(application.buildPortalUrl(R.string.api_register));
		ProgressHelper.show();

		com.orhanobut.logger.Logger.t("apiRegister").d(url);

		JSONObject postData = new JSONObject();
		try {
			postData.put("phone", phone);
			postData.put("password", password);
			postData.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Both listeners are typed on JSONObject, so they fit only a JsonObjectRequest, as used
		// here.
		Response.Listener listener = createSuccessListener(callback);
		Response.ErrorListener errorListener = createErrorListener(callback);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postData, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
		};

		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

		application.getRequestQueue().add(request).setTag((Object) "registerRequest");
	}

	/**
	 * Builds a JSON listener that forwards the whole reply when success is true and the msg string
	 * otherwise. A reply missing success, or missing msg while failing, is only printed, with no
	 * callback call. Because it is typed on JSONObject, pairing it with a StringRequest would fail
	 * with a ClassCastException on delivery.
	 */
	private static Response.Listener createSuccessListener(
			final ApiCallbacks.ResponseCallback callback) {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					boolean success = response.getBoolean("success");
					if (success) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					} else {
						if (callback != null) {
							String message = response.getString("msg");
							callback.onFailure(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		return listener;
	}

	/**
	 * 第一步验证手机号
	 */
	public static void validatePhone(String phone,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		// The phone goes both into the URL template and into the JSON body built below.
		url = String.format(application.buildPortalUrl(R.string.api_register_validate_phone), phone);
		ProgressHelper.show();

		com.orhanobut.logger.Logger.t("apiValidatePhone").d(url);

		JSONObject postData = new JSONObject();
		try {
			postData.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		com.orhanobut.logger.Logger.t("apiValidatePhone").d(postData);

		Response.Listener listener = ApiCallbacks.successListener(callback);
		Response.ErrorListener errorListener = ApiCallbacks.errorListener(callback);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, postData, listener,
				errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
		};

		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));

		application.getRequestQueue().add(request).setTag((Object) "apiValidatePhone");
	}

	/**
	 * 获取用户的状态
	 */
	public static void checkUser(String phone, String account_type,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		// Fills the URL template with phone first and account_type second.
		url = String.format(application.buildPortalUrl(R.string.api_user_check), phone, account_type);
		ProgressHelper.show();

		com.orhanobut.logger.Logger.t("apiCheckUser").d(url);

		Response.Listener listener = ApiCallbacks.successListener(callback);
		Response.ErrorListener errorListener = ApiCallbacks.errorListener(callback);

		// The StringRequest constructor without a method argument issues a GET.
		StringRequest request = new StringRequest(url, listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                return headers;
            }
		};
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		application.getRequestQueue().add(request).setTag((Object) "apiCheckUser");
	}

	/**
	 * 绑定邮箱
	 */
	public static void bindEmail(String ticket, String email,
			String token, final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		url = String.format(application.buildPortalUrl(R.string.api_register_bindemail));
		ProgressHelper.show();
		Log.d("apiBindEmail url ", url);
		JSONObject postData = new JSONObject();
		try {
			// The server receives the ticket under id and the token under remarks.
			postData.put("id", ticket);
			// A blank email is left out of the body entirely rather than sent as an empty value.
			if (!AppUtils.isBlank(email)) {
				postData.put("email", email);
			}
			postData.put("remarks", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		com.orhanobut.logger.Logger.t("apiBindEmail").d(postData);
		Response.Listener listener = createSuccessListener(callback);
		Response.ErrorListener errorListener = createErrorListener(callback);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postData,
				listener, errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
		};
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		application.getRequestQueue().add(request).setTag((Object) "bindEmailRequest");
	}

	/**
	 * Calls the registration verification endpoint for a phone: a GET with the phone in the URL
	 * and no body.
	 */
	public static void verifyMobile(String phone,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		url = String.format(application.buildPortalUrl(R.string.api_register_getvalidate), phone);
		ProgressHelper.show();
		Log.d("apiVerifyMobile url ", url);
		Response.Listener listener = ApiCallbacks.successListener(callback);
		Response.ErrorListener errorListener = ApiCallbacks.errorListener(callback);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, listener,
				errorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError{
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
		};
		request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		application.getRequestQueue().add(request).setTag((Object) "verifyMobileRequest");
	}

}
