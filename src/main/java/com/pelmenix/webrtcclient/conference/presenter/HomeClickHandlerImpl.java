/*
 * Maps clicks on the home screen and its menu to HomeView navigation calls; the view is the only
 * state it uses. The create, join, host and scan entries dismiss the menu. The two create entries
 * and join also record an event through MobclickAgent with the application context. The scan entry
 * opens the scanner only after the camera permission callback reports a grant.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.view.View;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.conference.view.HomeView;
import com.umeng.analytics.MobclickAgent;

public class HomeClickHandlerImpl implements HomeClickHandler {
    private BroadcastReceiver receiver = null;
    private HomeView view;

    public HomeClickHandlerImpl(HomeView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_immediate:
                // Immediate and scheduled creation both call createMeeting and differ only in the
                // integer passed: 2 here, 3 below.
                view.createMeeting(2);
                view.dismissMenu();
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "create_now_meet");
                break;
            case R.id.v_order:
                view.createMeeting(3);
                view.dismissMenu();
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "create_order_meet");
                break;
            case R.id.v_join:
                view.openJoinMeeting();
                view.dismissMenu();
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "join_meet");
                break;
            case R.id.v_host:
                view.openHostMeeting();
                view.dismissMenu();
                break;
            case R.id.v_scan: {
                // Asks for the camera permission with the application context. Once it is granted,
                // a showing FloatVideoWindow leads to showInMeetingTip instead of the scanner.
                PermissionActivity.requestPermission(MyApplication.getInstance().getApplicationContext(),
                        MyApplication.getInstance().getApplicationContext().getResources().getString(R.string.str_permission_camera),
                        Manifest.permission.CAMERA,
                        new PermissionActivity.PermissionCallback() {
                            @Override
                            public void onGranted(String... permissions) {
                                if (FloatVideoWindow.getInstance().isShowing()) {
                                    view.showInMeetingTip();
                                } else {
                                    view.openScanner();
                                }
                            }
                        });
                // Called right after the permission request, not inside onGranted.
                view.dismissMenu();
                break;
            }
            // History, official site, search, profile and user guide do not call dismissMenu; the
            // view handles each one.
            case R.id.v_history:
                view.openHistory();
                break;
            case R.id.v_official:
                view.openOfficialSite();
                break;
            case R.id.search_button:
            case R.id.v_search:
                view.openSearch();
                break;
            case R.id.name_relative:
                view.openProfile();
                break;
            case R.id.use_grasp_relative:
                view.openUserGuide();
                break;
        }
    }
}
