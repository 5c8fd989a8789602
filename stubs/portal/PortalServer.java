// Stand-in for the meeting portal server (the HTTP "portal" the app calls with Volley at
// newportalserver_tmp* + api_* paths, src/main/res/values/api.xml). It listens on localhost:18080,
// keeps its data in memory, seeded from seed.json beside this file, and serves the calls the app makes,
// each doing the work of that call. Replies are JSON: {"success", "code", "msg", "data"}, always with
// HTTP 200 (the app shows "msg" when success is false). Start: PortalServer.start() or the main method.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PortalServer {
    public static final int PORT = 18080;
    /** Reply code the app reads as "session expired, log in again". */
    static final int SESSION_EXPIRED = 507;

    interface Handler {
        Map<String, Object> handle(Call call);
    }

    /** A call for logged-in users only: it gets the user of the call's session. */
    interface UserHandler {
        Map<String, Object> handle(Call call, Map<String, Object> user);
    }

    private static PortalServer running;

    final Store store = Store.load();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    /** Set by main: log each call, and print the codes "sent" by SMS or email. */
    static volatile boolean verbose;

    private PortalServer() throws IOException {
        AccountEndpoints.register(this);
        ProfileEndpoints.register(this);
        WhiteboardEndpoints.register(this);
        MediaEndpoints.register(this); // after WhiteboardEndpoints: its download call serves the paths not held there
        ContactEndpoints.register(this);
        MeetingEndpoints.register(this);
        SessionEndpoints.register(this); // after MeetingEndpoints and ProfileEndpoints: wraps their meeting creation and terminal call
        // Robolectric loads this class once per sandbox: a server left by another sandbox's copy is stopped first
        Object other = System.getProperties().get(HttpServer.class.getName());
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        System.getProperties().put(HttpServer.class.getName(), http);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server once (seeded afresh) and returns the running instance. */
    public static synchronized PortalServer start() {
        if (running == null) {
            try {
                running = new PortalServer();
            } catch (IOException e) {
                throw new IllegalStateException("portal stand-in: cannot listen on localhost:" + PORT, e);
            }
        }
        return running;
    }

    /** Stops the running server; its data is dropped (the next start() seeds again). */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            System.getProperties().remove(HttpServer.class.getName());
            running = null;
        }
    }

    /** The last verification code "sent" by SMS or email to that phone number or address, or null. */
    public static synchronized String sentCode(String phoneOrEmail) {
        if (running == null) return null;
        synchronized (running.store) {
            return running.store.codes.get(phoneOrEmail);
        }
    }

    public static void main(String[] args) {
        verbose = true;
        start();
        System.out.println("Portal stand-in listening on http://localhost:" + PORT);
    }

    /** Routes a path to a handler; returns the handler routed there before, or null. */
    Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    /** Routes a path to a handler for logged-in users; a call without a live session gets sessionExpired(). */
    Handler route(String path, UserHandler handler) {
        return route(path, c -> {
            Map<String, Object> user = store.userOfSession(c.token());
            return user == null ? sessionExpired() : handler.handle(c, user);
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, Object> reply;
        int status = 200;
        try {
            Call call = new Call(ex);
            Handler h = routes.get(ex.getRequestURI().getPath());
            for (Map.Entry<String, Handler> r : routes.entrySet()) { // a route ending in "/" serves the paths under it
                if (h == null && r.getKey().endsWith("/") && ex.getRequestURI().getPath().startsWith(r.getKey())) h = r.getValue();
            }
            if (h == null) {
                status = 404;
                reply = fail(404, "No such call: " + ex.getRequestURI().getPath());
            } else {
                synchronized (store) {
                    reply = h.handle(call);
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = fail(400, "Bad request: " + e.getMessage());
        }
        // a null reply: the handler sent its own (a file's bytes, a page)
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (reply == null ? ex.getResponseCode() : reply.get("msg")));
        if (reply != null) send(ex, status, "application/json;charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a reply as it is; returns null, which tells serve that the call is answered. */
    static Map<String, Object> send(HttpExchange ex, int status, String type, byte[] body) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }

    static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", true);
        r.put("code", 200);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", false);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", "");
        return r;
    }

    static Map<String, Object> sessionExpired() {
        return fail(SESSION_EXPIRED, "Your session has expired, please log in again");
    }

    /** One request: its parameters from the query string, a form body or a JSON object body, in that order. */
    static final class Call {
        private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^;\"\\s]+)");
        private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

        final HttpExchange ex;
        final Map<String, String> params = new LinkedHashMap<>();
        /** The body as sent (an upload's bytes are not text). */
        final byte[] raw;
        /** The body read as JSON, with its types (params holds only strings); null when it is not JSON. */
        final Object json;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            parseQuery(ex.getRequestURI().getRawQuery());
            raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            json = body.startsWith("{") || body.startsWith("[") ? Json.parse(body) : null;
            if (json != null) {
                for (Map.Entry<String, Object> e : Store.map(json).entrySet()) {
                    if (e.getValue() != null) params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            } else if (!body.isEmpty() && type.contains("form-urlencoded")) {
                parseQuery(body);
            }
        }

        /** The JSON object body, or an empty one. */
        Map<String, Object> body() {
            return Store.map(json);
        }

        /** Every value of a parameter that the query string repeats (ids=1&ids=2), trimmed, the empty ones left out. */
        List<String> all(String name) {
            List<String> values = new ArrayList<>();
            String q = ex.getRequestURI().getRawQuery();
            if (q == null) return values;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                    String v = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim();
                    if (!v.isEmpty()) values.add(v);
                }
            }
            return values;
        }

        /** The file parts of a multipart/form-data body, as file name -> bytes; null when the body is not multipart. */
        List<Map.Entry<String, byte[]>> files() {
            Matcher b = BOUNDARY.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
            if (!b.find()) return null;
            String delimiter = "\r\n--" + b.group(1);
            List<Map.Entry<String, byte[]>> files = new ArrayList<>();
            int at = indexOf(delimiter.substring(2), 0);
            while (at >= 0) {
                int headersEnd = indexOf("\r\n\r\n", at);
                int next = headersEnd < 0 ? -1 : indexOf(delimiter, headersEnd + 4);
                if (next < 0) break;
                Matcher n = FILE_NAME.matcher(new String(raw, at, headersEnd - at, StandardCharsets.UTF_8));
                if (n.find()) files.add(Map.entry(n.group(1), Arrays.copyOfRange(raw, headersEnd + 4, next)));
                at = next + 2;
            }
            return files;
        }

        /** Where the text (ASCII) first stands in the body from that index on, or -1. */
        private int indexOf(String text, int from) {
            byte[] part = text.getBytes(StandardCharsets.ISO_8859_1);
            outer:
            for (int i = from; i <= raw.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (raw[i + j] != part[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private void parseQuery(String q) {
            if (q == null) return;
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        /** A parameter, trimmed; "" when absent. */
        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The session token as the app sends it: a token/sessionId/JSESSIONID parameter, header or cookie. */
        String token() {
            for (String name : new String[] {"token", "sessionId", "JSESSIONID"}) {
                if (!param(name).isEmpty()) return param(name);
            }
            for (String name : new String[] {"token", "JSESSIONID"}) {
                String h = ex.getRequestHeaders().getFirst(name);
                if (h != null && !h.trim().isEmpty()) return h.trim();
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("JSESSIONID")) return kv[1];
                }
            }
            return "";
        }
    }
}
