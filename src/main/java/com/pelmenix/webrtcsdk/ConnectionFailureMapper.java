/*
 * Turns a conference failure, given as the server's reason text, into either a numeric code
 * (reasonToCode) or a CallResult delivered to a ResultCallback on the Android main thread
 * (handleFailure). Both methods walk the same ordered list of reason texts and compare whole
 * strings ignoring case. They fall back to substring checks for the "Could not join" and "The
 * requested URL" families, then return 0 or CallResult.Unknown. handleFailure reads the "status"
 * and "result" fields of a JSON object through isFailedWith and isFailedContaining. It hands its
 * answer to postResult, so the callback runs later on the main looper and never inside
 * handleFailure itself.
 */
package com.pelmenix.webrtcsdk;

import android.os.Handler;
import android.os.Looper;

import com.pelmenix.webrtcsdk.logging.LogRecorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state and every member is static, so the mapping is used without creating an instance.
 */
public class ConnectionFailureMapper {
    /**
     * Returns the code of the first reason text that matches, checking in the order written. A
     * null reason is not guarded: reason.equalsIgnoreCase dereferences it, so a
     * NullPointerException is thrown no later than the first comparison.
     */
    public static int reasonToCode(String reason) {
        // Logs the raw reason before any matching, so reasons that end up unmapped with code 0 are
        // still recorded in both logs.
        CCILog.error("pexkit.disConnectedReasonToCode", reason);
        LogRecorder.record("pexkit.disConnectedReasonToCode" + reason);
        if (reason.equalsIgnoreCase("Invalid role")) {
            return 100;
        }
        if (reason.equalsIgnoreCase("Neither conference nor gateway found")) {
            return 154;
        }
        // Exact checks use equalsIgnoreCase, so case differences are tolerated but extra
        // characters are not: "INVALID PIN" returns 101, while "Invalid PIN." fails every check
        // below and returns 0.
        if (reason.equalsIgnoreCase("Invalid PIN")) {
            return 101;
        }
        if (reason.equalsIgnoreCase("Out of proxying resource")) {
            return 109;
        }
        if (reason.equalsIgnoreCase("System in maintenance mode")) {
            return 110;
        }
        if (reason.equalsIgnoreCase("502 Bad Gateway")) {
            return 111;
        }
        // Compared as the full status-line text, so a bare "503" or text with different spacing
        // returns 0, not 112.
        if (reason.equalsIgnoreCase("503 Service Unavailable")) {
            return 112;
        }
        if (reason.equalsIgnoreCase("Invalid token")) {
            return 113;
        }
        if (reason.equalsIgnoreCase("Out of resource")) {
            return 114;
        }
        if (reason.equalsIgnoreCase("transfer failed")) {
            return 115;
        }
        if (reason.equalsIgnoreCase("Unexpected Response: 503")) {
            return 116;
        }
        if (reason.equalsIgnoreCase("Failed to forward request")) {
            return 119;
        }
        // Matched as the complete sentence including its final period. Codes are not assigned in
        // the order of the checks, so find a code by its reason text rather than by its position
        // in this list.
        if (reason.equalsIgnoreCase("failed to establish media to server. Ensure required firewall ports are permitted.")) {
            return 128;
        }
        if (reason.equalsIgnoreCase("Conference host ended the conference with a DTMF command")) {
            return 120;
        }
        if (reason.equalsIgnoreCase("Conference terminated by a Host participant")) {
            return 121;
        }
        if (reason.equalsIgnoreCase("Conference terminated by an administrator")) {
            return 122;
        }
        if (reason.equalsIgnoreCase("Disconnected by an administrator")) {
            return 123;
        }
        if (reason.equalsIgnoreCase("Disconnected by another participant")) {
            return 124;
        }
        if (reason.equalsIgnoreCase("Conference terminated by another participant")) {
            return 125;
        }
        if (reason.equalsIgnoreCase("Timeout waiting for conference host to join or permit access to locked conference")) {
            return 126;
        }
        if (reason.equalsIgnoreCase("Signaling node disconnected")) {
            return 129;
        }
        if (reason.equalsIgnoreCase("Media process disconnected")) {
            return 130;
        }
        if (reason.equalsIgnoreCase("Media node disconnected")) {
            return 131;
        }
        if (reason.equalsIgnoreCase("Proxied participant disconnected")) {
            return 132;
        }
        if (reason.equalsIgnoreCase("No participants can keep conference alive")) {
            return 140;
        }
        if (reason.equalsIgnoreCase("All conference hosts departed hosted conference")) {
            return 141;
        }
        if (reason.equalsIgnoreCase("Last remaining participant removed from conference after timeout")) {
            return 142;
        }
        if (reason.equalsIgnoreCase("Test call finished")) {
            return 143;
        }
        if (reason.equalsIgnoreCase("Call rejected")) {
            return 150;
        }
        if (reason.equalsIgnoreCase("Call disconnected")) {
            return 151;
        }
        if (reason.equalsIgnoreCase("Gateway dial out failed")) {
            return 152;
        }
        if (reason.equalsIgnoreCase("invalid gateway routing rule transform")) {
            return 153;
        }
        if (reason.equalsIgnoreCase("Participant failed to join conference Reason=\"No direct route between Edge and Transcoding\"")) {
            return 156;
        }
        if (reason.equalsIgnoreCase("Failed to gather IP addresses.")) {
            return 170;
        }
        if (reason.equalsIgnoreCase("Error: Could not get access to camera/microphone. Have you allowed access? Has any other application locked the camera?")) {
            return 171;
        }
        if (reason.equalsIgnoreCase("Presentation ended")) {
            return 180;
        }
        if (reason.equalsIgnoreCase("Presentation stream remotely disconnected")) {
            return 181;
        }
        if (reason.equalsIgnoreCase("Presentation stream unavailable")) {
            return 182;
        }
        if (reason.equalsIgnoreCase("Screenshare cancelled")) {
            return 183;
        }
        if (reason.equalsIgnoreCase("Screenshare error")) {
            return 184;
        }
        if (reason.equalsIgnoreCase("Screenshare remotely disconnected")) {
            return 185;
        }
        if (reason.equalsIgnoreCase("Timer expired awaiting token refresh")) {
            return 190;
        }
        if (reason.equalsIgnoreCase("Resource unavailable")) {
            return 191;
        }
        if (reason.equalsIgnoreCase("Participant exceeded PIN entry retries")) {
            return 192;
        }
        if (reason.equalsIgnoreCase("Participant failed to join conference... Reason=\"Participant limit reached\"")) {
            return 194;
        }
        // Must stay before the broader "Could not join" test below. "Could not join
        // localhost:8080" returns 118 here, and "Could not join example.org" skips this and
        // returns 155. Only the exact text gets 118: "Could not join localhost:8080/x" is not
        // equal, so it reaches the next check and returns 155.
        if (reason.equalsIgnoreCase("Could not join localhost:8080")) {
            return 118;
        }
        // Substring checks are case-sensitive, unlike the exact checks above. "could not join
        // example.org" in lower case is not caught here or by the URL check, so it returns 0.
        if (reason.contains("Could not join")) {
            return 155;
        }
        // Catches any reason text that contains this phrase, whatever surrounds it.
        if (reason.contains("The requested URL")) {
            return 157;
        }
        // 0 is not one of the codes returned above, so a caller can read it as "no known reason
        // matched".
        return 0;
    }

