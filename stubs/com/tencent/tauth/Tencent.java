// Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent; vendor SDK, not served here). QQ sharing
// goes through the QQ app, an outside service this build has no link to: this plain stand-in behaves as the
// SDK does when the QQ app is missing. shareToQQ reports onError (ERROR_QQ_NOT_INSTALLED) to its listener
// at once and opens nothing; so onActivityResult never has a QQ answer to hand on and returns false.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                    "app " + appId + ": no QQ client to share \"" + params.getString("title") + "\""));
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
