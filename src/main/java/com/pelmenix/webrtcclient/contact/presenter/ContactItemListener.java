/*
 * Callback pair for a contact list: a row tap with its position, and a button click.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.view.View;
import android.widget.AdapterView;

public interface ContactItemListener {

    void onItemClick(AdapterView<?> adapterView, View view, int position, long mills);

    void onButtonClick(View view);

}
