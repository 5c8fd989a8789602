/*
 * Turns a numeric error code into a localized, user-facing message taken from the context's string
 * resources. Two numbering ranges are handled, one in the low hundreds and one starting at 63001,
 * and many codes in both ranges point to the same string resource. Any code without a case gets
 * the generic unknown-error text with the code appended.
 */
package com.pelmenix.webrtcclient.common.util;

import android.content.Context;

import com.pelmenix.webrtcclient.R;

/**
 * @Description: 错误码转换
 */
public class ErrorMessages {

    /**
     * Each case returns directly, so there is no fall-through, and the order of the cases does not
     * affect the result.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        switch (errorCode) {
            // 117 maps to the same unknown-error text as the default branch, but without the code
            // suffix.
            case 117: // Application encountered unknown error
                return context.getString(R.string.err_Unknown);

            // Zero maps to a no-error message, so callers get text even on success.
            case 0:
                return context.getString(R.string.err_NoError);

            case 100: // invalid role
                return context.getString(R.string.str_err_RoleInvalid);

            // 101 shares its message with 63002.
            case 101:
                return context.getString(R.string.err_PinInvalid);

            case 109:
                return  context.getString(R.string.str_err_OutOfProxyingResource);

            case 110:
                return context.getString(R.string.str_err_SystemInMaintenanceMode);

            case 111:
                return context.getString(R.string.str_err_BadGateway);

            case 112:
                return context.getString(R.string.str_err_InvalidService);

            case 113:
                return context.getString(R.string.str_err_InvalidToken);

            case 114:
                return context.getString(R.string.str_err_OutOfResource);

            // 115 has no case, so it reaches the default branch and produces the unknown-error
            // text followed by " code:115".
            case 116:
                return context.getString(R.string.str_err_UnexpectedResponse);

            // 194 sits out of numeric order, which has no effect in a switch; it shares its
            // message with 63051.
            case 194:
                return context.getString(R.string.str_err_ParticipantLimitReached);

            case 118:
                return context.getString(R.string.str_err_CouldNotJoinLocalhost);

            case 119:
                return context.getString(R.string.str_err_FailedToForwardRequest);

            case 120:
                return context.getString(R.string.str_err_ConferenceEndedByDTMF);

            case 121:
                return context.getString(R.string.str_err_ConferenceEndedByHost);

            case 122:
                return context.getString(R.string.str_err_ConferenceEndedByAdmin);

            case 123:
                return context.getString(R.string.str_err_DisconnectedByAdmin);

            case 124:
                return context.getString(R.string.str_err_DisconnectedByPart);

            case 125:
                return context.getString(R.string.str_err_ConferenceEndedByPart);

            // 126 and 132 both give the host-wait timeout message, as do 63026 and 63030.
            case 126:
                return context.getString(R.string.str_err_TimeoutInWaitingHost);

            case 132:
                return context.getString(R.string.str_err_TimeoutInWaitingHost);

            case 140: // no active participant in the conference
                return context.getString(R.string.str_err_NoActiveParticipant);

            case 141: // no host in the conference
                return context.getString(R.string.str_err_NoHostInConf);

            case 142: // last participant time out
                return context.getString(R.string.str_err_LastPartTimeout);

            case 143:
                return context.getString(R.string.str_err_TestCallFinished);

            case 150: // Call was rejected
                return context.getString(R.string.str_err_CallRejected);

            case 151: // Call was disconnected
                return context.getString(R.string.str_err_CallDisconnected);

            case 152: // Failed to dial to gateway
                return context.getString(R.string.str_err_GatewayDialFailed);

            case 153:
                return context.getString(R.string.str_err_InvalidGatewayRoutingRule);

            // 154 uses the same invalid-conference resource as 63001.
            case 154:
                return context.getString(R.string.err_InvalidConference);

            // 155 and 63052 share this message.
            case 155:
                return context.getString(R.string.str_err_CouldNotJoin);

            case 156:
                return context.getString(R.string.str_err_NoDirectRoute);

            case 157: // invalid URL
                return context.getString(R.string.str_err_InvalidURL);

            // 190 to 192 mirror 63048 to 63050 message for message.
            case 190: // Timer Expired between requests
                return context.getString(R.string.str_err_TimerExpired);

            case 191: // invalid resource
                return context.getString(R.string.str_err_InvalidResource);

            case 192: // invalid PIN, PIN retry limit exceeded
                return context.getString(R.string.str_err_ExceededPINRetries);

            // From here the 63xxx range reuses the string resources of the low range, so editing
            // one string changes the text shown for codes in both ranges.
            case 63001: // invalid conference
                return context.getString(R.string.err_InvalidConference);

            case 63002: // invalid PIN
                return context.getString(R.string.err_PinInvalid);

            case 63003: // no PIN
                return context.getString(R.string.err_PinRequired);

            case 63004: // guest only
                return context.getString(R.string.err_GuestOnly);

            // 63005 has no counterpart in the low range.
            case 63005:
                return context.getString(R.string.err_ExtRequired);

            case 63006: // not ready
                return context.getString(R.string.err_NotReady);

            // As with 117, 63007 gives the unknown-error text without a code suffix.
            case 63007: // unknown error
                return context.getString(R.string.err_Unknown);

            case 63009: // invalid role
                return context.getString(R.string.str_err_RoleInvalid);

            case 63010:
                return context.getString(R.string.str_err_OutOfProxyingResource);

            case 63011: // maintenance mode
                return context.getString(R.string.str_err_SystemInMaintenanceMode);

            case 63012:
                return context.getString(R.string.str_err_BadGateway);

            case 63013:
                return context.getString(R.string.str_err_InvalidService);

            case 63014: // invalid token
                return context.getString(R.string.str_err_InvalidToken);

            case 63015:
                return context.getString(R.string.str_err_OutOfResource);

            // 63016 and 63019 have no case, and neither do 63008, 63027 to 63029 or 63040 to
            // 63047; all of these get the default text with their code appended.
            case 63017:
                return context.getString(R.string.str_err_UnexpectedResponse);

            case 63018: // Failed to forward a request
                return context.getString(R.string.str_err_FailedToForwardRequest);

            case 63020: // Conference ended by DTMF
                return context.getString(R.string.str_err_ConferenceEndedByDTMF);

            case 63021: // Conference ended by a host
                return context.getString(R.string.str_err_ConferenceEndedByHost);

            case 63022: // Conference ended by an admin
                return context.getString(R.string.str_err_ConferenceEndedByAdmin);

            case 63023: // Disconnected by an admin
                return context.getString(R.string.str_err_DisconnectedByAdmin);

            case 63024:
                return context.getString(R.string.str_err_DisconnectedByPart);

            case 63025:
                return context.getString(R.string.str_err_ConferenceEndedByPart);

            case 63026:
                return context.getString(R.string.str_err_TimeoutInWaitingHost);

            case 63030:
                return context.getString(R.string.str_err_TimeoutInWaitingHost);

            case 63031: // no active participant in the conference
                return context.getString(R.string.str_err_NoActiveParticipant);

            case 63032: // no host in the conference
                return context.getString(R.string.str_err_NoHostInConf);

            case 63033: // last participant time out
                return context.getString(R.string.str_err_LastPartTimeout);

            case 63034:
                return context.getString(R.string.str_err_TestCallFinished);

            case 63035: // Call was rejected
                return context.getString(R.string.str_err_CallRejected);

            case 63036: // Call was disconnected
                return context.getString(R.string.str_err_CallDisconnected);

            case 63037: // Failed to dial to gateway
                return context.getString(R.string.str_err_GatewayDialFailed);

            case 63038:
                return context.getString(R.string.str_err_InvalidGatewayRoutingRule);

            case 63039:
                return context.getString(R.string.str_err_NoDirectRoute);

            case 63048: // Timer Expired between requests
                return context.getString(R.string.str_err_TimerExpired);

            case 63049: // invalid resource
                return context.getString(R.string.str_err_InvalidResource);

            case 63050: // invalid PIN, PIN retry limit exceeded
                return context.getString(R.string.str_err_ExceededPINRetries);

            // 63051 to 63053 share their messages with 194, 155 and 118 respectively.
            case 63051:
                return context.getString(R.string.str_err_ParticipantLimitReached);

            case 63052:
                return context.getString(R.string.str_err_CouldNotJoin);

            case 63053:
                return context.getString(R.string.str_err_CouldNotJoinLocalhost);

            case 63054: // invalid URL
                return context.getString(R.string.str_err_InvalidURL);

            default:
                // For example, errorCode 999 yields the unknown-error string followed by "
                // code:999", with the int converted by string concatenation.
                return context.getString(R.string.err_Unknown) + " code:" + errorCode;
        }
    }
}
