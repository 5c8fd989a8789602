// Stand-in for the JC SDK's JCGroupMember (vendor SDK, not in any registry): a group member as
// JCGroupImpl builds and reads it (member type: JCGroup.GROUP_MEMBER_TYPE_*, change state:
// JCGroup.GROUP_CHANGE_STATE_*; uid: the server's id of the member).
package com.zenrimex.cloud;

public class JCGroupMember {

    public String groupId;
    public String userId;
    public String displayName;
    public int memberType;
    public int changeState;
    public String uid;

    public JCGroupMember(String groupId, String userId, String displayName, int memberType, int changeState) {
        this.groupId = groupId;
        this.userId = userId;
        this.displayName = displayName;
        this.memberType = memberType;
        this.changeState = changeState;
    }
}
