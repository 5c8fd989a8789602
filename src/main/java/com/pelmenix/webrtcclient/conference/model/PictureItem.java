/*
 * Extends the picture library's LocalMedia with a selected flag that starts false.
 */
package com.pelmenix.webrtcclient.conference.model;

import com.luck.picture.lib.entity.LocalMedia;

public class PictureItem extends LocalMedia {
    private boolean selected=false;

    public PictureItem(){

    }

    public PictureItem(String path){

    }


}
