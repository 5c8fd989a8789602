/*
 * Turns native engine notifications, each a string id plus an optional JSON parameter string, into
 * typed Java objects. The static create method picks a category from the id's prefix. It stores
 * that category in type, keeps the caller's cookie unchanged and builds one payload object through
 * the matching inner class. Each inner class constructor compares the full id against known names,
 * sets its own subcode and fills a small holder class from JSON keys, sometimes asking the native
 * engine or MtcEngine for extra values. Callers read type first, then the payload field that
 * matches it; the other payload fields of the outer object stay null.
 */
package com.zenrimex.cloud;

import android.text.TextUtils;

import com.cyvabex.cloud.lemon.MtcBuddyConstants;
import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcCallConstants;
import com.cyvabex.cloud.lemon.MtcCallExt;
import com.cyvabex.cloud.lemon.MtcCcConstants;
import com.cyvabex.cloud.lemon.MtcCliConstants;
import com.cyvabex.cloud.lemon.MtcConf;
import com.cyvabex.cloud.lemon.MtcConfConstants;
import com.cyvabex.cloud.lemon.MtcFs2Constants;
import com.cyvabex.cloud.lemon.MtcFsConstants;
import com.cyvabex.cloud.lemon.MtcGroupConstants;
import com.cyvabex.cloud.lemon.MtcImConstants;
import com.cyvabex.cloud.lemon.MtcSgwConstants;
import com.cyvabex.cloud.lemon.MtcUe;
import com.cyvabex.cloud.lemon.MtcUeConstants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one parsed notification. Within this class, only create sets type, cookie and a payload
 * field; the payload constructors then set the subcode inside their own object.
 */
@SuppressWarnings("WeakerAccess")
class JCNotify {
    /**
     * Category codes stored in type: CLI 0, CONF 1, CALL 2, MESSAGE 3, STORAGE 4, GROUP 5, ACCOUNT
     * 6, CALL_CENTER 7, FS 8, MEDIA 9. The subcodes under each category restart at 0 for their
     * NONE value. So a subcode of 1 means login ok under CLI but join ok under CONF, and it must
     * always be read together with the category.
     */
    public static final int CLI = 0;//登录相关
    /**
     * Kept in Cli.type when the id is not one Cli recognises, including a property reply for any
     * key other than the nickname.
     */
    public static final int CLI_NONE = 0;
    public static final int CLI_LOGIN_OK = 1;
    public static final int CLI_LOGIN_FAIL = 2;
    public static final int CLI_DID_LOGOUT = 3;
    public static final int CLI_LOGOUTED = 4;
    public static final int CLI_RECONNECTING = 5;
    public static final int CLI_RECONNECT_OK = 6;
    public static final int CLI_PROPERTY_GET_OK = 7;

    public static final int CONF = 1;//会议相关
    /**
     * Stays in Conf.type for unrecognised ids, and also when userParam is not valid JSON, because
     * parsing happens before any id is compared.
     */
    public static final int CONF_NONE = 0;
    public static final int CONF_JOIN_OK = 1;
    public static final int CONF_JOIN_FAIL = 2;
    public static final int CONF_LEAVE = 3;
    public static final int CONF_QUERY_OK = 4;
    public static final int CONF_QUERY_FAIL = 5;
    public static final int CONF_ADD_PARTICIPANT = 6;
    public static final int CONF_REMOVE_PARTICIPANT = 7;
    public static final int CONF_PARTICIPANT_CNANGED = 8;
    public static final int CONF_VOLUME_CHANGED = 9;
    public static final int CONF_ERROR_EVENT = 10;
    public static final int CONF_PROP_CNANGED = 11;
    public static final int CONF_MESSAGE_RECEIVED = 12;
    public static final int CONF_SIP_INVITE_OK = 13;
    public static final int CONF_SIP_INVITE_FAIL = 14;
    public static final int CONF_CANCEL_RESERVATION_Ok = 15;
    public static final int CONF_CANCEL_RESERVATION_FAIL = 16;
    public static final int CONF_NETWORK_STATUSES_CHANGED = 17;
    public static final int CONF_INVITE_RECEIVED = 18;
    public static final int CONF_INVITE_CANCEL = 19;

    public static final int MESSAGE = 3;//消息相关
    public static final int MESSAGE_NONE = 0;
    public static final int MESSAGE_SEND_OK = 1;
    public static final int MESSAGE_SEND_FAIL = 2;
    public static final int MESSAGE_RECV_MESSAGE = 3;

    /**
     * Group notifications use two code sets. GROUP_CHANGE_TYPE_* marks each member or group entry
     * of a refresh as added, removed or updated. GROUP_TYPE_* is the subcode kept in Group.type.
     */
    public static final int GROUP = 5;
    static final int GROUP_CHANGE_TYPE_ADD = 0;
    static final int GROUP_CHANGE_TYPE_REMOVE = 1;
    static final int GROUP_CHANGE_TYPE_UPDATE = 2;
    static final int GROUP_TYPE_NONE = 0;
    static final int GROUP_TYPE_CREATE_OK = 1;
    static final int GROUP_TYPE_CREATE_FAIL = 2;
    static final int GROUP_TYPE_FETCH_GROUP_OK = 3;
    static final int GROUP_TYPE_FETCH_GROUP_FAIL = 4;
    static final int GROUP_TYPE_GROUP_LIST_CHANGE = 5;
    static final int GROUP_TYPE_FETCH_GROUP_INFO_OK = 6;
    static final int GROUP_TYPE_FETCH_GROUP_INFO_FAIL = 7;
    static final int GROUP_TYPE_GROUP_INFO_CHANGE = 8;
    static final int GROUP_TYPE_LEAVE_OK = 9;
    static final int GROUP_TYPE_LEAVE_FAIL = 10;
    static final int GROUP_TYPE_DISSOLVE_OK = 11;
    static final int GROUP_TYPE_DISSOLVE_FAIL = 12;
    static final int GROUP_TYPE_DEAL_MEMBERS_OK = 13;
    static final int GROUP_TYPE_DEAL_MEMBERS_FAIL = 14;
    static final int GROUP_TYPE_CHANGE_GROUP_PROP_OK = 15;
    static final int GROUP_TYPE_CHANGE_GROUP_PROP_FAIL = 16;

    public static final int ACCOUNT = 6;

    /**
     * Remains in Account.type for any buddy id other than the two user-status query results.
     */
    public static final int ACCOUNT_NONE = 0;
    public static final int ACCOUNT_QUERY_USER_STATUS_OK = 1;
    public static final int ACCOUNT_QUERY_USER_STATUS_FAIL = 2;

    public static final int CALL = 2;//呼叫相关
    public static final int CALL_NONE = 0;
    public static final int CALL_DIDTERM = 1;
    public static final int CALL_TERMED = 2;
    public static final int CALL_INCOMING = 3;
    public static final int CALL_TALKING = 4;
    public static final int CALL_CONNECTING = 5;
    public static final int CALL_ALERTED = 6;
    public static final int CALL_MESSAGE = 7;
    public static final int CALL_OTHER_VIDEO_STATUS = 8;
    /**
     * A missed-call payload has no call id; it is described by the server call id, peer and start
     * time read from the JSON.
     */
    public static final int CALL_MISS_CALL = 9;
    public static final int CALL_NET_STATUS = 10;
    public static final int CALL_TRYING = 11;

    /**
     * Values for Call.Message.tunnel. INFO marks info-received notifications, whose payload has no
     * type name. STREAM_DATA marks stream data, which carries a name in type and the value in
     * content.
     */
    public static final int CALL_MESSAGE_TYPE_INFO = 0;
    public static final int CALL_MESSAGE_TYPE_STREAM_DATA = 1;

    /**
     * Codes for the MtcFs2 transfer notifications. PROGRESS is shared by uploads and downloads, so
     * a progress payload alone does not say which direction it belongs to.
     */
    public static final int STORAGE = 4;//云存储
    static final int STORAGE_NONE = 0;
    public static final int STORAGE_PROGRESS = 1;
    public static final int STORAGE_SEND_OK = 2;
    public static final int STORAGE_SEND_FAIL = 3;
    public static final int STORAGE_RECV_OK = 4;
    public static final int STORAGE_RECV_FAIL = 5;

    /**
     * Codes for MtcFs notifications, which are kept apart from the MtcFs2 storage ones; of these
     * results only SHARE_OK carries data, the link uri.
     */
    public static final int FS = 8;//文件服务
    static final int FS_TYPE_NONE = 0;
    static final int FS_TYPE_UPLOAD_OK = 1;
    static final int FS_TYPE_UPLOAD_FAIL = 2;
    static final int FS_TYPE_DOWNLOAD_OK = 3;
    static final int FS_TYPE_DOWNLOAD_FAIL = 4;
    static final int FS_TYPE_SHARE_OK = 5;
    static final int FS_TYPE_SHARE_FAIL = 6;

    /**
     * Most call-center codes come as ok/fail pairs; 13 and 14 instead carry parsed results in the
     * Urgent and CheckResult holders.
     */
    public static final int CALL_CENTER = 7;//呼叫中心
    static final int CALL_CENTER_TYPE_NONE = 0;
    static final int CALL_CENTER_TYPE_CREATE_OK = 1;
    static final int CALL_CENTER_TYPE_CREATE_FAIL = 2;
    static final int CALL_CENTER_TYPE_QUERY_WAIT_COUNT_OK = 3;
    static final int CALL_CENTER_TYPE_QUERY_WAIT_COUNT_FAIL = 4;
    static final int CALL_CENTER_TYPE_CHECK_IN_OK = 5;
    static final int CALL_CENTER_TYPE_CHECK_IN_FAIL = 6;
    static final int CALL_CENTER_TYPE_CHECK_OUT_OK = 7;
    static final int CALL_CENTER_TYPE_CHECK_OUT_FAIL = 8;
    static final int CALL_CENTER_TYPE_APPLY_OK = 9;
    static final int CALL_CENTER_TYPE_APPLY_FAIL = 10;
    static final int CALL_CENTER_TYPE_KEEP_ALIVE_OK = 11;
    static final int CALL_CENTER_TYPE_KEEP_ALIVE_FAIL = 12;
    static final int CALL_CENTER_URGENT_APPLY_RESULT_RECEIVED = 13;
    static final int CALL_CENTER_CHECK_RESULT_RECEIVED = 14;

