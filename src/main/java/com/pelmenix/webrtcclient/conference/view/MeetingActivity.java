/*
 * A full-screen host that inflates the meeting layout and puts a MeetingFragment into its main
 * frame.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.os.Bundle;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.p2pcall.P2pCallBaseActivity;

public class MeetingActivity extends P2pCallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meeting);

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_frame, new MeetingFragment())
                    .commit();
        }
    }
}
