// Stand-in for google-webrtc's legacy stats report (org.webrtc.StatsReport; the WebRTC library is not served
// here): one report of a peer connection's getStats: its id, type, time stamp (ms) and name/value pairs.
package org.webrtc;

public class StatsReport {

    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public final String id;
    public final String type;
    public final double timestamp;
    public final Value[] values;

    public StatsReport(String id, String type, double timestamp, Value[] values) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.values = values;
    }
}
