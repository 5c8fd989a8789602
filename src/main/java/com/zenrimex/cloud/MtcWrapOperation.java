/*
 * Runs a two-step group-info fetch driven by engine notifications that carry this operation's
 * cookie. A refresh success triggers a properties request and stores the refresh data in info. A
 * properties success then merges the group's Name into that data as DisplayName and builds the
 * final success notification. Any failure builds a refresh-failure notification instead. The
 * caller reads finish to learn whether the operation is over and notify to get the result.
 */
package com.zenrimex.cloud;

import com.cyvabex.cloud.lemon.Mtc;
import com.cyvabex.cloud.lemon.MtcGroup;

import org.json.JSONException;
import org.json.JSONObject;

class MtcWrapOperation {
    final static int OPERATION_TYPE_GROUP_INFO = 0;
    int type;
    int cookie;
    JCParam.GroupFetch groupFetchParms;
    JCNotify notify;
    String info;
    boolean finish;

    /**
     * Builds the failure notification with RidType 0, the requested group id and the given reason
     * code. It is used for the local failure code 2002.
     */
    private void notifyRefreshFail(int reason) {
        JSONObject objGroupNotify = new JSONObject();
        try {
            objGroupNotify.put("RidType", 0);
            objGroupNotify.put("Rid", groupFetchParms.groupId);
            objGroupNotify.put("ReasonCode", reason);
            objGroupNotify.put("ReasonDetail", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String notifyName = "MtcGroupRefreshDidFailNotification";
        notify = JCNotify.create(notifyName, cookie, objGroupNotify.toString());
    }

    private boolean dealGroupInfo(String notifyName, String data) {
        // Only a refresh success leaves the operation open, because the properties reply is still
        // pending. Every other name, including unrecognised ones, ends the operation, and
        // unrecognised names leave notify unset.
        boolean finish = !"MtcGroupRefreshOkNotification".equals(notifyName);

        JSONObject objGroupReq;
        if ("MtcGroupRefreshOkNotification".equals(notifyName)) {
            // If the properties request cannot be issued, the operation fails right away and ends.
            if (Mtc.ZOK != MtcGroup.Mtc_GroupGetProperties(cookie, groupFetchParms.groupId)) {
                notifyRefreshFail(2002);
                return true;
            }

            try {
                objGroupReq = new JSONObject();
                // The raw refresh data is kept as a string under the notification's name until the
                // properties reply arrives.
                objGroupReq.put("MtcGroupRefreshOkNotification", data);
                info = objGroupReq.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                notifyRefreshFail(2002);
                return true;
            }
        } else if ("MtcGroupRefreshDidFailNotification".equals(notifyName)) {
            notify = JCNotify.create(notifyName, cookie, data);
            finish = true;
        } else if ("MtcGroupGetPropertiesOkNotification".equals(notifyName)) {
            //now merge string
            try {
                objGroupReq = new JSONObject(info);
                String groupInfo = objGroupReq.optString("MtcGroupRefreshOkNotification");
                JSONObject objGroupNotify = new JSONObject(groupInfo);
                JSONObject prop = new JSONObject(data).optJSONObject("Properties");
                // optString yields an empty string if Name is absent.
                objGroupNotify.put("DisplayName", prop.optString("Name"));
                notify = JCNotify.create("MtcGroupRefreshOkNotification", cookie, objGroupNotify.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                notifyRefreshFail(2002);
            }

            finish = true;
        } else if ("MtcGroupGetPropertiesDidFailNotification".equals(notifyName)) {
            // A properties failure is reported as a refresh failure, with the engine's data passed
            // through unchanged.
            notify = JCNotify.create("MtcGroupRefreshDidFailNotification", cookie, data);

            finish = true;
        }

        return finish;
    }

    boolean deal(int cookie, String notifyName, String data) {
        // A notification for another cookie is not consumed, and this operation's state is left as
        // it was.
        if (this.cookie != cookie) {
            return false;
        }

        boolean ret = false;
        // Only the group-info type is handled; any other type returns false and leaves finish
        // unchanged.
        switch (type) {
            case OPERATION_TYPE_GROUP_INFO:
                finish = dealGroupInfo(notifyName, data);
                ret = true;
                break;
        }

        return ret;
    }
}
