/*
 * Static group cache holding group items, members per group ID, a version per group ID and a sync
 * time; clear resets all four together.
 */
package com.pelmenix.webrtcclient.p2pcall.juphone.cache;

import com.zenrimex.cloud.JCGroupItem;
import com.zenrimex.cloud.JCGroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组缓存
 */
public class GroupCache {

    public final static List<JCGroupItem> groupItems = new ArrayList<>();

    /**
     * 群组成员
     */
    public final static Map<String, List<JCGroupMember>> groupMembers = new HashMap<>();

    //同步时间
    public static long syncTime;

    public static void clear() {
        groupItems.clear();
        groupMembers.clear();
        versions.clear();
        syncTime = 0;
    }

    public final static Map<String, Long> versions = new HashMap<>();

    public static long getVersion(String groupID) {
        // A group with no stored version reports 0.
        return versions.containsKey(groupID) ? versions.get(groupID) : 0;
    }

    public static void putVersion(String groupID, long version) {
        // Overwrites any earlier version for the same group ID.
        versions.put(groupID, version);
    }
}
