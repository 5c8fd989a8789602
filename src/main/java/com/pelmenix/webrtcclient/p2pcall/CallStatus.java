/*
 * Call outcome; its ordinal is stored in CALLSTATUS, so order matters.
 */
package com.pelmenix.webrtcclient.p2pcall;

public enum CallStatus {
    Success,
    Aborted,
    Missed,
    Declined
}
