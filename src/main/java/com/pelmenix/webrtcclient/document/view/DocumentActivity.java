/*
 * Hosts a single DocumentFragment inside R.id.main_frame, on top of the peer-to-peer call base
 * activity, in full screen mode.
 */
package com.pelmenix.webrtcclient.document.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.p2pcall.P2pCallBaseActivity;

public class DocumentActivity extends P2pCallBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        // Adds the fragment only on first creation. On recreation the fragment manager restores
        // the existing fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            DocumentFragment documentFragment = new DocumentFragment();
            transaction.add(R.id.main_frame, documentFragment);
            transaction.commit();
        }
    }
}
