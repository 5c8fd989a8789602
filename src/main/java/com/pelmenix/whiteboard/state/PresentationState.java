package com.pelmenix.whiteboard.state;

/**
 * States a presentation can be in; PresentationAdapter turns each into a row's look and
 * clickability.
 */
public enum PresentationState {
    SHOWING,
    ENABLE,
    TRANSFERRING,
    UNKNOWN,
    UNABLE;
}
