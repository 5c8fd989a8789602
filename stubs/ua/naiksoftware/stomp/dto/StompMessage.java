// Stand-in for StompProtocolAndroid 1.5.x (ua.naiksoftware.stomp.dto.StompMessage; JitPack only, not served
// here): a message that arrived on a subscribed destination; the app reads its body.
package ua.naiksoftware.stomp.dto;

public class StompMessage {

    private final String payload;

    public StompMessage(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
