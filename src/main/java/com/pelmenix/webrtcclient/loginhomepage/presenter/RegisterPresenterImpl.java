/*
 * Drives the account screen: it reads input from a LoginPageView, calls AccountApi to check a
 * mobile number, validate a phone, register and log in, and reports each result back to the same
 * view. A successful register call leads straight into login. A successful login copies the
 * returned data into the application-wide ContactForm held by MyApplication, writes shared
 * preferences, may record login history, sets the push alias and logs the call client in. Every
 * network reply arrives as a callback whose JSON carries a success flag and, on failure, a msg
 * string shown to the user.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactDetail;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.loginhomepage.AccountApi;
import com.pelmenix.webrtcclient.loginhomepage.AccountInfo;
import com.pelmenix.webrtcclient.loginhomepage.HistoryDao;
import com.pelmenix.webrtcclient.loginhomepage.view.LoginPageView;
import com.pelmenix.webrtcclient.myhomepage.VmrInfo;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenterImpl implements ViewActionListener {

    /**
     * The view supplies every input (account, code, password) and receives every message and
     * navigation call; it is held for the presenter's lifetime.
     */
    private LoginPageView view;
    /**
     * Application singleton, cached once; its user info object is changed in place by login and
     * saveUserInfo.
     */
    private MyApplication app;

    public RegisterPresenterImpl(LoginPageView view) {
        this.view = view;
        app = MyApplication.getInstance();
    }

    /**
     * The request is sent only when the account text passes the mobile-number check; otherwise
     * nothing happens and no message is shown. A success reply is accepted silently, and only a
     * reply with success false shows its msg.
     */
    public void verifyMobile() {
        final String mobile = view.getAccount();
        if (AppUtils.isMobileNumber(mobile)) {
            AccountApi.verifyMobile(mobile, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onSuccess(Object obj) {
                    Logger.t("apiVerifyMobile").d(obj.toString());
                    // The callback object is cast directly, so the reply must already be a
                    // JSONObject; a missing success or msg key falls into the catch and is only
                    // printed.
                    JSONObject jsonObject = (JSONObject)obj;
                    try {
                        if (jsonObject.getBoolean("success")){
                            return;
                        }
                        else {
                            view.showMessage(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Transport failures are logged but never shown to the user.
                    Logger.t("apiVerifyMobile").d(msg);
                }
            });
        }
    }

    @Override
    public void onViewClick(View v) {
        // Clicks are dispatched by view id; an id not listed here falls through with no action.
        switch (v.getId()){
            case R.id.show_image:
                view.clearInput();
                break;
            case R.id.check_code_button:
                // verifyMobile only starts an asynchronous request, so the view call below runs
                // before any reply arrives, whatever that reply turns out to be.
                verifyMobile();
                view.onLoginSuccess();
                break;
            case R.id.next_btn:
                register();
                break;
            case R.id.back_img:
                view.startCountdown();
                break;
            case R.id.protocol_text:
                view.finishPage();
                break;
            case R.id.contact_customer_text:
                view.showLoading();
                break;
            case R.id.more_viewgroup:
                view.startMainPage();
                break;


        }
    }

    @Override
    public void showMessage(final String account) {
        // Any requests still pending in AccountApi are cancelled before the new validation starts.
        AccountApi.cancelAllRequests();
        Logger.t("callApiValidatePhone").d("callApiValidatePhone");
        AccountApi.validatePhone(account, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t("apiValidatePhone ").d(obj);
                try {
                    // Here the reply is re-parsed from its string form rather than cast, so any
                    // object whose toString is JSON text is accepted.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.getBoolean("success")){
                        view.setAccount(account);
                    }
                    else{
                        view.showMessage(jsonObject.getString("msg"));
                        view.requestCode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.t("apiValidatePhone  ").d(msg);
                // A blank failure message is not shown, but a new code is requested in either
                // case.
                if(!AppUtils.isBlank(msg)){
                    view.showMessage(msg);
                }
                view.requestCode();
            }
        });
    }

    /**
     * The history table is kept in step with the latest login: any row whose account matches
     * ignoring case is deleted by its status value, the new record is inserted, and the table is
     * then trimmed.
     */
    public void saveLoginHistory(String account, String pwrd) {
        HistoryDao historyDao;
        ArrayList<AccountInfo> accountList;

        historyDao = new HistoryDao(app.getApplicationContext());
        accountList = historyDao.queryAll();
        AccountInfo accountInfo = new AccountInfo(account, pwrd);
        for(AccountInfo aInfo : accountList) {
            if (accountInfo.getAccount().equalsIgnoreCase(aInfo.getAccount())) {
                historyDao.deleteRecord(aInfo.getStatus());
                accountList.remove(accountInfo);
            }
        }
        historyDao.insertRecord(accountInfo);
        // keep at most three accounts in the login history
        ArrayList<AccountInfo> accountInfoList = historyDao.queryAll();
        // Trimming starts from index 0 in the order queryAll returns, so which rows are dropped
        // depends on the order HistoryDao gives back.
        if (accountInfoList.size() > 3) {
            for (int i = 0; i < accountInfoList.size() - 3; i++) {
                historyDao.deleteRecord(accountInfoList.get(i).getStatus());
                accountInfoList.remove(i);
            }
        }
    }

    /**
     * Sends the credentials. On success it stores the session id, fills the shared user info,
     * saves preferences and moves the view on; every failing path, including a JSON error, sets
     * login-refreshed back to false.
     */
    public void login(final String account, final String password, final boolean rememberMe) {

        AccountApi.login(account, password, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject jsonObject = (JSONObject) obj;
                    Logger.t("apiLogin").d("success: " + jsonObject.optBoolean("success"));
                    if (jsonObject.getBoolean("success")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // data and its JSESSIONID are required; if either is missing, the
                        // exception goes to the catch, which shows the generic request-error
                        // string.
                        String jSessionId = data.getString("JSESSIONID");
                        MyApplication.getInstance().setLoginRefreshed(true);
                        ContactForm userInfo = MyApplication.getInstance().getUserInfo();
                        // The shared user info is changed in place: the account, password and
                        // session id go into its user name, title and department fields.
                        userInfo.setUserName(account);
                        userInfo.setTitle(password);
                        userInfo.setDepartment(jSessionId);

                        // saveUserInfo runs first; if it throws, preferences are not written, the
                        // view is not advanced, and the catch resets login-refreshed to false.
                        saveUserInfo(data);
                        savePreferences(account, password, rememberMe);

                        view.startCountdown();
                    } else {
                        // error code 507 is reported through a dedicated view callback
                        int errcode = 0;
                        // A blank code leaves errcode at 0, so for code "" the msg is shown. A
                        // missing code key, or a code that is not numeric, throws into the catch
                        // instead.
                        if (!AppUtils.isBlank(jsonObject.getString("code"))) {
                            errcode = jsonObject.getInt("code");
                        }
                        if (errcode != 507) {
                            view.showMessage(jsonObject.getString("msg"));
                        } else {
                            view.onLoginFailed();
                        }
                        MyApplication.getInstance().setLoginRefreshed(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showMessage(app.getApplicationContext().getResources().getString(R.string.str_error_request));
                    MyApplication.getInstance().setLoginRefreshed(false);
                }
            }

            @Override
            public void onFailure(String msg) {
                Log.i("apiLogin" + "apiLogin", "onFailure");
                // The transport failure text is shown as it is, even when blank.
                view.showMessage(msg);

                MyApplication.getInstance().setLoginRefreshed(false);
            }
        });
    }

    /**
     * Copies the login data into the shared ContactForm and a new VmrInfo, then sets the push
     * alias and logs the call client in with the resulting user id. Required keys such as id,
     * name, email, userName and tenantModel throw when absent; the exception is printed and
     * rethrown so login's catch handles it, and any fields set before the throw keep their new
     * values.
     */
    public void saveUserInfo(JSONObject obj) throws JSONException {
        VmrInfo vmrInfo = new VmrInfo();

        ContactForm contactForm = app.getUserInfo();
        try {
            if (obj.has("needHost")) {
                contactForm.setNeedHost(obj.getBoolean("needHost"));
            }

            if (obj.has("autoCall")) {
                contactForm.setAutoCall(obj.getBoolean("autoCall"));
            }

            contactForm.setUserId(obj.getString("id"));
            contactForm.setName(obj.getString("name"));
            contactForm.setEmail(obj.getString("email"));
            contactForm.setUserName(obj.getString("userName"));
            // JSONObject.NULL equals null, so a JSON null displayName becomes an empty string
            // rather than the text null; a missing key still throws.
            contactForm.setDisplayName(!obj.get("displayName").equals(null) ? obj.getString("displayName") : "");

            // The same VmrInfo instance is attached before its fields are filled and again after,
            // so the form refers to it whether or not vmr parsing sets anything.
            contactForm.setSettings(vmrInfo);
            contactForm.setHeadImageUrl(obj.getString("headImageUrl"));
            contactForm.setDeptName(obj.getString("deptName"));
            contactForm.setPhone(obj.getString("phone"));
            contactForm.setTenantName(obj.getString("tenantName"));
            contactForm.setPositionName(obj.getString("positionName"));
            if (obj.has("managerType")) {
                contactForm.setManagerType(obj.getString("managerType"));
            }


            // vmr is first read as a string to test for blank; a value that is not blank and not
            // an object makes getJSONObject throw.
            String json = obj.getString("vmr").trim();
            if (!AppUtils.isBlank(json)) {
                JSONObject vmr = obj.getJSONObject("vmr");
                // getString returns a JSON null as the text null, which is why id, pin, number and
                // guestPin are also compared with "null"; name is only checked for blank.
                if (!AppUtils.isBlank(vmr.getString("id")) && !"null".equals(vmr.getString("id"))) {
                    vmrInfo.setVmrId(vmr.getString("id"));
                }
                if (!AppUtils.isBlank(vmr.getString("name"))) {
                    vmrInfo.setName(vmr.getString("name"));
                }
                if (!AppUtils.isBlank(vmr.getString("pin")) && !"null".equals(vmr.getString("pin"))) {
                    vmrInfo.setPin(vmr.getString("pin"));
                }
                if (!AppUtils.isBlank(vmr.getString("number")) && !"null".equals(vmr.getString("number"))) {
                    vmrInfo.setNumber(vmr.getString("number"));
                }
                if (!AppUtils.isBlank(vmr.getString("guestPin")) && !"null".equals(vmr.getString("guestPin"))) {
                    vmrInfo.setGuestPin(vmr.getString("guestPin"));
                }
            }
            contactForm.setSettings(vmrInfo);

            ContactForm accountInfo = app.getUserInfo();
            // Only the exact tenantModel value "model1" gives the state old; any other value,
            // including an empty one, gives new.
            if("model1".equals(obj.getString("tenantModel"))){
                accountInfo.setState("old");
            }else{
                accountInfo.setState("new");
            }

            // The address of the first account becomes the detail key; if that is blank and the
            // raw accounts text is not an empty array, the whole accounts text is used instead.
            // For example, accounts [{"address":""}] has one entry with a blank address, so the
            // key becomes the raw array text. getJSONArray throws if accounts is not an array.
            if(obj.has("accounts") && !AppUtils.isBlank(obj.get("accounts").toString())){
                JSONArray array=obj.getJSONArray("accounts");
                ContactDetail contactDetail = new ContactDetail();
                if(array.length()>0){
                    contactDetail.setKey(((JSONObject)array.get(0)).getString("address"));
                }

                if(AppUtils.isBlank(contactDetail.getKey()) && !"[]".equals(obj.getString("accounts").trim())){
                    contactDetail.setKey(obj.getString("accounts"));
                }
                contactForm.setDetail(contactDetail);
            }

            if(obj.has("emailNotice")){
                contactForm.setEmailNotice(obj.getBoolean("emailNotice"));
            }
            if(obj.has("wechatNotice")){
                contactForm.setWechatNotice(obj.getBoolean("wechatNotice"));
            }
            if(obj.has("smsNotice")){
                contactForm.setSmsNotice(obj.getBoolean("smsNotice"));
            }

            // The account is public only when managerType is exactly user and tenantId is blank.
            // optString avoids a throw when managerType is missing, but tenantId is read with
            // getString only after that first test passes, so it must be present then.
            if("user".equals(obj.optString("managerType")) && AppUtils.isBlank(obj.getString("tenantId"))){
                contactForm.setPublic(true);
            }else{
                contactForm.setPublic(false);
            }

            // Missing or whitespace-only values are stored as empty strings, never as null.
            String wxOpenId = obj.has("wxOpenId")?obj.getString("wxOpenId").trim():"";
            contactForm.setWxOpenId(AppUtils.isBlank(wxOpenId) ? "" : wxOpenId);

            String wechatNickName = obj.has("wechatNickName")?obj.getString("wechatNickName").trim():"";
            contactForm.setWechatNickName(AppUtils.isBlank(wechatNickName) ? "" : wechatNickName);

            // These calls use the user id set above, so they must stay after the parsing.
            setPushAlias();

            CallManager.getInstance().client.setDisplayName(MyApplication.getInstance().getUserInfo().getName() );
            // The client login call sits inside this log statement, so deleting the log line would
            // also delete the login; its result is only logged.
            Log.i("jufenglogin", "isLogin            " + CallManager.getInstance().client.login(AppUtils.addAccountPrefix(MyApplication.getInstance().getUserInfo().getUserId()), "1234"));

            Log.i("jufenglogin", "isLogin  ID          " + AppUtils.addAccountPrefix(MyApplication.getInstance().getUserInfo().getUserId()));

            Log.i("jufenglogin", "MyApplication.getInstance().getWebRTCUserInfo().getId()    " + MyApplication.getInstance().getUserInfo().getUserId());


        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Reads all three inputs from the view; only the password length is checked locally, and any
     * problem with the account or code is left to the server to report.
     */
    public void register(){
        final String account = view.getAccount();
        String code = view.getCode();
        final String password = view.getPassword();
        if(!AppUtils.isPasswordLength(password)){
            view.showMessage(app.getApplicationContext().getResources().getString(R.string.str_password_format_error));
            return;
        }
        AccountApi.register(account, password, code, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t("apiRegister").d(obj.toString());
                JSONObject jsonObject = (JSONObject)obj;
                try {
                    if (jsonObject.getBoolean("success")){
                        // After a successful registration the new account is logged straight in
                        // with rememberMe true, so savePreferences does not add it to the login
                        // history.
                        login(account,password, true);
                    }
                    else{
                                // msg and data are shown joined together; if either key is
                                // missing, getString throws and no message is shown.
                                view.showMessage(jsonObject.getString("msg") + jsonObject.getString("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger.t("apiRegister").d(msg);
                if(!AppUtils.isBlank(msg)){
                    view.showMessage(msg);
                }
            }
        });
    }

    /**
     * Writes the login flags and credentials to the app's private preferences file. The
     * remember-me flag is always written as true; the rememberMe argument only decides whether
     * login history is recorded, which happens only when it is false.
     */
    public void savePreferences(String userName, String userPwd, boolean rememberMe) {
        SharedPreferences webrtcClientPrefs = app.getApplicationContext()
                .getSharedPreferences(app.getApplicationContext().getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = webrtcClientPrefs.edit();
        editor.putBoolean(app.getApplicationContext().getString(R.string.PREF_WEBRTC_REMEMBER_ME), true);
        editor.putString(app.getApplicationContext().getString(R.string.PREF_WEBRTC_USERNAME), userName);
        editor.putBoolean(app.getApplicationContext().getString(R.string.PREF_WEBRTC_LOGIN), true);
        editor.putBoolean(app.getApplicationContext().getString(R.string.PREF_IS_TEST_ENVIRONMENT), false);
        String userPwdEncrypt = userPwd;
        try {
            userPwdEncrypt = AppUtils.encryptDES(userPwdEncrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.putString(app.getApplicationContext().getString(R.string.PREF_WEBRTC_USERPASSWORD), userPwdEncrypt);
        // The current time in milliseconds is saved alongside the password.
        editor.putLong(app.getApplicationContext().getString(R.string.PREF_WEBRTC_PASSSAVEDATE), System.currentTimeMillis());
        // commit writes synchronously before the first-run mark and the history update that
        // follow.
        editor.commit();
        markFirstRun();
        MobclickAgent.onEvent(app.getApplicationContext(), "login");
        if (!rememberMe) {
            // The history receives userPwdEncrypt, the same value that was written to preferences.
            saveLoginHistory(userName, userPwdEncrypt);
        }
        // Reached only after preferences are written; login calls this method before it moves the
        // view on.
        view.hideLoading();
    }


    /**
     * Sets isFirstRun to true in the same preferences file that savePreferences uses; it is called
     * on every successful login save.
     */
    public void markFirstRun() {
        SharedPreferences pfs =app.getApplicationContext().getSharedPreferences(app.getApplicationContext().getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        try {
            //先获取Editor
            SharedPreferences.Editor editor = pfs.edit();
            //将信息存入Editor
            editor.putBoolean("isFirstRun", true);
            //保存
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPushAlias(){

        // The user id is used as the push alias under the alias type userId; the result is only
        // logged, so a failed alias registration does not stop the login.
        PushAgent.getInstance(app.getApplicationContext()).setAlias(app.getUserInfo().getUserId(), "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d("setAlias", " isSuccess   " + isSuccess);
                Log.d("setAlias", " message   " + message);
            }
        });
    }

}
