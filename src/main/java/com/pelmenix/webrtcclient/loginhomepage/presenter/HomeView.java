/*
 * Hooks a home screen exposes for lifecycle, activity results and clicks, plus a login result
 * delivered as three strings.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.Intent;
import android.view.View;

public interface HomeView {
    void onStart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 点击控件
     */
    void onViewClick(View v);

    void onLoginResult(String serverPort, String reigsterPort, String proxy);

    void onStop();
}
