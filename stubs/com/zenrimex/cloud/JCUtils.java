// Stand-in for the JC SDK's JCUtils (vendor SDK, not in any registry): the file checks JCStorageImpl uses.
package com.zenrimex.cloud;

import java.io.File;

class JCUtils {

    static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    static long getFileSize(String path) {
        return new File(path).length();
    }
}
