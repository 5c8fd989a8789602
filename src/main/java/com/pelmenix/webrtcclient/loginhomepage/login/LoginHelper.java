/*
 * Signs a user in and sets up the session after the server answers. login picks one of three login
 * endpoints, sends the request, and on success copies the response's fields into the application's
 * shared user-info object. It then binds the push alias, signs in to the call client, saves the
 * credentials to preferences and, for password logins only, to the history list, before opening
 * the home page. On a refused login, a parse error or a request failure, it opens the login page
 * instead. Later steps read the user id and name from the shared user-info object, so they must
 * run after it is filled.
 */
package com.pelmenix.webrtcclient.loginhomepage.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.loginhomepage.AccountInfo;
import com.pelmenix.webrtcclient.loginhomepage.HistoryDao;
import com.pelmenix.webrtcclient.loginhomepage.model.LoginApiImpl;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;
import com.pelmenix.webrtcclient.myhomepage.VmrInfo;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * The two flags select the endpoint: validation with salt uses the salt login, validation
     * without salt uses the phone-code login, and no validation uses the plain login.
     * isLoginBySalt is ignored when isLoginByValidation is false. isLoginByValidation is later
     * passed to saveLoginState as its isSalt argument, so validation logins are never added to
     * account history.
     */
    public static void login(final Activity activity, final String companyName, final String loginName, boolean isLoginBySalt, boolean isLoginByValidation) {
        int key;
        if (isLoginByValidation) {
            if (isLoginBySalt) {
                key = R.string.api_login_by_salt;
            } else {
                key = R.string.api_login_by_phonecode;
            }
        } else {
            key = R.string.api_login;
        }

        new LoginApiImpl().requestLogin(key, companyName, loginName, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // 响应中含有会话信息，不输出完整内容
                Logger.t("apiLogin").d("login response received");
                try {
                    final JSONObject json = (JSONObject) response;
                    boolean success = json.getBoolean("success");
                    if (success) {
                        MyApplication.getInstance().setLoginRefreshed(true);
                        JSONObject data = json.getJSONObject("data");
                        // When the response has no salt, the login name passed in is used instead.
                        // This value is what saveLoginState later stores as the password.
                        String salt = data.has("salt") ? data.getString("salt") : loginName;
                        String jSessionId = data.getString("JSESSIONID");
                        // Fields are written onto the shared user-info object in place, so every
                        // later reader of getUserInfo sees this login's values. The title field
                        // holds the salt and the department field holds the session id.
                        ContactForm backItem = MyApplication.getInstance().getUserInfo();
                        // The userName written here is replaced by the response's userName a few
                        // lines below.
                        backItem.setUserName(companyName);
                        backItem.setTitle(salt);
                        backItem.setDepartment(jSessionId);
                        if (AppUtils.hasValidValue(data, "needHost"))
                            backItem.setNeedHost(data.getBoolean("needHost"));
                        if (AppUtils.hasValidValue(data, "autoCall"))
                            backItem.setAutoCall(data.getBoolean("autoCall"));
                        backItem.setUserId(data.getString("id"));
                        backItem.setName(data.getString("name"));
                        backItem.setEmail(data.getString("email"));
                        backItem.setUserName(data.getString("userName"));
                        if (AppUtils.hasValidValue(data, "displayName"))
                            backItem.setDisplayName(data.getString("displayName"));
                        backItem.setHeadImageUrl(data.getString("headImageUrl"));
                        backItem.setDeptName(data.getString("deptName"));
                        backItem.setPhone(data.getString("phone"));
                        backItem.setTenantName(data.getString("tenantName"));
                        backItem.setPositionName(data.getString("positionName"));
                        if (AppUtils.hasValidValue(data, "managerType"))
                            backItem.setManagerType(data.getString("managerType"));

                        VmrInfo vmrInfo = new VmrInfo();
                        // getString throws JSONException when the vmr key is missing, which sends
                        // the flow to the catch branch. When the value is present but blank, the
                        // VmrInfo stays empty but is still set on the user below.
                        if (!AppUtils.isBlank(data.getString("vmr").trim())) {
                            JSONObject json_vmr = data.getJSONObject("vmr");
                            // The server may send the literal text "null" for an absent value, so
                            // id, pin, number and guestPin are skipped in that case as well as
                            // when blank. name is checked only for blankness.
                            if (!AppUtils.isBlank(json_vmr.getString("id")) && !"null".equals(json_vmr.getString("id"))) {
                                vmrInfo.setVmrId(json_vmr.getString("id"));
                            }
                            if (!AppUtils.isBlank(json_vmr.getString("name"))) {
                                vmrInfo.setName(json_vmr.getString("name"));
                            }
                            if (!AppUtils.isBlank(json_vmr.getString("pin")) && !"null".equals(json_vmr.getString("pin"))) {
                                vmrInfo.setPin(json_vmr.getString("pin"));
                            }
                            if (!AppUtils.isBlank(json_vmr.getString("number")) && !"null".equals(json_vmr.getString("number"))) {
                                vmrInfo.setNumber(json_vmr.getString("number"));
                            }
                            if (!AppUtils.isBlank(json_vmr.getString("guestPin")) && !"null".equals(json_vmr.getString("guestPin"))) {
                                vmrInfo.setGuestPin(json_vmr.getString("guestPin"));
                            }
                        }
                        backItem.setSettings(vmrInfo);
                        if (AppUtils.hasValidValue(data, "accounts")) {
                            JSONArray accounts = data.getJSONArray("accounts");
                            // Only the first entry of the accounts array is read. Its address
                            // becomes the detail key, its name the value, and platType the type
                            // when present.
                            if (accounts.length() > 0) {
                                JSONObject account = (JSONObject) accounts.get(0);
                                backItem.getDetail().setKey(account.getString("address"));
                                backItem.getDetail().setValue(account.getString("name"));
                                if (AppUtils.hasValidValue(account, "platType"))
                                    backItem.getDetail().setType(account.getString("platType"));
                            }
                            // If the detail key is still empty after that step and the accounts
                            // text is not an empty array, the raw JSON text of accounts is stored
                            // as the key instead.
                            if (backItem.getDetail().getKey().isEmpty() && AppUtils.isBlank(backItem.getDetail().getKey()) && !"[]".equals(data.getString("accounts").trim())) {
                                backItem.getDetail().setKey(data.getString("accounts"));
                            }
                        }

                        //最后有登录的操作
                        bindPushAlias();
                        // Both calls read userId and name from the user-info object, so they must
                        // stay after those fields are set above.
                        loginJuphone();

                        if (AppUtils.hasValidValue(data, "emailNotice"))
                            backItem.setEmailNotice(data.getBoolean("emailNotice"));
                        if (AppUtils.hasValidValue(data, "wechatNotice"))
                            backItem.setWechatNotice(data.getBoolean("wechatNotice"));
                        if (AppUtils.hasValidValue(data, "smsNotice"))
                            backItem.setSmsNotice(data.getBoolean("smsNotice"));
                        // optString returns an empty string for a missing managerType, which makes
                        // the account non-public. For example, managerType "user" with a blank
                        // tenantId is public, and managerType "user" with tenantId "t1" is not.
                        if ("user".equals(data.optString("managerType")) && AppUtils.isBlank(data.getString("tenantId")))
                            backItem.setPublic(true);
                        else
                            backItem.setPublic(false);
                        if (AppUtils.hasValidValue(data, "wxOpenId"))
                            backItem.setWxOpenId(data.getString("wxOpenId").trim());
                        if (AppUtils.hasValidValue(data, "wechatNickName"))
                            backItem.setWechatNickName(data.getString("wechatNickName").trim());
                        if (AppUtils.hasValidValue(data, "tenantCode"))
                            backItem.setTenantCode(data.getString("tenantCode").trim());
                        // Preferences are written before the home page opens, and the current
                        // activity is finished so that pressing back does not return to it.
                        saveLoginState(companyName, salt, isLoginByValidation);
                        openIndexPage(activity);
                        activity.finish();
                    } else {
                        // A blank code counts as 0. Code 507 shows the expiry dialog, and any
                        // other code shows the server's msg as a toast.
                        int code = AppUtils.isBlank(json.getString("code")) ? 0 : json.getInt("code");
                        if (code == 507) {
                            showLoginExpiredDialog(activity);
                        } else {
                            AppUtils.showToast(activity, json.getString("msg"));
                        }
                        MyApplication.getInstance().setLoginRefreshed(false);
                        openLoginPage(activity);
                        // If the current activity is found in the application's activity stack,
                        // the method returns without finishing it. The activity is finished only
                        // when it is absent from the stack.
                        for (int i = 0; i < MyApplication.getInstance().getActivityStack().size(); i++)
                            if (activity == MyApplication.getInstance().getActivityStack().get(i)) {
                                return;
                            }
                        activity.finish();
                    }
                } catch (JSONException e) {
                    // A missing or mistyped field anywhere in the success path ends up here, so a
                    // partly filled user-info object can remain while the login page opens.
                    e.printStackTrace();
                    openLoginPage(activity);
                    activity.finish();
                }
            }

            @Override
            public void onFailure(String message) {
                // A request failure is handled like a parse error: the login page opens and the
                // current activity is finished.
                openLoginPage(activity);
                activity.finish();
            }
        });
    }

    /**
     * 将账号和密码保存到历史记录中
     */
    private static void saveAccount(String account, String password) {
        // Keeps at most one history record per account name and type. The first stored record
        // whose account matches case-insensitively and whose type is cci is deleted by its status
        // value, and then the new record is inserted.
        MyApplication application = MyApplication.getInstance();
        AccountInfo accountInfo = new AccountInfo(account, password);
        accountInfo.setType(AccountInfo.AccountType.cci);
        HistoryDao historyDao = new HistoryDao(application.getApplicationContext());
        for (AccountInfo accountInfo1 : historyDao.queryAll()) {
            if (accountInfo.getAccount().equalsIgnoreCase(accountInfo1.getAccount()) && accountInfo.getType().equals(accountInfo1.getType())) {
                historyDao.deleteRecord(accountInfo1.getStatus());
                break;
            }
        }
        //当列表中存在该用户时，会将原记录删除，再存储新纪录
        historyDao.insertRecord(accountInfo);
    }


    /**
     * 第三方登陆
     */
    static void loginJuphone() {
        loginJuphoneSdk();
    }

    /**
     * 保存用户名、密码、saltLogin等信息
     */
    public static void saveLoginState(String companyName, String loginName, boolean isSalt) {
        // Stores remember-me, the login flag, the username, the environment model, the encoded
        // password, the salt-login flag and the save time in private preferences. commit writes
        // them synchronously before the analytics event is sent.
        MyApplication application = MyApplication.getInstance();
        SharedPreferences sharedPref = application.getApplicationContext()
                .getSharedPreferences(application.getApplicationContext().getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(application.getApplicationContext().getString(R.string.PREF_WEBRTC_REMEMBER_ME), true);
        editor.putString(application.getApplicationContext().getString(R.string.PREF_WEBRTC_USERNAME), companyName);
        editor.putBoolean(application.getApplicationContext().getString(R.string.PREF_WEBRTC_LOGIN), true);
        editor.putBoolean(application.getApplicationContext().getString(R.string.PREF_IS_TEST_ENVIRONMENT), false);
        editor.putInt("EnvironmentModel", application.environmentModel);
        String encodeLoginName = loginName;
        try {
            // If encoding throws, the value is stored exactly as it was passed in.
            encodeLoginName = AppUtils.encryptDES(loginName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Only non-salt logins reach saveAccount, which stores the encoded value in the account
        // history. The password preference is written for both kinds of login.
        if (isSalt) {
            editor.putBoolean(application.getApplicationContext().getString(R.string.PREF_WEBRTC_SALT_LOGIN), true);
        } else {
            editor.putBoolean(application.getApplicationContext().getString(R.string.PREF_WEBRTC_SALT_LOGIN), false);
            saveAccount(companyName, encodeLoginName);
        }
        editor.putString(application.getApplicationContext().getString(R.string.PREF_WEBRTC_USERPASSWORD), encodeLoginName);

        editor.putLong(application.getApplicationContext().getString(R.string.PREF_WEBRTC_PASSSAVEDATE), System.currentTimeMillis());
        editor.commit();
        //登录事件统计
        MobclickAgent.onEvent(application.getApplicationContext(), "login");
        Logger.t("UserLogin").d("onLoginSucceed");
    }

    private static void loginJuphoneSdk() {
        // The display name is set before login so the call client registers with the user's name.
        // The account id is the user id passed through AppUtils.addAccountPrefix, and the login
        // result is only logged.
        CallManager.getInstance().client.setDisplayName(MyApplication.getInstance().getUserInfo().getName());
        boolean isLogin = CallManager.getInstance().client.login(AppUtils.addAccountPrefix(MyApplication.getInstance().getUserInfo().getUserId()), "1234");
        Log.i("jufenglogin", "isLogin  " + isLogin + "   ID   " + AppUtils.addAccountPrefix(MyApplication.getInstance().getUserInfo().getUserId()) + "  userId " + MyApplication.getInstance().getUserInfo().getUserId());
    }

    /**
     * 消息推送别名绑定
     */
    private static void bindPushAlias() {
        // Binds the push alias to the user id under the alias type "userId". The callback only
        // logs the outcome, so a failed bind does not affect the login.
        MyApplication application = MyApplication.getInstance();
        PushAgent.getInstance(application.getApplicationContext())
                .setAlias(application.getUserInfo().getUserId(), "userId", new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {
                        Log.d("setAlias", " isSuccess   "+isSuccess+"   message  "+message);
                    }
                });
    }

    /**
     * 打开首页
     */
    private static void openIndexPage(Activity activity) {
        // Starts the home page from the given activity. Closing the caller is left to login.
        Intent intent = new Intent(activity, IndexActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开登录页
     */
    private static void openLoginPage(Activity activity) {
        // Starts the login page. Each failure branch in login calls this before it decides whether
        // to finish the current activity.
        Intent intent = new Intent(activity, UserLoginActivity.class);
        activity.startActivity(intent);
    }

    private static void showLoginExpiredDialog(final Activity activity) {
        // Built on the activity passed in, so it must still be a live activity. The positive
        // button only closes the dialog, and the negative button dials the customer hotline number
        // from resources.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(R.string.str_login_expired_error))
                .setPositiveButton(activity.getResources().getString(R.string.str_forget_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.str_dial), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.callPhone(activity.getResources().getString(R.string.str_customer_hotline_number), activity);
                    }
                });

        builder.create().show();
    }
}
