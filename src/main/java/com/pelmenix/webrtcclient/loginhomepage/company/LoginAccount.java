/*
 * Serializable holder for a user name and a password, with plain getters and setters and no
 * validation. Both fields are null until they are set.
 */
package com.pelmenix.webrtcclient.loginhomepage.company;

import java.io.Serializable;

public class LoginAccount implements Serializable{
    private String userName;
    private String password;
    public String getUserName() {
        return userName;
    }
    public void setUserName(String username) {
        this.userName = username;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
}
