// Stand-in for the native Mtc engine's call module MtcCall (JNI layer of the vendor engine, not in any
// registry). The engine, the media and the far end are not rebuilt: the engine keeps the call sessions
// in memory, answers ZOK and call ids, and reports the far end through the notification callback (see
// MtcCli), on the main looper: an outgoing call rings (Alerted) and is then answered (Talking); an
// answered call is talking; a terminated call reports DidTerm with the status code it was ended with.
// peerCall() is the far end calling: another device logged in as that account calls this one, and the
// engine reports the call incoming, with the display name the caller's app set at its login (MtcUe).
package com.cyvabex.cloud.lemon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MtcCall implements MtcCallConstants {

    static final class Session {
        String peerUri;
        String name;
        String serverCallId;
        boolean video;
    }

    private static final String USER_URI_PREFIX = "username:";
    private static final Map<Integer, Session> sSessions = new ConcurrentHashMap<>();
    private static int sNextId = 1;

    static Session session(int callId) {
        return sSessions.get(callId);
    }

    public static int Mtc_Call(String peerUri, boolean video) {
        final int callId = newSession(peerUri, video);
        MtcCli.post(new Runnable() {
            @Override
            public void run() {
                if (sSessions.containsKey(callId)) {
                    MtcCli.deliver("MtcCallAlertedNotification", 0, MtcCli.json("MtcCallIdKey", callId));
                    reportTalking(callId);
                }
            }
        });
        return callId;
    }

    public static int peerCall(String peerUid, boolean video) {
        int callId = newSession(USER_URI_PREFIX + peerUid, video);
        MtcCli.notify("MtcCallIncomingNotification", 0, MtcCli.json("MtcCallIdKey", callId));
        return callId;
    }

    private static synchronized int newSession(String peerUri, boolean video) {
        int callId = sNextId++;
        Session session = new Session();
        session.peerUri = peerUri;
        session.video = video;
        session.name = "call" + callId;
        session.serverCallId = UUID.randomUUID().toString();
        sSessions.put(callId, session);
        return callId;
    }

    public static int Mtc_CallAnswer(int callId, boolean video) {
        if (!sSessions.containsKey(callId)) {
            return MtcConstants.ZFAILED;
        }
        reportTalking(callId);
        return MtcConstants.ZOK;
    }

    public static int Mtc_CallTerm(int callId, int statusCode) {
        if (sSessions.remove(callId) == null) {
            return MtcConstants.ZFAILED;
        }
        MtcCli.notify("MtcCallDidTermNotification", 0,
                MtcCli.json("MtcCallIdKey", callId, "MtcCallStatusCodeKey", statusCode));
        return MtcConstants.ZOK;
    }

    public static int Mtc_CallMuteMic(int callId, boolean mute) {
        return sSessions.containsKey(callId) ? MtcConstants.ZOK : MtcConstants.ZFAILED;
    }

    public static boolean Mtc_CallHasVideo(int callId) {
        Session session = sSessions.get(callId);
        return session != null && session.video;
    }

    public static String Mtc_CallGetPeerUri(int callId) {
        Session session = sSessions.get(callId);
        return session == null ? "" : session.peerUri;
    }

    public static String Mtc_CallGetPeerDisplayName(int callId) {
        Session session = sSessions.get(callId);
        String name = session == null ? null : MtcUe.sDisplayNames.get(session.peerUri.substring(USER_URI_PREFIX.length()));
        return name == null ? "" : name;
    }

    public static String Mtc_CallGetName(int callId) {
        Session session = sSessions.get(callId);
        return session == null ? "" : session.name;
    }

    private static void reportTalking(final int callId) {
        MtcCli.post(new Runnable() {
            @Override
            public void run() {
                if (sSessions.containsKey(callId)) {
                    MtcCli.deliver("MtcCallTalkingNotification", 0, MtcCli.json("MtcCallIdKey", callId));
                }
            }
        });
    }
}
