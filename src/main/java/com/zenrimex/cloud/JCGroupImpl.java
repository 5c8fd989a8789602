/*
 * Implements group management on top of the MtcEngine singleton: each public operation turns its
 * arguments into a JCParam request, submits it to the engine and returns a cookie that the caller
 * uses to match the later callback. Outcomes reach the registered JCGroupCallback instances by two
 * routes. A request the engine rejects at once is reported straight away with
 * REASON_CALL_FUNCTION_ERROR, or REASON_PARAM_INVALID for bad arguments. Results that come later
 * arrive as group notifications through onNotify and are reported with REASON_NONE or
 * REASON_OTHER. Every callback is posted to the JCClientThreadImpl thread rather than called
 * inline, member user ids travel inside a small JSON tag, and member types and change states are
 * translated between this class's constants and the engine's numeric codes in both directions.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives engine notifications only while registered as a listener, which happens in the
 * constructor and is undone in destroyObj.
 */
class JCGroupImpl extends JCGroup implements MtcEngine.MtcNotifyListener {

    /**
     * JSON key under which genTag stores a user id and from which getUserIdFromTag reads it back.
     */
    private static final String USER_ID_KEY = "UserId";

    /**
     * Every notify method loops over this list on the client thread; a callback added twice is
     * called twice per event, and removeCallback drops one occurrence per call.
     */
    private List<JCGroupCallback> mCallbacks = new ArrayList<>();
    private JCClient mClient;
    /**
     * Links the cookie of each leave request to its group id, so notifyLeave can report the group
     * for both immediate and later results; an entry is added in leave and removed once
     * notifyLeave finds it.
     */
    private Map<Integer, String> mMapCookieAndGroupId = new HashMap<>();

    /**
     * Null arguments throw, but an uninitialized client does not: construction still succeeds,
     * only without any setup.
     */
    JCGroupImpl(JCClient client, JCGroupCallback callback) {
        if (client == null) {
            logError("no JCClient.");
            throw new RuntimeException("JCClient cannot be null!");
        }
        if (callback == null) {
            logError("no JCGroupCallback.");
            throw new RuntimeException("JCGroupCallback cannot be null!");
        }
        // Registration, the stored client and the first callback all depend on this check, so with
        // a client in STATE_NOT_INIT mClient stays null and no notifications or callbacks are
        // wired up.
        if (client.getState() != JCClient.STATE_NOT_INIT) {
            mClient = client;
            MtcEngine.getInstance().addMtcNotifyListener(this);
            addCallback(callback);
            return;
        }
        logError("JCClient not initialized.");
    }

