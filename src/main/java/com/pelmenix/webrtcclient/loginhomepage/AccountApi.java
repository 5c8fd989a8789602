package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Context;
import android.util.Log;

import com.android.a.a.l;
import com.android.a.a.o;
import com.android.a.k;
import com.android.a.p;
import com.android.a.u;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.b.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {

	private static Context appContext = MyApplication.getInstance();

	public static void cancelAllRequests() {
		MyApplication application = MyApplication.getInstance();
		application.getRequestQueue().a("loginRequest");
		application.getRequestQueue().a("refreshTokenRequest");
		application.getRequestQueue().a("getValidateRequest");
		application.getRequestQueue().a("confirmValidateRequest");
		application.getRequestQueue().a("resetPwdRequest");
		application.getRequestQueue().a("changePwdRequest");
		application.getRequestQueue().a("logoutRequest");
		application.getRequestQueue().a("registerRequest");
		application.getRequestQueue().a("bindEmailRequest");
		application.getRequestQueue().a("verifyMobileRequest");
		application.getRequestQueue().a("apiValidatePhone");
		application.getRequestQueue().a("apiCheckUser");
	}

	public static void logout(final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = String.format(application.buildPortalUrl(R.string.api_logout),
				application.getUserInfo().getSessionId());
		ProgressHelper.show();

		p.b_2<JSONObject> listener = new p.b_2<JSONObject>() {

			@Override
			public void a(JSONObject response) {
				Log.d("apiLogout response ", response.toString());

				try {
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
							callback.onError(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};

		p.a_2 errorListener = new p.a_2() {
			@Override
			public void a(u error) {
				String msg = "";
				k response = error.a;
				if (response != null && response.b != null) {
					try {
						msg = new String(response.b, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Log.d("apiLogout Error.Response", msg);

				if (callback != null) {
					callback.onError(msg);
				}
			}
		};

		l request = new l(0, url, null, listener, errorListener);

		request.a(new com.android.a.e(30000, 1, 1.0f));

		application.getRequestQueue().a(request).a((Object) "logoutRequest");
	}

	public static void refreshToken(String ticket, final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = String.format(application.buildPortalUrl(R.string.api_refreshtoken), ticket);
		ProgressHelper.show();

		p.b_2<JSONObject> listener = new p.b_2<JSONObject>() {

			@Override
			public void a(JSONObject response) {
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
							callback.onError(message);
						}
					}
				} catch (JSONException e) {
					String msg = e.getMessage();
					callback.onError(msg);
					e.printStackTrace();
				}
			}
		};

		p.a_2 errorListener = new p.a_2() {
			@Override
			public void a(u error) {
				String msg = "";
				k response = error.a;  
				if (response != null && response.b != null) {
					try {
						msg = new String(response.b, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Log.d("apiRefreshToken Error.Response", msg);

				if (callback != null) {
					callback.onError(msg);
				}
			}
		};

		l request = new l(0, url, null, listener, errorListener) {
			@Override
			public Map<String, String> i() throws com.android.a.a_2{
				Map<String, String> headers = new HashMap<>();
				headers.put("cache-control", "no-cache");
				return headers;
			}
		};

		request.a(false);
		request.a(new com.android.a.e(10000, 1, 1.0f));

		application.getRequestQueue().a(request).a((Object) "refreshTokenRequest");
	}

	public static void login(final String username, final String password,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		url = String.format(application.buildPortalUrl(R.string.api_login));
		Log.d("login url", url);
		ProgressHelper.show();

		p.b_2<String> listener = new p.b_2<String>() {

			@Override
			public void a(final String response) {
				Log.d("apiLogin response ", response);

				try {
					final JSONObject json = new JSONObject(response);

					if (callback != null) {
						callback.onSuccess(json);
					}
				} catch (JSONException e) {
					if (callback != null) {
						callback.onError(appContext.getResources().getString(R.string.str_request_error)
								+ e.getMessage());
					}
					e.printStackTrace();
				}
			}
		};

		p.a_2 errorListener = new p.a_2() {
			@Override
			public void a(u error) {
				String msg = "";
				k response = error.a;
				if (error.getMessage() != null) {
					msg = error.getMessage();
				} else if (response != null && response.b != null) {
					msg = response.a + error.getMessage();
				}

				Log.d("apiLogin Error.Response", msg);

				if (callback != null) {
					callback.onError(appContext.getResources().getString(R.string.str_request_error) + msg);
				}
			}
		};

		o request = new o(1, url, listener, errorListener) {
			@Override
			protected Map<String, String> n() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userName", username);
				params.put("password", password);

				return params;
			}
		};

		request.a(false);
		request.a(new com.android.a.e(10000, 1, 1.0f));

		application.getRequestQueue().a(request).a((Object) "loginRequest");
	}

	public static void resetPassword(String account, String checkCode, String password,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = String.format(application.buildPortalUrl(R.string.api_resetpassword));
		ProgressHelper.show();

		p.b_2<JSONObject> listener = new p.b_2<JSONObject>() {

			@Override
			public void a(JSONObject response) {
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
							callback.onError(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		p.a_2 errorListener = new p.a_2() {
			@Override
			public void a(u error) {
				String msg = "";
				k response = error.a;
				if (response != null && response.b != null) {
					try {
						msg = new String(response.b, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Log.d("apiResetPassword Error.Response", msg);

				if (callback != null) {
					callback.onError(msg);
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
			default:
				break;
			}
			postData.put("checkCode", checkCode);
			postData.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		l request = new l(1, url, postData, listener,
				errorListener) {
			@Override
			public Map<String, String> i() throws com.android.a.a_2 {
				Map<String, String> headers = new HashMap<>();
				headers.put("Charset", "utf-8");
				headers.put("Accept-Charset", "utf-8");
				headers.put("Content-Type", "application/json; charset=UTF-8");
				return headers;
			}
		};

		request.a(new com.android.a.e(30000, 1, 1.0f));

		application.getRequestQueue().a(request).a((Object) "resetPwdRequest");
	}

    /**
     * 创建一个请求失败的回调函数对象
     * @param callback 回调对象
     */
    private static p.a_2 createErrorListener(final ApiCallbacks.ResponseCallback callback) {
        p.a_2 errorListener = new p.a_2() {
            @Override
            public void a(u error) {
                String msg = "";
                k response = error.a;
                if (response != null && response.b != null) {
                    try {
                        msg = new String(response.b, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onError(msg);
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
        String url = String.format(application.buildPortalUrl(R.string.api_getvalidate), account);
        ProgressHelper.show();
        Log.d("apiGetValidate url ", url);

		p.b_2 listener = ApiCallbacks.createErrorListener(callback);
		p.a_2 errorListener = ApiCallbacks.createGenericErrorListener(callback);

		o request = new o(0, url,
				listener, errorListener);
		request.a(new com.android.a.e(30000, 1, 1.0f));
		application.getRequestQueue().a(request).a((Object) "getValidateRequest");
	}

	public static void changePassword(String oldPwd, String newPwd,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = String.format(application.buildPortalUrl(R.string.api_changepassword), application.getUserInfo()
				.getSessionId());
		ProgressHelper.show();

		p.b_2<JSONObject> listener = new p.b_2<JSONObject>() {

			@Override
			public void a(JSONObject response) {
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
							callback.onError(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		p.a_2 errorListener = new p.a_2() {
			@Override
			public void a(u error) {
				String msg = "";
				k response = error.a;
				if (response != null && response.b != null) {
					try {
						msg = new String(response.b, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				Log.d("apiChangePassword Error.Response", msg);

				if (callback != null) {
					callback.onError(msg);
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

		l request = new l(1, url, postData, listener, errorListener) {
		};

		request.a(new com.android.a.e(30000, 1, 1.0f));

		application.getRequestQueue().a(request).a((Object) "changePwdRequest");
	}

	public static void register(final String phone, final String password, final String code,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		url = String.format(application.buildPortalUrl(R.string.api_register));
		ProgressHelper.show();

		com.a.a.e_2.a("apiRegister").b(url);

		JSONObject postData = new JSONObject();
		try {
			postData.put("phone", phone);
			postData.put("password", password);
			postData.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		p.b_2 listener = createSuccessListener(callback);
		p.a_2 errorListener = createErrorListener(callback);

		l request = new l(1, url, postData, listener, errorListener) {
			@Override
			public Map<String, String> i() throws com.android.a.a_2{
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
		};

		request.a(new com.android.a.e(30000, 1, 1.0f));

		application.getRequestQueue().a(request).a((Object) "registerRequest");
	}

	private static p.b_2 createSuccessListener(
			final ApiCallbacks.ResponseCallback callback) {
		p.b_2<JSONObject> listener = new p.b_2<JSONObject>() {
			@Override
			public void a(JSONObject response) {
				try {
					boolean success = response.getBoolean("success");
					if (success) {
						if (callback != null) {
							callback.onSuccess(response);
						}
					} else {
						if (callback != null) {
							String message = response.getString("msg");
							callback.onError(message);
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
		url = String.format(application.buildPortalUrl(R.string.api_register_validate_phone), phone);
		ProgressHelper.show();

		com.a.a.e_2.a("apiValidatePhone").b(url);

		JSONObject postData = new JSONObject();
		try {
			postData.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		com.a.a.e_2.a("apiValidatePhone").a(postData);

		p.b_2 listener = ApiCallbacks.createSuccessListener(callback);
		p.a_2 errorListener = ApiCallbacks.createGenericErrorListener(callback);

		l request = new l(0, url, postData, listener,
				errorListener) {
			@Override
			public Map<String, String> i() throws com.android.a.a_2{
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
		};

		request.a(new com.android.a.e(30000, 1, 1.0f));

		application.getRequestQueue().a(request).a((Object) "apiValidatePhone");
	}

	/**
	 * 获取用户的状态
	 */
	public static void checkUser(String phone, String account_type,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		url = String.format(application.buildPortalUrl(R.string.api_user_check), phone, account_type);
		ProgressHelper.show();

		com.a.a.e_2.a("apiCheckUser").b(url);

		p.b_2 listener = ApiCallbacks.createErrorListener(callback);
		p.a_2 errorListener = ApiCallbacks.createGenericErrorListener(callback);

		o request = new o(url, listener, errorListener) {
			@Override
			public Map<String, String> i() throws com.android.a.a_2{
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                return headers;
            }
		};
		request.a(new com.android.a.e(30000, 1, 1.0f));
		application.getRequestQueue().a(request).a((Object) "apiCheckUser");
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
			postData.put("id", ticket);
			if (!AppUtils.isBlank(email)) {
				postData.put("email", email);
			}
			postData.put("remarks", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		com.a.a.e_2.a("apiBindEmail").a(postData);
		p.b_2 listener = createSuccessListener(callback);
		p.a_2 errorListener = createErrorListener(callback);
		l request = new l(1, url, postData,
				listener, errorListener) {
			@Override
			public Map<String, String> i() throws com.android.a.a_2 {
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
		};
		request.a(new com.android.a.e(30000, 1, 1.0f));
		application.getRequestQueue().a(request).a((Object) "bindEmailRequest");
	}

	public static void verifyMobile(String phone,
			final ApiCallbacks.ResponseCallback callback) {
		MyApplication application = MyApplication.getInstance();
		String url = null;
		url = String.format(application.buildPortalUrl(R.string.api_register_getvalidate), phone);
		ProgressHelper.show();
		Log.d("apiVerifyMobile url ", url);
		p.b_2 listener = ApiCallbacks.createSuccessListener(callback);
		p.a_2 errorListener = ApiCallbacks.createGenericErrorListener(callback);
		l request = new l(0, url, null, listener,
				errorListener) {
			@Override
			public Map<String, String> i() throws com.android.a.a_2{
                Map<String, String> headers = new HashMap<>();
                headers.put("Charset", "utf-8");
                headers.put("Accept-Charset", "utf-8");
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
		};
		request.a(new com.android.a.e(30000, 1, 1.0f));
		application.getRequestQueue().a(request).a((Object) "verifyMobileRequest");
	}

}
