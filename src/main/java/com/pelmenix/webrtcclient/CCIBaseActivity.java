package com.pelmenix.webrtcclient;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.pelmenix.webrtcclient.common.event.EventMessage;

import org.greenrobot.eventbus.Subscribe;

/**
 * 各页面的基类：子类自行注册广播和EventBus，收到后交给这里的钩子
 */
public class CCIBaseActivity extends AppCompatActivity {

    /** 子类的广播接收器收到广播时调用 */
    protected void handleBroadcast(Intent intent) {
    }

    /** 子类收到需要处理的Intent时调用 */
    protected void handleIntent(Intent intent) {
    }

    /** EventBus事件，子类覆盖并加上@Subscribe */
    @Subscribe
    public void onEvent(EventMessage event) {
    }
}
