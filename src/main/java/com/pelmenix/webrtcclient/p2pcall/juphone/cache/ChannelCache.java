/*
 * Static cache of message channel items, held both as a flat list and as a map keyed by channel
 * ID; clear empties both, and removeChannel drops one channel from each.
 */
package com.pelmenix.webrtcclient.p2pcall.juphone.cache;

import android.text.TextUtils;

import com.zenrimex.cloud.JCMessageChannel;
import com.zenrimex.cloud.JCMessageChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存多个Channel
 */
public class ChannelCache {

    private static List<JCMessageChannelItem> channelItems = new ArrayList<>();

    private static Map<String, List<JCMessageChannelItem>> channelMap = new HashMap<>();

    public static void clear() {
        channelMap.clear();
        channelItems.clear();
    }

    public static void removeChannel(String channelID) {
        channelMap.remove(channelID);
        for (int i = 0; i < channelItems.size(); i++) {
            JCMessageChannelItem channelItem = channelItems.get(i);
            // One-to-one items match on the user ID, group items on the group ID.
            String id = channelItem.getType() == JCMessageChannel.TYPE_1TO1 ? channelItem.getUserId() : channelItem.getGroupId();
            if (TextUtils.equals(id, channelID)) {
                channelItems.remove(i);
                // Step back so the item shifted into slot i is also checked.
                i--;
            }
        }
    }
}
