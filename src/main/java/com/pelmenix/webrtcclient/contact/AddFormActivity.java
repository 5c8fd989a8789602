/*
 * Shared base for the create forms. A subclass calls the two-argument onCreate with its layout. It
 * implements save to validate input and send a request built with saveCallback, and onSaved for
 * follow-up work. Back just finishes; confirm runs save, and the page closes only after a
 * successful reply.
 */
package com.pelmenix.webrtcclient.contact;

import android.os.Bundle;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录“更多”菜单里的新建页（新建联系人、新建群组）：返回、确定按钮；确定时 save()，保存成功后 onSaved() 并关闭页面
 */
public abstract class AddFormActivity extends CCIBaseActivity implements View.OnClickListener {

    /** 全屏显示 layoutId，接上返回、确定按钮 */
    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.ok_text).setOnClickListener(this);
    }

    protected abstract void save();

    /** 保存成功，关闭页面之前 */
    protected abstract void onSaved();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.ok_text:
                save();
                break;
        }
    }

    /** 保存请求的回调：成功时 onSaved() 并关闭页面，否则提示服务器返回的消息 */
    protected ApiCallbacks.ResponseCallback saveCallback(final String logTag) {
        return new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {
                Logger.t(logTag).d(obj.toString());
                try {
                    // Non-JSON text, or a missing success or msg key, throws JSONException, which
                    // is only printed; the page then stays open with no message.
                    JSONObject result = new JSONObject(obj.toString());
                    if (result.getBoolean("success")) {
                        onSaved();
                        finish();
                    } else {
                        AppUtils.showToast(getApplicationContext(), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                if (!AppUtils.isBlank(msg)) {
                    AppUtils.showToast(getApplicationContext(), msg);
                }
            }
        };
    }
}
