// Part of the stand-in for the meeting portal server (see PortalServer): the meetings going on now, as the
// portal runs them through its MCU. There is no MCU: each going meeting has a live state here (the terminals in
// it, recording, lock, the speaker, the screen layout, the requests to speak) that the calls change and read.
// - sessions: whoever joins a going meeting (its number and PIN: the host PIN makes a host, the guest PIN a guest)
//   gets a session token for the in-meeting calls (MeetingApi, api_noaccount_*); the joiner's engine id becomes
//   a terminal of the meeting; a logged-in user controls the meetings he created (ConferenceApi, api_mcmember_*,
//   with his token as "account"; MeetingApi2 / RecordApi with his token);
// - the controls: end, extend, lock, mute all / one, speaker, host, layout, record, hang up, remove, call and
//   invite terminals, notify people, and the requests to speak (apply, list, accept or refuse);
// - dialling: a terminal the meeting dials is "connecting", and answers ANSWER_DELAY_MS later ("connected");
//   an instant meeting created with autoCall dials its participants' addresses, and a join through a terminal
//   (api_call_terminal, served by ProfileEndpoints) has the going meeting of that number dial the terminal.
//   Every dial and every notice is recorded (SessionEndpoints.dialled(), notices());
// - after each change the meeting's state is sent to the meeting's STOMP topic (api_websocket_message) over the
//   in-process broker of the STOMP client stand-in, as the server's push (and every ANSWER_DELAY_MS, for those who
//   subscribed later); the same state answers the queries
//   (api_noaccount_queryMeetById, api_queryMeetStatusById).
// Reply shapes follow the app's readers: VideoPresenter (showLoading, parseConferenceInfo, parseTerminals,
// parseApplicants, applyToSpeak), MeetingControlActivity, loginhomepage/presenter/MeetingPresenter.handleTerminals
// and ConferenceParser (api_queryconf_bynumandpin).
package portal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ua.naiksoftware.stomp.client.StompClient;

import static portal.PortalServer.fail;
import static portal.PortalServer.ok;
import static portal.Store.copies;
import static portal.Store.find;
import static portal.Store.list;
import static portal.Store.map;
import static portal.Store.num;
import static portal.Store.str;

public final class SessionEndpoints {
    /** How long a dialled terminal takes to answer. */
    static final long ANSWER_DELAY_MS = 2000;
    private static final String NOT_GOING = "This meeting is not going on";
    private static final String HOST_ONLY = "Only the host can do this";

    private static volatile SessionEndpoints current;

