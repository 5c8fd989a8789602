// Stand-in for Umeng push (com.umeng.message.UmengNotifyClickActivity; vendor SDK, not served here): the
// Activity a tapped push notification opens. With no push server, a message only arrives when the Activity is
// started with one: an Intent whose "body" extra holds the message is handed to onMessage(Intent) when the
// Activity is created or receives it as a new intent. Subclasses override onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        deliver(intent);
    }

    private void deliver(Intent intent) {
        if (intent != null && intent.hasExtra("body")) {
            onMessage(intent);
        }
    }

    public void onMessage(Intent intent) {
    }
}
