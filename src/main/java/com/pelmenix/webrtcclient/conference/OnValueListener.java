/*
 * Callback that hands a single int value to its implementer.
 */
package com.pelmenix.webrtcclient.conference;

public interface OnValueListener {
    public void onValue(int value);

}
