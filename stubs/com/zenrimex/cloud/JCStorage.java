// Stand-in for the JC SDK's JCStorage (vendor SDK, not in any registry): the base of the tree's
// JCStorageImpl, in the create/destroy form of the tree's JCAccount and JCGroup.
package com.zenrimex.cloud;

public abstract class JCStorage {

    private static JCStorage sStorage;

    public static JCStorage create(JCClient client, JCStorageCallback callback) {
        if (sStorage == null) {
            sStorage = new JCStorageImpl(client, callback);
        }
        return sStorage;
    }

    public static void destroy() {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (sStorage != null) {
                    sStorage.destroyObj();
                    sStorage = null;
                }
            }
        });
    }

    public abstract JCStorageItem uploadFile(String path);

    public abstract JCStorageItem downloadFile(String uri, String path);

    public abstract boolean cancelFile(JCStorageItem item);

    protected abstract void addCallback(JCStorageCallback callback);

    protected abstract void removeCallback(JCStorageCallback callback);

    protected abstract void destroyObj();
}
