package com.zenrimex.cloud;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * This class is about group.
 */
public abstract class JCGroup {

    final static String TAG = "JCGroup";
    /**
     * Single shared instance; create and destroy are the only methods that assign it.
     */
    private static JCGroup sGroup;

    /** The JCGroupItem status:none */
    public static final int GROUP_CHANGE_STATE_NONE = 0;
    /** The JCGroupItem status:add */
    public static final int GROUP_CHANGE_STATE_ADD = 1;
    /** The JCGroupItem status:update */
    public static final int GROUP_CHANGE_STATE_UPDATE = 2;
    /** The JCGroupItem status:remove */
    public static final int GROUP_CHANGE_STATE_REMOVE = 3;
    /**
     * Source retention: these annotations only guide static checks and are absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChangeState { }

    /** member type:owner */
    public static final int GROUP_MEMBER_TYPE_OWNER = 0;
    /** member type:manager */
    public static final int GROUP_MEMBER_TYPE_MANAGER = 1;
    /** member type:member */
    public static final int GROUP_MEMBER_TYPE_MEMBER = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberType { }

    /** The operation result no reason */
    public final static int REASON_NONE = 0;
    /** The operation result reason:not login */
    public final static int REASON_NOT_LOGIN = 1;
    /** The operation result reason:call function error */
    public final static int REASON_CALL_FUNCTION_ERROR = 2;
    /** The operation result reason:time out */
    public final static int REASON_TIME_OUT = 3;
    /** The operation result reason:network error */
    public final static int REASON_NETWORK = 4;
    /** The operation result reason:param invalid */
    public final static int REASON_PARAM_INVALID = 5;
    /** The operation result reason:other */
    public final static int REASON_OTHER = 0x64;
    /**
     * Reasons run from 0 to 5, with REASON_OTHER set apart at 0x64, which is 100.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason { }

    public static JCGroup create(JCClient jcClient, JCGroupCallback callback) {
        // A later call returns the existing instance, and its client and callback arguments are
        // then unused.
        if (sGroup != null) {
            return sGroup;
        }
        sGroup = new JCGroupImpl(jcClient, callback);
        return sGroup;
    }

    public static void destroy() {
        final JCGroup group = sGroup;
        // Cleared at once so create can build a fresh instance; destroyObj on the old one runs
        // later in a task posted to the client thread.
        sGroup = null;
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (group != null) {
                    group.destroyObj();
                }
            }
        });
    }

    /**
     * Query group list from server
     * @param version local group version
     * @return the number of operation, will return at {@link JCGroupCallback}
     */
    public abstract int fetchGroups(long version);

    /**
     * Query group information from server
     * @param groupId group Id
     * @param version local group version
     * @return the number of operation, will return at {@link JCGroupCallback}
     */
    public abstract int fetchGroupInfo(String groupId, long version);


    /**
     * Create group
     * @param memberArray member group
     * @param groupName group name
     * @return the number of operation, will return at {@link JCGroupCallback}
     */
    public abstract int createGroup(List<JCGroupMember> memberArray, String groupName);

    /**
     * Modify group information
     * @param item group item
     * @return the number of operation, will return at {@link JCGroupCallback}
     */
    public abstract int updateGroup(JCGroupItem item);

    /**
     * Dissolve group
     * @param groupId group Id
     * @return the number of operation, will return at {@link JCGroupCallback}
     */
    public abstract int dissolve(String groupId);

    /**
     * Exit group
     * @param groupId group Id
     * @return the number of operation, will return at {@link JCGroupCallback}
     */
    public abstract int leave(String groupId);

    /**
     * Modify own information in the group
     * @param groupMember group member
     * @return the number of operation, will return at {@link JCGroupCallback}
     */
    public abstract int updateSelfInfo(JCGroupMember groupMember);

    /**
     * Handle group members
     * @param groupId group Id
     * @param groupMemberList group member list
     * @return the number of operation, will return at {@link JCGroupCallback}
     */
    public abstract int dealMembers(String groupId, List<JCGroupMember> groupMemberList);


    /**
     * Called only from the task posted by destroy, on the client thread.
     */
    protected abstract void destroyObj();
    /**
     * Package-private, so only code in this package can add or remove callbacks.
     */
    abstract void addCallback(JCGroupCallback callback);
    abstract void removeCallback(JCGroupCallback callback);
}
