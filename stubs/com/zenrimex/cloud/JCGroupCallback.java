// Stand-in for the JC SDK's JCGroupCallback (vendor SDK, not in any registry): the group results, as the
// tree's JCGroupImpl reports them.
package com.zenrimex.cloud;

import java.util.List;

public interface JCGroupCallback {

    void onCreateGroup(int operationId, boolean result, int reason, JCGroupItem groupItem);

    void onDealMembers(int operationId, boolean result, int reason);

    void onDissolve(int operationId, boolean result, int reason, String groupId);

    void onFetchGroupInfo(int operationId, boolean result, int reason, JCGroupItem groupItem,
                          List<JCGroupMember> members, long updateTime, boolean fullUpdated);

    void onFetchGroups(int operationId, boolean result, int reason, List<JCGroupItem> groups,
                       long updateTime, boolean fullUpdated);

    void onGroupInfoChange(String groupId);

    void onGroupListChange();

    void onLeave(int operationId, boolean result, int reason, String groupId);

    void onUpdateGroup(int operationId, boolean result, int reason, String groupId);
}
