/*
 * Switches the app language between Simplified Chinese and English. A button click updates this
 * Resources object's locale and saves the locale string in shared preferences. It then sends a
 * system broadcast with action AppConstants.languageChange and posts a StringEvent on the default
 * EventBus. The activity is subscribed itself, so it gets its own event and re-localizes its view
 * tree on the main thread. Registration in onCreate is paired with unregistration in onDestroy.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.StringEvent;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.ViewLocalizer;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanguageActivity extends CCIBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);

        findViewById(R.id.btn_english).setOnClickListener(this);
        findViewById(R.id.btn_chinese).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Changes the shared Configuration's locale in place, then applies it with
     * updateConfiguration.
     */
    public void setLocale(Locale locale) {
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();
        config.locale = locale;
        res.updateConfiguration(config, dm);
    }


    @Override
    public void onClick(View v) {
        Locale locale;

        // set application locale
        if (v.getId() == R.id.btn_chinese) {
            setLocale(Locale.SIMPLIFIED_CHINESE);
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            setLocale(Locale.ENGLISH);
            locale = Locale.ENGLISH;
        }

        // save into shared preference
        saveLanguage(locale);
        sendLanguageChangedBroadcast();

        // send event message out
        StringEvent message = new StringEvent();
        message.text = "language changed";
        EventBus.getDefault().post(message);
    }

    private void saveLanguage(Locale locale) {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.PREF_NAME), MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores Locale.toString, so Simplified Chinese is saved as "zh_CN" and English as "en".
        editor.putString(getString(R.string.PREF_LANGUAGE), locale.toString());
        // commit writes synchronously before the broadcast and event go out.
        editor.commit();
    }

    private void sendLanguageChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction(AppConstants.languageChange);
        sendBroadcast(intent);
    }

    /**
     * MAIN thread mode is needed because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(StringEvent message) {
        Log.d("test", "LanguageActivity got message:" + message);

        View view = findViewById(android.R.id.content);
        // Starts from the window's content root, so the whole layout is re-localized.
        ViewLocalizer.localize(view);
    }
}
