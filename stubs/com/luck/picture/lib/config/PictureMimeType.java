// Stand-in for PictureSelector 2.2.x (com.luck.picture.lib.config.PictureMimeType; JitPack only, not served
// here): the kind of media the gallery offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
