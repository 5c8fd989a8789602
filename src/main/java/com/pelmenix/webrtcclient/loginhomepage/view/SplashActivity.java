/*
 * Start screen with one enter button: onCreate hands loading of saved credentials and the
 * auto-login check to a SplashPresenterImpl, which drives the button through the enable, disable
 * and refresh callbacks.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.presenter.SplashPresenter;
import com.pelmenix.webrtcclient.loginhomepage.presenter.SplashPresenterImpl;

/**
 * 启动页：有保存的登录信息时自动登录，否则点击按钮进入登录流程
 */
public class SplashActivity extends CCIBaseActivity implements ButtonStateView, View.OnClickListener {

    private Button enterButton;
    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // enterButton is assigned before the presenter is created, since the presenter's calls may
        // reach the button callbacks while onCreate is still running.
        enterButton = (Button) findViewById(R.id.enter_button);
        enterButton.setOnClickListener(this);
        presenter = new SplashPresenterImpl(this);
        presenter.loadCredentials(this);
        presenter.checkAutoLogin();
    }

    @Override
    public void onClick(View v) {
        // Any click tells the presenter, opens MeetingGuideActivity and finishes, so back does not
        // return here.
        presenter.goToLogin();
        startActivity(new Intent(this, MeetingGuideActivity.class));
        finish();
    }

    @Override
    public void enableButton() {
        enterButton.setEnabled(true);
    }

    @Override
    public void disableButton() {
        enterButton.setEnabled(false);
    }

    @Override
    public void refreshState() {
        // refreshState only makes the button visible; it does not change whether it is enabled.
        enterButton.setVisibility(View.VISIBLE);
    }
}