    @Override
    void addCallback(JCGroupCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * Builds a member set from the given list plus the caller as owner and asks the engine to
     * create the group. Example: for members u2, an entry with an empty id and the caller's own
     * id, the set holds u2 and one owner entry for the caller, because the empty and self entries
     * are skipped.
     */
    @Override
    public int createGroup(List<JCGroupMember> members, String groupName) {
        String err = null;
        // The single-pass loop gives each argument check a break that jumps to the shared failure
        // path after the loop, while a request that passes the checks returns from inside the
        // loop.
        do {
            if (members == null || members.size() == 0) {
                err = "Please pass in the group member";
                break;
            }
            if (groupName == null) {
                err = "Please enter the group name";
                break;
            }
            JCParam.GroupCreate param = new JCParam.GroupCreate();
            param.groupName = groupName;
            // A HashSet keeps no insertion order, so the engine receives the members in no defined
            // order.
            param.members = new HashSet<>();
            for (JCGroupMember member : members) {
                // Entries with a null or empty user id are skipped with a log line instead of
                // failing the whole request, so a list of only such entries still creates a group
                // holding just the caller.
                if (TextUtils.isEmpty(member.userId)) {
                    logError("Filter length is 0 user ID");
                    continue;
                }
                // The caller is skipped here so that it is added exactly once below, always with
                // the owner type, whatever type the list gave it.
                if (TextUtils.equals(mClient.getUserId(), member.userId)) {
                    logError("Filter yourself");
                    continue;
                }
                JCParam.GroupCreateMember item = new JCParam.GroupCreateMember();
                item.userId = member.userId;
                item.displayName = member.displayName;
                item.memberType = translateToMtcMemberType(member.memberType);
                item.tag = genTag(member.userId);
                param.members.add(item);
            }
            // the creator joins as owner
            JCParam.GroupCreateMember item = new JCParam.GroupCreateMember();
            item.userId = mClient.getUserId();
            item.memberType = translateToMtcMemberType(GROUP_MEMBER_TYPE_OWNER);
            // Falls back to the user id when the client has no display name, so the owner entry
            // never has an empty display name.
            item.displayName = TextUtils.isEmpty(mClient.getDisplayName()) ? mClient.getUserId() : mClient.getDisplayName();
            item.tag = genTag(mClient.getUserId());
            param.members.add(item);
            JCResult result = MtcEngine.getInstance().createGroup(param);
            if (result.succ) {
                logInfo("Create group operation number:%d", result.cookie);
            } else {
                logError("Create group failed");
                // An immediate engine failure is reported through the same onCreateGroup callback
                // that asynchronous results use, under the cookie the engine returned.
                notifyCreateGroup(result.cookie, false, REASON_CALL_FUNCTION_ERROR, null);
            }
            return result.cookie;
        } while (false);
        logError(err);
        // Invalid arguments never reach the engine, so a fresh cookie is generated to give the
        // caller something to match against the REASON_PARAM_INVALID callback.
        int cookie = MtcEngine.getInstance().genCookie();
        notifyCreateGroup(cookie, false, REASON_PARAM_INVALID, null);
        return cookie;
    }

    /**
     * Sends each member with an action code derived from its changeState, so one request can add,
     * update and remove members together; unlike createGroup, neither the list nor the user ids
     * are checked.
     */
    @Override
    public int dealMembers(String groupId, List<JCGroupMember> members) {
        JCParam.GroupDealMembers param = new JCParam.GroupDealMembers();
        param.groupId = groupId;
        param.dealMembers = new HashSet<>();
        for (JCGroupMember member : members) {
            JCParam.GroupDealMember item = new JCParam.GroupDealMember();
            item.userId = member.userId;
            // ADD becomes 0, UPDATE becomes 2, and any other state, including REMOVE, becomes 1.
            item.dealType = translateToDealMemberType(member.changeState);
            item.displayName = member.displayName;
            item.memberType = translateToMtcMemberType(member.memberType);
            // The tag carries the user id in JSON so that fetched member lists can recover it
            // through getUserIdFromTag.
            item.tag = genTag(member.userId);
            param.dealMembers.add(item);
        }
        JCResult result = MtcEngine.getInstance().dealGroupMembers(param);
        if (result.succ) {
            logInfo("Group member processing operation number:%d", result.cookie);
        } else {
            logError("Group member processing failed");
            notifyDealMembers(result.cookie, false, REASON_CALL_FUNCTION_ERROR);
        }
        return result.cookie;
    }

    /**
     * Clearing the callbacks first means notifications still queued on the client thread find an
     * empty list; after this the instance holds no client, so it is not meant for reuse.
     */
    @Override
    protected void destroyObj() {
        mCallbacks.clear();
        MtcEngine.getInstance().removeMtcNotifyListener(this);
        mClient = null;
    }

    @Override
    public int dissolve(String groupId) {
        JCParam.GroupDissolve param = new JCParam.GroupDissolve();
        param.groupId = groupId;
        JCResult result = MtcEngine.getInstance().dissolveGroup(param);
        if (result.succ) {
            logInfo("Dissolve group operation number:%d", result.cookie);
        } else {
            logError("Dissolving group failed");
            notifyDissolve(result.cookie, false, REASON_CALL_FUNCTION_ERROR, groupId);
        }
        return result.cookie;
    }

    /**
     * The immediate-failure callback gets an item holding only the group id, with a null name and
     * GROUP_CHANGE_STATE_NONE, while a later failure from onNotify passes a null item.
     */
    @Override
    public int fetchGroupInfo(String groupId, long updateTime) {
        JCParam.GroupFetch param = new JCParam.GroupFetch();
        param.groupId = groupId;
        param.updateTime = updateTime;
        JCResult result = MtcEngine.getInstance().fetchGroup(param);
        if (result.succ) {
            logInfo("Pull group details operation number:%d", result.cookie);
        } else {
            logError("Pull group details failed");
            notifyFetchGroupInfo(result.cookie, false, REASON_CALL_FUNCTION_ERROR, new JCGroupItem(groupId, null, GROUP_CHANGE_STATE_NONE), null, 0, false);
        }
        return result.cookie;
    }

    /**
     * Uses the same engine call as fetchGroupInfo but leaves the group id unset; updateTime is
     * passed through unchanged, and the result arrives as onFetchGroups.
     */
    @Override
    public int fetchGroups(long updateTime) {
        JCParam.GroupFetch param = new JCParam.GroupFetch();
        param.updateTime = updateTime;
        JCResult result = MtcEngine.getInstance().fetchGroup(param);
        if (result.succ) {
            logInfo("Pull group list operation number:%d", result.cookie);
        } else {
            logError("Pull group list failed");
            notifyFetchGroups(result.cookie, false, REASON_CALL_FUNCTION_ERROR, null, 0, false);
        }
        return result.cookie;
    }

    /**
     * Always leaves as the current client user; the group id is remembered under the returned
     * cookie before any failure is reported, which is what lets notifyLeave find it.
     */
    @Override
    public int leave(String groupId) {
        JCParam.GroupLeave param = new JCParam.GroupLeave();
        param.groupId = groupId;
        param.userId = mClient.getUserId();
        JCResult result = MtcEngine.getInstance().leaveGroup(param);
        mMapCookieAndGroupId.put(result.cookie, groupId);
        if (result.succ) {
            logInfo("Leave group operation number:%d", result.cookie);
        } else {
            logError("Leaving the group failed");
            notifyLeave(result.cookie, false, REASON_CALL_FUNCTION_ERROR);
        }
        return result.cookie;
    }

    /**
     * Only GROUP notifications are handled and other types are ignored; each group subtype maps to
     * one callback, with success passing REASON_NONE and failure passing REASON_OTHER, and the
     * engine's cookie is forwarded so callers can match results.
     */
    @Override
    public void onNotify(JCNotify notify) {
        switch (notify.type) {
            // group notifications
            case JCNotify.GROUP: {
                logInfo("onNotify name:%s", notify.groupNotify.type);
                JCNotify.Group group = notify.groupNotify;
                // A newly created group is reported with change state ADD, carrying the id and
                // name from the engine.
                if (group.type == JCNotify.GROUP_TYPE_CREATE_OK) {
                    JCGroupItem item = new JCGroupItem(group.createOk.groupId, group.createOk.name, GROUP_CHANGE_STATE_ADD);
                    notifyCreateGroup(notify.cookie, true, REASON_NONE, item);
                } else if (group.type == JCNotify.GROUP_TYPE_CREATE_FAIL) {
                    notifyCreateGroup(notify.cookie, false, REASON_OTHER, null);
                } else if (group.type == JCNotify.GROUP_TYPE_FETCH_GROUP_OK) {
                    List<JCGroupItem> items = new ArrayList<>();
                    for (JCNotify.Group.NotifyItem notifyItem : group.fetchGroupOk.groupItems) {
                        // Each listed group's engine change type is translated, and any code other
                        // than add or update is reported as REMOVE.
                        items.add(new JCGroupItem(notifyItem.groupId, notifyItem.name, translateFromNotifyChangeType(notifyItem.changeType)));
                    }
                    notifyFetchGroups(notify.cookie, true, REASON_NONE, items, group.fetchGroupOk.updateTime, group.fetchGroupOk.fullUpdate);
                } else if (group.type == JCNotify.GROUP_TYPE_FETCH_GROUP_FAIL) {
                    notifyFetchGroups(notify.cookie, false, REASON_OTHER, null, 0, false);
                } else if (group.type == JCNotify.GROUP_TYPE_FETCH_GROUP_INFO_OK) {
                    JCGroupItem item = new JCGroupItem(group.fetchGroupInfoOk.groupId, group.fetchGroupInfoOk.name, GROUP_CHANGE_STATE_UPDATE);
                    List<JCGroupMember> members = new ArrayList<>();
                    for (JCNotify.Group.NotifyMember notifyMember : group.fetchGroupInfoOk.members) {
                        // The user id comes from the member's JSON tag, not from a plain field, so
                        // a member whose tag is missing or not JSON gets a null user id; uid is
                        // copied separately.
                        JCGroupMember member = new JCGroupMember(group.fetchGroupInfoOk.groupId, getUserIdFromTag(notifyMember.tag), notifyMember.displayName, translateFromMtcMemberType(notifyMember.memberType), translateFromNotifyChangeType(notifyMember.changeType));
                        member.uid = notifyMember.uid;
                        members.add(member);
                    }
                    notifyFetchGroupInfo(notify.cookie, true, REASON_NONE, item, members, group.fetchGroupInfoOk.updateTime, group.fetchGroupInfoOk.fullUpdate);
                } else if (group.type == JCNotify.GROUP_TYPE_FETCH_GROUP_INFO_FAIL) {
                    // Unlike the immediate failure in fetchGroupInfo, this passes no item, so
                    // callbacks cannot read a group id here.
                    notifyFetchGroupInfo(notify.cookie, false, REASON_OTHER, null, null, 0, false);
                } else if (group.type == JCNotify.GROUP_TYPE_DISSOLVE_OK) {
                    notifyDissolve(notify.cookie, true, REASON_NONE, group.dissolveOk.groupId);
                } else if (group.type == JCNotify.GROUP_TYPE_DISSOLVE_FAIL) {
                    notifyDissolve(notify.cookie, false, REASON_OTHER, group.dissolveFail.groupId);
                } else if (group.type == JCNotify.GROUP_TYPE_LEAVE_OK) {
                    notifyLeave(notify.cookie, true, REASON_NONE);
                } else if (group.type == JCNotify.GROUP_TYPE_LEAVE_FAIL) {
                    notifyLeave(notify.cookie, false, REASON_OTHER);
                } else if (group.type == JCNotify.GROUP_TYPE_GROUP_LIST_CHANGE) {
                    // List and info change events carry no cookie because they are not replies to
                    // a request made through this class.
                    notifyGroupListChange();
                } else if (group.type == JCNotify.GROUP_TYPE_GROUP_INFO_CHANGE) {
                    notifyGroupInfoChange(group.groupInfoChange.groupId);
                } else if (group.type == JCNotify.GROUP_TYPE_DEAL_MEMBERS_OK) {
                    notifyDealMembers(notify.cookie, true, REASON_NONE);
                } else if (group.type == JCNotify.GROUP_TYPE_DEAL_MEMBERS_FAIL) {
                    notifyDealMembers(notify.cookie, false, REASON_OTHER);
                } else if (group.type == JCNotify.GROUP_TYPE_CHANGE_GROUP_PROP_OK) {
                    notifyUpdateGroup(notify.cookie, true, REASON_NONE, group.changeGroupPropOk.groupId);
                } else if (group.type == JCNotify.GROUP_TYPE_CHANGE_GROUP_PROP_FAIL) {
                    notifyUpdateGroup(notify.cookie, false, REASON_OTHER, group.changeGroupPropFail.groupId);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    void removeCallback(JCGroupCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public int updateGroup(JCGroupItem item) {
        JCParam.GroupUpdate param = new JCParam.GroupUpdate();
        param.groupId = item.groupId;
        param.groupName = item.name;
        JCResult result = MtcEngine.getInstance().updateGroup(param);
        if (result.succ) {
            logInfo("Update group operation number:%d", result.cookie);
        } else {
            logError("Update group failed");
            notifyUpdateGroup(result.cookie, false, REASON_CALL_FUNCTION_ERROR, item.groupId);
        }
        return result.cookie;
    }

    @Override
    public int updateSelfInfo(JCGroupMember member) {
        JCParam.GroupUpdateSelf param = new JCParam.GroupUpdateSelf();
        param.groupId = member.groupId;
        param.userId = mClient.getUserId();
        param.displayName = member.displayName;
        param.memberType = translateToMtcMemberType(member.memberType);
        param.tag = genTag(mClient.getUserId());
        JCResult result = MtcEngine.getInstance().updateSelf(param);
        if (result.succ) {
            logInfo("Update your own group information:%d", result.cookie);
        } else {
            logError("Update your own group information");
            notifyDealMembers(result.cookie, false, REASON_CALL_FUNCTION_ERROR);
        }
        return result.cookie;
    }

    /**
     * Maps a member change state to the numeric action code sent with dealMembers.
     */
    private int translateToDealMemberType(int changeState) {
        switch (changeState) {
            case GROUP_CHANGE_STATE_ADD:
                return 0;
            case GROUP_CHANGE_STATE_UPDATE:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Builds a one-key JSON tag. Example: user id u1 gives {"UserId":"u1"}, and a JSONException
     * makes the method return null.
     */
    private String genTag(String userId) {
        JSONObject root = new JSONObject();
        try {
            root.put(USER_ID_KEY, userId);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inverse of genTag: an empty or null tag and text that is not valid JSON both give null, and
     * JSON without the key gives an empty string because optString is used.
     */
    private String getUserIdFromTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            try {
                JSONObject root = new JSONObject(tag);
                return root.optString(USER_ID_KEY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Any engine change type other than add or update, including an unknown one, is treated as a
     * removal.
     */
    private int translateFromNotifyChangeType(int changeType) {
        switch (changeType) {
            case JCNotify.GROUP_CHANGE_TYPE_ADD:
                return GROUP_CHANGE_STATE_ADD;
            case JCNotify.GROUP_CHANGE_TYPE_UPDATE:
                return GROUP_CHANGE_STATE_UPDATE;
            default:
                return GROUP_CHANGE_STATE_REMOVE;
        }
    }

    /**
     * Inverse of translateToMtcMemberType for 257 and 258; every other engine code becomes
     * GROUP_MEMBER_TYPE_MEMBER, so a member type that is neither owner nor manager comes back as
     * MEMBER after a round trip.
     */
    private int translateFromMtcMemberType(int memberType) {
        switch (memberType) {
            case 257:
                return GROUP_MEMBER_TYPE_OWNER;
            case 258:
                return GROUP_MEMBER_TYPE_MANAGER;
            default:
                return GROUP_MEMBER_TYPE_MEMBER;
        }
    }

    /**
     * Owner maps to 257, manager to 258, and every other value, valid or not, to 259.
     */
    private int translateToMtcMemberType(int memberType) {
        switch (memberType) {
            case GROUP_MEMBER_TYPE_OWNER:
                return 257;
            case GROUP_MEMBER_TYPE_MANAGER:
                return 258;
            default:
                return 259;
        }
    }

    private void logError(String format, Object... params) {
        JCLog.error(TAG, format, params);
    }

    private void logInfo(String format, Object... params) {
        JCLog.info(TAG, format, params);
    }

    /**
     * Carries the item only on success; failure paths pass null.
     */
    private void notifyCreateGroup(final int cookie, final boolean result, final int reason, final JCGroupItem item) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                logInfo("Create group Operation number: %d Result: %b Reason: %d", cookie, result, reason);
                for (JCGroupCallback callback : mCallbacks) {
                    callback.onCreateGroup(cookie, result, reason, item);
                }
            }
        });
    }

    private void notifyDealMembers(final int cookie, final boolean result, final int reason) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                logInfo("Group member processing Operation number: %d Result: %b Reason: %d", cookie, result, reason);
                for (JCGroupCallback callback : mCallbacks) {
                    callback.onDealMembers(cookie, result, reason);
                }
            }
        });
    }

    private void notifyDissolve(final int cookie, final boolean result, final int reason, final String groupId) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                logInfo("Dissolution Operation number: %d Result: %b Reason: %d Group id: %s", cookie, result, reason, groupId);
                for (JCGroupCallback callback : mCallbacks) {
                    callback.onDissolve(cookie, result, reason, groupId);
                }
            }
        });
    }

