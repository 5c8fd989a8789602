/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the incoming intent to the shared
 * IWXAPI, which calls back onReq or onResp. A show-message request opens the meeting login screen
 * with its extra info. An authorization response exchanges the code for a token that is stored on
 * the application, and share or error responses show a toast. Both callbacks finish the activity
 * afterwards.
 */
package com.pelmenix.webrtcclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.loginhomepage.ContactInfo;
import com.pelmenix.webrtcclient.loginhomepage.MeetingLoginActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    /**
     * Set from MyApplication.wxApi in onCreate and reused by onNewIntent.
     */
    private IWXAPI api;

    /**
     * 小程序回调
     */
    private void handleShowMessage(ShowMessageFromWX.Req req) {
        // The cast assumes the shown message carries an app-extend media object.
        final WXAppExtendObject extobj = (WXAppExtendObject) req.message.mediaObject;
        Uri uri = Uri.parse(extobj.extInfo);
        final Intent intent = new Intent(WXEntryActivity.this, MeetingLoginActivity.class);
        // The raw extInfo text is forwarded unchanged under the MINIPROGRAM key.
        intent.putExtra("MINIPROGRAM", extobj.extInfo);
        startActivity(intent);
        try {
            // Parsing here only feeds the log; the login screen is already started, so a
            // JSONException is printed and otherwise ignored.
            JSONObject json = new JSONObject(extobj.extInfo);
            Logger.t("微信").d(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestAccessToken(String code) {
        WxApi.fetchAccessToken(code, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The token fields go into ContactInfo setters: access_token to name,
                    // expires_in to type, refresh_token to display name, openid to email and scope
                    // to phone, while remark gets the literal text unionid.
                    JSONObject tokenJson = (JSONObject) response;

                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.setName(tokenJson.getString("access_token"));
                    contactInfo.setType(tokenJson.getInt("expires_in"));
                    contactInfo.setDisplayName(tokenJson.getString("refresh_token"));
                    contactInfo.setEmail(tokenJson.getString("openid"));
                    contactInfo.setPhone(tokenJson.getString("scope"));
                    contactInfo.setRemark("unionid");

                    // Reached only when every key read above exists; otherwise the JSONException
                    // skips storing anything.
                    MyApplication.getInstance().setWechatToken(contactInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t("getWXAccessToken fail").d(message);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("微信", "微信响应页面");
        api = MyApplication.wxApi;
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent instead of the one that
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d("微信", "BaseReq:" + req.getType());
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Log.d("微信", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Log.d("微信", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        // Every request type, handled or not, closes this activity.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.t("微信").d("BaseResp:" + resp.toString());

        Logger.t("微信").d("BaseResp:" + resp.errCode);
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        String code = ((SendAuth.Resp) resp).code;
                        // A successful authorization leaves result empty, so the toast below shows
                        // blank text while the token request runs.
                        requestAccessToken(code);
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        result = "亲，分享成功了";
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A response type of 2 selects the share-cancelled text, and any other type the
                // login-cancelled text.
                result = 2 == resp.getType() ? "取消分享" : "取消登录";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "认证失败";
                break;
            default:
                result = "errcode_unknown";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();

        // The token callback may complete after this activity is gone; it touches only the
        // application object.
        finish();
    }
}
