/*
 * Hosts the history meeting list fragment below a back bar, whose click reaches finish through the
 * data binding handler.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.databinding.HistoryMeetingBinding;

/**
 * 历史会议: 返回栏 + 历史会议列表 (HistoryMeetingFragment)
 */
public class HistoryMeetingActivity extends CCIBaseActivity {
    private HistoryMeetingBinding binding;

    /** 页面上的点击处理, 由 HistoryMeetingBinding 调用 */
    public class Handler2 {
        public void backAction() {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        binding = (HistoryMeetingBinding) DataBindingUtil.setContentView(this, R.layout.history_meeting);
        binding.setHandler(new Handler2());
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy in v_frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.v_frame, new HistoryMeetingFragment()).commit();
        }
    }
}
