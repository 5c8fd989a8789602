// Stand-in for StompProtocolAndroid 1.5.x (ua.naiksoftware.stomp.client.StompClient; JitPack only, not served
// here). A plain STOMP client with no websocket under it: the server it would talk to is a stand-in too, so
// the "server" is in-process. All clients connected to the same URL form one broker: a message sent to a
// destination (send) reaches every connected client that subscribed to it (topic) - this is how a server
// stand-in or a test talks to the app.
// - connect: the lifecycle emits OPENED (ERROR, with the exception, when the URL is not a ws:// or wss:// URL);
//   lifecycle() replays the latest event to a new subscriber, so subscribing right after connect() sees it;
// - disconnect: leaves the broker, CLOSED; disconnectCompletable does the same when subscribed;
//   reconnect: disconnect, then connect;
// - setHeartbeat: kept; with no socket there is nothing to keep alive.
package ua.naiksoftware.stomp.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.functions.Action;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompClient {

    /** The in-process broker: URL -> the clients connected to it. */
    private static final Map<String, List<StompClient>> BROKER = new HashMap<>();

    private final String uri;
    private final FlowableProcessor<LifecycleEvent> lifecycle = BehaviorProcessor.<LifecycleEvent>create().toSerialized();
    private final Map<String, FlowableProcessor<StompMessage>> topics = new ConcurrentHashMap<>();
    private volatile boolean connected;
    private int heartbeatMs;

    public StompClient(String uri) {
        this.uri = uri;
    }

    public void setHeartbeat(int ms) {
        heartbeatMs = ms;
    }

    public void connect() {
        if (connected) {
            return;
        }
        if (uri == null || !(uri.startsWith("ws://") || uri.startsWith("wss://"))) {
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                    new IllegalArgumentException("not a websocket URL: " + uri)));
            return;
        }
        synchronized (BROKER) {
            List<StompClient> clients = BROKER.get(uri);
            if (clients == null) {
                clients = new ArrayList<>();
                BROKER.put(uri, clients);
            }
            clients.add(this);
            connected = true;
        }
        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public void disconnect() {
        synchronized (BROKER) {
            if (!connected) {
                return;
            }
            List<StompClient> clients = BROKER.get(uri);
            if (clients != null) {
                clients.remove(this);
            }
            connected = false;
        }
        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
    }

    public Completable disconnectCompletable() {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                disconnect();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle.onBackpressureBuffer();
    }

    /** The messages that arrive on this destination, while connected. */
    public Flowable<StompMessage> topic(String destination) {
        FlowableProcessor<StompMessage> processor = topics.get(destination);
        if (processor == null) {
            processor = PublishProcessor.<StompMessage>create().toSerialized();
            topics.put(destination, processor);
        }
        return processor.onBackpressureBuffer();
    }

    /** Sends a message to a destination: every client connected to the same URL that subscribed to it gets it. */
    public Completable send(final String destination, final String data) {
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                List<StompClient> receivers;
                synchronized (BROKER) {
                    if (!connected) {
                        throw new IllegalStateException("not connected");
                    }
                    receivers = new ArrayList<>(BROKER.get(uri));
                }
                for (StompClient client : receivers) {
                    FlowableProcessor<StompMessage> processor = client.topics.get(destination);
                    if (processor != null) {
                        processor.onNext(new StompMessage(data));
                    }
                }
            }
        });
    }
}
