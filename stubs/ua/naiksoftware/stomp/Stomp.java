// Stand-in for StompProtocolAndroid 1.5.x (ua.naiksoftware.stomp.Stomp; JitPack only, not served here):
// makes a STOMP client for a websocket URL (see client.StompClient for what the stand-in client does).
package ua.naiksoftware.stomp;

import ua.naiksoftware.stomp.client.StompClient;

public final class Stomp {

    /** The websocket implementation underneath (the app asks for Java-WebSocket). */
    public enum ConnectionProvider {
        JWS
    }

    private Stomp() {
    }

    public static StompClient over(ConnectionProvider connectionProvider, String uri) {
        return new StompClient(uri);
    }
}
