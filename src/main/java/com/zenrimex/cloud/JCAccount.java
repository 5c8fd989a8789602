package com.zenrimex.cloud;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * This class is about account.
 */
public abstract class JCAccount {
    /**
     * Log tag used by JCAccountImpl, which inherits it.
     */
    static final String TAG = "JCAccount";
    /**
     * Single shared instance; create and destroy are the only methods that assign it.
     */
    private static JCAccount sAccount;

    /** The account user status not found */
    public static final int ACCOUNT_USER_STATUS_NOT_FOUND = 0;
    /** The account user status off line */
    public static final int ACCOUNT_USER_STATUS_OFFLINE = 1;
    /** The account user status can recevie push */
    public static final int ACCOUNT_USER_STATUS_PUSH = 2;
    /** The account user status on line */
    public static final int ACCOUNT_USER_STATUS_ONLINE = 3;
    /** The account user status error */
    public static final int ACCOUNT_USER_STATUS_ERR = -1;
    /**
     * Source retention: the annotation only guides static checks and is absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserStatus {
    }

    /**
     * Create JCAccount
     * @param callback Account callback
     * @return {@link JCAccount} object
     */
    public static JCAccount create(JCAccountCallback callback) {
        // A later call returns the existing instance, and the callback passed to that call is not
        // registered.
        if (sAccount != null) {
            return sAccount;
        }
        sAccount = new JCAccountImpl(callback);
        return sAccount;
    }

    /**
     * Destroy JCAccount
     */
    public static void destroy() {
        // The reference is cleared at once so create can build a new instance, while the old one
        // is torn down later in a task posted to the client thread.
        final JCAccount account = sAccount;
        sAccount = null;
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    account.destroyObj();
                }
            }
        });
    }

    protected abstract void destroyObj();

    protected abstract void addCallback(JCAccountCallback callback);

    protected abstract void removeCallback(JCAccountCallback callback);

    /**
     * Query user status
     * @param userIdList user list
     * @return the number of operation, it will return at .{@link JCAccountCallback#onQueryUserStatusResult(int, boolean, List)}
     */
    public abstract int queryUserStatus(List<String> userIdList);
}
