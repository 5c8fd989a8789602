package com.pelmenix.webrtcclient.conference;

/**
 * 会议的线下会场 (会议室), 即 Conference.getMembers() 中的 Participant2
 */
public interface OfflineLocation {
    String getName();
}