    /**
     * Codes for Zmf-prefixed media notifications; each non-NONE code carries one render id.
     */
    public static final int MEDIA = 9;//媒体相关
    static final int MEDIA_TYPE_NONE = 0;
    static final int MEDIA_TYPE_RENDER_RECEIVED = 1;
    static final int MEDIA_TYPE_RENDER_START = 2;

    /**
     * Prefixes that create tests against the start of the notification id. TAG_FS is itself a
     * prefix of TAG_FS2, which is why create must test MtcFs2 before MtcFs.
     */
    private static final String TAG_ZMF = "Zmf";
    private static final String TAG_CLI = "MtcCli";
    private static final String TAG_CONF = "MtcConf";
    private static final String TAG_SGW = "MtcSgw";
    private static final String TAG_IM = "MtcIm";
    private static final String TAG_FS2 = "MtcFs2";
    private static final String TAG_FS = "MtcFs";
    private static final String TAG_UE = "MtcUe";
    private static final String TAG_CALL = "MtcCall";
    private static final String TAG_GROUP = "MtcGroup";
    private static final String TAG_BUDDY = "MtcBuddy";
    private static final String TAG_CC = "MtcCc";

    /**
     * Category code chosen by create; it tells which single payload field below is set.
     */
    public int type;
    /**
     * Copied unchanged from the create argument; nothing in this class reads it.
     */
    public int cookie;
    /**
     * Payload fields: create fills only the one matching type, and the rest stay null. Each is an
     * inner-class instance bound to this JCNotify object.
     */
    public Cli cliNotify;
    public Conf confNotify;
    public Call callNotify;
    public Message messageNotify;
    public Storage storageNotify;
    public Fs fs;
    public Group groupNotify;
    public CallCenter callCenterNotify;
    public Account accountNotify;
    public Media mediaNotify;

    /**
     * Marker annotation for the category codes. It is kept only at source level and declares no
     * elements, so it puts no run-time check on type.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {}

    /**
     * Classifies notifyId by prefix, in the order tested here. It returns a new JCNotify with
     * type, cookie and one payload set, or null when no prefix matches. userParam is passed on
     * unparsed; each payload constructor parses it itself. Example: "MtcFs2UploadOkNotification"
     * stops at the MtcFs2 test and becomes STORAGE. With the MtcFs test placed first, it would
     * become FS, and the Fs constructor would match none of its ids.
     */
    public static JCNotify create(String notifyId, int cookie, String userParam) {
        // Login ids and UE ids share the Cli payload; Cli also handles the UE property-get reply.
        if (notifyId.startsWith(TAG_CLI) || notifyId.startsWith(TAG_UE)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = CLI;
            // notify.new is needed because Cli and the other payload classes are non-static inner
            // classes, which require an enclosing JCNotify instance.
            notify.cliNotify = notify.new Cli(notifyId, userParam);
            return notify;
        } else if (notifyId.startsWith(TAG_CONF) || notifyId.startsWith(TAG_SGW)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = CONF;
            notify.confNotify = notify.new Conf(notifyId, userParam);
            return notify;
        } else if (notifyId.startsWith(TAG_CALL)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = CALL;
            notify.callNotify = notify.new Call(notifyId, userParam);
            return notify;
        } else if (notifyId.startsWith(TAG_IM)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = MESSAGE;
            notify.messageNotify = notify.new Message(notifyId, userParam);
            return notify;
        } else if (notifyId.startsWith(TAG_FS2)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = STORAGE;
            notify.storageNotify = notify.new Storage(notifyId, userParam);
            return notify;
        } else if (notifyId.startsWith(TAG_GROUP)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = GROUP;
            notify.cookie = cookie;
            notify.groupNotify = notify.new Group(notifyId, userParam);
            return notify;
        } else if (notifyId.startsWith(TAG_BUDDY)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = ACCOUNT;
            notify.accountNotify = notify.new Account(notifyId, userParam);
            return notify;
        }  else if (notifyId.startsWith(TAG_CC)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = CALL_CENTER;
            notify.callCenterNotify = notify.new CallCenter(notifyId, userParam);
            return notify;
        } else if (notifyId.startsWith(TAG_FS)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = FS;
            notify.fs = notify.new Fs(notifyId, userParam);
            return notify;
        } else if (notifyId.startsWith(TAG_ZMF)) {
            JCNotify notify = new JCNotify();
            notify.cookie = cookie;
            notify.type = MEDIA;
            notify.mediaNotify = notify.new Media(notifyId, userParam);
            return notify;
        } else {
            // Unknown prefixes yield null, so callers must null-check before reading type.
            return null;
        }
    }

    /**
     * Parses the two video render notifications. For any other Zmf id, type stays MEDIA_TYPE_NONE
     * and both holders stay null.
     */
    class Media {
        RenderReceived renderReceived;
        RenderStart renderStart;
        int type = MEDIA_TYPE_NONE;

