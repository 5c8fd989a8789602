/*
 * Forwards a call connection request, with the practice code, customer name and call display name,
 * to the application-wide SDK instance.
 */
package com.pelmenix.webrtcclient.common.util;

import com.pelmenix.webrtcclient.MyApplication;

public class CallConnector {
    public static void connectCall(String practiceCode, String customerName, String callDisplayName) {
        MyApplication.getInstance().getSdk().connect(practiceCode, customerName, callDisplayName);
    }
}
