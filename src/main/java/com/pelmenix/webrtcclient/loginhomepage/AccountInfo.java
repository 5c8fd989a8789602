/*
 * Holds one account's type, account string, secret and integer status as a plain mutable bean that
 * supports Java serialization. Type defaults to cci, and account and secret default to empty
 * strings, so they are only null if a setter or the two-argument constructor passes null.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import java.io.Serializable;

/**
 * 账号信息
 */
public class AccountInfo implements Serializable {
    private AccountType type = AccountType.cci;
    private String account = "";
    private String secret = "";
    /**
     * No initializer, so status starts at 0; nothing here gives its values a meaning.
     */
    private int status;

    public AccountInfo() {
        super();
    }

    public AccountInfo(String account, String secret) {
        super();
        this.account = account;
        this.secret = secret;
    }

    public enum AccountType {
        cci, zju
    }

    public AccountType getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(AccountType type) {
        this.type = type;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return this.account;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getSecret() {
        return this.secret;
    }

    public int getStatus() {
        return status;
    }
}