        Media(String notifyId, String userParam) {
            // userParam is parsed only when non-null; a parse error is printed and jsonObject
            // stays null.
            JSONObject jsonObject = null;
            if (userParam != null) {
                try {
                    jsonObject = new JSONObject(userParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Ids are matched in full, not by prefix. renderId comes from the Render key and is an
            // empty string when that key is missing, since optString defaults to an empty string.
            if ("ZmfVideoRenderDidReceive".equals(notifyId)) {
                type = MEDIA_TYPE_RENDER_RECEIVED;
                renderReceived = new RenderReceived();
                renderReceived.renderId = jsonObject.optString("Render");
            } else if ("ZmfVideoRenderDidStart".equals(notifyId)) {
                type = MEDIA_TYPE_RENDER_START;
                renderStart = new RenderStart();
                renderStart.renderId = jsonObject.optString("Render");
            }
        }

        class RenderReceived{
            public String renderId;
        }

        class RenderStart{
            public String renderId;
        }
    }


    /**
     * Marker annotation for the MEDIA_TYPE_* codes; it is kept only in source and has no elements.
     */
    @SuppressWarnings("unused")
    @Retention(RetentionPolicy.SOURCE)
    @interface MediaType {}

    /**
     * Maps the six MtcFs upload, download and share ids to FS_TYPE_* codes; unrecognised ids keep
     * FS_TYPE_NONE and shareOk stays null.
     */
    class Fs implements MtcFsConstants {
        ShareOk shareOk;
        int type = FS_TYPE_NONE;

        Fs(String notifyId, String userParam) {
            JSONObject jsonObject = null;
            if (userParam != null) {
                try {
                    jsonObject = new JSONObject(userParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if ("MtcFsUploadOkNotification".equals(notifyId)) {
                type = FS_TYPE_UPLOAD_OK;
            } else if ("MtcFsUploadDidFailNotification".equals(notifyId)) {
                type = FS_TYPE_UPLOAD_FAIL;
            } else if ("MtcFsDownloadOkNotification".equals(notifyId)) {
                type = FS_TYPE_DOWNLOAD_OK;
            } else if ("MtcFsDownloadDidFailNotification".equals(notifyId)) {
                type = FS_TYPE_DOWNLOAD_FAIL;
            } else if ("MtcFsShareOkNotification".equals(notifyId)) {
                // Share success is the only FS result that carries data, the link uri read from
                // MtcFsLinkUriKey.
                type = FS_TYPE_SHARE_OK;
                shareOk = new ShareOk();
                shareOk.linkUri = jsonObject.optString("MtcFsLinkUriKey");
            } else if ("MtcFsShareDidFailNotification".equals(notifyId)) {
                type = FS_TYPE_SHARE_FAIL;
            }
        }

        /**
         * Holder for the shared link; linkUri is an empty string when the key is absent.
         */
        class ShareOk{
            String linkUri;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface FsType {}

    //呼叫中心
    class CallCenter implements MtcCcConstants, MtcConfConstants {
        /**
         * At most one of these holders is created, matching type. Several ids (check in and check
         * out success, apply, keep alive and the wait-count failure) set only type and create
         * none.
         */
        CreateOk createOk;
        CreateFail createFail;
        QueryWaitCountOk queryWaitCountOk;
        CheckOutFail checkOutFail;
        Urgent urgent;
        CheckResult checkResult;
        int type = CALL_CENTER_TYPE_NONE;

        /**
         * Parses userParam the same way as the other payload classes, then compares the full id
         * against each call-center name in turn.
         */
        CallCenter(String notifyId, String userParam) {
            JSONObject jsonObject = null;
            if (userParam != null) {
                try {
                    jsonObject = new JSONObject(userParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if ("MtcCcCreateOkNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_CREATE_OK;
                createOk = new CreateOk();
                // The uri of the created session is read from MtcConfUriKey, a key from the
                // conference constants that this class also implements.
                createOk.uri = jsonObject.optString("MtcConfUriKey");
            } else if ("MtcCcCreateDidFailNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_CREATE_FAIL;
                createFail = new CreateFail();
                String errorDesc = jsonObject.optString("MtcCcErrorKey");
                // The raw error text is logged before it is reduced to a numeric code.
                JCLog.info("JCNotify", errorDesc);
                // error is 1 only when the error text is non-empty and contains the no-operator
                // phrase; otherwise it is 0. Example: "No Valid Ops Online now" gives 1, while
                // "timeout" or an empty string gives 0. The match is case-sensitive, so a
                // different capitalisation gives 0.
                createFail.error = TextUtils.isEmpty(errorDesc) || !errorDesc.contains("No Valid Ops Online") ? 0 : 1;
            } else if ("MtcCcGetWaitCountOkNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_QUERY_WAIT_COUNT_OK;
                queryWaitCountOk = new QueryWaitCountOk();
                // Number of waiting entries from MtcCcWaitCountKey; 0 when the key is missing.
                queryWaitCountOk.count = jsonObject.optInt("MtcCcWaitCountKey");
            } else if ("MtcCcGetWaitCountDidFailNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_QUERY_WAIT_COUNT_FAIL;
            } else if ("MtcCcCheckInOkNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_CHECK_IN_OK;
            } else if ("MtcCcCheckInDidFailNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_CHECK_IN_FAIL;
            } else if ("MtcCcCheckOutOkNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_CHECK_OUT_OK;
            } else if ("MtcCcCheckOutDidFailNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_CHECK_OUT_FAIL;
                checkOutFail = new CheckOutFail();
                String errorDesc = jsonObject.optString("MtcCcErrorKey");
                // Same reduction with a different phrase: 1 when the text mentions the last online
                // operator, otherwise 0. Example: an empty description gives 0.
                checkOutFail.error = TextUtils.isEmpty(errorDesc) || !errorDesc.contains("the last online operator") ? 0 : 1;
            } else if ("MtcCcApplyOkNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_APPLY_OK;
            } else if ("MtcCcApplyDidFailNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_APPLY_FAIL;
            } else if ("MtcCcKeepAliveOkNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_KEEP_ALIVE_OK;
            } else if ("MtcCcKeepAliveDidFailNotification".equals(notifyId)) {
                type = CALL_CENTER_TYPE_KEEP_ALIVE_FAIL;
            } else if ("MtcCcUrgentApplyResultReceivedNotification".equals(notifyId)) {
                // The urgent-apply result carries both a wait count and a result string, read from
                // their own keys.
                type = CALL_CENTER_URGENT_APPLY_RESULT_RECEIVED;
                urgent = new Urgent();
                urgent.count = jsonObject.optInt("MtcCcWaitCountKey");
                urgent.result = jsonObject.optString("MtcCcUrgentApplyResultKey");
            } else if ("MtcCcCheckResultReceivedNotification".equals(notifyId)) {
                type = CALL_CENTER_CHECK_RESULT_RECEIVED;
                checkResult = new CheckResult();
                // The check result text and its reason, which is read from the shared
                // MtcCcErrorKey, are kept as raw strings.
                checkResult.result = jsonObject.optString("MtcCcCheckResultKey");
                checkResult.reason = jsonObject.optString("MtcCcErrorKey");
            }
        }

        /**
         * Both fields are empty strings, not null, when their keys are absent.
         */
        class CheckResult {
            String result;
            String reason;
        }

        /**
         * count is 0 and result an empty string when their keys are missing.
         */
        class Urgent {
            int count;
            String result;
        }

        /**
         * 1 marks the last-operator failure and 0 any other check-out failure.
         */
        class CheckOutFail {
            int error;
        }

        class QueryWaitCountOk{
            int count;
        }

        /**
         * 1 marks the no-operator failure and 0 any other create failure.
         */
        class CreateFail{
            int error;
        }

        class CreateOk{
            String uri;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface CallCenterType {}

    //群组相关
    class Group implements MtcGroupConstants {
        /**
         * One holder per GROUP_TYPE_* outcome; the constructor creates at most one, and only for
         * the ids and RidType values handled below.
         */
        CreateFail createFail;
        CreateOk createOk;
        FetchGroupInfoOk fetchGroupInfoOk;
        FetchGroupOk fetchGroupOk;
        FetchGroupInfoFail fetchGroupInfoFail;
        FetchGroupFail fetchGroupFail;
        DissolveOk dissolveOk;
        DissolveFail dissolveFail;
        LeaveOk leaveOk;
        LeaveFail leaveFail;
        GroupInfoChange groupInfoChange;
        GroupListChange groupListChange;
        DealMembersOk dealMembersOk;
        DealMembersFail dealMembersFail;
        ChangeGroupPropOk changeGroupPropOk;
        ChangeGroupPropFail changeGroupPropFail;
        /**
         * Defaults to 0, GROUP_TYPE_NONE. It keeps that value when the JSON is missing or invalid,
         * when the id is unknown, or when a remove notification has a non-zero RidType.
         */
        int type;

        /**
         * Takes the id and raw JSON under the parameter names _notifyId and _json; every branch
         * reads the same parsed object.
         */
        Group(String _notifyId, String _json) {
            JSONObject jsonObject = null;
            if (_json != null) {
                try {
                    jsonObject = new JSONObject(_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Unlike the other payload classes, Group stops early when there is no parsed object,
            // so every branch below can read jsonObject directly.
            if (jsonObject == null) {
                return;
            }

            if ("MtcGroupCreateOkNotification".equals(_notifyId)) {
                type = GROUP_TYPE_CREATE_OK;
                createOk = new CreateOk();
                createOk.groupId = jsonObject.optString("Rid");
                // The created group's name sits inside the nested Properties object, not at the
                // top level.
                JSONObject propObj = jsonObject.optJSONObject("Properties");
                createOk.name = propObj.optString("Name");
            } else if ("MtcGroupCreateDidFailNotification".equals(_notifyId)) {
                type = GROUP_TYPE_CREATE_FAIL;
                createFail = new CreateFail();
                createFail.reason = jsonObject.optInt("ReasonCode");
                createFail.detail = jsonObject.optString("ReasonDetail");
            } else if ("MtcGroupRefreshOkNotification".equals(_notifyId)) {
                // RidType 0 yields a member refresh, FETCH_GROUP_INFO_OK with NotifyMember
                // entries. Any other value yields a list refresh, FETCH_GROUP_OK with NotifyItem
                // entries.
                int ridType = jsonObject.optInt("RidType");
                if (ridType == 0) {
                    type = GROUP_TYPE_FETCH_GROUP_INFO_OK;
                    fetchGroupInfoOk = new FetchGroupInfoOk();
                    fetchGroupInfoOk.groupId = jsonObject.optString("Rid");
                    fetchGroupInfoOk.name = jsonObject.optString("DisplayName");
                    fetchGroupInfoOk.updateTime = jsonObject.optLong("UpdateTime");
                    // fullUpdate is the negation of IsPartialUpdate, so a missing flag reads as
                    // false and the refresh is treated as full.
                    fetchGroupInfoOk.fullUpdate = !jsonObject.optBoolean("IsPartialUpdate");
                    // NotifyMember does not override equals or hashCode, so the set keeps entries
                    // by identity. Repeated uids are all kept, and iteration order does not follow
                    // the JSON arrays.
                    fetchGroupInfoOk.members = new HashSet<>();
                    // A full update lists the whole relation set, each entry marked ADD. An absent
                    // or empty RelationList leaves members empty.
                    if (fetchGroupInfoOk.fullUpdate) {
                        //full update
                        JSONArray arr = jsonObject.optJSONArray("RelationList");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); ++i) {
                                JSONObject obj = arr.optJSONObject(i);
                                NotifyMember m = new NotifyMember();
                                m.memberType = obj.optInt("RelationType");
                                m.uid = obj.optString("Rid");
                                m.displayName = obj.optString("DisplayName");
                                m.changeType = GROUP_CHANGE_TYPE_ADD;
                                m.tag = obj.optString("Tag");
                                fetchGroupInfoOk.members.add(m);
                            }
                        }
                    } else {
                        //partial update
                        JSONArray arr = jsonObject.optJSONArray("AddedRelationList");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); ++i) {
                                JSONObject obj = arr.optJSONObject(i);
                                NotifyMember m = new NotifyMember();
                                m.memberType = obj.optInt("RelationType");
                                m.uid = obj.optString("Rid");
                                m.displayName = obj.optString("DisplayName");
                                m.changeType = GROUP_CHANGE_TYPE_ADD;
                                m.tag = obj.optString("Tag");
                                fetchGroupInfoOk.members.add(m);
                            }
                        }
                        arr = jsonObject.optJSONArray("UpdatedRelationList");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); ++i) {
                                JSONObject obj = arr.optJSONObject(i);
                                NotifyMember m = new NotifyMember();
                                m.memberType = obj.optInt("RelationType");
                                m.uid = obj.optString("Rid");
                                m.displayName = obj.optString("DisplayName");
                                m.changeType = GROUP_CHANGE_TYPE_UPDATE;
                                m.tag = obj.optString("Tag");
                                fetchGroupInfoOk.members.add(m);
                            }
                        }
                        // Removed entries are plain uid strings, not objects, so only uid and
                        // changeType are set. memberType stays 0, and displayName and tag stay
                        // null.
                        arr = jsonObject.optJSONArray("RemovedRelationList");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); ++i) {
                                NotifyMember m = new NotifyMember();
                                m.uid = arr.optString(i);
                                m.changeType = GROUP_CHANGE_TYPE_REMOVE;
                                fetchGroupInfoOk.members.add(m);
                            }
                        }
                    }
                } else {
                    // Non-zero RidType: the same full and partial handling, but each entry becomes
                    // a NotifyItem holding a group id and the group's display name.
                    type = GROUP_TYPE_FETCH_GROUP_OK;
                    fetchGroupOk = new FetchGroupOk();
                    fetchGroupOk.updateTime = jsonObject.optLong("UpdateTime");
                    fetchGroupOk.fullUpdate = !jsonObject.optBoolean("IsPartialUpdate");
                    // A HashSet again; NotifyItem has no equals override either, so entries are
                    // distinct by identity and unordered.
                    fetchGroupOk.groupItems = new HashSet<>();
                    if (fetchGroupOk.fullUpdate) {
                        //full update
                        JSONArray arr = jsonObject.optJSONArray("RelationList");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); ++i) {
                                JSONObject obj = arr.optJSONObject(i);
                                NotifyItem m = new NotifyItem();
                                m.groupId = obj.optString("Rid");
                                m.name = obj.optString("DisplayName");
                                m.changeType = GROUP_CHANGE_TYPE_ADD;
                                m.tag = obj.optString("Tag");
                                fetchGroupOk.groupItems.add(m);
                            }
                        }
                    } else {
                        //partial update
                        JSONArray arr = jsonObject.optJSONArray("AddedRelationList");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); ++i) {
                                JSONObject obj = arr.optJSONObject(i);
                                NotifyItem m = new NotifyItem();
                                m.groupId = obj.optString("Rid");
                                m.name = obj.optString("DisplayName");
                                m.changeType = GROUP_CHANGE_TYPE_ADD;
                                m.tag = obj.optString("Tag");
                                fetchGroupOk.groupItems.add(m);
                            }
                        }
                        arr = jsonObject.optJSONArray("UpdatedRelationList");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); ++i) {
                                JSONObject obj = arr.optJSONObject(i);
                                NotifyItem m = new NotifyItem();
                                m.groupId = obj.optString("Rid");
                                m.name = obj.optString("DisplayName");
                                m.changeType = GROUP_CHANGE_TYPE_UPDATE;
                                m.tag = obj.optString("Tag");
                                fetchGroupOk.groupItems.add(m);
                            }
                        }
                        // Removed groups arrive as bare id strings, so name and tag stay null for
                        // REMOVE items.
                        arr = jsonObject.optJSONArray("RemovedRelationList");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); ++i) {
                                NotifyItem m = new NotifyItem();
                                m.groupId = arr.optString(i);
                                m.changeType = GROUP_CHANGE_TYPE_REMOVE;
                                fetchGroupOk.groupItems.add(m);
                            }
                        }
                    }
                }
            } else if ("MtcGroupRefreshDidFailNotification".equals(_notifyId)) {
                // Both branches read the same three keys; only the holder class and the subcode
                // differ with RidType.
                int ridType = jsonObject.optInt("RidType");
                if (ridType == 0) {
                    type = GROUP_TYPE_FETCH_GROUP_INFO_FAIL;
                    fetchGroupInfoFail = new FetchGroupInfoFail();
                    fetchGroupInfoFail.groupId = jsonObject.optString("Rid");
                    fetchGroupInfoFail.reason = jsonObject.optInt("ReasonCode");
                    fetchGroupInfoFail.details = jsonObject.optString("ReasonDetail");
                } else {
                    type = GROUP_TYPE_FETCH_GROUP_FAIL;
                    fetchGroupFail = new FetchGroupFail();
                    fetchGroupFail.groupId = jsonObject.optString("Rid");
                    fetchGroupFail.reason = jsonObject.optInt("ReasonCode");
                    fetchGroupFail.details = jsonObject.optString("ReasonDetail");
                }
            } else if ("MtcGroupRemoveOkNotification".equals(_notifyId)) {
                // Only RidType 0 is handled. Any other value leaves type at GROUP_TYPE_NONE and
                // dissolveOk null.
                int ridType = jsonObject.optInt("RidType");
                if (ridType == 0) {
                    type = GROUP_TYPE_DISSOLVE_OK;
                    dissolveOk = new DissolveOk();
                    dissolveOk.groupId = jsonObject.optString("Rid");
                }
            } else if ("MtcGroupRemoveDidFailNotification".equals(_notifyId)) {
                // As with success, a dissolve failure is reported only for RidType 0.
                int ridType = jsonObject.optInt("RidType");
                if (ridType == 0) {
                    type = GROUP_TYPE_DISSOLVE_FAIL;
                    dissolveFail = new DissolveFail();
                    dissolveFail.groupId = jsonObject.optString("Rid");
                    dissolveFail.reason = jsonObject.optInt("ReasonCode");
                    dissolveFail.details = jsonObject.optString("ReasonDetail");
                }
            } else if ("MtcGroupRemoveRelationOkNotification".equals(_notifyId)) {
                // Leave results do not check RidType; the group id always comes from Rid.
                type = GROUP_TYPE_LEAVE_OK;
                leaveOk = new LeaveOk();
                leaveOk.groupId = jsonObject.optString("Rid");
            } else if ("MtcGroupRemoveRelationDidFailNotification".equals(_notifyId)) {
                type = GROUP_TYPE_LEAVE_FAIL;
                leaveFail = new LeaveFail();
                leaveFail.groupId = jsonObject.optString("Rid");
                leaveFail.reason = jsonObject.optInt("ReasonCode");
                leaveFail.details = jsonObject.optString("ReasonDetail");
            } else if ("MtcGroupChangedNotification".equals(_notifyId)) {
                // RidType 0 reports a change to one group and gives its id. Otherwise the result
                // is a list change whose holder carries no detail.
                int ridType = jsonObject.optInt("RidType");
                if (ridType == 0) {
                    type = GROUP_TYPE_GROUP_INFO_CHANGE;
                    groupInfoChange = new GroupInfoChange();
                    groupInfoChange.groupId = jsonObject.optString("Rid");
                } else {
                    type = GROUP_TYPE_GROUP_LIST_CHANGE;
                    groupListChange = new GroupListChange();
                }
            } else if ("MtcGroupSetRelationsOkNotification".equals(_notifyId)) {
                // Member edits report no group id on success; the holder is empty.
                type = GROUP_TYPE_DEAL_MEMBERS_OK;
                dealMembersOk = new DealMembersOk();
            } else if ("MtcGroupSetRelationsDidFailNotification".equals(_notifyId)) {
                // The failure keeps the reason code and detail text but no group id.
                type = GROUP_TYPE_DEAL_MEMBERS_FAIL;
                dealMembersFail = new DealMembersFail();
                dealMembersFail.reason = jsonObject.optInt("ReasonCode");
                dealMembersFail.details = jsonObject.optString("ReasonDetail");
            } else if ("MtcGroupSetPropertiesOkNotification".equals(_notifyId)) {
                // Property changes carry the group id; a failure adds the reason code and detail.
                type = GROUP_TYPE_CHANGE_GROUP_PROP_OK;
                changeGroupPropOk = new ChangeGroupPropOk();
                changeGroupPropOk.groupId = jsonObject.optString("Rid");
            } else if ("MtcGroupSetPropertiesDidFailNotification".equals(_notifyId)) {
                type = GROUP_TYPE_CHANGE_GROUP_PROP_FAIL;
                changeGroupPropFail = new ChangeGroupPropFail();
                changeGroupPropFail.groupId = jsonObject.optString("Rid");
                changeGroupPropFail.reason = jsonObject.optInt("ReasonCode");
                changeGroupPropFail.details = jsonObject.optString("ReasonDetail");
            }
        }

        //所有类型
        class ChangeGroupPropFail {
            /**
             * reason is 0 and details an empty string when their keys are absent.
             */
            String groupId;
            int reason;
            String details;
        }

        class ChangeGroupPropOk {
            String groupId;
        }

        class GroupInfoChange {
            String groupId;
        }

        /**
         * Carries no data; its presence together with GROUP_TYPE_GROUP_LIST_CHANGE is the whole
         * signal.
         */
        class GroupListChange {
        }

        class DealMembersFail {
            int reason;
            String details;
        }

        /**
         * Empty marker holder for a successful member change.
         */
        class DealMembersOk {
        }

        class DissolveFail {
            String groupId;
            int reason;
            String details;
        }

        class DissolveOk {
            String groupId;
        }

        class LeaveFail {
            String groupId;
            int reason;
            String details;
        }

        class LeaveOk {
            String groupId;
        }

        class FetchGroupInfoFail {
            String groupId;
            int reason;
            String details;
        }

        /**
         * members holds ADD entries only for a full update, and any mix of ADD, UPDATE and REMOVE
         * for a partial one.
         */
        class FetchGroupInfoOk {
            String groupId;
            String name;
            long updateTime;
            boolean fullUpdate;
            Collection<NotifyMember> members;
        }

        class FetchGroupFail {
            String groupId;
            int reason;
            String details;
        }

        /**
         * groupItems follows the same full and partial rules as FetchGroupInfoOk.members, with
         * group entries instead of members.
         */
        class FetchGroupOk {
            long updateTime;
            boolean fullUpdate;
            Collection<NotifyItem> groupItems;
        }

        class CreateFail {
            int reason;
            String detail;
        }

        class CreateOk {
            String groupId;
            String name;
        }

        /**
         * changeType is one of GROUP_CHANGE_TYPE_*. tag and displayName are empty strings when the
         * JSON omits them, but null for removed entries.
         */
        class NotifyMember {
            int memberType;
            String uid;
            String displayName;
            int changeType;
            String tag;
        }

        /**
         * groupId is always set; name and tag are null for REMOVE items and empty strings when
         * omitted otherwise.
         */
        class NotifyItem {
            String groupId;
            String name;
            int changeType;
            String tag;
        }

    }

    /**
     * Marker annotation for GROUP_CHANGE_TYPE_* values; source-only with no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GroupChangeType {}

    /**
     * Marker annotation for GROUP_TYPE_* subcodes; source-only with no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface GroupType {}

    //账号状态
    public class Account implements MtcBuddyConstants{

        /**
         * Set only for the OK id; null for the failure and for unknown ids.
         */
        public QueryUserStatus queryUserStatus;
        int type;

        public Account(String notifyId, String userParam) {
            type = ACCOUNT_NONE;
            // type is set to OK before the array is parsed. A JSON error therefore leaves type OK
            // with whatever items were added before it.
            if (notifyId.equals("MtcBuddyQueryUsersStatusOkNotification")) {
                try {
                    queryUserStatus = new QueryUserStatus();
                    type = ACCOUNT_QUERY_USER_STATUS_OK;
                    // Here userParam is a JSON array, not an object as in the other payload
                    // classes. Each element yields one QueryUserStatusItem, in array order.
                    JSONArray json = new JSONArray(userParam);
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject jsonObject = json.optJSONObject(i);
                        QueryUserStatusItem queryUserStatusItem = new QueryUserStatusItem(jsonObject);
                        queryUserStatus.resultList.add(queryUserStatusItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (notifyId.equals("MtcBuddyQueryUsersStatusDidFailNotification")) {
                // A failed query sets only type; queryUserStatus stays null.
                type = ACCOUNT_QUERY_USER_STATUS_FAIL;
            }
        }

        public class QueryUserStatus{
            /**
             * Created together with QueryUserStatus, so the list is never null once that holder
             * exists, and it is empty when the array is.
             */
            public List<QueryUserStatusItem> resultList = new ArrayList<>();
        }

        public class QueryUserStatusItem{
            public String userId;
            public int status;

            public QueryUserStatusItem(JSONObject jsonObject) {
                // The user uri is converted to a user id through MtcEngine; status is the raw
                // integer, 0 when missing.
                userId = MtcEngine.getInstance().userUriToUserId(jsonObject.optString("UserUri"));
                status = jsonObject.optInt("Status");
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface AccountType {}

    //呼叫相关
    public class Call implements MtcCallConstants
    {
        public class DidTerm
        {
            /**
             * callId is the native call id read as a long; statusCode is the raw status from the
             * JSON.
             */
            public long callId;
            public int statusCode;
        }

        public class Termed
        {
            public long callId;
            public int statusCode;
            public String desc;
        }

        /**
         * Holder for a new incoming call. Some fields come from the JSON and the rest from native
         * call queries made while it is built.
         */
        public class Incoming
        {
            public long callId;
            public String serverCallId;
            public String uri;
            public String displayName;
            public String userId;
            public String extraParam;
            public boolean video;
            public String renderId;
        }

        public class Trying
        {
            public long callId;
            public String serverCallId;
        }

        public class Talking
        {
            public long callId;
        }

        public class Connecting
        {
            public long callId;
            public boolean video;
        }

        public class Alerted
        {
            public long callId;
            public int type;
        }

        /**
         * tunnel is one of CALL_MESSAGE_TYPE_*. type holds the stream data name and stays null for
         * info messages.
         */
        public class Message
        {
            public long callId;
            public String type;
            public String content;
            public int tunnel;
        }

        public class OtherVideoStatus
        {
            public long callId;
            public int status;
        }

        /**
         * No call id here: a missed call is described by the server call id, peer and start time
         * from the JSON.
         */
        public class MissCall
        {
            public String serverCallId;
            public boolean video;
            public String uri;
            public String userId;
            public String displayName;
            public long time;
        }

        /**
         * Network quality for one direction and media kind of a call; the receive* fields are
         * reception statistics read as raw ints.
         */
        public class NetStatus
        {
            public long callId;
            public boolean send;
            public boolean video;
            public int status;
            public int receiveRtt;
            public int receiveJitter;
            public int receiveLostRate;
            public int receiveCurBitRate;
        }

        /**
         * Payload holders; the constructor creates at most one, matching type.
         */
        public DidTerm didTerm;
        public Termed termed;
        public Incoming incoming;
        public Trying trying;
        public Talking talking;
        public Connecting connecting;
        public Alerted alerted;
        public Message message;
        public OtherVideoStatus otherVideoStatus;
        public MissCall missCall;
        public NetStatus netStatus;

        /**
         * Stays CALL_NONE for unrecognised MtcCall ids.
         */
        public int type = CALL_NONE;

        /**
         * Parses userParam when present, then selects a branch by exact id. Several branches also
         * query the native call layer by call id.
         */
        public Call(String notifyId, String userParam)
        {
            JSONObject json = null;
            if (userParam != null)
            {
                try {
                    json = new JSONObject(userParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The call id arrives in the JSON as a long, while the native MtcCall and MtcCallExt
            // functions used below take an int, hence the casts.
            if (notifyId.equals("MtcCallDidTermNotification")){
                type = CALL_DIDTERM;
                didTerm = new DidTerm();
                didTerm.callId = json.optLong("MtcCallIdKey");
                didTerm.statusCode = json.optInt("MtcCallStatusCodeKey");
            } else if (notifyId.equals("MtcCallTermedNotification")){
                type = CALL_TERMED;
                termed = new Termed();
                termed.callId = json.optLong("MtcCallIdKey");
                termed.statusCode = json.optInt("MtcCallStatusCodeKey");
                termed.desc = json.optString("MtcCallDescriptionKey");
            } else if (notifyId.equals("MtcCallIncomingNotification")){
                type = CALL_INCOMING;
                incoming = new Incoming();
                incoming.callId = json.optLong("MtcCallIdKey");
                // The video flag, render name and server call id are queried from the native layer
                // by call id rather than read from the JSON.
                incoming.video = MtcCall.Mtc_CallHasVideo((int) incoming.callId);
                incoming.renderId = MtcCall.Mtc_CallGetName((int) incoming.callId);
                incoming.serverCallId = MtcCallExt.Mtc_CallGetServerCallId((int) incoming.callId);

                // Caller-supplied extra data, an empty string when absent.
                incoming.extraParam = json.optString("MtcUserDataKey");

                String peerUri = MtcCall.Mtc_CallGetPeerUri((int) incoming.callId);
                String peerDisplayName = MtcCall.Mtc_CallGetPeerDisplayName((int) incoming.callId);
                // Display name fallback: the peer display name if non-empty, otherwise the user id
                // derived from the uri. With no peer uri, uri and displayName become empty strings
                // and userId stays null.
                if (!TextUtils.isEmpty(peerUri)) {
                    incoming.uri = peerUri;
                    incoming.userId = MtcEngine.getInstance().userUriToUserId(incoming.uri);
                    if (!TextUtils.isEmpty(peerDisplayName)) {
                        incoming.displayName = peerDisplayName;
                    } else {
                        incoming.displayName = incoming.userId;
                    }
                } else {
                    incoming.uri = "";
                    incoming.displayName = "";
                }
            } else if (notifyId.equals("MtcCallTryingNotification")){
                type = CALL_TRYING;
                trying = new Trying();
                trying.callId = json.optLong("MtcCallIdKey");
                // The server call id again comes from the native layer, not from the JSON.
                trying.serverCallId = MtcCallExt.Mtc_CallGetServerCallId((int) trying.callId);
            } else if (notifyId.equals("MtcCallTalkingNotification")){
                type = CALL_TALKING;
                talking = new Talking();
                talking.callId = json.optLong("MtcCallIdKey");
            } else if (notifyId.equals("MtcCallConnectingNotification")){
                type = CALL_CONNECTING;
                connecting = new Connecting();
                connecting.callId = json.optLong("MtcCallIdKey");
                // Whether the connecting call has video is asked of the native call, not taken
                // from the JSON.
                connecting.video = MtcCall.Mtc_CallHasVideo((int) connecting.callId);
            } else if (notifyId.equals("MtcCallAlertedNotification")){
                type = CALL_ALERTED;
                alerted = new Alerted();
                alerted.callId = json.optLong("MtcCallIdKey");
                // The alert type is kept as the raw integer; 0 when the key is missing.
                alerted.type = json.optInt("MtcCallAlertTypeKey");
            } else if (notifyId.equals("MtcCallInfoReceivedNotification")){
                type = CALL_MESSAGE;
                message = new Message();
                // Info messages carry only a body; type stays null.
                message.tunnel = CALL_MESSAGE_TYPE_INFO;
                message.callId = json.optLong("MtcCallIdKey");
                message.content = json.optString("MtcCallBodyKey");
            } else if (notifyId.equals("MtcCallStreamDataReceivedNotification")){
                type = CALL_MESSAGE;
                message = new Message();
                // Stream data carries a name and a value, stored in type and content respectively.
                message.tunnel = CALL_MESSAGE_TYPE_STREAM_DATA;
                message.callId = json.optLong("MtcCallIdKey");
                message.type = json.optString("MtcCallDataNameKey");
                message.content = json.optString("MtcCallDataValueKey");
            } else if (notifyId.equals("MtcCallVideoReceiveStatusChangedNotification")) {
                type = CALL_OTHER_VIDEO_STATUS;
                otherVideoStatus = new OtherVideoStatus();
                otherVideoStatus.callId = json.optLong("MtcCallIdKey");
                // The remote video receive status is kept as the raw integer from
                // MtcCallVideoStatusKey.
                otherVideoStatus.status = json.optInt("MtcCallVideoStatusKey");
            } else if (notifyId.equals("MtcCallMissedNotification")) {
                type = CALL_MISS_CALL;
                missCall = new MissCall();
                // Peer uri, name and video flag come from the JSON. An empty name falls back to
                // the user id, so a missed call from a known uri always gets some display name.
                missCall.serverCallId = json.optString("MtcCallServerIdKey");
                missCall.video = json.optBoolean("MtcCallIsVideoKey");
                missCall.uri = json.optString("MtcCallPeerUriKey");
                missCall.userId = MtcEngine.getInstance().userUriToUserId(missCall.uri);
                missCall.displayName = json.optString("MtcCallPeerNameKey");
                if (TextUtils.isEmpty(missCall.displayName)) {
                    missCall.displayName = missCall.userId;
                }
                // Start time as a raw long, 0 when the key is absent.
                missCall.time = json.optLong("MtcCallStartTimeKey");
            } else if (notifyId.equals("MtcCallNetworkStatusChangedNotification")) {
                type = CALL_NET_STATUS;
                netStatus = new NetStatus();
                // Each field is copied from its own key; missing keys give false or 0.
                netStatus.callId = json.optLong("MtcCallIdKey");
                netStatus.send = json.optBoolean("MtcCallIsSendKey");
                netStatus.video = json.optBoolean("MtcCallIsVideoKey");
                netStatus.status = json.optInt("MtcCallNetworkStatusKey");
                netStatus.receiveRtt = json.optInt("MtcCallReceiveRttKey");
                netStatus.receiveJitter = json.optInt("MtcCallReceiveJitterKey");
                netStatus.receiveLostRate = json.optInt("MtcCallReceiveLostRatioKey");
                netStatus.receiveCurBitRate = json.optInt("MtcCallReceiveCurBitRateKey");
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface CallType {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallMessageTunnel {}

    //登录登出
    public class Cli implements MtcCliConstants, MtcUeConstants
    {
        public class LoginOk
        {
            public String uid;
        }

        public class LoginFail
        {
            public int statusCode;
        }

        public class DidLogout
        {
            public int statusCode;
        }

        public class Logouted
        {
            public int statusCode;
        }

        public class PropertyGetOk
        {
            public String name;
        }

        /**
         * Payload holders; at most one is set, matching type, and the reconnect ids set none.
         */
        public LoginOk loginOk;
        public LoginFail loginFail;
        public DidLogout didLogout;
        public Logouted logouted;
        public PropertyGetOk propertyGetOk;


        public int type;

        /**
         * Builds an empty Cli with type CLI_NONE and every holder null.
         */
        public Cli()
        {
            type = CLI_NONE;
        }

        /**
         * Parses userParam when present, then maps login, logout, reconnect and UE property ids to
         * CLI_* codes.
         */
        public Cli(String notifyId, String userParam)
        {
            type = CLI_NONE;
            JSONObject json = null;
            if (userParam != null)
            {
                try {
                    json = new JSONObject(userParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (notifyId.equals("MtcCliServerLoginOkNotification")){
                type = CLI_LOGIN_OK;
                loginOk = new LoginOk();
                // The uid is read from the native UE at parse time, not from the notification
                // JSON.
                loginOk.uid = MtcUe.Mtc_UeGetUid();
            } else if (notifyId.equals("MtcCliServerLoginDidFailNotification")){
                type = CLI_LOGIN_FAIL;
                loginFail = new LoginFail();
                // Status code from MtcCliStatusCodeKey, 0 when absent; the two logout branches
                // below read the same key.
                loginFail.statusCode = json.optInt("MtcCliStatusCodeKey");
            } else if (notifyId.equals("MtcCliServerDidLogoutNotification")) {
                type = CLI_DID_LOGOUT;
                didLogout = new DidLogout();
                didLogout.statusCode = json.optInt("MtcCliStatusCodeKey");
            } else if (notifyId.equals("MtcCliServerLogoutedNotification")) {
                type = CLI_LOGOUTED;
                logouted = new Logouted();
                logouted.statusCode = json.optInt("MtcCliStatusCodeKey");
            } else if (notifyId.equals("MtcCliReconnectingNotification")) {
                // Reconnect ids carry no payload; only type changes.
                type = CLI_RECONNECTING;
            } else if (notifyId.equals("MtcCliReconnectOkNotification")) {
                type = CLI_RECONNECT_OK;
            } else if (notifyId.equals("MtcUeGetPropertyOkNotification")) {
                // Property replies become a payload only for Basic.NickName; for any other key,
                // type stays CLI_NONE. Example: key "Basic.NickName" with value "Blue" gives
                // CLI_PROPERTY_GET_OK and name "Blue".
                String key = json.optString("MtcUePropertyNameKey");
                String value = json.optString("MtcUePropertyValueKey");
                if (TextUtils.equals(key, "Basic.NickName")) {
                    type = CLI_PROPERTY_GET_OK;
                    propertyGetOk = new PropertyGetOk();
                    propertyGetOk.name = value;
                }
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface CliType {}



    //会议相关
    public class Conf implements MtcConfConstants,MtcSgwConstants
    {
        /**
         * Region fields are filled from the MtcRegion* keys; rid is 0 and name and desc are empty
         * strings when absent.
         */
        public class Region{
            public int rid;
            public String name;
            public String desc;
        }

        /**
         * userId is derived from uri through MtcEngine. displayName is replaced by userId when it
         * equals the raw uri.
         */
        public class Partp{
            public String uri;
            public String userId;
            public int role;
            public String displayName;
            public int state;
            public String screenRenderId;
        }

        /**
         * Result of a successful join. It combines JSON fields, per-participant entries and two
         * properties read from the native conference by confId.
         */
        public class JoinOk
        {
            public int confId;
            public String confUri;
            public int number;
            public int viewMode;
            public int qualityGrade;
            public String title;
            public boolean videoSquare;
            public String screenUserUri;
            public String screenUserId;
            public String screenRenderId;
            public Region region;
            public String data;
            public List<Partp> partps;
            public String deliveryUri;
            /**
             * Filled from the JSON object encoded as a string in MtcConfDataKey; data keeps that
             * same string unparsed.
             */
            public Map<String, String> customProperty = new HashMap<>();
        }

        public class JoinFail
        {
            public int confId;
            public int number;
            public int event;
            public int reason;
        }

        public class Leave
        {
            public int confId;
            public int number;
            public int event;
            public int reason;
        }

        /**
         * Shared by both cancel-reservation results. Success fills only number; failure also fills
         * reason and reasonDescription.
         */
        public class Stop
        {
            public int number;
            public int reason;
            public String reasonDescription;
        }

        public class QueryOk
        {
            public int number;
            public int capacity;
            public String title;
            public boolean video;
            public Region region;
            public int clientCount;
            /**
             * User ids converted from the member uris of a query result, in list order.
             */
            public List<String> mMembers = new ArrayList<>();
        }

        public class QueryFail
        {
            public int reason;
            public String detailReason;
        }

        public class AddParticipant
        {
            public int confId;
            public int number;
            public Partp partp;
        }

        public class RemoveParticipant
        {
            public int confId;
            public int number;
            public Partp partp;
        }

        public class ParticipantChanged
        {
            public int confId;
            public int number;
            public String uri;
            public String userId;
            public int role;
            public int state;
            public String displayName;
        }

        public class VolumeChanged
        {
            public int confId;
            public int number;
            /**
             * Volume per participant, keyed by user id.
             */
            public Map<String, Integer> mapVolume;
        }

        public class ErrorEvent
        {
            public int confId;
            public int number;
            public int event;
            public int reason;
        }

        public class PropChange
        {
            public int confId;
            public int number;
            public String title;
            public String screenUserUri;
            public String screenUserId;
            public String screenRenderId;
            public Map<String, String> customProperty = new HashMap<>();
        }

        public class InviteReceived {
            public Partp inviter;
            public String confUri;
            /**
             * null when the extra info string cannot be parsed as a JSON object.
             */
            public Map<String, String> extraMap;
            public String serialNumber;
        }

        public class MessageReceived {
            public int confId;
            public int number;
            public String type;
            public String fromUserId;
            public String content;
        }

        public class NetStatus {
            public int confId;
            public int number;
            public List<PartpNetStatus> partpNetStatusList;
        }

        public class PartpNetStatus {
            public String userId;
            public int status;
            public boolean isUpstream;
        }

        /**
         * Payload holders; the constructor creates at most one, and the Sgw ids and invite
         * cancellation set only type.
         */
        public QueryOk queryOk;
        public QueryFail queryFail;
        public JoinOk joinOk;
        public JoinFail joinFail;
        public AddParticipant addParticipant;
        public Leave leave;
        public Stop stop;
        public RemoveParticipant removeParticipant;
        public ParticipantChanged participantChanged;
        public VolumeChanged volumeChanged;
        public ErrorEvent errorEvent;
        public PropChange propChange;
        public InviteReceived inviteReceived;
        public NetStatus netStatus;
        public MessageReceived messageReceived;

        /**
         * Left at CONF_NONE for unrecognised ids or when userParam is not valid JSON.
         */
        public int type;

        public Conf(String notifyId, String userParam)
        {
            type = CONF_NONE;
            JSONObject json = null;

            try {
                // An empty or null userParam is parsed as {}, so json is never null past this
                // line. All branches sit in one try. A JSONException from invalid input, or from a
                // get* call on a missing key, ends the branch and leaves type and any fields
                // already filled.
                json = new JSONObject(TextUtils.isEmpty(userParam) ? "{}" : userParam);
                if (TextUtils.equals(notifyId, "MtcConfQueryOkNotification")){
                    type = CONF_QUERY_OK;
                    queryOk = new QueryOk();
                    queryOk.number = json.optInt("MtcConfNumberKey");
                    queryOk.capacity = json.optInt("MtcConfCapacityKey");
                    queryOk.title = json.optString("MtcConfTitleKey");
                    queryOk.video = json.optBoolean("MtcConfIsVideoKey");
                    queryOk.region = new Region();
                    queryOk.region.rid = json.optInt("MtcRegionIdKey");
                    queryOk.region.name = json.optString("MtcRegionNameKey");
                    queryOk.region.desc = json.optString("MtcRegionDescKey");
                    queryOk.clientCount = json.optInt("MtcConfClientCountKey");
                    // getJSONArray, unlike the opt* calls, throws when the member list is missing,
                    // which ends parsing here with type already CONF_QUERY_OK. Each uri in the
                    // list becomes a user id.
                    JSONArray jsonArray = json.getJSONArray("MtcConfMemberListKey");
                    for (int i = 0; i < jsonArray.length(); i++){
                        queryOk.mMembers.add(MtcEngine.getInstance().userUriToUserId(jsonArray.getString(i)));
                    }
                } else if (TextUtils.equals(notifyId, "MtcConfQueryDidFailNotification")){
                    type = CONF_QUERY_FAIL;
                    queryFail = new QueryFail();
                    queryFail.reason = json.optInt("MtcConfReasonKey");
                    queryFail.detailReason = json.optString("MtcConfDetailReasonKey");
                } else if (TextUtils.equals(notifyId, "MtcConfJoinOkNotification")){
                    type = CONF_JOIN_OK;
                    joinOk = new JoinOk();
                    joinOk.confUri = json.optString("MtcConfUriKey");
                    joinOk.confId = json.optInt("MtcConfIdKey");
                    joinOk.number = json.optInt("MtcConfNumberKey");
                    joinOk.viewMode = json.optInt("MtcConfViewModeKey");
                    joinOk.qualityGrade = json.optInt("MtcConfQualityGradeKey");
                    joinOk.videoSquare = json.optBoolean("MtcConfVideoSquareKey");
                    joinOk.title = json.optString("MtcConfTitleKey");
                    joinOk.screenUserUri = json.optString("MtcConfScreenUserKey");
                    // The screen-sharing user and the screen render id are filled only when a
                    // screen user uri is present; the render id is the ScreenURI property of the
                    // native conference.
                    if (!TextUtils.isEmpty(joinOk.screenUserUri)) {
                        joinOk.screenUserId = MtcEngine.getInstance().userUriToUserId(joinOk.screenUserUri);
                        joinOk.screenRenderId = MtcConf.Mtc_ConfGetProp(joinOk.confId, "ScreenURI");
                    }
                    joinOk.region = new Region();
                    joinOk.region.rid = json.optInt("MtcRegionIdKey");
                    joinOk.region.name = json.optString("MtcRegionNameKey");
                    joinOk.region.desc = json.optString("MtcRegionDescKey");
                    joinOk.data = json.optString("MtcConfDataKey");
                    joinOk.partps = new ArrayList<>();
                    // Read from the native conference by confId, not from the JSON.
                    joinOk.deliveryUri = MtcConf.Mtc_ConfGetProp(joinOk.confId, "DeliveryURI");
                    // The participant list is required; without it the branch stops here, after
                    // deliveryUri has been set.
                    JSONArray jsonArray = json.getJSONArray("MtcConfPartpLstKey");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject partpItem = jsonArray.getJSONObject(i);
                        Partp partp = new Partp();
                        partp.uri = partpItem.optString("MtcConfUserUriKey");
                        partp.userId = MtcEngine.getInstance().userUriToUserId(partp.uri);
                        partp.displayName = partpItem.optString("MtcConfDisplayNameKey");
                        partp.state = partpItem.optInt("MtcConfStateKey");
                        partp.role = partpItem.optInt("MtcConfRoleKey");
                        // A display name equal to the raw uri is treated as no name and replaced
                        // by the user id.
                        if (TextUtils.equals(partp.displayName, partp.uri)) {
                            partp.displayName = partp.userId;
                        }
                        joinOk.partps.add(partp);
                    }
                    // Nested try: MtcConfDataKey must hold a JSON object in string form. If it is
                    // missing or is not an object, customProperty keeps what it has so far, and
                    // the join data parsed above is kept.
                    try {
                        String data = json.getString("MtcConfDataKey");
                        JSONObject dataJson = new JSONObject(data);
                        Iterator i = dataJson.keys();
                        String key;
                        while (i.hasNext()) {
                            key = (String) i.next();
                            // Values are stored as strings; a failure part way through leaves the
                            // earlier keys in the map.
                            joinOk.customProperty.put(key, dataJson.getString(key));
                        }
                    } catch(JSONException e){
                        // custom properties are optional
                    }
                } else if (TextUtils.equals(notifyId, "MtcConfJoinDidFailNotification")){
                    type = CONF_JOIN_FAIL;
                    joinFail = new JoinFail();
                    joinFail.confId = json.optInt("MtcConfIdKey");
                    joinFail.number = json.optInt("MtcConfNumberKey");
                    joinFail.event = json.optInt("MtcConfEventKey");
                    joinFail.reason = json.optInt("MtcConfReasonKey");
                } else if (TextUtils.equals(notifyId, "MtcConfJoinedNotification")){
                    // A participant joined an existing conference. Its fields sit at the top level
                    // of the JSON, not in a list.
                    type = CONF_ADD_PARTICIPANT;
                    addParticipant = new AddParticipant();
                    addParticipant.partp = new Partp();
                    addParticipant.confId = json.optInt("MtcConfIdKey");
                    addParticipant.number = json.optInt("MtcConfNumberKey");
                    addParticipant.partp.uri = json.optString("MtcConfUserUriKey");
                    addParticipant.partp.userId = MtcEngine.getInstance().userUriToUserId(addParticipant.partp.uri);
                    addParticipant.partp.displayName = json.optString("MtcConfDisplayNameKey");
                    addParticipant.partp.state = json.optInt("MtcConfStateKey");
                    addParticipant.partp.role = json.optInt("MtcConfRoleKey");
                    if (TextUtils.equals(addParticipant.partp.displayName, addParticipant.partp.uri)) {
                        addParticipant.partp.displayName = addParticipant.partp.userId;
                    }
                } else if (TextUtils.equals(notifyId, "MtcConfDidLeaveNotification")){
                    type = CONF_LEAVE;
                    leave = new Leave();
                    leave.confId = json.optInt("MtcConfIdKey");
                    leave.number = json.optInt("MtcConfNumberKey");
                    leave.event = json.optInt("MtcConfEventKey");
                    leave.reason = json.optInt("MtcConfReasonKey");
                } else if (TextUtils.equals(notifyId, "MtcConfCancelReservationOkNotification")){
                    // A successful cancellation reports only the conference number.
                    type = CONF_CANCEL_RESERVATION_Ok;
                    stop = new Stop();
                    stop.number = json.optInt("MtcConfNumberKey");
                } else if (TextUtils.equals(notifyId, "MtcConfCancelReservationDidFailNotification")){
                    type = CONF_CANCEL_RESERVATION_FAIL;
                    stop = new Stop();
                    stop.number = json.optInt("MtcConfNumberKey");
                    stop.reason = json.optInt("MtcConfReasonKey");
                    stop.reasonDescription = json.optString("MtcConfDetailReasonKey");
                } else if (TextUtils.equals(notifyId, "MtcConfLeavedNotification")){
                    type = CONF_REMOVE_PARTICIPANT;
                    removeParticipant = new RemoveParticipant();
                    removeParticipant.partp = new Partp();
                    removeParticipant.confId = json.optInt("MtcConfIdKey");
                    removeParticipant.number = json.optInt("MtcConfNumberKey");
                    removeParticipant.partp.uri = json.optString("MtcConfUserUriKey");
                    // A departing participant gets only uri and user id; displayName stays null
                    // and role and state stay 0.
                    removeParticipant.partp.userId = MtcEngine.getInstance().userUriToUserId(removeParticipant.partp.uri);
                } else if (TextUtils.equals(notifyId, "MtcConfParticipantChangedNotification")){
                    type = CONF_PARTICIPANT_CNANGED;
                    participantChanged = new ParticipantChanged();
                    participantChanged.confId = json.optInt("MtcConfIdKey");
                    participantChanged.number = json.optInt("MtcConfNumberKey");
                    participantChanged.uri = json.optString("MtcConfUserUriKey");
                    participantChanged.userId = MtcEngine.getInstance().userUriToUserId(participantChanged.uri);
                    participantChanged.displayName = json.optString("MtcConfDisplayNameKey");
                    participantChanged.state = json.optInt("MtcConfStateKey");
                    participantChanged.role = json.optInt("MtcConfRoleKey");
                    if (TextUtils.equals(participantChanged.displayName, participantChanged.uri)) {
                        participantChanged.displayName = participantChanged.userId;
                    }
                } else if (TextUtils.equals(notifyId, "MtcConfVolumeChangedNotification")){
                    type = CONF_VOLUME_CHANGED;
                    volumeChanged = new VolumeChanged();
                    volumeChanged.confId = json.optInt("MtcConfIdKey");
                    volumeChanged.number = json.optInt("MtcConfNumberKey");
                    volumeChanged.mapVolume = new HashMap<>();
                    // Each list entry pairs a participant uri with a volume.
                    JSONArray jsonArray = json.optJSONArray("MtcConfPartpVolumeLstKey");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Keys are user ids, so two uris that convert to the same id keep only the
                        // later volume.
                        volumeChanged.mapVolume.put(MtcEngine.getInstance().userUriToUserId(jsonObject.optString("MtcConfUserUriKey")), jsonObject.optInt("MtcConfVolumeKey"));
                    }
                } else if (TextUtils.equals(notifyId, "MtcConfErrorNotification")){
                    type = CONF_ERROR_EVENT;
                    errorEvent = new ErrorEvent();
                    errorEvent.confId = json.optInt("MtcConfIdKey");
                    errorEvent.number = json.optInt("MtcConfNumberKey");
                    errorEvent.event = json.optInt("MtcConfEventKey");
                    errorEvent.reason = json.optInt("MtcConfReasonKey");
                } else if (TextUtils.equals(notifyId, "MtcConfPropertyChangedNotfication")){
                    type = CONF_PROP_CNANGED;
                    propChange = new PropChange();
                    propChange.confId = json.optInt("MtcConfIdKey");
                    propChange.number = json.optInt("MtcConfNumberKey");
                    propChange.title = json.optString("MtcConfTitleKey");
                    propChange.screenUserUri = json.optString("MtcConfScreenUserKey");
                    // As in the join result, screen details are filled only when a screen user uri
                    // is present.
                    if (!TextUtils.isEmpty(propChange.screenUserUri)) {
                        propChange.screenUserId = MtcEngine.getInstance().userUriToUserId(propChange.screenUserUri);
                        propChange.screenRenderId = MtcConf.Mtc_ConfGetProp(propChange.confId, "ScreenURI");
                    }
                    // Same optional parse as for the join result: a missing or non-object data
                    // string leaves customProperty as filled so far, without affecting the other
                    // fields.
                    try {
                        String data = json.getString("MtcConfDataKey");
                        JSONObject dataJson = new JSONObject(data);
                        Iterator<String> i = dataJson.keys();
                        String key;
                        while (i.hasNext()) {
                            key = i.next();
                            propChange.customProperty.put(key, dataJson.getString(key));
                        }
                    } catch(JSONException e){
                        // custom properties are optional
                    }
                } else if (TextUtils.equals(notifyId, "MtcConfDataReceivedNotification") || TextUtils.equals(notifyId, "MtcConfBypassDataReceivedNotification")
                    || TextUtils.equals(notifyId, "MtcConfTextReceivedNotification")) {
                    // Three ids share one payload. Text messages get type "text", the sender's
                    // user id and MtcConfTextKey. Data and bypass-data messages take type and
                    // content from the data keys and leave fromUserId null.
                    type = CONF_MESSAGE_RECEIVED;
                    messageReceived = new MessageReceived();
                    messageReceived.confId = json.optInt("MtcConfIdKey");
                    messageReceived.number = json.optInt("MtcConfNumberKey");
                    if (TextUtils.equals(notifyId, "MtcConfTextReceivedNotification")) {
                        messageReceived.type = "text";
                        messageReceived.fromUserId = MtcEngine.getInstance().userUriToUserId(json.optString("MtcConfUserUriKey"));
                        messageReceived.content = json.optString("MtcConfTextKey");
                    } else {
                        messageReceived.type = json.optString("MtcConfDataTypeKey");
                        messageReceived.content = json.optString("MtcConfDataContentKey");
                    }
                } else if (TextUtils.equals(notifyId, "MtcSgwDeliInviteOkNotification")) {
                    // The Sgw delivery-invite results carry no payload; only type is set.
                    type = CONF_SIP_INVITE_OK;
                } else if (TextUtils.equals(notifyId, "MtcSgwDeliInviteDidFailNotification")) {
                    type = CONF_SIP_INVITE_FAIL;
                } else if ("MtcConfInviteReceivedNotification".equals(notifyId)) {
                    type = CONF_INVITE_RECEIVED;
                    inviteReceived = new InviteReceived();
                    // The invitation's conference uri and the inviter's uri come from the top
                    // level of the JSON.
                    inviteReceived.confUri = json.optString("MtcConfUriKey");
                    Partp partp = new Partp();
                    partp.uri = json.optString("MtcConfUserUriKey");
                    partp.userId = MtcEngine.getInstance().userUriToUserId(partp.uri);
                    String extra = json.optString("MtcConfExInfoKey");
                    // Extra info is a JSON object in string form, and each value is stored as a
                    // string. An empty string gives an empty map; an unparsable one leaves
                    // extraMap null because it is assigned only after the loop.
                    try {
                        Map<String, String> extraMap = new HashMap<>();
                        JSONObject exInfoJson = new JSONObject(TextUtils.isEmpty(extra) ? "{}" : extra);
                        Iterator<String> i = exInfoJson.keys();
                        String key;
                        while (i.hasNext()) {
                            key = i.next();
                            extraMap.put(key, exInfoJson.optString(key));
                        }
                        inviteReceived.extraMap = extraMap;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // inviter is attached before the participant list is read, so it is present
                    // even if getJSONArray below throws. Its display name and the serial number
                    // come only from the first list entry.
                    inviteReceived.inviter = partp;
                    JSONArray partpsJson = json.getJSONArray("MtcConfPartpLstKey");
                    if (partpsJson.length() > 0) {
                        JSONObject partpJson = partpsJson.getJSONObject(0);
                        partp.displayName = partpJson.optString("MtcConfDisplayNameKey");
                        if (TextUtils.equals(partp.displayName, partp.uri)) {
                            partp.displayName = partp.userId;
                        }
                        inviteReceived.serialNumber = partpJson.optString("CustomSerial");
                    }
                } else if ("MtcConfCancelReceivedNotification".equals(notifyId)) {
                    // A cancelled invitation carries no payload.
                    type = CONF_INVITE_CANCEL;
                } else if (TextUtils.equals(notifyId, "MtcConfNetworkStatusChangedNotification")) {
                    type = CONF_NETWORK_STATUSES_CHANGED;
                    netStatus = new NetStatus();
                    netStatus.partpNetStatusList = new ArrayList<>();
                    netStatus.confId = json.optInt("MtcConfIdKey");
                    netStatus.number = json.optInt("MtcConfNumberKey");
                    // The per-participant status list is required; each entry becomes one
                    // PartpNetStatus with a user id, a raw status and a direction flag.
                    JSONArray jsonArray = json.getJSONArray("MtcConfPartpNetworkStatusListKey");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PartpNetStatus partpNetStatus = new PartpNetStatus();
                        partpNetStatus.userId = MtcEngine.getInstance()
                                .userUriToUserId(jsonObject.optString("MtcConfUserUriKey"));
                        partpNetStatus.status = jsonObject.optInt("MtcConfNetworkStatusKey");
                        partpNetStatus.isUpstream = jsonObject.optBoolean("MtcConfIsUpstreamKey");
                        netStatus.partpNetStatusList.add(partpNetStatus);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface ConfType {}

    public class Message implements MtcImConstants
    {
        /**
         * Holder for one received message. groupId is set only for category 2; the other fields
         * are copied from the JSON.
         */
        public class Recv{
            public String userId;
            public String messageContent;
            public long time;
            public String displayName;
            public String messageType;
            public String messageInfo;
            public String groupId;
            public int category;
            public String messageLabel;
            public long messageId;
        }

        public class SendOk{
        }

        public class SendFail{

        }

        /**
         * Stays MESSAGE_NONE for unrecognised MtcIm ids or invalid JSON.
         */
        public int type = MESSAGE_NONE;
        public SendOk sendOk;
        public SendFail sendFail;
        public Recv recvMessage;

        public Message(String notifyId, String userParam)
        {

            JSONObject json = null;
            try {
                // An empty or null userParam parses as {}. A JSONException from invalid input is
                // printed and leaves type unchanged.
                json = new JSONObject(TextUtils.isEmpty(userParam) ? "{}" : userParam);
                if (TextUtils.equals(notifyId, "MtcImSendInfoOkNotification")){
                    type = MESSAGE_SEND_OK;
                    // The send results create empty holders; only type tells them apart.
                    sendOk = new SendOk();
                } else if (TextUtils.equals(notifyId, "MtcImSendInfoDidFailNotification")){
                    type = MESSAGE_SEND_FAIL;
                    sendFail = new SendFail();
                } else if (TextUtils.equals(notifyId, "MtcImInfoDidReceiveNotification")){
                    type = MESSAGE_RECV_MESSAGE;
                    recvMessage = new Recv();
                    // The sender is reported as a user id converted from MtcImUserUriKey.
                    recvMessage.userId = MtcEngine.getInstance().userUriToUserId(json.optString("MtcImUserUriKey"));
                    recvMessage.messageContent = json.optString("MtcImInfoContentKey");
                    recvMessage.time = json.optLong("MtcImTimeKey");
                    recvMessage.displayName = json.optString("MtcImDisplayNameKey");
                    recvMessage.messageType = json.optString("MtcImInfoTypeKey");
                    recvMessage.messageInfo = json.optString("MtcImUserDataKey");
                    recvMessage.category = json.optInt("MtcImCategoryKey");
                    // Category 2 makes the label double as the group id. For any other category
                    // groupId is null while messageLabel still holds the label. Example: category
                    // 2 with label "g1" gives groupId "g1" and messageLabel "g1"; category 1 gives
                    // groupId null.
                    recvMessage.groupId = recvMessage.category == 2 ?
                            json.optString("MtcImLabelKey") :
                            null;
                    recvMessage.messageLabel = json.optString("MtcImLabelKey");
                    // Message id as a long, 0 when absent.
                    recvMessage.messageId = json.optLong("MtcImMsgIdKey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MessageType {}

    //云存储
    public class Storage implements MtcFs2Constants, MtcFsConstants
    {
        /**
         * Transfer progress as the raw integer from MtcFsProgressKey.
         */
        public class Progress
        {
            public int progress;
        }

        /**
         * uri is the link of the uploaded file and fileSize its size as an int, both from the
         * MtcFs keys.
         */
        public class SendOk
        {
            public String uri;
            public int fileSize;
        }

        public class SendFail
        {
            public int statusCode;
        }

        public class RecvOk
        {
        }

        public class RecvFail
        {
            public int statusCode;
        }

        /**
         * Stays STORAGE_NONE for MtcFs2 ids that neither chain below matches.
         */
        public int type = STORAGE_NONE;
        public Storage.Progress storageProgress;
        public SendOk sendOk;
        public SendFail sendFail;
        public RecvOk recvOk;
        public RecvFail recvFail;

        public Storage(String notifyId, String userParam)
        {
            JSONObject json = null;
            try {
                // Two independent if chains follow: the first handles upload ids, the second
                // download ids. An id matches at most one branch overall, so the second chain
                // leaves an upload result untouched.
                json = new JSONObject(TextUtils.isEmpty(userParam) ? "{}" : userParam);
                if (TextUtils.equals(notifyId, "MtcFs2UploadProgressNotification")){
                    type = STORAGE_PROGRESS;
                    storageProgress = new Storage.Progress();
                    storageProgress.progress = json.optInt("MtcFsProgressKey");
                } else if (TextUtils.equals(notifyId, "MtcFs2UploadOkNotification")){
                    type = STORAGE_SEND_OK;
                    sendOk = new SendOk();
                    sendOk.uri = json.optString("MtcFsLinkUriKey");
                    // Upload success reads the link uri and the file size; each is empty or 0 when
                    // missing.
                    sendOk.fileSize = json.optInt("MtcFsFileSizeKey");
                } else if (TextUtils.equals(notifyId, "MtcFs2UploadDidFailNotification")){
                    type = STORAGE_SEND_FAIL;
                    sendFail = new SendFail();
                    sendFail.statusCode = json.optInt("MtcFsStatusCodeKey");
                }
                // Download progress uses the same code and field as upload progress.
                if (TextUtils.equals(notifyId, "MtcFs2DownloadProgressNotification")){
                    type = STORAGE_PROGRESS;
                    storageProgress = new Storage.Progress();
                    storageProgress.progress = json.optInt("MtcFsProgressKey");
                } else if (TextUtils.equals(notifyId, "MtcFs2DownloadOkNotification")){
                    type = STORAGE_RECV_OK;
                    // Download success carries no data.
                    recvOk = new RecvOk();
                } else if (TextUtils.equals(notifyId, "MtcFs2DownloadDidFailNotification")){
                    type = STORAGE_RECV_FAIL;
                    recvFail = new RecvFail();
                    // The failure status code comes from MtcFsStatusCodeKey, the same key as for
                    // upload failure.
                    recvFail.statusCode = json.optInt("MtcFsStatusCodeKey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marker annotation for STORAGE_* codes; source-only with no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface StorageType {}
}
