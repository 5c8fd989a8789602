/*
 * Shows a back button and a list of LoginAccount entries returned by DefaultVersionProvider,
 * displayed through VersionAdapter; tapping back finishes the activity. onCreate loads the entries
 * first, then finds the views, then builds the adapter on that list.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.adapter.VersionAdapter;
import com.pelmenix.webrtcclient.loginhomepage.company.LoginAccount;
import com.pelmenix.webrtcclient.loginhomepage.presenter.DefaultVersionProvider;
import com.pelmenix.webrtcclient.loginhomepage.presenter.VersionProvider;

import java.util.ArrayList;

public class OtherVersionActivity extends CCIBaseActivity implements EmptyMarker {

    private ListView versionList;
    private VersionAdapter adapter;
    private VersionProvider repository;

    /**
     * This same list object is passed to VersionAdapter in setupList.
     */
    private ArrayList<LoginAccount> versions = new ArrayList<>();
    private void initViews(){
        versionList = (ListView) findViewById(R.id.version_list);

        ImageView back = (ImageView) findViewById(R.id.back_image);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    public void setupList(){
        // Needs versionList, so it must run after initViews.
        adapter = new VersionAdapter(this, versions);
        versionList.setAdapter(adapter);
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_version);
        repository = new DefaultVersionProvider(this);
        // Filled before setupList, so the adapter receives the loaded entries.
        versions.addAll(repository.getVersionList(this));
        initViews();
        setupList();
    }
}
