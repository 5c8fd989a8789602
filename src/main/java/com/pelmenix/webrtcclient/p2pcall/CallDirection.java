/*
 * Direction of a call; its ordinal is stored in CALLDIRECTION.
 */
package com.pelmenix.webrtcclient.p2pcall;

public enum CallDirection {
    Incoming,
    outgoing
};
