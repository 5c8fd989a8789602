/*
 * Bridges account user-status queries between the engine singleton and the registered callbacks.
 * Construction registers this object as an engine notify listener and destroyObj unregisters it,
 * so onNotify only sees notifications between the two. queryUserStatus returns an operation
 * number. Its result arrives later, either from onNotify or at once on a synchronous failure, and
 * both paths are delivered through notifyQueryUserStatus on the client thread.
 */
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

public class JCAccountImpl extends JCAccount implements MtcEngine.MtcNotifyListener {

    /**
     * ArrayList allows duplicates, so a callback added twice is called twice for each result.
     */
    private List<JCAccountCallback> mCallbacks = new ArrayList<>();

    /**
     * A null first callback throws before the engine listener is registered, so a failed
     * construction leaves no listener behind.
     */
    JCAccountImpl(JCAccountCallback callback) {
        if (callback == null) {
            throw new RuntimeException("JCAccountCallback cannot be null!");
        }
        mCallbacks.add(callback);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    @Override
    protected void addCallback(JCAccountCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void destroyObj() {
        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
    }

    @Override
    protected void removeCallback(JCAccountCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void onNotify(JCNotify notify) {
        // 6: account notification
        if (notify.type != JCNotify.ACCOUNT) {
            return;
        }
        JCNotify.Account account = notify.accountNotify;
        // 1: query user status succeeded, 2: query user status failed
        if (account.type == JCNotify.ACCOUNT_QUERY_USER_STATUS_OK) {
            List<JCAccountItem> list = new ArrayList<>();
            List<JCNotify.Account.QueryUserStatusItem> queryUserStatusItems = account.queryUserStatus.resultList;
            for (JCNotify.Account.QueryUserStatusItem item : queryUserStatusItems) {
                JCAccountItem accountItem = new JCAccountItem();
                accountItem.userId = item.userId;
                accountItem.status = translateFromMtcStatus(item.status);
                list.add(accountItem);
            }
            // The notify cookie is passed on so callers can match the result to the number
            // queryUserStatus returned.
            notifyQueryUserStatus(notify.cookie, true, list);
        } else if (account.type == JCNotify.ACCOUNT_QUERY_USER_STATUS_FAIL) {
            notifyQueryUserStatus(notify.cookie, false, null);
        }
    }

    @Override
    public int queryUserStatus(List<String> userIdList) {
        JCParam.queryUserStatus param = new JCParam.queryUserStatus();
        param.userIdList = userIdList;
        JCResult result = MtcEngine.getInstance().queryUserStatus(param);
        if (result.succ) {
            JCLog.info(TAG, "Query user status, operation number:%d", result.cookie);
        } else {
            JCLog.error(TAG, "Query user status failed, operation number:%d", result.cookie);
            // A synchronous failure is still reported through the callbacks with a null list, so
            // callers only need to handle the callback path.
            notifyQueryUserStatus(result.cookie, false, null);
        }
        return result.cookie;
    }

    private void notifyQueryUserStatus(final int operationId, final boolean queryResult, final List<JCAccountItem> accountItemList) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the runnable runs, not when it is posted, so callbacks
                // cleared or removed in between are not called.
                for (JCAccountCallback callback : mCallbacks) {
                    callback.onQueryUserStatusResult(operationId, queryResult, accountItemList);
                }
            }
        });
    }

    /**
     * Maps engine codes to the public constants; for example 2 becomes ACCOUNT_USER_STATUS_PUSH,
     * and -1 or any unlisted code such as 7 becomes ACCOUNT_USER_STATUS_ERR.
     */
    private int translateFromMtcStatus(int status) {
        switch (status) {
            case 0:
                return ACCOUNT_USER_STATUS_NOT_FOUND;
            case 1:
                return ACCOUNT_USER_STATUS_OFFLINE;
            case 2:
                return ACCOUNT_USER_STATUS_PUSH;
            case 3:
                return ACCOUNT_USER_STATUS_ONLINE;
            case -1:
            default:
                return ACCOUNT_USER_STATUS_ERR;
        }
    }
}