    private void notifyFetchGroupInfo(final int cookie, final boolean result, final int reason, final JCGroupItem item, final List<JCGroupMember> members, final long updateTime, final boolean fullUpdated) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                logInfo("Pull group details Operation number: %d Result: %b Reason: %d", cookie, result, reason);
                for (JCGroupCallback callback : mCallbacks) {
                    callback.onFetchGroupInfo(cookie, result, reason, item, members, updateTime, fullUpdated);
                }
            }
        });
    }

    private void notifyFetchGroups(final int cookie, final boolean result, final int reason, final List<JCGroupItem> items, final long updateTime, final boolean fullUpdated) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                logInfo("Pull group list Operation number: %d Result: %b Reason: %d", cookie, result, reason);
                for (JCGroupCallback callback : mCallbacks) {
                    callback.onFetchGroups(cookie, result, reason, items, updateTime, fullUpdated);
                }
            }
        });
    }

    private void notifyGroupInfoChange(final String groupId) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                logInfo("Group details updated");
                for (JCGroupCallback callback : mCallbacks) {
                    callback.onGroupInfoChange(groupId);
                }
            }
        });
    }

    private void notifyGroupListChange() {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                logInfo("Group list has updates");
                for (JCGroupCallback callback : mCallbacks) {
                    callback.onGroupListChange();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not the client thread, so the map is read and cleared before
     * posting.
     */
    private void notifyLeave(final int cookie, final boolean result, final int reason) {
        final String groupId = mMapCookieAndGroupId.get(cookie);
        // If no group id is stored for the cookie, for example a second notification for the same
        // leave request after the entry was removed, no callback is sent.
        if (!TextUtils.isEmpty(groupId)) {
            mMapCookieAndGroupId.remove(cookie);
            JCClientThreadImpl.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    logInfo("Leave Operation number: %d Result: %b Reason: %d Group id: %s", cookie, result, reason, groupId);
                    for (JCGroupCallback callback : mCallbacks) {
                        callback.onLeave(cookie, result, reason, groupId);
                    }
                }
            });
        }
    }

    private void notifyUpdateGroup(final int cookie, final boolean result, final int reason, final String groupId) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                logInfo("Update group Operation number: %d Result: %b Reason: %d", cookie, result, reason);
                for (JCGroupCallback callback : mCallbacks) {
                    callback.onUpdateGroup(cookie, result, reason, groupId);
                }
            }
        });
    }

}
