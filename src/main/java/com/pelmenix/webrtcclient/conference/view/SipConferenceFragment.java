/*
 * Builds its page entirely in code, with no layout file: a centered title and a button that opens
 * MeetingRoomActivity, stacked vertically. All sizing and spacing for the page is set here.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.MeetingRoomActivity;

/**
 * 主页的“语音会议”(SIP) 页签：进入会议室呼叫会议室的页面
 */
public class SipConferenceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(getContext());
        title.setText(R.string.sip_conference_title);
        // setTextSize with one argument uses sp units, so the title follows the user's font size
        // setting.
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels, e.g. 32 px at density 2.0, truncated by the int cast.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        layout.addView(title);

        Button enterButton = new Button(getContext());
        enterButton.setText(R.string.sip_conference_enter);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the host activity, so the room page opens on top of it.
                startActivity(new Intent(getActivity(), MeetingRoomActivity.class));
            }
        });
        layout.addView(enterButton);
        return layout;
    }
}
