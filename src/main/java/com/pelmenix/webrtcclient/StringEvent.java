package com.pelmenix.webrtcclient;

/**
 * Plain string event sent through EventBus (e.g. "language changed" from LanguageActivity,
 * received by the activities that re-localize their views).
 */
public class StringEvent {
    public String text;
}
