// Stand-in for the JC SDK's JCGroupItem (vendor SDK, not in any registry): a group as JCGroupImpl builds
// and reads it (change state: JCGroup.GROUP_CHANGE_STATE_*).
package com.zenrimex.cloud;

public class JCGroupItem {

    public String groupId;
    public String name;
    public int changeState;

    public JCGroupItem(String groupId, String name, int changeState) {
        this.groupId = groupId;
        this.name = name;
        this.changeState = changeState;
    }
}
