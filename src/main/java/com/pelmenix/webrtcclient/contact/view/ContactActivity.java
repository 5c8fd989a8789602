/*
 * Hosts the contact screen: it turns on full-screen mode before the base activity is created, sets
 * the contact layout and places a NewContactFragment in main_frame on first creation only.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.content.res.Configuration;
import android.os.Bundle;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.p2pcall.P2pCallBaseActivity;

public class ContactActivity  extends P2pCallBaseActivity {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame, new NewContactFragment()).commit();
        }
    }

}
