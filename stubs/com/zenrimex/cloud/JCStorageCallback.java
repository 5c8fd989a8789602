// Stand-in for the JC SDK's JCStorageCallback (vendor SDK, not in any registry): the file transfer
// events, as the tree's JCStorageImpl reports them.
package com.zenrimex.cloud;

public interface JCStorageCallback {

    void onFileUpdate(JCStorageItem item);

    void onFileResult(JCStorageItem item);
}
