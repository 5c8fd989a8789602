/*
 * Runs the About page: it shows the installed version name and turns taps on its rows into
 * navigation. The feature-intro and user-protocol rows open WebBrowserActivity with a URL and page
 * text. The history row opens VersionHistoryActivity, and the update row starts an UpdateChecker
 * unless a conference is in progress. The back image and back text both close the page.
 */
package com.pelmenix.webrtcclient.myhomepage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.update.UpdateChecker;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.DebugUtils;
import com.pelmenix.webrtcclient.loginhomepage.view.VersionHistoryActivity;

/**
 * 功能：关于页面
 */

public class AboutActivity extends CCIBaseActivity implements View.OnClickListener{
    private Context context = null;
    /**
     * Set in onCreate before any listener exists; openUserProtocol reads it to build its URL.
     */
    private MyApplication app;

    //打开网页
    private void  openWebPage(String url,String content){
        // Every page opened this way gets the same About title, plus the caller's URL and content.
        Intent intent = new Intent(AboutActivity.this, WebBrowserActivity.class);
        intent.putExtra(WebBrowserActivity.EXTRA_URL,url);
        String about_cloud = getResources().getString(R.string.str_about_cloudmeeting);
        intent.putExtra(WebBrowserActivity.EXTRA_TITLE, about_cloud);
        intent.putExtra(WebBrowserActivity.EXTRA_CONTENT, content);
        startActivity(intent);
    }

    //初始化控件
    private void initViews(){
        ImageView back_image = (ImageView)findViewById(R.id.back_image);
        back_image.setImageDrawable(getResources().getDrawable(R.drawable.nav_back));
        back_image.setOnClickListener(this);
        TextView back_text = (TextView)findViewById(R.id.back_text);
        // The back label and page title are set to empty text here, whatever the layout holds.
        back_text.setText("");
        back_text.setOnClickListener(this);
        TextView title_text = (TextView)findViewById(R.id.title_text);
        title_text.setText("");
        TextView textView = (TextView)findViewById(R.id.cur_version_text);
        // getVersionName returns null when the package lookup fails; setText then shows an empty
        // label.
        String version_name = getVersionName();
        textView.setText(version_name);
        RelativeLayout checkUpdateRelative = (RelativeLayout)findViewById(R.id.check_update_relative);
        checkUpdateRelative.setOnClickListener(this);
        RelativeLayout historyRealtive = (RelativeLayout)findViewById(R.id.version_history_relative);
        historyRealtive.setOnClickListener(this);
        View line = findViewById(R.id.title_line);
        line.setVisibility(View.GONE);


        RelativeLayout rela_new_feather = (RelativeLayout)findViewById(R.id.new_feather_relative);
        rela_new_feather.setOnClickListener(this);
        //用户协议
        RelativeLayout rela_user_protocol = (RelativeLayout)findViewById(R.id.private_policy_relative);
        rela_user_protocol.setOnClickListener(this);
    }

    //用户协议界面
    private void openUserProtocol(){
        // The URL comes from the application helper given the h5_user_protocol resource id; the
        // page text is the str_user_protocal string.
        String url = String.format(app.buildYszcUrl(R.string.h5_user_protocol));
        String content = getResources().getString(R.string.str_user_protocal);
        openWebPage(url,content);
    }

    private void openFeatherIntro(){
        // Unlike openWebPage, this passes no title extra, and it uses the fixed version 2.7.0 for
        // both the URL and the formatted page text.
        Intent intent = new Intent(AboutActivity.this, WebBrowserActivity.class);
        String url = MyApplication.getInstance().buildVersionUrl("2.7.0");
        intent.putExtra(WebBrowserActivity.EXTRA_URL,url);
        String content = String.format(getResources().getString(R.string.str_new_feather_introduction),"2.7.0");
        intent.putExtra(WebBrowserActivity.EXTRA_CONTENT,content);
        startActivity(intent);
    }

    //打开历史版本
    private void openVersionHistory(){
        startActivity(new Intent(this, VersionHistoryActivity.class));
    }

    //检查更新
    private void checkUpdate(){
        // While the application reports an active conference, the tap does nothing and shows no
        // message.
        if(MyApplication.getInstance().inConference){
            return;
        }
        // A new checker is built for each tap and run through execute, with this activity and the
        // flag true.
        new UpdateChecker(AboutActivity.this,true).execute();
    }

    //获取版本号名
    public String getVersionName(){
        // Reads this package's versionName from PackageManager; in a debuggable build the suffix
        // debug is added with no separator, so 1.0 becomes 1.0debug.
        try{
            PackageManager packMgr = getPackageManager();
            PackageInfo packInfo = packMgr.getPackageInfo(getPackageName(),0);
            String versionName = packInfo.versionName;
            if(DebugUtils.isDebuggable())
               versionName += "debug";
            return versionName;
        }
        catch (Exception e){
            // Any lookup failure is only printed, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Both back controls finish the page; ids not listed are ignored.
        switch (view.getId()){
            case R.id.new_feather_relative:
                openFeatherIntro();
                break;
            case R.id.back_image:
            case R.id.back_text:
                finish();
                break;
            case R.id.version_history_relative:
                openVersionHistory();
                break;
            case R.id.check_update_relative:
                checkUpdate();
                break;
            case R.id.private_policy_relative:
                openUserProtocol();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is applied before super.onCreate; app is set before initViews wires the
        // listeners that read it.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        context = AboutActivity.this;
        app = MyApplication.getInstance();
        initViews();
    }


}
