package com.zenrimex.cloud;

/**
 * This class is about JCAccountItem.
 */
public class JCAccountItem {

    /**
     * status holds one of the JCAccount ACCOUNT_USER_STATUS_* values.
     */
    static final String TAG = "JCAccountItem";

    /**
     * User Id
     */
    public String userId;
    /**
     * Account user status
     */
    public @JCAccount.UserStatus
    int status;
}
