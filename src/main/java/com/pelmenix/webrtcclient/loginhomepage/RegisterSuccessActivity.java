/*
 * Shows the new user's personal room number and PIN, plus an experience period running from now to
 * 30 days later. Each handled tap starts IndexActivity with auto-login off and then finishes this
 * screen. Only the change-password text sets isGoToCloudRoom to true, and the usage-guide row also
 * opens a WebBrowserActivity page on top.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;
import com.pelmenix.webrtcclient.myhomepage.VmrInfo;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;

/**
 * @Description:注册成功页面
 */
public class RegisterSuccessActivity extends CCIBaseActivity implements View.OnClickListener {

    /**
     * The application singleton, set in onCreate before showRoomInfo reads the user settings from
     * it.
     */
    private MyApplication app;

    private TextView personalRoomText;
    private TextView personalRoomPasswordText;
    private TextView experienceTimeText;

    private void initViews() {
        experienceTimeText = (TextView) findViewById(R.id.experience_time_text);

        personalRoomText = (TextView) findViewById(R.id.personal_room_text);
        personalRoomPasswordText = (TextView) findViewById(R.id.personal_room_password_text);

        View experienceBtn = findViewById(R.id.experience_btn);
        experienceBtn.setOnClickListener(this);

        ImageView closeImage = (ImageView) findViewById(R.id.close_img);
        closeImage.setOnClickListener(this);

        TextView changePwdText = (TextView) findViewById(R.id.change_pwd_text);
        changePwdText.setOnClickListener(this);

        RelativeLayout useGraspRelative = (RelativeLayout) findViewById(R.id.use_grasp_relative);
        useGraspRelative.setOnClickListener(this);
    }

    private void gotoIndex(boolean isGoToCloudRoom) {
        Intent intent = new Intent(
                RegisterSuccessActivity.this, IndexActivity.class);
        intent.putExtra("isAutoLogin", false);
        intent.putExtra("isGoToCloudRoom", isGoToCloudRoom);
        startActivity(intent);
    }

    private void showRoomInfo() {
        VmrInfo vmrInfo = app.getUserInfo().getSettings();
        personalRoomText.setText(vmrInfo.getNumber());
        personalRoomPasswordText.setText(vmrInfo.getPin());

        // 30 days is 1000L*60*60*24*30 = 2 592 000 000 ms. The L keeps the product a long, because
        // it exceeds the int maximum of 2 147 483 647.
        String time = String.format(getString(R.string.str_experience_time), DateUtils.formatDateMinuteSlash(System.currentTimeMillis()), DateUtils.formatDateMinuteSlash(System.currentTimeMillis()+1000L*60*60*24*30));
        SpannableString span = new SpannableString(time);
        // Colors characters 5 through 37 of the formatted text. setSpan throws if the text is
        // shorter than 38 characters, so the format string and date format must keep it at least
        // that long.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#151515")), 5, 38,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置时间字体颜色
        experienceTimeText.setText(span);
    }

    private void openUseGrasp() {
        Intent intent = new Intent(RegisterSuccessActivity.this, WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, getResources().getString(R.string.url_use_grasp));
        startActivity(intent);
    }

    private void finishPage() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.experience_btn:
            case R.id.close_img:
                gotoIndex(false);
                break;
            case R.id.change_pwd_text:
                gotoIndex(true);
                break;
            case R.id.use_grasp_relative:
                gotoIndex(false);
                // Started after IndexActivity, so the guide page sits above it once this screen
                // finishes.
                openUseGrasp();
                break;
            // Unhandled ids return before finishPage, which leaves this screen open.
            default:
                return;
        }
        finishPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        app = MyApplication.getInstance();
        initViews();
        showRoomInfo();
    }

}
