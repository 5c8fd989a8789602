/*
 * Routes clicks on the version-history screen. Both back controls close it, each version row opens
 * that version's introduction by its version string, and the other-versions row opens the
 * remaining list. Any other id is ignored.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.view.View;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.view.VersionHistoryView;

public class VersionPresenterImpl implements VersionPresenter {

    private VersionHistoryView view;

    public VersionPresenterImpl(VersionHistoryView v) {
        view = v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
            case R.id.back_text:
                view.close();
                break;
            // The version string passed here is the only thing that tells the view which
            // introduction to show, so a new row needs both a case and its string.
            case R.id.version_240_relative:
                view.openVersionIntro("2.4.0");
                break;
            case R.id.version_250_relative:
                view.openVersionIntro("2.5.0");
                break;
            case R.id.version_252_relative:
                view.openVersionIntro("2.5.2");
                break;
            case R.id.version_253_relative:
                view.openVersionIntro("2.5.3");
                break;
            case R.id.version_256_relative:
                view.openVersionIntro("2.5.6");
                break;
            case R.id.version_260_relative:
                view.openVersionIntro("2.6.0");
                break;
            case R.id.other_version_relative:
                view.openOtherVersions();
                break;
        }
    }
}
