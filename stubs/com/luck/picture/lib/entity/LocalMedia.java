// Stand-in for PictureSelector 2.2.x (com.luck.picture.lib.entity.LocalMedia; JitPack only, not served here):
// one picked picture: its local file path and, once compressed, the path of the compressed copy.
// Serializable, because the app passes lists of them between activities in Intent extras.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;
    private boolean compressed;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
