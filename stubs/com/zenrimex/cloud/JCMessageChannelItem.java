// Stand-in for the JC SDK's JCMessageChannelItem (vendor SDK, not in any registry): a message of a
// 1:1 (JCMessageChannel.TYPE_1TO1, to a user) or group (TYPE_GROUP) conversation, with its state
// (JCMessageChannel.ITEM_STATE_*).
package com.zenrimex.cloud;

public class JCMessageChannelItem {

    private final int type;
    private final String userId;
    private final String groupId;
    int state = JCMessageChannel.ITEM_STATE_INIT;

    JCMessageChannelItem(int type, String to) {
        this.type = type;
        this.userId = type == JCMessageChannel.TYPE_1TO1 ? to : null;
        this.groupId = type == JCMessageChannel.TYPE_GROUP ? to : null;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getState() {
        return state;
    }
}
