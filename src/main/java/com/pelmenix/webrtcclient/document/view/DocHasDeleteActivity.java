/*
 * Shows one document passed in through the launching Intent. onCreate switches to full screen,
 * inflates the layout, and then calls loadDocument before initViews, because initViews writes that
 * document's file name into the title. The back image only finishes the activity.
 */
package com.pelmenix.webrtcclient.document.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;

public class DocHasDeleteActivity extends Activity {

    /**
     * Starts as an empty DocumentInfo, but loadDocument always replaces it with the Intent extra,
     * which can be null.
     */
    private DocumentInfo document=new DocumentInfo();

    private void loadDocument() {
        // getExtras() returns null when the Intent has no extras, so this line throws. A missing
        // key yields null, and initViews then fails on getFileName().
        document=(DocumentInfo)getIntent().getExtras().get(AppConstants.myDocument);
    }

    private void initViews() {
        ((ImageView)findViewById(R.id.back_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.title_text)).setText(document.getFileName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_has_delete);
        loadDocument();
        initViews();
    }
}
