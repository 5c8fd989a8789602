// Stand-in for the JC SDK's MtcEngine (vendor SDK, not in any registry): the SDK's link to the native
// engine (com.cyvabex.cloud.lemon). It takes the engine's notifications (name, operation number, JSON),
// runs them through the pending MtcWrapOperations, turns them into JCNotify and hands them to the
// registered MtcNotifyListeners (JCClient, JCCall, JCAccountImpl, JCGroupImpl, JCStorageImpl).
// The group, file and user-status servers are not rebuilt: such a request is taken (succ, with an
// operation number) and the engine then reports it failed through the same notification path.
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcCli;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class MtcEngine implements MtcCli.Callback {

    interface MtcNotifyListener {
        void onNotify(JCNotify notify);
    }

    private static final String USER_URI_PREFIX = "username:";
    private static final String NO_SERVER = "no server behind the stand-in engine";
    private static MtcEngine sEngine;

    boolean sendAlert;
    private final List<MtcNotifyListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<MtcWrapOperation> mOperations = new ArrayList<>();
    private final AtomicInteger mCookie = new AtomicInteger();

    static synchronized MtcEngine getInstance() {
        if (sEngine == null) {
            sEngine = new MtcEngine();
            MtcCli.Mtc_CliSetCallback(sEngine);
        }
        return sEngine;
    }

    void addMtcNotifyListener(MtcNotifyListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void removeMtcNotifyListener(MtcNotifyListener listener) {
        mListeners.remove(listener);
    }

    int genCookie() {
        return mCookie.incrementAndGet();
    }

    String userIdToUserUri(String userId) {
        return USER_URI_PREFIX + userId;
    }

    String userUriToUserId(String userUri) {
        return userUri != null && userUri.startsWith(USER_URI_PREFIX) ? userUri.substring(USER_URI_PREFIX.length()) : userUri;
    }

    @Override
    public void mtcNotify(String name, int cookie, String info) {
        for (MtcWrapOperation operation : mOperations) {
            if (operation.deal(cookie, name, info)) {
                if (operation.finish) {
                    mOperations.remove(operation);
                    if (operation.notify != null) {
                        dispatch(operation.notify);
                    }
                }
                return;
            }
        }
        JCNotify notify = JCNotify.create(name, cookie, info);
        if (notify != null) {
            dispatch(notify);
        }
    }

    private void dispatch(JCNotify notify) {
        for (MtcNotifyListener listener : mListeners) {
            listener.onNotify(notify);
        }
    }

    JCResult createGroup(JCParam.GroupCreate param) {
        return noServer("MtcGroupCreateDidFailNotification");
    }

    JCResult dealGroupMembers(JCParam.GroupDealMembers param) {
        return noServer("MtcGroupSetRelationsDidFailNotification", "Rid", param.groupId);
    }

    JCResult dissolveGroup(JCParam.GroupDissolve param) {
        return noServer("MtcGroupRemoveDidFailNotification", "RidType", 0, "Rid", param.groupId);
    }

    JCResult fetchGroup(JCParam.GroupFetch param) {
        if (TextUtils.isEmpty(param.groupId)) {
            return noServer("MtcGroupRefreshDidFailNotification", "RidType", 1);
        }
        JCResult result = noServer("MtcGroupRefreshDidFailNotification", "RidType", 0, "Rid", param.groupId);
        MtcWrapOperation operation = new MtcWrapOperation();
        operation.type = MtcWrapOperation.OPERATION_TYPE_GROUP_INFO;
        operation.cookie = result.cookie;
        operation.groupFetchParms = param;
        mOperations.add(operation);
        return result;
    }

    JCResult leaveGroup(JCParam.GroupLeave param) {
        return noServer("MtcGroupRemoveRelationDidFailNotification", "Rid", param.groupId);
    }

    JCResult updateGroup(JCParam.GroupUpdate param) {
        return noServer("MtcGroupSetPropertiesDidFailNotification", "Rid", param.groupId);
    }

    JCResult updateSelf(JCParam.GroupUpdateSelf param) {
        return noServer("MtcGroupSetRelationsDidFailNotification", "Rid", param.groupId);
    }

    JCResult dealFile(JCParam.FileDeal param) {
        JCResult result;
        if (param.type == 0) {
            result = noServer("MtcFs2UploadDidFailNotification");
        } else if (param.type == 1) {
            result = noServer("MtcFs2DownloadDidFailNotification");
        } else {
            // cancel: nothing is transferring
            result = new JCResult(true, genCookie());
        }
        result.longValue = result.cookie;
        return result;
    }

    JCResult queryUserStatus(JCParam.queryUserStatus param) {
        return noServer("MtcBuddyQueryUsersStatusDidFailNotification");
    }

    private JCResult noServer(final String notifyName, Object... keyValues) {
        final int cookie = genCookie();
        final JSONObject info = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                info.put((String) keyValues[i], keyValues[i + 1]);
            }
            info.put("ReasonDetail", NO_SERVER);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mtcNotify(notifyName, cookie, info.toString());
            }
        });
        return new JCResult(true, cookie);
    }
}