    /**
     * Posts to a Handler bound to the main looper, so the callback runs on the main thread as a
     * separate message, even when handleFailure is itself called on the main thread. A null
     * callback is not checked here; it is only dereferenced inside the posted run.
     */
    private static void postResult(final ResultCallback callback, final CallResult result) {
        // A new Handler is created for each call and none is kept between calls.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /**
     * Classifies a failure JSON object into a CallResult and delivers it through postResult. Each
     * completed path posts exactly once: the matched result, Unknown for a null object or an
     * unmatched reason, or Unknown when a JSONException is thrown. The "status" key must be
     * present. "result" is read only when status equals "failed".
     */
    public static void handleFailure(JSONObject failure, ResultCallback callback) {
        CallResult result;
        try {
            if (failure != null) {
                // Records the whole object, so the actual result text is kept even where the log
                // lines below use fixed wording.
                LogRecorder.record("pexkit.dealFailure" + failure);
                // The branches test the same texts in the same order as reasonToCode, and the
                // first match wins. Each isFailedWith call reads status and result again. If
                // status is missing, this first call throws JSONException and the catch below
                // posts Unknown.
                if (isFailedWith(failure, "Invalid role")) {
                    CCILog.error("pexkit.requestToken", "Invalid role");
                    result = CallResult.RoleInvalid;
                } else if (isFailedWith(failure, "Neither conference nor gateway found")) {
                    CCILog.error("pexkit.requestToken", "Neither conference nor gateway found");
                    result = CallResult.ConferenceInvalid;
                } else if (isFailedWith(failure, "Invalid PIN")) {
                    CCILog.error("pexkit.requestToken", "invalid pin");
                    result = CallResult.PinInvalid;
                } else if (isFailedWith(failure, "Out of proxying resource")) {
                    CCILog.error("pexkit.requestToken", "Out of proxying resource");
                    result = CallResult.OutOfProxyingResource;
                } else if (isFailedWith(failure, "System in maintenance mode")) {
                    CCILog.error("pexkit.requestToken", "System in maintenance mode");
                    result = CallResult.SystemInMaintenanceMode;
                } else if (isFailedWith(failure, "502 Bad Gateway")) {
                    CCILog.error("pexkit.requestToken", "502 Bad Gateway");
                    result = CallResult.BadGateway;
                } else if (isFailedWith(failure, "503 Service Unavailable")) {
                    CCILog.error("pexkit.requestToken", "503 Service Unavailable");
                    result = CallResult.BadGateway;
                } else if (isFailedWith(failure, "Invalid token")) {
                    CCILog.error("pexkit.requestToken", "Invalid token");
                    result = CallResult.InvalidToken;
                } else if (isFailedWith(failure, "Out of resource")) {
                    CCILog.error("pexkit.requestToken", "Out of resource");
                    result = CallResult.OutOfResource;
                } else if (isFailedWith(failure, "transfer failed")) {
                    CCILog.error("pexkit.requestToken", "transfer failed");
                    result = CallResult.TransferFailed;
                } else if (isFailedWith(failure, "Unexpected Response: 503")) {
                    CCILog.error("pexkit.requestToken", "Unexpected Response: 503");
                    result = CallResult.UnexpectedResponse;
                } else if (isFailedWith(failure, "Failed to forward request")) {
                    CCILog.error("pexkit.requestToken", "Failed to forward request");
                    result = CallResult.FailedToForwardRequest;
                } else if (isFailedWith(failure, "failed to establish media to server. Ensure required firewall ports are permitted.")) {
                    CCILog.error("pexkit.requestToken", "failed to establish media to server. Ensure required firewall ports are permitted.");
                    result = CallResult.InvalidFirewall;
                } else if (isFailedWith(failure, "Conference host ended the conference with a DTMF command")) {
                    CCILog.error("pexkit.requestToken", "Conference host ended the conference with a DTMF command");
                    result = CallResult.ConferenceEndedByDTMF;
                } else if (isFailedWith(failure, "Conference terminated by a Host participant")) {
                    CCILog.error("pexkit.requestToken", "Conference terminated by a Host participant");
                    result = CallResult.ConferenceEndedByHost;
                } else if (isFailedWith(failure, "Conference terminated by an administrator")) {
                    CCILog.error("pexkit.requestToken", "Conference terminated by an administrator");
                    result = CallResult.ConferenceEndedByAdmin;
                } else if (isFailedWith(failure, "Disconnected by an administrator")) {
                    CCILog.error("pexkit.requestToken", "Disconnected by an administrator");
                    result = CallResult.DisconnectedByAdmin;
                } else if (isFailedWith(failure, "Disconnected by another participant")) {
                    CCILog.error("pexkit.requestToken", "Disconnected by another participant");
                    result = CallResult.DisconnectedByPart;
                } else if (isFailedWith(failure, "Conference terminated by another participant")) {
                    CCILog.error("pexkit.requestToken", "Conference terminated by another participant");
                    result = CallResult.ConferenceEndedByPart;
                } else if (isFailedWith(failure, "Timeout waiting for conference host to join or permit access to locked conference")) {
                    CCILog.error("pexkit.requestToken", "Timeout waiting for conference host to join or permit access to locked conference");
                    result = CallResult.TimeoutInWaitingHost;
                } else if (isFailedWith(failure, "Signaling node disconnected")) {
                    CCILog.error("pexkit.requestToken", "Signaling node disconnected");
                    result = CallResult.InvalidSignaling;
                } else if (isFailedWith(failure, "Media process disconnected")) {
                    CCILog.error("pexkit.requestToken", "Media process disconnected");
                    result = CallResult.InvalidMediaProcess;
                } else if (isFailedWith(failure, "Media node disconnected")) {
                    CCILog.error("pexkit.requestToken", "Media node disconnected");
                    result = CallResult.InvalidMediaNode;
                } else if (isFailedWith(failure, "Proxied participant disconnected")) {
                    CCILog.error("pexkit.requestToken", "Proxied participant disconnected");
                    result = CallResult.DisconnectedByProxied;
                } else if (isFailedWith(failure, "No participants can keep conference alive")) {
                    CCILog.error("pexkit.requestToken", "No participants can keep conference alive");
                    result = CallResult.NoActiveParticipant;
                } else if (isFailedWith(failure, "All conference hosts departed hosted conference")) {
                    CCILog.error("pexkit.requestToken", "All conference hosts departed hosted conference");
                    result = CallResult.NoHostInConf;
                } else if (isFailedWith(failure, "Last remaining participant removed from conference after timeout")) {
                    CCILog.error("pexkit.requestToken", "Last remaining participant removed from conference after timeout");
                    result = CallResult.LastPartTimeout;
                } else if (isFailedWith(failure, "Test call finished")) {
                    CCILog.error("pexkit.requestToken", "Test call finished");
                    result = CallResult.TestCallFinished;
                } else if (isFailedWith(failure, "Call rejected")) {
                    CCILog.error("pexkit.requestToken", "Call rejected");
                    result = CallResult.CallRejected;
                } else if (isFailedWith(failure, "Call disconnected")) {
                    CCILog.error("pexkit.requestToken", "Call disconnected");
                    result = CallResult.CallDisconnected;
                } else if (isFailedWith(failure, "Gateway dial out failed")) {
                    CCILog.error("pexkit.requestToken", "Gateway dial out failed");
                    result = CallResult.GatewayDialFailed;
                } else if (isFailedWith(failure, "invalid gateway routing rule transform")) {
                    CCILog.error("pexkit.requestToken", "invalid gateway routing rule transform");
                    result = CallResult.InvalidGatewayRoutingRule;
                } else if (isFailedWith(failure, "Participant failed to join conference Reason=\"No direct route between Edge and Transcoding\"")) {
                    CCILog.error("pexkit.requestToken", "Participant failed to join conference Reason=\"No direct route between Edge and Transcoding\"");
                    result = CallResult.NoDirectRoute;
                } else if (isFailedWith(failure, "Failed to gather IP addresses.")) {
                    CCILog.error("pexkit.requestToken", "Failed to gather IP addresses.");
                    result = CallResult.FailedGatherIP;
                } else if (isFailedWith(failure, "Error: Could not get access to camera/microphone. Have you allowed access? Has any other application locked the camera?")) {
                    CCILog.error("pexkit.requestToken", "Error: Could not get access to camera/microphone. Have you allowed access? Has any other application locked the camera?");
                    result = CallResult.InvalidCamOrMic;
                } else if (isFailedWith(failure, "Presentation ended")) {
                    CCILog.error("pexkit.requestToken", "Presentation ended");
                    result = CallResult.PresentationEnded;
                } else if (isFailedWith(failure, "Presentation stream remotely disconnected")) {
                    CCILog.error("pexkit.requestToken", "Presentation stream remotely disconnected");
                    result = CallResult.PresentationDisconnected;
                } else if (isFailedWith(failure, "Presentation stream unavailable")) {
                    CCILog.error("pexkit.requestToken", "Presentation stream unavailable");
                    result = CallResult.InvalidPresentation;
                } else if (isFailedWith(failure, "Screenshare cancelled")) {
                    CCILog.error("pexkit.requestToken", "Screenshare cancelled");
                    result = CallResult.ScreenshareCancelled;
                } else if (isFailedWith(failure, "Screenshare error")) {
                    CCILog.error("pexkit.requestToken", "Screenshare error");
                    result = CallResult.ScreenshareError;
                } else if (isFailedWith(failure, "Screenshare remotely disconnected")) {
                    CCILog.error("pexkit.requestToken", "Screenshare remotely disconnected");
                    result = CallResult.ScreenshareDisconnected;
                } else if (isFailedWith(failure, "Timer expired awaiting token refresh")) {
                    CCILog.error("pexkit.requestToken", "Timer expired awaiting token refresh");
                    result = CallResult.TimerExpired;
                } else if (isFailedWith(failure, "Resource unavailable")) {
                    CCILog.error("pexkit.requestToken", "Resource unavailable");
                    result = CallResult.InvalidResource;
                } else if (isFailedWith(failure, "Participant exceeded PIN entry retries")) {
                    CCILog.error("pexkit.requestToken", "Participant exceeded PIN entry retries");
                    result = CallResult.ExceededPINRetries;
                } else if (isFailedWith(failure, "Participant failed to join conference... Reason=\"Participant limit reached\"")) {
                    CCILog.error("pexkit.requestToken", "Participant failed to join conference... Reason=\"Participant limit reached\"");
                    result = CallResult.ParticipantLimitReached;
                } else if (isFailedContaining(failure, "Could not join localhost:8080")) {
                    CCILog.error("pexkit.requestToken", "Could not join localhost:8080");
                    result = CallResult.CouldNotJoinLocalhost;
                } else if (isFailedContaining(failure, "Could not join")) {
                    // The log message is fixed template text, not the received result. The real
                    // text appears only in the record made at the start of the method.
                    CCILog.error("pexkit.requestToken", "Could not join <domain part of dialed alias>");
                    result = CallResult.CouldNotJoin;
                } else if (isFailedContaining(failure, "The requested URL")) {
                    CCILog.error("pexkit.requestToken", "Not Found: The requested URL <address> was not found on this server");
                    result = CallResult.InvalidURL;
                } else {
                    CCILog.error("pexkit.requestToken", "unknown error");
                    result = CallResult.Unknown;
                }
            } else {
                CCILog.error("pexkit.requestToken", "unknown error json null");
                result = CallResult.Unknown;
            }
            // Posted once after the whole chain, so every branch above shares a single delivery
            // path.
            postResult(callback, result);
        } catch (JSONException e) {
            CCILog.error("pexkit.requestToken", "unknown error " + e);
            LogRecorder.record("pexkit.dealFailure" + "unknown error " + e);
            postResult(callback, CallResult.Unknown);
            e.printStackTrace();
        }
    }

    /**
     * True only when status is exactly "failed" (case-sensitive) and result equals reason ignoring
     * case. Because of short-circuiting, result is read only after status matches. Both values are
     * cast to String, so these fields are expected to hold strings.
     */
    public static boolean isFailedWith(JSONObject json, String reason) throws JSONException {
        return ((String) json.get("status")).equals("failed") && ((String) json.get("result")).equalsIgnoreCase(reason);
    }

    /**
     * Uses the same status rule as isFailedWith, but result only has to contain reason, and that
     * check is case-sensitive. "Error: Could not join x.org" matches "Could not join", but "could
     * not join x.org" does not.
     */
    public static boolean isFailedContaining(JSONObject json, String reason) throws JSONException {
        return ((String) json.get("status")).equals("failed") && ((String) json.get("result")).contains(reason);
    }
}
