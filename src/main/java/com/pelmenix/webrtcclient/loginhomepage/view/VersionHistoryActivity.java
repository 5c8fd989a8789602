/*
 * Shows the version-history page and hands each tap to a presenter created with this activity as
 * its view. The activity implements the view methods that close the page, open the list of other
 * versions, or open one version's feature introduction in WebBrowserActivity. onCreate sets the
 * layout, creates the presenter, then registers this activity as listener on the back controls and
 * version rows.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.presenter.VersionPresenter;
import com.pelmenix.webrtcclient.loginhomepage.presenter.VersionPresenterImpl;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;

/**
 * 功能：历史版本介绍
 */

public class VersionHistoryActivity extends Activity
        implements View.OnClickListener, VersionHistoryView{
    /**
     * Created in onCreate before any listener is set, so it exists when the first click arrives.
     */
    private VersionPresenter presenter;
    /**
     * Needs the content view already set; every control listed here reports its clicks to this
     * activity.
     */
    private void initViews(){
        TextView back_text = findViewById(R.id.back_text);
        back_text.setOnClickListener(this);
        ImageView back_image = findViewById(R.id.back_image);
        back_image.setOnClickListener(this);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.str_other_version));
        RelativeLayout version_240_relative = findViewById(R.id.version_240_relative);
        version_240_relative.setOnClickListener(this);
        RelativeLayout other_version_relative = findViewById(R.id.other_version_relative);
        other_version_relative.setOnClickListener(this);
        RelativeLayout version_250_relative = findViewById(R.id.version_250_relative);
        version_250_relative.setOnClickListener(this);
        RelativeLayout version_252_relative = findViewById(R.id.version_252_relative);
        version_252_relative.setOnClickListener(this);
        RelativeLayout version_253_relative = findViewById(R.id.version_253_relative);
        version_253_relative.setOnClickListener(this);
        RelativeLayout version_256_relative = findViewById(R.id.version_256_relative);
        version_256_relative.setOnClickListener(this);
        RelativeLayout version_260_relative = findViewById(R.id.version_260_relative);
        version_260_relative.setOnClickListener(this);

    }

    @Override
    public void close() {
        finish();
    }

    /**
     * The URL comes from the application's buildVersionUrl, and the page text is the
     * str_new_feather_introduction pattern with the version filled in; no title extra is passed.
     */
    @Override
    public void openVersionIntro(String version) {
        Intent intent = new Intent(VersionHistoryActivity.this, WebBrowserActivity.class);
        String url = MyApplication.getInstance().buildVersionUrl(version);
        intent.putExtra(WebBrowserActivity.EXTRA_URL,url);
        String content = String.format(getResources().getString(R.string.str_new_feather_introduction),version);
        intent.putExtra(WebBrowserActivity.EXTRA_CONTENT,content);
        startActivity(intent);
    }

    @Override
    public void openOtherVersions() {
        startActivity(new Intent(this, OtherVersionActivity.class));
    }

    /**
     * Forwards the view without checking its id, leaving the choice of action to the presenter.
     */
    @Override
    public void onClick(View view) {
        presenter.onClick(view);
    }

    /**
     * The layout must be set before initViews looks up its controls, and the presenter must exist
     * before those controls deliver clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setFullScreenMode(VersionHistoryActivity.this);
        setContentView(R.layout.activity_version_history);
        presenter = new VersionPresenterImpl(this);
        initViews();
    }
}
