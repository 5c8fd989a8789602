/*
 * Contract for a meeting file list. It covers loading documents and routing clicks and activity
 * results. It also keeps a per-document selection that is toggled, read back and cleared, with
 * share mode as a flag separate from select mode.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelmenix.webrtcclient.document.files.DocumentInfo;

import java.util.ArrayList;

public interface FileListPresenter {
    void loadFiles();

    void onActivityResult(int resultCode, int r, Intent extreDoc);

    void parseArguments(Intent intent);

    void handleClick(View paramView);

    void handleItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong);

    void toggleFile(DocumentInfo doc);

    void setSelectMode(boolean type);

    boolean isSelectMode();

    ArrayList<DocumentInfo> getSelectedFiles();

    void clearSelection();

    boolean isShareMode();
}
