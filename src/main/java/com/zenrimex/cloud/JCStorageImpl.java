/*
 * Starts file uploads, downloads and cancellations through the engine's dealFile call and then
 * tracks each running transfer until the engine reports it finished. Transfers that start
 * successfully are stored by engine cookie. Later storage notifications for that cookie change the
 * item's state and progress and then drop it from the map. Every change is posted to the client
 * thread and delivered to each registered callback. The constructor registers with the client and
 * the engine, and destroyObj undoes that registration. Item states used here are 1 running, 2
 * done, 3 failed and 4 cancelled.
 */
package com.zenrimex.cloud;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class JCStorageImpl extends JCStorage implements JCClientCallback, MtcEngine.MtcNotifyListener {
    static final String TAG = JCStorageImpl.class.getSimpleName();

    private JCClient mClient;
    private List<JCStorageCallback> mCallbacks = new ArrayList<>();
    /**
     * Holds only transfers that started successfully, keyed by result.cookie. Entries are removed
     * when a send or receive result arrives, or when cancelFile is called on an item whose state
     * is above 1.
     */
    private SparseArray<JCStorageItem> mItems = new SparseArray<>();

    /**
     * The client must also be non-null, because it is dereferenced right away to register this
     * object.
     */
    JCStorageImpl(JCClient client, JCStorageCallback callback) {
        if (callback == null) {
            throw new RuntimeException("JCStorage callback cannot be null!");
        }

        mCallbacks.add(callback);
        mClient = client;
        mClient.addCallback(this);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    public JCStorageItem uploadFile(String path) {
        // 3 is the logged-in client state
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }

        if (!JCUtils.isFileExist(path)) {
            JCLog.error(TAG, "uploadFile file does not exist");
            return null;
        }

        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. A file of exactly that size still
        // passes.
        if (JCUtils.getFileSize(path) > (100 * 1024 * 1024)) {
            JCLog.error(TAG, "uploadFile File size exceeds limit");
            return null;
        }

        // Create an item that describes the shared file
        final JCStorageItem item = new JCStorageItem();
        // The random UUID gives the item a local identity. Engine notifications match items by
        // cookie, not by this value.
        item.fileId = UUID.randomUUID().toString();
        item.direction = 0;
        item.path = path;

        // Perform upload operations via the engine
        JCParam.FileDeal param = new JCParam.FileDeal();
        // Within this class, dealFile type 0 is upload, 1 is download and 2 is cancel.
        param.type = 0;
        param.path = path;
        // 7 * 24 * 3600 = 604,800, the number of seconds in seven days.
        param.expireTime = 7 * 24 * 3600;
        JCResult result = MtcEngine.getInstance().dealFile(param);

        // Handle the result
        if (result.succ) {
            JCLog.info(TAG, "uploadFile");
            item.state = 1;
            item.sessId = (int) result.longValue;
            item.cookie = result.cookie;
            // A failed start is never stored, so the item returned with state 3 gets no further
            // notifications.
            mItems.put(result.cookie, item);
        } else {
            item.state = 3;
        }

        // Delivery is posted, so callbacks run after this method has already returned the item.
        notifyFileUpdate(item);
        return item;
    }

    @Override
    public JCStorageItem downloadFile(String uri, String path) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.error(TAG, "uploadFile not login");
            return null;
        }

        // Create an item that describes the shared file
        final JCStorageItem item = new JCStorageItem();
        item.fileId = UUID.randomUUID().toString();
        item.direction = 1;
        item.uri = uri;
        item.path = path;

        // Perform downloading file operations via the engine
        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 1;
        param.uri = uri;
        param.path = path;
        // No expireTime is set for a download, unlike an upload.
        JCResult result = MtcEngine.getInstance().dealFile(param);

        // Handle the result
        if (result.succ) {
            JCLog.info(TAG, "downloadFile");
            item.state = 1;
            item.sessId = (int) result.longValue;
            item.cookie = result.cookie;
            mItems.put(result.cookie, item);
        } else {
            item.state = 3;
        }

        notifyFileUpdate(item);
        return item;
    }

    @Override
    public boolean cancelFile(JCStorageItem item) {
        // Check if the file is suitable for cancellation
        if (item.state > 1) {
            JCLog.error(TAG, "File cannot be cancelled");
            removeFileItem(item.cookie);
            return false;
        }

        JCParam.FileDeal param = new JCParam.FileDeal();
        param.type = 2;
        // The engine identifies the transfer to cancel by session id, not by cookie.
        param.sessId = item.sessId;
        JCResult result = MtcEngine.getInstance().dealFile(param);
        if (result.succ) {
            JCLog.info(TAG, "File canceled successfully");
            item.state = 4;
            notifyFileUpdate(item);
            return true;
        } else {
            JCLog.info(TAG, "File cancellation failed");
            return false;
        }
    }

    @Override
    protected void addCallback(JCStorageCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void removeCallback(JCStorageCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    protected void destroyObj() {
        // Callbacks are cleared first, so runnables already posted but not yet run find an empty
        // list and notify no one. After this method, mClient is null and the public operations
        // must not be called.
        mCallbacks.clear();

        mClient.removeCallback(this);
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    /**
     * Returns null for a cookie that was never stored or has already been removed.
     */
    private JCStorageItem getStorageItem(int cookie) {
        JCStorageItem item = mItems.get(cookie);
        if (item == null) {
            JCLog.error(TAG, "The file transfer was not found");
        }
        return item;
    }

    private void notifyFileUpdate(final JCStorageItem item) {
        // The runnable captures the shared item, so callbacks see its fields as they are when the
        // runnable runs. A later progress update may already have changed them.
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "File status update");
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileUpdate(item);
                }
            }
        });
    }

    private void notifyFileResult(final JCStorageItem item) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JCLog.info(TAG, "File transfer result update");
                for (JCStorageCallback callback : mCallbacks) {
                    callback.onFileResult(item);
                }
            }
        });
    }

    private void removeFileItem(int cookie) {
        mItems.remove(cookie);
    }

    /**
     * Client events are accepted but ignored.
     */
    @Override public void onLogin(boolean succ, int errCode) {}
    @Override public void onLogout(int errCode) {}
    @Override public void onClientStateChange(int state, int oldState) {}

    @Override public void onNotify(JCNotify notify) {
        // 4 is the storage notification type
        if (notify.type == JCNotify.STORAGE) {
            JCStorageItem item = null;
            // 2: send ok, 4: receive ok
            if (notify.storageNotify.type == JCNotify.STORAGE_SEND_OK ||
                    notify.storageNotify.type == JCNotify.STORAGE_RECV_OK) {
                // Example: an upload started with cookie 7 gets progress updates for 7 and then
                // send-ok for 7. That sets state 2, posts the result and removes 7 from the map.
                item = getStorageItem(notify.cookie);
                if (item == null) {
                    return;
                }
                item.state = 2;
                if (notify.storageNotify.type == JCNotify.STORAGE_SEND_OK) {
                    // Only a successful upload fills in uri and fileSize. A download keeps the uri
                    // it was given.
                    item.uri = notify.storageNotify.sendOk.uri;
                    item.fileSize = notify.storageNotify.sendOk.fileSize;
                }
                notifyFileResult(item);
                // Removal happens now; the posted result still holds its own reference to the
                // item.
                removeFileItem(notify.cookie);
            // 3: send failed, 5: receive failed
            } else if (notify.storageNotify.type == JCNotify.STORAGE_SEND_FAIL ||
                    notify.storageNotify.type == JCNotify.STORAGE_RECV_FAIL) {
                item = getStorageItem(notify.cookie);
                if (item == null) {
                    return;
                }
                item.state = 3;
                notifyFileResult(item);
                removeFileItem(notify.cookie);
            // 1: progress
            } else if (notify.storageNotify.type == JCNotify.STORAGE_PROGRESS) {
                item = getStorageItem(notify.cookie);
                if (item == null) {
                    return;
                }
                // Progress keeps the item in the map and state 1, and goes to onFileUpdate, not
                // onFileResult.
                item.state = 1;
                item.progress = notify.storageNotify.storageProgress.progress;
                notifyFileUpdate(item);
            }
        }
    }
}
