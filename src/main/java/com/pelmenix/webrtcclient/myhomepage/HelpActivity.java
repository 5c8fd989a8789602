/*
 * Shows a help menu with three entries. Each entry opens WebBrowserActivity on an H5 page URL that
 * the application builds from a string resource. The browser's title is always the help-support
 * string, and the chosen entry's label is passed as its content text. Back finishes the activity.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.model.ContactForm;

public class HelpActivity extends CCIBaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate. The open*Help methods need it to build their URLs.
     */
    private MyApplication app;
    /**
     * Starts as an empty ContactForm and is replaced from the CURRENTUSER extra when extras exist.
     */
    private ContactForm currentUser;

    private void initViews() {
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.back_text).setOnClickListener(this);
        findViewById(R.id.help_quick_attend_relative).setOnClickListener(this);
        findViewById(R.id.help_create_meeting_relative).setOnClickListener(this);
        findViewById(R.id.help_meeting_control_relative).setOnClickListener(this);
    }


    /**
     * 手机会议操作指南
     */
    private void openMeetingControlHelp() {
        // app.buildTmpH5Url turns the resource id into the page address, and String.format is
        // applied to the result.
        String url = String.format(app.buildTmpH5Url(R.string.h5_help_meeting_control));
        openWebBrowser(url, getResources().getString(R.string.str_help_meeting_control));
    }

    /**
      自行发起会议
     */
    private void openCreateMeetingHelp() {
        String url = String.format(app.buildTmpH5Url(R.string.h5_help_create_meeting));
        openWebBrowser(url, getResources().getString(R.string.str_help_create_meeting));
    }

    /**
     * 快速参会
     */
    private void openQuickAttendHelp() {
        String url = String.format(app.buildTmpH5Url(R.string.h5_help_quick_attend));
        openWebBrowser(url, getResources().getString(R.string.str_help_quick_attent));
    }


    @Override
    public void onClick(View view) {
        // The three help rows each open their own page. Both back views just finish.
        switch (view.getId()) {

            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;

            case R.id.help_quick_attend_relative:
                openQuickAttendHelp();
                break;

            case R.id.help_create_meeting_relative:
                openCreateMeetingHelp();
                break;

            case R.id.help_meeting_control_relative:
                openMeetingControlHelp();
                break;

            default:
                break;
        }
    }


    private void readCurrentUser() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            currentUser = (ContactForm) intent.getSerializableExtra("CURRENTUSER");
        }
    }

    /**
     * The title argument goes into EXTRA_CONTENT, while EXTRA_TITLE always gets str_help_support.
     */
    private void openWebBrowser(String url, String title) {
        Intent intent = new Intent(HelpActivity.this, WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_URL, url);
        intent.putExtra(WebBrowserActivity.EXTRA_TITLE, getResources().getString(R.string.str_help_support));
        intent.putExtra(WebBrowserActivity.EXTRA_CONTENT, title);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        currentUser = new ContactForm();
        // This must be set before any click, because the open*Help methods dereference app.
        app = MyApplication.getInstance();
        initViews();
        readCurrentUser();
    }
}
