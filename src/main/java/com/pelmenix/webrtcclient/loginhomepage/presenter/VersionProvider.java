/*
 * Supplies a list of version entries as LoginAccount objects, using a Context's resources.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.content.Context;

import com.pelmenix.webrtcclient.loginhomepage.company.LoginAccount;

import java.util.ArrayList;

public interface VersionProvider {
    ArrayList<LoginAccount> getVersionList(Context context);
}
