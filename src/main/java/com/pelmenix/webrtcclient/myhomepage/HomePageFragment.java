/*
 * Shows and edits the signed-in user's profile page: it renders the user record held by the
 * application, reloads it from the server, and lets the user switch three notification channels,
 * open related screens, email the app logs or sign out. onCreateView sets things up in a fixed
 * order: the application, user and room fields first, then the views, then a local-broadcast
 * listener, then the toggle listeners, then a first server load. loadUserInfo parses the server
 * JSON into currentUser and its VmrInfo settings object, which is the same object held in
 * cloudRoom. It then redraws through refreshUserViews and posts a change event on EventBus. A
 * toggle change is written to currentUser at once and undone by updateNoticeSetting if the save
 * fails. logout removes the push alias, the call client session, the stored login preferences and
 * the user record, then opens the login screen and closes the activity stack.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.ActivityStack;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ClickLogUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.common.util.ZipUtils;
import com.pelmenix.webrtcclient.common.ui.AppTextView;
import com.pelmenix.webrtcclient.common.ui.CircleImageView;
import com.pelmenix.webrtcclient.common.ui.ToggleButton;
import com.pelmenix.webrtcclient.conference.EmailSender;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.contact.model.ContactForm;
import com.pelmenix.webrtcclient.loginhomepage.AccountInfo;
import com.pelmenix.webrtcclient.loginhomepage.AccountApi;
import com.pelmenix.webrtcclient.loginhomepage.HistoryDao;
import com.pelmenix.webrtcclient.loginhomepage.BindEmailOrPhoneActivity;
import com.pelmenix.webrtcclient.loginhomepage.BindWechatActivity;
import com.pelmenix.webrtcclient.loginhomepage.ChangePasswordActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.NewUseGraspActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.TerminalQRCodeActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UseGraspActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Intent extra key under which openUserInfo passes the current ContactForm to
     * UserInfoActivity.
     */
    public static String CURRENT_USER_KEY = "CURUSERINFO";

    private AppTextView headText;
    private CircleImageView headImage;
    private AppTextView curNameText;
    private AppTextView curEmailText;
    private AppTextView cloudRoomText;
    private RelativeLayout changePwdLayout;
    private View qrCodeView;
    private View backImage;
    private RefreshLayout refreshLayout;

    private TextView customerNumberText;

    private MyApplication app;
    private ContactForm currentUser;
    private VmrInfo cloudRoom = new VmrInfo();
    private BroadcastReceiver logoutReceiver = null;
    private LocalBroadcastManager broadcastManager = null;

    private ToggleButton emailToggle;
    private ToggleButton wechatToggle;
    private ToggleButton messageToggle;
    private ConstraintLayout emailConstraint;
    private ConstraintLayout wechatConstraint;
    private ConstraintLayout messageConstraint;

    private TextView emailText;
    private TextView wechatText;
    private TextView messageText;

    private TextView bindEmailText;
    private TextView bindWechatText;
    private TextView bindPhoneText;

    /**
     * Set by each toggle listener just before it calls saveNoticeSetting. saveNoticeSetting copies
     * the value into its own final parameter, so a later toggle changing this field does not alter
     * the type an earlier request will roll back.
     */
    private int pendingToggleType = 0;   //1.邮件通知  2.短信通知  3.微信通知

    /**
     * Sends the whole currentUser, whose notice flag the caller has already changed, to the
     * server. Both a failed request and a reply whose "success" is false send the flag back to its
     * old value. isOpen is the value the user asked for, and the rollback stores its inverse.
     */
    private void saveNoticeSetting(final boolean isOpen, final int type) {
        HomePageApi.cancelRequests();
        HomePageApi.changeUserInfo(currentUser, 5, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Logger.t("apiChangeUserInfo").i(response.toString());
                try {
                    JSONObject jsonResp = (JSONObject) response;
                    boolean success = jsonResp.getBoolean("success");
                    if (!success) {
                        // Rolls back before reading "msg", so the toggle is restored even if "msg"
                        // is missing and getString throws.
                        updateNoticeSetting(type, isOpen);
                        String msg = jsonResp.getString("msg");
                        if (!AppUtils.isBlank(msg)) {
                            AppUtils.showToast(getActivity(), jsonResp.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Network or server failure: undo the change the same way as a rejected reply,
                // then show the message only if it is not blank.
                updateNoticeSetting(type, isOpen);
                if (!AppUtils.isBlank(msg)) {
                    AppUtils.showToast(getActivity(), msg);
                }

            }
        });

    }

    //设置失败信息的还原
    private void updateNoticeSetting(int type, boolean isOpen) {
        // Type codes match pendingToggleType: 1 email, 2 SMS, 3 wechat. Each case stores the
        // inverse of the requested value; for example, a failed switch-on of SMS (type 2, isOpen
        // true) sets smsNotice back to false. Any other code changes nothing but still redraws.
        switch (type) {
            case 1:
                currentUser.setEmailNotice(!isOpen);
                break;
            case 2:
                currentUser.setSmsNotice(!isOpen);
                break;
            case 3:
                currentUser.setWechatNotice(!isOpen);
                break;
        }
        // Redraws the rows and toggles so the switch on screen matches the restored flag.
        refreshUserViews();
    }

    private void openHelp(ContactForm currentUser) {
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        intent.putExtra("CURRENTUSER", currentUser);
        startActivity(intent);
    }

    private void openCloudRoom(VmrInfo cloudRoomInfo) {
        Intent intent = new Intent(getActivity(), CloudRoomActivity.class);
        intent.putExtra("PersonalVMR", cloudRoomInfo);
        startActivity(intent);
    }

    private void openBindEmailOrPhone(String bindType) {
        Intent intent = new Intent(getActivity(), BindEmailOrPhoneActivity.class);
        intent.putExtra(AppConstants.bindType, bindType);
        // Starts the activity through the host activity, not through the fragment as most other
        // open* methods do.
        getActivity().startActivity(intent);
    }

    private void openWebPage(String url, String content) {
        Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, url);
        // The title is always the "mine" menu string; only the URL and the content text depend on
        // the caller.
        intent.putExtra(WebBrowserActivity.EXTRA_TITLE, getResources().getString(R.string.str_menu_mine));
        intent.putExtra(WebBrowserActivity.EXTRA_CONTENT, content);
        startActivity(intent);
    }

    /**
     * Fetches the current user, copies the reply into currentUser and cloudRoom, and updates the
     * header views. It is called from onCreateView, from pull-to-refresh and from the myInfoChange
     * broadcast. getString throws JSONException when a key is missing, and that ends the whole
     * update in the catch below. Fields already copied at that point, such as cloudRoom values,
     * stay changed.
     */
    private void loadUserInfo() {
        HomePageApi.getCurrUserInfo(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Stops the pull-to-refresh spinner first, so it ends even if parsing later
                // throws.
                refreshLayout.finishRefresh();
                Log.i("apiGetCurrUserInfo", response.toString());
                JSONObject jsonObject = (JSONObject) response;
                try {
                    String id = jsonObject.getString("id");
                    String headimg = jsonObject.getString("headImageUrl");
                    String userName = jsonObject.getString("name");
                    // The value read from the "email" key goes into setEmail and curEmailText,
                    // even though the local variable is named phoneNumber.
                    String phoneNumber = jsonObject.getString("email");
                    String deptName = jsonObject.getString("deptName");
                    String number = jsonObject.getString("phone");
                    // With org.json a JSON null equals(null), so a null displayName becomes ""
                    // rather than the text "null".
                    String address = !jsonObject.get("displayName").equals(null) ? jsonObject.getString("displayName") : "";
                    String company = jsonObject.getString("tenantName");
                    String department = jsonObject.getString("positionName");
                    String vmrStr = jsonObject.getString("vmr");
                    String accounts = "";
                    // Runs only when "accounts" is present and its text is not blank. The first
                    // array entry supplies the detail key (its "address") and the detail value
                    // (its "name"). The QR-code click later needs that key to be non-blank.
                    if (jsonObject.has("accounts") && !AppUtils.isBlank(jsonObject.get("accounts").toString())) {
                        JSONArray js = jsonObject.getJSONArray("accounts");
                        if (js.length() > 0) {
                            JSONObject obj = (JSONObject) js.get(0);
                            accounts = obj.getString("address");
                            currentUser.getDetail().setValue(obj.getString("name"));
                        }
                        // Runs when the first entry's address was empty. The raw array text is
                        // then kept as the key, except for an empty array, whose text is "[]".
                        if (accounts.isEmpty() && AppUtils.isBlank(accounts)) {
                            if (!"[]".equals(jsonObject.getString("accounts").trim())) {
                                accounts = jsonObject.getString("accounts");
                            }
                        }
                    }
                    // getString returns the text "null" for a JSON null, so both a blank and a
                    // "null" vmr leave cloudRoom untouched.
                    if (!AppUtils.isBlank((vmrStr.trim())) && !"null".equals(vmrStr)) {
                        JSONObject vmrObject = jsonObject.getJSONObject("vmr");
                        // Each room field is copied only when the server sends a usable value, and
                        // name is checked only for blank. Skipped fields keep whatever cloudRoom
                        // held before, because cloudRoom is the settings object already stored on
                        // currentUser.
                        if (!AppUtils.isBlank(vmrObject.getString("id")) && !"null".equals(vmrObject.getString("id"))) {
                            cloudRoom.setVmrId(vmrObject.getString("id"));
                        }
                        if (!AppUtils.isBlank(vmrObject.getString("name"))) {
                            cloudRoom.setName(vmrObject.getString("name"));
                        }
                        if (!AppUtils.isBlank(vmrObject.getString("pin")) && !"null".equals(vmrObject.getString("pin"))) {
                            cloudRoom.setPin(vmrObject.getString("pin"));
                        }
                        if (!AppUtils.isBlank(vmrObject.getString("number")) && !"null".equals(vmrObject.getString("number"))) {
                            cloudRoom.setNumber(vmrObject.getString("number"));
                        }
                        if (!AppUtils.isBlank(vmrObject.getString("guestPin")) && !"null".equals(vmrObject.getString("guestPin"))) {
                            cloudRoom.setGuestPin(vmrObject.getString("guestPin"));
                        }
                    }

                    // These writes happen only after every required key has been read without
                    // error, so currentUser is never half-updated by a missing key in this block.
                    currentUser.setUserId(id);//id
                    currentUser.setName(userName);//name
                    currentUser.setEmail(phoneNumber);//email
                    currentUser.setHeadImageUrl(headimg);//headImageUrl
                    currentUser.setDeptName(deptName);//deptName
                    currentUser.setPhone(number);//phone
                    currentUser.setDisplayName(address);//displayName
                    currentUser.setTenantName(company);//tenantName
                    currentUser.setPositionName(department);//positionName
                    // Stores the same VmrInfo instance back, so cloudRoom,
                    // currentUser.getSettings() and app.getUserInfo().getSettings() stay one
                    // object.
                    currentUser.setSettings(cloudRoom);
                    currentUser.getDetail().setKey(accounts);//accounts
                    curNameText.setText(userName);
                    curEmailText.setText(phoneNumber);
                    curNameText.setText(userName);
                    curEmailText.setText(phoneNumber);

                    curEmailText.setText(AppUtils.isBlank(phoneNumber) ? getResources().getString(R.string.str_null) : phoneNumber);
                    cloudRoomText.setText(cloudRoom.getNumber());

                    // The avatar background is picked from the user id, so one user keeps the same
                    // colour across reloads.
                    headText.setBackgroundResource(IconResolver.getIconForValue(currentUser.getUserId()));
                    String name = userName;
                    // The placeholder text shows the last two characters of the name. For example,
                    // "Alexander" gives "er", and a one-character name is shown as is.
                    if (name.length() >= 2) {
                        name = name.substring(name.length() - 2);
                    }
                    headText.setText(name);
                    // The head_url format string receives the image path from the reply.
                    // loadHeadImage gets both the image view and the text placeholder.
                    String imgUrl = String.format(app.buildTmpH5Url(R.string.head_url), headimg);
                    AppUtils.loadHeadImage(imgUrl, AppConstants.tagHead, headImage, headText);

                    // The notice flags and managerType are optional in the reply. When a key is
                    // missing, the value currentUser already holds is kept.
                    if (jsonObject.has("emailNotice")) {
                        currentUser.setEmailNotice(jsonObject.getBoolean("emailNotice"));
                    }

                    if (jsonObject.has("wechatNotice")) {
                        currentUser.setWechatNotice(jsonObject.getBoolean("wechatNotice"));
                    }

                    if (jsonObject.has("smsNotice")) {
                        currentUser.setSmsNotice(jsonObject.getBoolean("smsNotice"));
                    }

                    if (jsonObject.has("managerType")) {
                        currentUser.setManagerType(jsonObject.getString("managerType"));
                    }

                    // A "user" manager type with a blank tenantId marks the account as public.
                    // getString throws if tenantId is absent, but only when managerType is "user",
                    // because && stops before that call otherwise.
                    if ("user".equals(jsonObject.optString("managerType")) && AppUtils.isBlank(jsonObject.getString("tenantId"))) {
                        currentUser.setPublic(true);
                    } else {
                        currentUser.setPublic(false);
                    }
                    // wxOpenId and wechatNickName are reset to "" when missing or blank.
                    // refreshUserViews trims them and needs them non-null.
                    if (jsonObject.has("wxOpenId") && !AppUtils.isBlank(jsonObject.getString("wxOpenId").trim())) {
                        currentUser.setWxOpenId(jsonObject.getString("wxOpenId").trim());
                    } else {
                        currentUser.setWxOpenId("");
                    }

                    if (jsonObject.has("wechatNickName") && !AppUtils.isBlank(jsonObject.getString("wechatNickName").trim())) {
                        currentUser.setWechatNickName(jsonObject.getString("wechatNickName").trim());
                    } else {
                        currentUser.setWechatNickName("");
                    }

                    // Redraws the contact rows and toggles from the new values, then tells
                    // EventBus subscribers that the user record changed.
                    refreshUserViews();
                    postUserInfoChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure only the spinner stops; the views keep the data they last showed.
                refreshLayout.finishRefresh();
                Log.i("apiGetCurrUserInfo", "error: " + msg);
            }
        });
    }

    private void openTerminalQrCode() {
        Intent intent = new Intent(getActivity(), TerminalQRCodeActivity.class);
        startActivity(intent);
    }

    private void openChangePassword() {
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
        startActivity(intent);
    }

    private void openUseGrasp() {
        Intent intent = new Intent();
        if (AppUtils.isSpecialDevice(getActivity())) {
            intent.setClass(getActivity(), NewUseGraspActivity.class);
        } else {
            intent.setClass(getActivity(), UseGraspActivity.class);
        }
        // Tells the guide screen it was opened from settings. The class chosen here uses the same
        // isSpecialDevice test that initViews uses for the row label.
        intent.putExtra(AppConstants.fromSettings, true);
        startActivity(intent);
    }

    private void openBindWechat() {
        Intent intent = new Intent(getActivity(), BindWechatActivity.class);
        getActivity().startActivity(intent);
    }

    private void openAbout() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    private void openUserInfo() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserInfoActivity.class);
        intent.putExtra(CURRENT_USER_KEY, currentUser);
        startActivity(intent);
    }

    /**
     * Builds a registration URL from the stored user record and opens it in the in-app browser.
     */
    private void openRegister() {
        ContactForm form = MyApplication.getInstance().getUserInfo();
        String encodeName = "";
        String encodeCountryName = "";
        try {
            // Tenant name and user name are URL-encoded as UTF-8; for example, "A B" becomes
            // "A+B". Email and phone go into the URL unencoded. Every Java platform supports
            // UTF-8, so the catch is not reached in practice.
            encodeName = URLEncoder.encode(form.getTenantName(), "UTF-8");
            encodeCountryName = URLEncoder.encode(form.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The four values are filled into the format string in this order: tenant name, name,
        // email, phone.
        String url = String.format(app.buildZjuRegisterUrl(R.string.h5_register_terminal), encodeName,
                encodeCountryName, form.getEmail(), form.getPhone());
        openWebPage(url, getResources().getString(R.string.str_register_terminal));
    }

    private void openFeedback() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        intent.putExtra("CURRENTUSER", currentUser);
        intent.putExtra(FeedbackActivity.backTextKey, getResources().getString(R.string.str_menu_mine));
        startActivity(intent);
    }

    private void openNotification() {
        Intent intent = new Intent(getActivity(), NotificationActivity.class);
        startActivity(intent);
    }

    /**
     * Tells the server about the logout. The result is only logged, and logout() goes on without
     * waiting for it.
     */
    private void requestLogout() {
        AccountApi.logout(new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Log.i("apiLogout", "apiLogout Success");
            }

            @Override
            public void onFailure(String msg) {
                Log.i("apiLogout", "apiLogout Fail");
                AppUtils.isBlank(msg);
            }
        });
    }

    /**
     * Closes the floating video window if one is on screen, so no call view outlives the session.
     */
    private void endConference() {
        if (FloatVideoWindow.getInstance().isShowing()) {
            FloatVideoWindow.getInstance().dismiss();
        }
    }

    /**
     * Signs the user out locally and on the server, then returns to the login screen.
     */
    private void logout() {
        // Must run before app.getUserInfo().reset(), because it reads the user id that reset
        // clears.
        deletePushAlias();
        if (MyApplication.getInstance().getSdk() != null) {
            MyApplication.getInstance().getSdk().unregister();
        }
        CallManager.getInstance().client.logout();
        // Marks the application as logged out before the server request starts and before the
        // preferences are cleared.
        app.loggedIn = false;
        requestLogout();
        // Reads app.environmentModel, so it must run before the environment is restored from
        // lastEnvironment a few steps below.
        clearLoginPrefs();
        // Clears the shared user record, which is the same object as currentUser in this fragment.
        app.getUserInfo().reset();

        Logger.t("MyHomePageFragment").d("goToUserLoginActivity");
        Intent intent = new Intent(getActivity(), UserLoginActivity.class);
        // Restores the saved environment after clearLoginPrefs has already written lastEnvironment
        // to preferences.
        app.environmentModel = app.lastEnvironment;
        startActivity(intent);
        Logger.t("MyHomePage").d("clearData");
        // Starts the login screen first, then closes the IndexActivity instances kept by
        // ActivityStack and finally the host activity, so the back stack no longer leads into the
        // signed-in part of the app.
        ActivityStack.getInstance().finishActivities(IndexActivity.class);
        getActivity().finish();
    }

    /**
     * Unbinds this device from the user's id under the alias type "userId". The callback only logs
     * the outcome.
     */
    private void deletePushAlias() {
        PushAgent.getInstance(getActivity()).deleteAlias(app.getUserInfo().getUserId(), "userId", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                Log.d("deleteAlias", "  isSuccess   " + isSuccess + "    message    " + message);
            }
        });
    }

    /**
     * Resets the stored login state so the next start does not sign in on its own, while it may
     * keep a username to show on the login screen.
     */
    private void clearLoginPrefs() {
        // Fills loginAccounts first, because the username choice below reads from it.
        loadAccounts();
        SharedPreferences loginPrefs = getActivity().getSharedPreferences(getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor e = loginPrefs.edit();
            // Turns off remember-me and both automatic-login flags. The password is blanked and
            // its save date set to 0 further down.
            e.putBoolean(getString(R.string.PREF_WEBRTC_REMEMBER_ME), false);
            e.putBoolean(getString(R.string.PREF_WEBRTC_LOGIN), false);
            e.putBoolean(getString(R.string.PREF_WEBRTC_SALT_LOGIN), false);
            // In debug builds the username is blanked. When environmentModel is 3, the next branch
            // writes the username again, and that later putString is the one committed.
            if (app.isDebugEnabled()) {
                e.putString(getString(R.string.PREF_WEBRTC_USERNAME), "");
            }
            // In this environment the username becomes the account at index 0 of loginAccounts.
            // For example, with history [a, b] after filtering, loadAccounts reverses it to [b, a]
            // and "b" is written. An empty history writes "".
            if (app.environmentModel == 3) {
                if (loginAccounts.size() > 0) {
                    e.putString(getString(R.string.PREF_WEBRTC_USERNAME), loginAccounts.get(0).getAccount());
                } else {
                    e.putString(getString(R.string.PREF_WEBRTC_USERNAME), "");
                }
            }
            e.putString(getString(R.string.PREF_WEBRTC_USERPASSWORD), "");
            e.putLong(getString(R.string.PREF_WEBRTC_PASSSAVEDATE), 0);
            // Saves the environment the app will return to, the same value logout then copies into
            // environmentModel.
            e.putInt("EnvironmentModel", app.lastEnvironment);
            // commit writes the file before returning, so the login screen started right after
            // reads the cleared values.
            e.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when writing the preferences threw, because the catch above swallows the
        // exception.
        MyApplication.getInstance().setLoginRefreshed(false);
    }

    /**
     * Filled by loadAccounts and read only by clearLoginPrefs.
     */
    private ArrayList<AccountInfo> loginAccounts = new ArrayList<>();

    /**
     * Rebuilds loginAccounts from the stored login history, leaving out accounts of type zju.
     */
    private void loadAccounts() {
        ArrayList<AccountInfo> infos = new HistoryDao(getActivity()).queryAll();
        loginAccounts.clear();
        for (int i = 0; i < infos.size(); i++) {
            AccountInfo accountInfo = infos.get(i);
            // Relies on getType() being non-null for every stored account, since equals is called
            // on it.
            if (!accountInfo.getType().equals(AccountInfo.AccountType.zju)) {
                loginAccounts.add(accountInfo);
            }
        }
        // Reverses the list, so index 0 holds the last entry returned by queryAll.
        Collections.reverse(loginAccounts);
    }

    private void callHotline(String number) {
        showCallDialog(number);
    }

    /**
     * Listens on the app-local broadcast channel for myInfoChange and reloads the profile each
     * time it arrives. Other screens that edit the user can send that action to refresh this page.
     */
    private void registerLogoutReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        logoutReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The filter only admits myInfoChange, so the action check mainly guards against a
                // null intent.
                if (intent != null && intent.getAction().equals(AppConstants.myInfoChange)) {
                    loadUserInfo();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConstants.myInfoChange);
        broadcastManager.registerReceiver(logoutReceiver, filter);
    }

    /**
     * Pairs with registerLogoutReceiver in onCreateView. It is called from onDestroyView so the
     * receiver does not outlive the view it updates.
     */
    private void unregisterLogoutReceiver() {
        if (this != null) {
            broadcastManager.unregisterReceiver(logoutReceiver);
        }
    }

    /**
     * Posts USER_INFO_CHANGE on the default EventBus after each successful load, so subscribers
     * elsewhere can redraw from the shared user record.
     */
    private void postUserInfoChanged() {
        EventMessage message = new EventMessage();
        message.setEventType(EventMessage.EventType.USER_INFO_CHANGE);
        EventBus.getDefault().post(message);
    }

    /**
     * Shows the number as the dialog title. Only the positive button places a call; the negative
     * button just closes the dialog.
     */
    private void showCallDialog(final String number) {
        new AlertDialog.Builder(getActivity()).setTitle(number).setPositiveButton(R.string.str_call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.callPhone(number, getActivity());
            }
        }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Zips the application's log path into a file under the cache directory and opens an email
     * with that file attached.
     */
    private void sendLog() {
        // The archive is written to the LogZip folder inside the app cache. The delete and mkdir
        // below try to start that folder fresh on each send.
        File cacheDir = new File(getActivity().getCacheDir(), "/LogZip/");
        if (cacheDir.exists()) {
            cacheDir.delete();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        String sourcePath = cacheDir.getPath();
        // The name includes the current time, so each send creates a new file, for example
        // "<cache>/LogZip/cci_log_<formatted time>.zip".
        String targetPath = sourcePath + "/cci_log_" + DateUtils.formatDateUnderscore(System.currentTimeMillis()) + ".zip";
        String logPath = MyApplication.getInstance().getLogPath();
        Logger.t("MyHomePageFragment").d(sourcePath + "\n" +
                "targetPath" + targetPath + "\n" +
                "logPath" + logPath
        );

        // A zip failure is only printed, and the email is still composed with whatever exists at
        // targetPath.
        try {
            ZipUtils.zipFile(getActivity(), logPath, targetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File logZip = new File(targetPath);
        EmailSender.sendWithAttachment(getActivity(), getString(R.string.str_log_title), getString(R.string.str_log_content), logZip,
                new String[]{getString(R.string.str_log_email)}, getString(R.string.str_send_to));
    }

    /**
     * Redraws the contact and notification section from currentUser. Email, wxOpenId, phone and
     * wechatNickName must be non-null because each is trimmed.
     */
    private void refreshUserViews() {
        // Each contact row is shown only when its value is non-blank, and its bind link below uses
        // the opposite rule. For example, an email of "" hides the email row and shows "bind
        // email".
        emailConstraint.setVisibility(AppUtils.isBlank(currentUser.getEmail().trim()) ? View.GONE : View.VISIBLE);
        wechatConstraint.setVisibility(AppUtils.isBlank(currentUser.getWxOpenId().trim()) ? View.GONE : View.VISIBLE);
        messageConstraint.setVisibility(AppUtils.isBlank(currentUser.getPhone().trim()) ? View.GONE : View.VISIBLE);

        emailText.setText(currentUser.getEmail().trim());
        // The change-password row appears only for managerType "user"; any other or null type
        // hides it.
        changePwdLayout.setVisibility("user".equals(currentUser.getManagerType()) ? View.VISIBLE : View.GONE);
        wechatText.setText(TextUtils.isEmpty(currentUser.getWechatNickName().trim()) ? "" : currentUser.getWechatNickName().trim());
        messageText.setText(currentUser.getPhone().trim());

        bindEmailText.setVisibility(AppUtils.isBlank(currentUser.getEmail().trim()) ? View.VISIBLE : View.GONE);
        bindWechatText.setVisibility(AppUtils.isBlank(currentUser.getWxOpenId().trim()) ? View.VISIBLE : View.GONE);
        bindPhoneText.setVisibility(AppUtils.isBlank(currentUser.getPhone().trim()) ? View.VISIBLE : View.GONE);

        // The toggles are set from the stored flags. This is how updateNoticeSetting's rollback
        // reaches the screen.
        if (currentUser.isEmailNotice()) {
            emailToggle.setToggleOn();
        } else {
            emailToggle.setToggleOff();
        }

        if (currentUser.isSmsNotice()) {
            messageToggle.setToggleOn();
        } else {
            messageToggle.setToggleOff();
        }

        if (currentUser.isWechatNotice()) {
            wechatToggle.setToggleOn();
        } else {
            wechatToggle.setToggleOff();
        }

    }

    /**
     * Sets each switch from the stored flag and then attaches its listener. Each listener logs the
     * click, writes the new flag to currentUser before any server reply, and asks
     * saveNoticeSetting to store it.
     */
    private void initToggles() {
        if (currentUser.isEmailNotice()) {
            emailToggle.setToggleOn();
        } else {
            emailToggle.setToggleOff();
        }

        emailToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean isOpen) {
                ClickLogUtils.logEmailToggle();
                // Type 1 tells saveNoticeSetting and updateNoticeSetting to act on the email
                // notice flag.
                pendingToggleType = 1;
                currentUser.setEmailNotice(isOpen);
                saveNoticeSetting(isOpen, pendingToggleType);
            }
        });

        if (currentUser.isSmsNotice()) {
            messageToggle.setToggleOn();
        } else {
            messageToggle.setToggleOff();
        }

        messageToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean isOpen) {
                ClickLogUtils.logMessageToggle();
                currentUser.setSmsNotice(isOpen);
                pendingToggleType = 2;
                saveNoticeSetting(isOpen, pendingToggleType);
            }
        });

        if (currentUser.isWechatNotice()) {
            wechatToggle.setToggleOn();
        } else {
            wechatToggle.setToggleOff();
        }

        wechatToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean isOpen) {
                ClickLogUtils.logWechatToggle();
                currentUser.setWechatNotice(isOpen);
                pendingToggleType = 3;
                saveNoticeSetting(isOpen, pendingToggleType);
            }
        });
    }


    /**
     * Builds the page. The order matters: app, currentUser and cloudRoom must be set before
     * initViews reads them, and initViews must run before initToggles and loadUserInfo, which use
     * the toggles and refreshLayout it looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        app = MyApplication.getInstance();
        currentUser = app.getUserInfo();
        // Replaces the field's initial empty VmrInfo with the record's own settings object, so
        // edits in loadUserInfo reach the shared user record.
        cloudRoom = currentUser.getSettings();
        // Inflate the layout for this fragment
        View myhomepageView = inflater.inflate(R.layout.fragment_myhomepage, container, false);
        initViews(myhomepageView);
        // Registered here and removed in onDestroyView, so a broadcast can only reload while the
        // view exists.
        registerLogoutReceiver();
        initToggles();
        // Shows cached data at once through initViews, then asks the server for fresh data.
        loadUserInfo();
        return myhomepageView;
    }

    /**
     * Looks up the views, attaches this fragment as their click handler, and fills the header from
     * the cached user record before any server reply.
     */
    protected void initViews(View myhomepageView) {
        qrCodeView = myhomepageView.findViewById(R.id.v_qr_code);
        qrCodeView.setOnClickListener(this);
        AppTextView logoutText = myhomepageView.findViewById(R.id.logout_text);
        backImage = myhomepageView.findViewById(R.id.back_img);
        backImage.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        curNameText = myhomepageView.findViewById(R.id.cur_name_text);
        curEmailText = myhomepageView.findViewById(R.id.cur_email_text);
        cloudRoomText = myhomepageView.findViewById(R.id.cloud_room_text);
        changePwdLayout = myhomepageView.findViewById(R.id.change_login_pwd_relative);
        changePwdLayout.setOnClickListener(this);
        headImage = myhomepageView.findViewById(R.id.head_image);
        headImage.setOnClickListener(this);
        headText = myhomepageView.findViewById(R.id.head_text);
        headText.setOnClickListener(this);
        RelativeLayout cloudRoomRelative = myhomepageView.findViewById(R.id.cloud_room_relative);
        cloudRoomRelative.setOnClickListener(this);
        RelativeLayout setRelative = myhomepageView.findViewById(R.id.about_relative);
        setRelative.setOnClickListener(this);
        RelativeLayout helpSupportRelative = myhomepageView.findViewById(R.id.help_support_relative);
        helpSupportRelative.setOnClickListener(this);
        // Values 1 and 2 add an environment label after the name, while 0 and 3 show the plain
        // name. Any other value leaves the layout's own text.
        switch (MyApplication.getInstance().environmentModel){
            case 0:
                curNameText.setText(currentUser.getName());
                break;
            case 1:
                curNameText.setText(currentUser.getName() + "(测试环境)");
                break;
            case 2:
                curNameText.setText(currentUser.getName() + "(开发环境)");
                break;
            case 3:
                curNameText.setText(currentUser.getName());
                break;
        }

        // A blank email shows the str_null string instead of an empty line.
        curEmailText.setText(AppUtils.isBlank(currentUser.getEmail()) ? getResources().getString(R.string.str_null) : currentUser.getEmail());
        cloudRoomText.setText(cloudRoom.getNumber());

        headText.setBackgroundResource(IconResolver.getIconForValue(currentUser.getUserId()));
        String name = currentUser.getName();
        // Same two-character placeholder rule as in loadUserInfo, so the cached and the loaded
        // header look alike.
        if (name.length() >= 2) {
            name = name.substring(name.length() - 2);
        }
        headText.setText(name);
        String imgUrl = String.format(app.buildTmpH5Url(R.string.head_url), currentUser.getHeadImageUrl());
        AppUtils.loadHeadImage(imgUrl, AppConstants.tagHead, headImage, headText);

        refreshLayout = myhomepageView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh calls loadUserInfo, whose callbacks end the refresh on both success and
        // failure.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadUserInfo();
            }
        });

        myhomepageView.findViewById(R.id.language_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LanguageActivity.class));
            }
        });
        customerNumberText = myhomepageView.findViewById(R.id.customer_number_text);
        // The hotline number comes from a string resource. The hotline click later reads it back
        // from this view for the call dialog.
        customerNumberText.setText(getResources().getString(R.string.str_customer_hotline_number));
        RelativeLayout quickFeedbackRelative = myhomepageView.findViewById(R.id.help_quick_feedback_relative);
        quickFeedbackRelative.setOnClickListener(this);
        RelativeLayout customerHotlineRelative = myhomepageView.findViewById(R.id.help_customer_hotline_relative);
        customerHotlineRelative.setOnClickListener(this);

        RelativeLayout registerRelative = myhomepageView.findViewById(R.id.register_relative);
        registerRelative.setOnClickListener(this);

        emailToggle = myhomepageView.findViewById(R.id.email_toggle);
        wechatToggle = myhomepageView.findViewById(R.id.wechat_toggle);
        messageToggle = myhomepageView.findViewById(R.id.message_toggle);

        emailConstraint = myhomepageView.findViewById(R.id.email_constraint);
        wechatConstraint = myhomepageView.findViewById(R.id.wechat_constraint);
        messageConstraint = myhomepageView.findViewById(R.id.message_constraint);

        emailText = myhomepageView.findViewById(R.id.email_text);
        wechatText = myhomepageView.findViewById(R.id.wechat_text);
        messageText = myhomepageView.findViewById(R.id.message_text);

        bindEmailText = myhomepageView.findViewById(R.id.bind_email_text);
        bindEmailText.setOnClickListener(this);
        bindWechatText = myhomepageView.findViewById(R.id.bind_wechat_text);
        bindWechatText.setOnClickListener(this);
        bindPhoneText = myhomepageView.findViewById(R.id.bind_phone_text);
        bindPhoneText.setOnClickListener(this);
        // Runs after all row, text and bind views above are assigned, since it uses every one of
        // them.
        refreshUserViews();

        RelativeLayout useGraspRelative = myhomepageView.findViewById(R.id.use_grasp_relative);
        useGraspRelative.setOnClickListener(this);
        TextView useGraspText = myhomepageView.findViewById(R.id.use_grasp_text);
        // The label uses the same device test as openUseGrasp, so the text matches the guide
        // screen that opens.
        useGraspText.setText(getString(AppUtils.isSpecialDevice(getActivity()) ? R.string.str_use_grasp_new : R.string.str_use_grasp));

        RelativeLayout logRelative = myhomepageView.findViewById(R.id.log_relative);
        logRelative.setOnClickListener(this);
        myhomepageView.findViewById(R.id.notification_text).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removes the broadcast receiver before the parent tears the view down, so no reload runs
        // against detached views.
        unregisterLogoutReceiver();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Central handler for every view that got this fragment as its listener. Unknown ids fall
        // through to default and do nothing.
        switch (v.getId()) {
            case R.id.about_relative:
                openAbout();
                break;
            case R.id.back_img:
                getActivity().finish();
                break;
            case R.id.bind_email_text:
                openBindEmailOrPhone(AppConstants.bindEmail);
                break;
            case R.id.bind_phone_text:
                openBindEmailOrPhone(AppConstants.bindPhone);
                break;
            case R.id.bind_wechat_text:
                openBindWechat();
                break;
            case R.id.change_login_pwd_relative:
                openChangePassword();
                break;
            case R.id.cloud_room_relative:
                // Checks the room id on the shared record, which is the same object as cloudRoom.
                // A blank id shows a hint instead of opening the room screen.
                if (AppUtils.isBlank(app.getUserInfo().getSettings().getVmrId())) {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_nocloudroom));
                } else {
                    openCloudRoom(cloudRoom);
                }
                break;
            case R.id.head_image:
            case R.id.head_text:
                openUserInfo();
                break;
            case R.id.help_customer_hotline_relative:
                // Dials whatever text the hotline view shows, which initViews set from the
                // resource.
                callHotline(customerNumberText.getText().toString());
                break;
            case R.id.help_quick_feedback_relative:
                openFeedback();
                break;
            case R.id.help_support_relative:
                openHelp(currentUser);
                break;
            case R.id.log_relative:
                sendLog();
                break;
            case R.id.logout_text:
                // Closes any floating video window first, so logout does not leave a call view on
                // screen.
                endConference();
                logout();
                break;
            case R.id.notification_text:
                openNotification();
                break;
            case R.id.register_relative:
                openRegister();
                break;
            case R.id.use_grasp_relative:
                openUseGrasp();
                break;
            case R.id.v_qr_code:
                // The QR screen opens only when loadUserInfo stored a non-blank account address as
                // the detail key; otherwise a hint toast is shown.
                if (!AppUtils.isBlank(currentUser.getDetail().getKey())) {
                    openTerminalQrCode();
                } else {
                    AppUtils.showToast(getActivity(), getResources().getString(R.string.str_no_address_hint));
                }
                break;
            default:
                break;
        }
    }
}
