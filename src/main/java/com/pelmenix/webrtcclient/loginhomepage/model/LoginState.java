/*
 * Read-only access to whether the user is logged in and to the installed app's version name.
 */
package com.pelmenix.webrtcclient.loginhomepage.model;

public interface LoginState {
    boolean isLoggedIn();

    String getVersionName();
}
