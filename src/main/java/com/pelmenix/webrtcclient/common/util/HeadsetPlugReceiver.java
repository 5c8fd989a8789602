package com.pelmenix.webrtcclient.common.util;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Tells its listener when a wired headset is plugged in or out (ACTION_HEADSET_PLUG) and when a
 * Bluetooth device connects or disconnects (ACTION_ACL_CONNECTED / ACTION_ACL_DISCONNECTED).
 * The registering code chooses the actions in its IntentFilter.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    public interface HeadsetListener {
        /** @param noHeadset true when the wired headset was pulled out */
        void onWiredHeadsetPlug(boolean noHeadset);

        /** @param noAcl true when the Bluetooth device disconnected */
        void onBluetoothAclChange(boolean noAcl);
    }

    private final HeadsetListener listener;

    public HeadsetPlugReceiver(HeadsetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null || listener == null) {
            return;
        }
        String action = intent.getAction();
        if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
            if (intent.hasExtra("state")) {
                listener.onWiredHeadsetPlug(intent.getIntExtra("state", 0) == 0);
            }
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            listener.onBluetoothAclChange(false);
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            listener.onBluetoothAclChange(true);
        }
    }
}
