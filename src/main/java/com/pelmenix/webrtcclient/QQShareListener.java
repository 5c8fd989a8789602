package com.pelmenix.webrtcclient;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Hears how a share to QQ ended (see conference/ShareActivity) and tells the user: a toast on success, the
 * error's message on failure; a cancelled share just returns.
 */
public class QQShareListener implements IUiListener {

    private final Activity activity;

    public QQShareListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        Toast.makeText(activity, activity.getString(R.string.str_share_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(UiError error) {
        Toast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
}
