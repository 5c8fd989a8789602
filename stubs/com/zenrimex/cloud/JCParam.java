// Stand-in for the JC SDK's JCParam (vendor SDK, not in any registry): the request parameters that the
// tree's JCGroupImpl, JCStorageImpl and JCAccountImpl fill in for MtcEngine.
package com.zenrimex.cloud;

import java.util.List;
import java.util.Set;

/**
 * Holds request parameters as plain public fields with no checks or logic, one nested class per
 * group, file or user-status request.
 */
class JCParam {

    static class GroupCreate {
        public String groupName;
        public Set<GroupCreateMember> members;
    }

    static class GroupCreateMember {
        public String userId;
        public String displayName;
        public int memberType;
        public String tag;
    }

    static class GroupDealMembers {
        public String groupId;
        public Set<GroupDealMember> dealMembers;
    }

    static class GroupDealMember {
        public String userId;
        public int dealType;
        public String displayName;
        public int memberType;
        public String tag;
    }

    static class GroupDissolve {
        public String groupId;
    }

    static class GroupFetch {
        public String groupId;
        public long updateTime;
    }

    static class GroupLeave {
        public String groupId;
        public String userId;
    }

    static class GroupUpdate {
        public String groupId;
        public String groupName;
    }

    static class GroupUpdateSelf {
        public String groupId;
        public String userId;
        public String displayName;
        public int memberType;
        public String tag;
    }

    static class FileDeal {
        public int type;
        public String path;
        public String uri;
        public int expireTime;
        public int sessId;
    }

    static class queryUserStatus {
        public List<String> userIdList;
    }
}