    private final Store store;
    /** meeting id -> its live state */
    private final Map<String, Live> lives = new HashMap<>();
    /** session token -> session */
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Map<String, Object>> dialled = new ArrayList<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    /** room number -> how to end the meeting engine's conferences in that room */
    private final Map<String, List<Runnable>> conferences = new HashMap<>();
    private final ScheduledExecutorService answering = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "portal-terminals");
        t.setDaemon(true);
        return t;
    });
    private PortalServer.Handler createMeeting, callTerminal;
    private StompClient push;

    private static final class Live {
        boolean record, lock, allMuted;
        String screenMode = "1:0";
        final List<Map<String, Object>> terminals = new ArrayList<>();
        final List<Map<String, Object>> speakings = new ArrayList<>();
    }

    private static final class Session {
        final String meetingId;
        final boolean host;
        final String address;

        Session(String meetingId, boolean host, String address) {
            this.meetingId = meetingId;
            this.host = host;
            this.address = address;
        }
    }

    /** Who asks: the going meeting, its live state and whether the asker hosts it; or why not (refused). */
    private static final class Asker {
        Map<String, Object> meeting;
        Live live;
        boolean host;
        Map<String, Object> refused;
    }

    private interface Control {
        Map<String, Object> run(Asker a, PortalServer.Call c);
    }

    private SessionEndpoints(Store store) {
        this.store = store;
    }

    static void register(PortalServer server) {
        SessionEndpoints s = new SessionEndpoints(server.store);
        if (current != null) current.answering.shutdownNow();
        current = s;
        s.answering.scheduleAtFixedRate(s::pushAll, ANSWER_DELAY_MS, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
        s.createMeeting = server.route("/api/meeting/create", s::createMeeting);
        s.callTerminal = server.route("/api/terminal/call", s::callTerminal);
        server.route("/api/noaccount/session", s::openSession);
        server.route("/api/noaccount/meeting", s::sessionState);
        server.route("/api/meeting/status", c -> s.control(c, s.byUser(c, c.param("id")), false, s::state));
        server.route("/api/meeting/bynumber", s::byNumber);
        server.route("/api/meeting/record/start", c -> s.control(c, s.byUser(c, c.param("id")), true, s::startRecord));
        server.route("/api/meeting/mute", c -> s.control(c, s.byUser(c, c.param("id")), true, s::muteAll));
        server.route("/api/meeting/extend", c -> s.control(c, s.byUser(c, c.param("id")), true, s::extend));
        Map<String, Control> both = new LinkedHashMap<>();
        both.put("hangup", s::hangup);
        both.put("call", (a, c) -> s.call(a, c, "call"));
        both.put("invite", (a, c) -> s.call(a, c, "invite"));
        both.put("screenmode", s::screenMode);
        both.put("deleteterminal", s::deleteTerminal);
        both.put("muteaudio", s::muteAudio);
        both.put("setspeaker", s::setSpeaker);
        both.put("cancelspeaker", s::cancelSpeaker);
        both.put("muteall", s::muteAll);
        both.put("sethost", s::setHost);
        for (Map.Entry<String, Control> e : both.entrySet()) {
            Control op = e.getValue();
            server.route("/api/noaccount/" + e.getKey(), c -> s.control(c, s.bySession(c), true, op));
            server.route("/api/mc/" + e.getKey(), c -> s.control(c, s.byAccount(c), true, op));
        }
        server.route("/api/mc/applyhandle", c -> s.control(c, s.byAccount(c), true, s::handleSpeaking));
        server.route("/api/noaccount/speaking/handle", c -> s.control(c, s.bySession(c), true, s::handleSpeaking));
        server.route("/api/noaccount/speaking/apply", c -> s.control(c, s.bySession(c), false, s::applySpeaking));
        server.route("/api/noaccount/speaking/list", c -> s.control(c, s.bySession(c), false, (a, x) -> ok("", copies(a.live.speakings))));
        server.route("/api/noaccount/end", c -> s.control(c, s.bySession(c), true, s::end));
        server.route("/api/noaccount/mute", c -> s.control(c, s.bySession(c), true, s::muteAll));
        server.route("/api/noaccount/extend", c -> s.control(c, s.bySession(c), true, s::extend));
        server.route("/api/noaccount/record/start", c -> s.control(c, s.bySession(c), true, s::startRecord));
        server.route("/api/noaccount/record/end", c -> s.control(c, s.bySession(c), true, s::endRecord));
        server.route("/api/noaccount/notice", c -> s.control(c, s.bySession(c), true, s::notice));
        server.route("/api/noaccount/lock", c -> s.control(c, s.bySession(c), true, (a, x) -> s.lock(a, true)));
        server.route("/api/noaccount/unlock", c -> s.control(c, s.bySession(c), true, (a, x) -> s.lock(a, false)));
    }

    /** The terminals the running server's meetings dialled (and the joins through a terminal), oldest first. */
    public static List<Map<String, Object>> dialled() {
        SessionEndpoints s = current;
        if (s == null) return new ArrayList<>();
        synchronized (s.store) {
            return copies(s.dialled);
        }
    }

    /** The notices sent from inside meetings (api_noaccount_mcmember_notice), oldest first. */
    public static List<Map<String, Object>> notices() {
        SessionEndpoints s = current;
        if (s == null) return new ArrayList<>();
        synchronized (s.store) {
            return copies(s.notices);
        }
    }

    /** The terminals of a meeting going on now, as its state shows them. */
    public static List<Map<String, Object>> terminals(String meetingId) {
        SessionEndpoints s = current;
        if (s == null) return new ArrayList<>();
        synchronized (s.store) {
            Live live = s.lives.get(meetingId);
            return live == null ? new ArrayList<>() : copies(live.terminals);
        }
    }

    /**
     * The host and guest PINs of the room of that number, for the meeting engine's conference server: the going
     * meeting's (the one of that PIN, where the room holds more than one), else the user's cloud room's; null when
     * there is no such room.
     */
    public static String[] roomPins(String number, String pin) {
        SessionEndpoints s = current;
        if (s == null) return null;
        synchronized (s.store) {
            Map<String, Object> room = s.goingByNumber(number, pin);
            if (room == null) for (Map<String, Object> u : s.store.users) if (str(map(u.get("vmr")), "number").equals(number)) room = map(u.get("vmr"));
            return room == null ? null : new String[] {str(room, "pin"), str(room, "guestPin")};
        }
    }

    /** The meeting engine has a conference in the room of that number: ending the room's meeting ends it too. */
    public static void conferenceJoined(String number, Runnable end) {
        SessionEndpoints s = current;
        if (s == null) return;
        synchronized (s.store) {
            s.conferences.computeIfAbsent(number, n -> new ArrayList<>()).add(end);
        }
    }

    /** Ends the meeting engine's conferences in the meeting's room (the caller holds the store's lock). */
    static void endConferences(Map<String, Object> m) {
        List<Runnable> ends = current == null ? null : current.conferences.remove(str(m, "number"));
        if (ends != null) for (Runnable end : ends) end.run();
    }

    // ---------------------------------------------------------------- joining

    // POST ?token= JSON number (the domain cut off), password (the PIN, absent or "" for none), participantId (the
    // engine's id of the joiner; "" for a control-only session), userName (of a logged-in joiner). A number that no
    // going meeting has answers data "" (nothing to control there).
    private Map<String, Object> openSession(PortalServer.Call c) {
        Map<String, Object> m = goingByNumber(c.param("number"), c.param("password"));
        if (m == null) return ok("", "");
        Map<String, Object> user = store.userOfSession(c.token());
        String password = c.param("password");
        boolean host = (!password.isEmpty() && password.equals(str(m, "pin"))) || (user != null && str(m, "creatorId").equals(str(user, "id")));
        if (!host && !str(m, "guestPin").isEmpty() && !password.equals(str(m, "guestPin"))) return fail(403, "The meeting PIN is wrong");
        Live live = live(m);
        String participantId = c.param("participantId");
        if (!participantId.isEmpty()) {
            Map<String, Object> t = null;
            for (Map<String, Object> x : live.terminals) if (participantId.equals(str(x, "participantId"))) t = x;
            if (t == null) {
                String name = user != null ? str(user, "name") : c.param("userName").isEmpty() ? "Guest" : c.param("userName");
                t = terminal(name, participantId, participantId, !host, "WebRTC");
                live.terminals.add(t);
            }
            t.put("status", "connected");
            t.put("audioRxMuted", live.allMuted && !host);
        }
        String token = Store.randomKey();
        sessions.put(token, new Session(str(m, "id"), host, participantId));
        Map<String, Object> conference = new LinkedHashMap<>();
        conference.put("title", str(m, "name"));
        conference.put("id", str(m, "id"));
        conference.put("startTime", num(m, "startTime"));
        conference.put("extractedCode", str(m, "extractedCode"));
        conference.put("needHost", Boolean.TRUE.equals(m.get("needHost")));
        conference.put("checkIn", Boolean.TRUE.equals(m.get("checkIn")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("conference", conference);
        push(m);
        return ok(host ? "You host this meeting" : "You joined as a guest", data);
    }

    // GET ?number=<meeting id>&conferenceId=<session token> (the token also comes as the "token" header)
    private Map<String, Object> sessionState(PortalServer.Call c) {
        String token = c.param("conferenceId");
        if (!sessions.containsKey(token)) token = c.token();
        Asker a = asker(meetingById(c.param("number")), sessions.get(token));
        return control(c, a, false, this::state);
    }

    // GET ?number=&pin=(the meeting control PIN)&token=: the going meeting, for its remote control
    private Map<String, Object> byNumber(PortalServer.Call c) {
        Map<String, Object> m = goingByNumber(c.param("number"), c.param("pin"));
        if (m == null) return fail(404, "No meeting with this number is going on");
        if (c.param("pin").isEmpty() || !c.param("pin").equals(str(m, "mcpin"))) return fail(403, "The meeting control PIN is wrong");
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[] {"id", "name", "number", "type", "pin", "guestPin", "mcpin", "extractedCode"}) v.put(k, str(m, k));
        v.put("startTime", num(m, "startTime"));
        v.put("duration", num(m, "duration"));
        v.put("status", MeetingEndpoints.GOING);
        v.put("controlConference", true);
        v.put("notices", new ArrayList<>(list(m.get("notices"))));
        for (String flag : new String[] {"video", "record", "needHost", "checkIn"}) v.put(flag, Boolean.TRUE.equals(m.get(flag)));
        return ok("", v);
    }

    // ---------------------------------------------------------------- who asks

    private Asker bySession(PortalServer.Call c) {
        return asker(meetingById(c.param("conferenceId")), sessions.get(c.param("sessionId")));
    }

    private Asker asker(Map<String, Object> m, Session s) {
        Asker a = new Asker();
        if (s == null) {
            a.refused = fail(401, "Your meeting session has ended, please join again");
        } else if (m == null || !s.meetingId.equals(str(m, "id"))) {
            a.refused = fail(404, NOT_GOING);
        } else {
            a.meeting = m;
            a.host = s.host;
        }
        return a;
    }

    /** The user of the token in "account" (ConferenceApi sends the user's token there). */
    private Asker byAccount(PortalServer.Call c) {
        return byUser(store.userOfSession(c.param("account")), c.param("conferenceId"));
    }

    private Asker byUser(PortalServer.Call c, String meetingId) {
        return byUser(store.userOfSession(c.token()), meetingId);
    }

    private Asker byUser(Map<String, Object> user, String meetingId) {
        Asker a = new Asker();
        Map<String, Object> m = meetingById(meetingId);
        if (user == null) {
            a.refused = PortalServer.sessionExpired();
        } else if (m == null) {
            a.refused = fail(404, NOT_GOING);
        } else {
            a.meeting = m;
            a.host = str(m, "creatorId").equals(str(user, "id"));
        }
        return a;
    }

    private Map<String, Object> control(PortalServer.Call c, Asker a, boolean hostOnly, Control op) {
        if (a.refused != null) return a.refused;
        if (MeetingEndpoints.status(a.meeting, System.currentTimeMillis()) != MeetingEndpoints.GOING) return fail(409, NOT_GOING);
        if (hostOnly && !a.host) return fail(403, HOST_ONLY);
        a.live = live(a.meeting);
        String before = Json.write(state(a.meeting, a.live));
        Map<String, Object> reply = op.run(a, c);
        if (!before.equals(Json.write(state(a.meeting, a.live)))) push(a.meeting);
        return reply;
    }

    // ---------------------------------------------------------------- the controls

    private Map<String, Object> state(Asker a, PortalServer.Call c) {
        return ok("", state(a.meeting, a.live));
    }

    private Map<String, Object> end(Asker a, PortalServer.Call c) {
        a.meeting.put("endedAt", System.currentTimeMillis());
        for (Map<String, Object> t : a.live.terminals) t.put("status", "disconnected");
        a.live.record = false;
        sessions.values().removeIf(s -> s.meetingId.equals(str(a.meeting, "id")));
        endConferences(a.meeting);
        return ok("The meeting has ended", "");
    }

    // JSON {mute}: mutes (or unmutes) every guest
    private Map<String, Object> muteAll(Asker a, PortalServer.Call c) {
        a.live.allMuted = Boolean.parseBoolean(c.param("mute"));
        for (Map<String, Object> t : a.live.terminals) if (Boolean.TRUE.equals(t.get("guest"))) t.put("audioRxMuted", a.live.allMuted);
        return ok(a.live.allMuted ? "All guests are muted" : "All guests may speak", "");
    }

    // ?minutes=
    private Map<String, Object> extend(Asker a, PortalServer.Call c) {
        long minutes = Long.parseLong(c.param("minutes"));
        if (minutes <= 0) return fail(400, "Please choose how long to extend the meeting");
        a.meeting.put("duration", num(a.meeting, "duration") + minutes);
        return ok("The meeting has been extended by " + minutes + " minutes", "");
    }

    private Map<String, Object> startRecord(Asker a, PortalServer.Call c) {
        if (a.live.record) return fail(409, "The meeting is already being recorded");
        a.live.record = true;
        return ok("Recording has started", "");
    }

    private Map<String, Object> endRecord(Asker a, PortalServer.Call c) {
        if (!a.live.record) return fail(409, "The meeting is not being recorded");
        a.live.record = false;
        return ok("Recording has stopped", "");
    }

    private Map<String, Object> lock(Asker a, boolean lock) {
        a.live.lock = lock;
        return ok(lock ? "The meeting is locked" : "The meeting is unlocked", "");
    }

    // ?mode= (api_noaccount_screenmode) or ?divisionId= (api_screenmode)
    private Map<String, Object> screenMode(Asker a, PortalServer.Call c) {
        String mode = c.param("mode").isEmpty() ? c.param("divisionId") : c.param("mode");
        if (mode.isEmpty()) return fail(400, "Please choose a layout");
        a.live.screenMode = mode;
        return ok("The layout has been changed", "");
    }

    // JSON [{address}]
    private Map<String, Object> hangup(Asker a, PortalServer.Call c) {
        for (Map<String, Object> one : array(c)) {
            Map<String, Object> t = byAddress(a.live, str(one, "address"));
            if (t == null) return fail(404, "No such terminal in the meeting: " + str(one, "address"));
            t.put("status", "disconnected");
            t.put("mainFlag", false);
        }
        return ok("Hung up", "");
    }

    // JSON [{name, address, guest}]: the meeting dials them
    private Map<String, Object> call(Asker a, PortalServer.Call c, String kind) {
        List<Map<String, Object>> who = array(c);
        if (who.isEmpty()) return fail(400, "Whom should the meeting call?");
        for (Map<String, Object> one : who) {
            if (str(one, "address").trim().isEmpty()) return fail(400, "Please enter an address to call");
            dial(a.meeting, a.live, str(one, "address").trim(), str(one, "name"), !Boolean.FALSE.equals(one.get("guest")), kind);
        }
        return ok("Calling", "");
    }

    // ?terminalId=<address>
    private Map<String, Object> deleteTerminal(Asker a, PortalServer.Call c) {
        Map<String, Object> t = byAddress(a.live, c.param("terminalId"));
        if (t == null) return fail(404, "No such terminal in the meeting: " + c.param("terminalId"));
        a.live.terminals.remove(t);
        return ok("The terminal has been removed from the meeting", "");
    }

    // JSON [{address, mute}]
    private Map<String, Object> muteAudio(Asker a, PortalServer.Call c) {
        for (Map<String, Object> one : array(c)) {
            Map<String, Object> t = byAddress(a.live, str(one, "address"));
            if (t == null) return fail(404, "No such terminal in the meeting: " + str(one, "address"));
            t.put("audioRxMuted", Boolean.TRUE.equals(one.get("mute")));
        }
        return ok("", "");
    }

    // ?terminalId=<address>: that terminal is shown to everyone
    private Map<String, Object> setSpeaker(Asker a, PortalServer.Call c) {
        Map<String, Object> t = byAddress(a.live, c.param("terminalId"));
        if (t == null) return fail(404, "No such terminal in the meeting: " + c.param("terminalId"));
        for (Map<String, Object> x : a.live.terminals) x.put("mainFlag", x == t);
        return ok(str(t, "name") + " is the speaker now", "");
    }

    private Map<String, Object> cancelSpeaker(Asker a, PortalServer.Call c) {
        for (Map<String, Object> x : a.live.terminals) x.put("mainFlag", false);
        return ok("There is no speaker now", "");
    }

    // JSON {participants: [{address, guest}]}: they host the meeting too
    private Map<String, Object> setHost(Asker a, PortalServer.Call c) {
        for (Object o : list(c.body().get("participants"))) {
            Map<String, Object> t = byAddress(a.live, str(map(o), "address"));
            if (t == null) return fail(404, "No such terminal in the meeting: " + str(map(o), "address"));
            t.put("participantType", "chair");
            t.put("guest", false);
        }
        return ok("The host has been set", "");
    }

    // JSON {users: [{id, phone, email}], mail, sms, webChat}: tells them of the meeting
    private Map<String, Object> notice(Asker a, PortalServer.Call c) {
        Map<String, Object> b = c.body();
        List<Object> users = list(b.get("users"));
        if (users.isEmpty()) return fail(400, "Whom should the notice go to?");
        for (Object o : users) {
            Map<String, Object> n = new LinkedHashMap<>(map(o));
            n.put("conferenceId", str(a.meeting, "id"));
            n.put("number", str(a.meeting, "number"));
            for (String channel : new String[] {"mail", "sms", "webChat"}) n.put(channel, Boolean.TRUE.equals(b.get(channel)));
            notices.add(n);
        }
        return ok("The notice has been sent", "");
    }

    // JSON {participantAddress, participantName}: asks the host to speak; an open request is answered again
    private Map<String, Object> applySpeaking(Asker a, PortalServer.Call c) {
        String address = c.param("participantAddress");
        if (address.isEmpty()) return fail(400, "Who asks to speak?");
        Map<String, Object> request = null;
        for (Map<String, Object> r : a.live.speakings) if (address.equals(str(r, "participantAddress")) && "undo".equals(str(r, "status"))) request = r;
        if (request == null) {
            String now = Store.dateText(System.currentTimeMillis());
            request = new LinkedHashMap<>();
            request.put("id", Store.randomKey().substring(0, 12));
            request.put("createDatetime", now);
            request.put("modifyDatetime", now);
            request.put("conferenceId", str(a.meeting, "id"));
            request.put("participantAddress", address);
            request.put("participantName", c.param("participantName"));
            request.put("status", "undo");
            a.live.speakings.add(request);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", request.get("id"));
        data.put("status", request.get("status"));
        return ok("Your request has been sent to the host", data);
    }

    // JSON {conferenceSpeakings: [{participantAddress}], status: accepted | refused}: answers the open requests
    private Map<String, Object> handleSpeaking(Asker a, PortalServer.Call c) {
        Map<String, Object> b = c.body();
        String status = str(b, "status");
        if (!status.equals("accepted") && !status.equals("refused")) return fail(400, "Accept or refuse?");
        String now = Store.dateText(System.currentTimeMillis());
        int answered = 0;
        for (Object o : list(b.get("conferenceSpeakings"))) {
            String address = str(map(o), "participantAddress");
            for (Map<String, Object> r : a.live.speakings) {
                if (!address.equals(str(r, "participantAddress")) || !"undo".equals(str(r, "status"))) continue;
                r.put("status", status);
                r.put("modifyDatetime", now);
                answered++;
                Map<String, Object> t = byAddress(a.live, address);
                if (t != null && status.equals("accepted")) t.put("audioRxMuted", false);
            }
        }
        if (answered == 0) return fail(404, "There is no open request to answer");
        return ok("", "");
    }

    // ---------------------------------------------------------------- dialling

    // POST ?token= JSON number, pin, terminalAddress (ProfileEndpoints checks and records the call); a going meeting of
    // that number dials the terminal, when the PIN is the meeting's
    private Map<String, Object> callTerminal(PortalServer.Call c) {
        Map<String, Object> m = goingByNumber(c.param("number"), c.param("pin"));
        String pin = c.param("pin");
        if (m != null && !pin.equals(str(m, "pin")) && !pin.equals(str(m, "guestPin")) && !str(m, "guestPin").isEmpty()) {
            return fail(403, "The meeting PIN is wrong");
        }
        Map<String, Object> reply = callTerminal.handle(c);
        if (!Boolean.TRUE.equals(reply.get("success"))) return reply;
        String address = c.param("terminalAddress").trim();
        if (m != null) {
            boolean guest = !pin.equals(str(m, "pin")) || pin.isEmpty();
            dial(m, live(m), address, "", guest, "terminal");
            push(m);
        } else {
            dialled.add(dialRecord(null, c.param("number"), address, "", "terminal"));
        }
        return reply;
    }

    // POST ?token=, JSON as MeetingEndpoints takes it; an instant meeting with autoCall dials its participants
    private Map<String, Object> createMeeting(PortalServer.Call c) {
        Map<String, Object> reply = createMeeting.handle(c);
        if (!Boolean.TRUE.equals(reply.get("success"))) return reply;
        Map<String, Object> m = meetingById(str(map(reply.get("data")), "id"));
        Map<String, Object> b = c.body();
        if (m == null || !Boolean.TRUE.equals(b.get("autoCall"))
                || MeetingEndpoints.status(m, System.currentTimeMillis()) != MeetingEndpoints.GOING) {
            return reply;
        }
        for (Object o : list(b.get("participants"))) {
            Map<String, Object> p = map(o);
            List<String> addresses = new ArrayList<>();
            if (!str(p, "address").trim().isEmpty()) addresses.add(str(p, "address").trim());
            for (Object acc : list(p.get("accounts"))) {
                String address = str(map(acc), "account").isEmpty() ? str(map(acc), "address") : str(map(acc), "account");
                if (!address.trim().isEmpty() && !addresses.contains(address.trim())) addresses.add(address.trim());
            }
            for (String address : addresses) dial(m, live(m), address, str(p, "name"), Boolean.TRUE.equals(p.get("guest")), "autoCall");
        }
        push(m);
        return reply;
    }

    /** The meeting calls a terminal: it is "connecting" until it answers, ANSWER_DELAY_MS later. */
    private void dial(Map<String, Object> m, Live live, String address, String name, boolean guest, String kind) {
        Map<String, Object> found = byAddress(live, address);
        final Map<String, Object> t = found != null ? found : terminal(name.isEmpty() ? address : name, address, "", guest, "SIP");
        if (found == null) live.terminals.add(t);
        t.put("status", "connecting");
        dialled.add(dialRecord(m, str(m, "number"), address, name, kind));
        answering.schedule(() -> {
            synchronized (store) {
                if (current != this || !"connecting".equals(str(t, "status")) || !live.terminals.contains(t)) return;
                t.put("status", "connected");
                push(m);
            }
        }, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static Map<String, Object> dialRecord(Map<String, Object> m, String number, String address, String name, String kind) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("conferenceId", m == null ? "" : str(m, "id"));
        d.put("number", number);
        d.put("address", address);
        d.put("name", name);
        d.put("kind", kind);
        d.put("time", System.currentTimeMillis());
        return d;
    }

    // ---------------------------------------------------------------- state

    private Live live(Map<String, Object> m) {
        return lives.computeIfAbsent(str(m, "id"), id -> new Live());
    }

    private Map<String, Object> state(Map<String, Object> m, Live live) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", str(m, "id"));
        v.put("name", str(m, "name"));
        v.put("number", str(m, "number"));
        v.put("screenMode", live.screenMode);
        v.put("lock", live.lock);
        v.put("record", live.record);
        long online = 0;
        for (Map<String, Object> t : live.terminals) if ("connected".equals(str(t, "status"))) online++;
        v.put("onlineTerminalAmount", online);
        v.put("pin", str(m, "pin"));
        v.put("guestPin", str(m, "guestPin"));
        v.put("needHost", Boolean.TRUE.equals(m.get("needHost")));
        v.put("checkIn", Boolean.TRUE.equals(m.get("checkIn")));
        v.put("terminals", copies(live.terminals));
        v.put("conferenceSpeakings", copies(live.speakings));
        return v;
    }

    /** The server also sends the state of each going meeting to its topic every ANSWER_DELAY_MS (for late subscribers). */
    private void pushAll() {
        synchronized (store) {
            if (current != this) return;
            for (String id : new ArrayList<>(lives.keySet())) {
                Map<String, Object> m = meetingById(id);
                if (m != null && MeetingEndpoints.status(m, System.currentTimeMillis()) == MeetingEndpoints.GOING) push(m);
            }
        }
    }

    /** Sends the meeting's state to its STOMP topic, where the app subscribes (the server's push). */
    private void push(Map<String, Object> m) {
        try {
            if (push == null) {
                push = new StompClient("ws://localhost:" + PortalServer.PORT + "/websocket");
                push.connect();
            }
            String state = Json.write(state(m, live(m)));
            push.send("/topic/meeting/" + str(m, "id"), state).subscribe(() -> { }, e -> { });
        } catch (Throwable e) {
            if (PortalServer.verbose) System.out.println("push failed: " + e);
        }
    }

    private static Map<String, Object> terminal(String name, String address, String participantId, boolean guest, String type) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("name", name);
        t.put("address", address);
        t.put("status", "connected");
        t.put("audioRxMuted", false);
        t.put("videoRxMuted", false);
        t.put("mainFlag", false);
        t.put("participantId", participantId);
        t.put("participantType", guest ? "guest" : "chair");
        t.put("qualityEvaluating", 5);
        t.put("guest", guest);
        t.put("terminalType", type);
        return t;
    }

    private static Map<String, Object> byAddress(Live live, String address) {
        for (Map<String, Object> t : live.terminals) if (!address.isEmpty() && address.equalsIgnoreCase(str(t, "address"))) return t;
        return null;
    }

    private Map<String, Object> meetingById(String id) {
        return find(store.table("meetings"), "id", id);
    }

    /**
     * The latest meeting of that number going on now whose host or guest PIN is that PIN, else the latest one of that
     * number (a cloud room can hold more than one), or null.
     */
    private Map<String, Object> goingByNumber(String number, String pin) {
        Map<String, Object> found = null;
        boolean fits = false;
        long now = System.currentTimeMillis();
        for (Map<String, Object> m : store.table("meetings")) {
            if (number.isEmpty() || !str(m, "number").equals(number) || MeetingEndpoints.status(m, now) != MeetingEndpoints.GOING) continue;
            boolean pinFits = !pin.isEmpty() && (pin.equals(str(m, "pin")) || pin.equals(str(m, "guestPin")));
            if (pinFits || !fits) {
                found = m;
                fits = pinFits;
            }
        }
        return found;
    }

    private static List<Map<String, Object>> array(PortalServer.Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(c.json)) out.add(map(o));
        return out;
    }
}
