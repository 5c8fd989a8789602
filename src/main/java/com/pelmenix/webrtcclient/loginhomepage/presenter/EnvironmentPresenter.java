/*
 * Presenter for the guide screen. It checks the stored login state, cycles the server environment
 * setting and shows the current environment to the view. A Handler loop calls the view's progress
 * display every 3 s between startPolling and stopPolling. Login data comes from AppLoginState. The
 * environment lives in the MyApplication singleton's environmentModel field, which this class both
 * reads and writes, and it is saved to preferences on each switch.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.update.UpdateChecker;
import com.pelmenix.webrtcclient.conference.FloatVideoWindow;
import com.pelmenix.webrtcclient.loginhomepage.model.AppLoginState;
import com.pelmenix.webrtcclient.loginhomepage.model.LoginState;
import com.pelmenix.webrtcclient.loginhomepage.view.LoginCallbackView;

public class EnvironmentPresenter implements GuidePresenter {

    private LoginState loginState;
    private LoginCallbackView view;
    private Context context;
    /**
     * Bound to the looper of the thread that builds the presenter, so construction needs a thread
     * with a Looper.
     */
    private Handler handler = new Handler();
    private MyApplication app;
    /**
     * The runnable reschedules itself, so once started it repeats every 3 s until it is removed.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            view.showProgress();
            handler.postDelayed(pollRunnable, 3000);
        }
    };

    public EnvironmentPresenter(Context context, LoginCallbackView view) {
        this.context = context;
        this.view = view;
        loginState = new AppLoginState();
        app = MyApplication.getInstance();
    }

    @Override
    public void startPolling() {
        // Each call starts another chain. stopPolling removes every pending post of this runnable
        // at once.
        handler.postDelayed(pollRunnable, 3000);
    }

    @Override
    public void stopPolling() {
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void checkLogin() {
        // When logged in, the only action is closing the dialog. Otherwise an update check runs.
        if (loginState.isLoggedIn()) {
            view.dismissDialog();
        } else {
            checkUpdate();
        }
    }

    @Override
    public void dismissFloatWindow() {
        if (FloatVideoWindow.getInstance().isShowing()) {
            FloatVideoWindow.getInstance().dismiss();
        }
    }

    @Override
    public void switchEnvironment() {
        SharedPreferences settings = app.getApplicationContext().getSharedPreferences(app.getApplicationContext().getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
        // Cycles 0 → 1 → 2 → 0. For example, from 2 the sum 3 is not below 3, so the value wraps
        // to 0.
        app.environmentModel = (app.environmentModel + 1) < 3 ? app.environmentModel + 1 : 0;
        app.lastEnvironment = app.environmentModel;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("EnvironmentModel", app.environmentModel);
        Logger.t("EnvironmentModel:MeetingGuide").d(Integer.valueOf(app.environmentModel));
        // commit writes synchronously, so the value is saved before the tip is refreshed.
        editor.commit();
        showEnvironment();
    }

    @Override
    public void showVersion() {
        view.showError(loginState.getVersionName());
    }

    @Override
    public void showEnvironment() {
        String environment = null;
        // Values 1 and 2 get their own tip texts. Any other value, including 0, shows the default
        // text.
        switch (app.environmentModel) {
            case 1:
                environment = "当前为测试环境";
                break;

            case 2:
                environment = "当前为开发环境";
                break;

            default:
                environment = "当前为正式环境";
                break;
        }
        view.setTip(environment);
    }

    public void checkUpdate() {
        // Skipped while a session is active. Otherwise the checker, built with the flag true, is
        // started through execute.
        if (!MyApplication.getInstance().inSession) {
            UpdateChecker checker = new UpdateChecker(context, true);
            checker.execute();

        }
    }

}
