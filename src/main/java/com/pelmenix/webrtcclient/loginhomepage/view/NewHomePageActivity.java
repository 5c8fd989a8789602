/*
 * Full-screen host activity that places a HomePageFragment in its main frame.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.os.Bundle;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.myhomepage.HomePageFragment;
import com.pelmenix.webrtcclient.p2pcall.P2pCallBaseActivity;

public class NewHomePageActivity extends P2pCallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home_page);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame, new HomePageFragment()).commit();
        }
    }
}
