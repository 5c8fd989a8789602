/*
 * Contract for the live screen's presenter: loading and deleting live attributes, uploading picked
 * images, and click handling.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public interface LivePresenter {
    void loadLiveAttribute();

    void uploadImages(ArrayList<LocalMedia> selectList, int type);

    void onClick(View v);

    void deleteLiveAttribute();
}
