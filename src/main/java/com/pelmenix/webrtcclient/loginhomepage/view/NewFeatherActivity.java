/*
 * Shows a list of feature entries under a title that names a version. onCreate builds a
 * FeatureProviderImpl, copies its feature list into items, wires the views and finally attaches a
 * FeatherAdapter over that same list. The version text and the features both come from the
 * provider. Tapping the back icon or the back text finishes the activity.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.adapter.FeatherAdapter;
import com.pelmenix.webrtcclient.loginhomepage.company.PageList;
import com.pelmenix.webrtcclient.loginhomepage.presenter.FeatureProvider;
import com.pelmenix.webrtcclient.loginhomepage.presenter.FeatureProviderImpl;

import java.util.ArrayList;

public class NewFeatherActivity extends CCIBaseActivity implements View.OnClickListener,IntentFactory {

    /**
     * Filled once in onCreate before the adapter exists; the adapter is built over this list
     * instance.
     */
    private ArrayList<PageList> items = new ArrayList<>();
    private ListView listView;
    private FeatherAdapter adapter;

    private FeatureProvider presenter;

    private void initViews() {
        ImageView backImageBtn = (ImageView) findViewById(R.id.back_image);
        backImageBtn.setImageDrawable(getResources().getDrawable(R.drawable.nav_back));
        backImageBtn.setOnClickListener(this);

        TextView backTextBtn = (TextView) findViewById(R.id.back_text);
        backTextBtn.setText("");
        backTextBtn.setOnClickListener(this);

        TextView titleText = (TextView)findViewById(R.id.title_text);

        // This reads from presenter, so initViews must run after the provider is assigned in
        // onCreate.
        String version = getVersionName();
        titleText.setText(String.format(getResources().getString(R.string.str_new_feather_introduction), version));
        listView = (ListView)findViewById(R.id.version_list);
    }

    /**
     * Maps the provider's mode number to a fixed label, e.g. 253 gives "V2.5.3". Any mode not
     * listed yields an empty string, which leaves the version slot in the title blank.
     */
    private String getVersionName() {
        int mode = presenter.getMode();
        switch (mode) {
            case 252:
                return "V2.5.2";

            case 253:
                return "V2.5.3";

            case 256:
                return "V2.5.6";

            case 240:
                return "V2.4.0";

            case 250:
                return "V2.5.0";
            default:
                return "";
        }
    }

    public void setupAdapter() {
        adapter = new FeatherAdapter(this, items);
        listView.setAdapter(adapter);
    }

    /**
     * Returns the intent that started this activity rather than building a new one.
     */
    @Override
    public Intent createIntent() {
        return getIntent();
    }

    public void closePage(){
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
            case R.id.back_text:
                closePage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_feather);
        presenter = new FeatureProviderImpl(this);
        // Features are copied in before setupAdapter runs. setupAdapter must come after initViews
        // because listView is only assigned there; swapping those two calls would pass a null
        // ListView.
        items.addAll(presenter.getFeatures(this));
        initViews();
        setupAdapter();
    }
}
