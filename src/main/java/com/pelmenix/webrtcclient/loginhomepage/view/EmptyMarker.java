package com.pelmenix.webrtcclient.loginhomepage.view;

/**
 * Has no methods; implementing it only adds this type to a class.
 */
public interface EmptyMarker {
    // just a marker
}
