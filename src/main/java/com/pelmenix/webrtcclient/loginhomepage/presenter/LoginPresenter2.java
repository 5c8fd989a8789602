/*
 * Declares the login screen's presenter contract: input validation, history selection, credential
 * filling, click handling and leaving the screen.
 */
package com.pelmenix.webrtcclient.loginhomepage.presenter;

import android.view.View;
import android.widget.AdapterView;

public interface LoginPresenter2 {

    void checkInput();

    void onItemSelected(AdapterView<?> parent, View view, int position, long id);

    void fillAccount(String username, String password);

    void onClick(View v);

    void exit();
}
