/*
 * Event carrying the result of an account status query: whether it reported online, and the
 * JCAccountItem list it covers.
 */
package com.pelmenix.webrtcclient.common.event;

import com.zenrimex.cloud.JCAccountItem;

import java.util.List;

public class AccountQueryEvent extends EventMessage {
    public boolean online;
    public List<JCAccountItem> accounts;

    public AccountQueryEvent(boolean online, List<JCAccountItem> accountItems) {
        super(EventType.ACCOUNT_QUERY_USER_STATUS);
        this.online = online;
        this.accounts = accountItems;
    }
}
