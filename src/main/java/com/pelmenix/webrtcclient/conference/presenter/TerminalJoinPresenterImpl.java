/*
 * Presents a screen that asks the server to call a hardware terminal into a conference.
 * setIntentData reads the terminal address, which getTitle returns. The call button checks
 * connectivity, then sends the view's channel id and password with that address. A successful
 * reply drives the view in a fixed order: onMute, a confirmation through showPassword, an EventBus
 * TERMINAL_CALL post, onHangUp, then showChannelId. Every error text goes through showPassword,
 * and unlike the hardware-terminal presenter there is no cooldown between calls.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.api.TerminalCallApi;
import com.pelmenix.webrtcclient.conference.view.ConferenceCallback;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TerminalJoinPresenterImpl implements OtherStreamingView {
    private static String TAG = "TerminalJoinActivity";
    private ConferenceCallback view;
    private Context context;
    /**
     * Empty until setIntentData finds extras; sent as terminalAddress in each call request.
     */
    private String terminalAddress="";


    public TerminalJoinPresenterImpl(ConferenceCallback view, Context context) {
        this.view = view;
        this.context = context;
    }

    private void callTerminal() {
        // Offline taps show the network error text and send nothing.
        if (AppUtils.isNetworkAvailable(context)) {
            requestTerminalCall();
        } else {
            view.showPassword(context.getResources().getString(R.string.str_network_error));
        }
    }

    private void requestTerminalCall() {
        MobclickAgent.onEvent(context.getApplicationContext(), "terminal_join");
        JSONObject addCount = new JSONObject();
        try {
            addCount.put("number", view.getChannelId());
            addCount.put("pin", view.getPassword());
            addCount.put("terminalAddress", terminalAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TerminalCallApi.callTerminal(addCount,  new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(TAG).d( "apiCallTerminal" + obj);
                // The cast relies on the callback delivering a JSONObject.
                JSONObject response = (JSONObject) obj;
                try {
                    if (response.getBoolean("success")) {
                        view.onMute();
                        view.showPassword(context.getResources().getString(R.string.str_called));
                        postTerminalCallEvent();
                        view.onHangUp();
                        // The channel id is read back from the view after onHangUp and shown
                        // again.
                        view.showChannelId(view.getChannelId());
                    } else {
                        view.showPassword(response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                Logger.t(TAG).d( "apiCallTerminal" + errorMessage);
                // Blank failure messages are not shown.
                if (!AppUtils.isBlank(errorMessage)) {
                    view.showPassword(errorMessage.toString());
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return terminalAddress;
    }

    @Override
    public void setIntentData(Intent intent) {
        // A missing key yields an empty address; with no Intent or no extras the previous value
        // stays.
        if (intent != null&&intent.getExtras() != null ) {
            terminalAddress = intent.getExtras().getString(AppConstants.terminalAddress,"");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_sip_button:
                callTerminal();
                break;
            case R.id.v_history:
                this.view.onJoin();
                break;
            case R.id.back_image:
                this.view.onHangUp();
                break;
            case R.id.show_image:
                this.view.onLeave();
                break;
        }
    }

    /**
     * Posts on the default EventBus, so every subscriber registered for EventMessage receives it;
     * the message carries only its type.
     */
    public void postTerminalCallEvent() {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType(EventMessage.EventType.TERMINAL_CALL);
        EventBus.getDefault().post(eventMessage);
    }

}
