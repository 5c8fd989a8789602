// Part of the stand-in for the meeting portal server (see PortalServer): scheduled meetings and what hangs on them.
// - meetings: create (instant, scheduled, quick) and change, my upcoming / ongoing / past meetings, search, detail,
//   mark read, start early, end, cancel;
// - invitations: the notice channels of the invitees, the replies (attend / decline / tentative) and their counts,
//   notifying again; the notices are not sent anywhere: they are recorded (MeetingEndpoints.sentNotices());
// - the user's meeting defaults (needHost, autoCall) and the recording permission;
// - conference rooms to book, the meeting's check-in list (and the check-in form, and the check-in page the QR code
//   opens), the meeting's share page, the meeting's attachments, and calling a meeting-room terminal from the phone.
// Request and reply shapes follow the app's senders and parsers: conference/api/MeetingApiClient, MeetingApiImpl,
// AttributeApiImpl, FeedbackApiImpl, ConfNotifyApi, CheckInApi, conference/MeetingApi2, ConferenceRoomApi,
// ConferenceApi.noticeTerminal, P2pCallApi (+ MeetingRoomActivity, MeetingRoomNumberActivity),
// document/api/DocumentApi.getMeetingFiles, and the parsers
// ConferenceParser (a meeting), ConferenceJsonParser (a reply), helper/ParticipantParser (a check-in),
// document/files/DocumentParser (an attachment).
// The tables live in the seed map (store.seed: "meetings", "conferenceRooms", "checkIns"), so the other endpoint
// files see their current state. A seeded meeting may give "startInMinutes" (from the server's start) instead of
// "startTime". A meeting's state follows the clock: ready, then about to start (10 minutes before), going from its
// start time (or from an early start) until its end time or until it is ended, or cancelled.
package portal;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import static portal.PortalServer.fail;
import static portal.PortalServer.ok;
import static portal.PortalServer.send;
import static portal.Store.dateText;
import static portal.Store.find;
import static portal.Store.list;
import static portal.Store.map;
import static portal.Store.num;
import static portal.Store.str;

public final class MeetingEndpoints {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PIN = Pattern.compile("\\d{4}");
    private static final long MINUTE = 60_000L;
    /** How long before its start a meeting may be joined ("about to start"). */
    private static final long PREPARE = 10 * MINUTE;
    private static final List<String> REPLIES = Arrays.asList("attending", "unattending", "tentative");
    private static final String NO_MEETING = "This meeting does not exist or you are not invited to it";

    // status codes as ConferenceParser reads them
    static final int READY = 1, GOING = 2, ENDED = 3, CANCELLED = 5, PREPARE_STATUS = 6;

    private static MeetingEndpoints current;

    private final Store store;
    private final List<Map<String, Object>> meetings;
    private final List<Map<String, Object>> rooms;
    private final List<Map<String, Object>> checkIns;
    /** Invitations, changes, cancellations and reminders "sent" to invitees, in order. */
    private final List<Map<String, Object>> notices = new ArrayList<>();
    /** Calls from the phone to a meeting-room terminal, in order. */
    private final List<Map<String, Object>> terminalCalls = new ArrayList<>();
    /** user id -> the terminal account that user's call is on */
    private final Map<String, String> activeCalls = new HashMap<>();
    private long nextId = 1;
    private long nextNumber = 8801000;

    private MeetingEndpoints(Store store) {
        this.store = store;
        meetings = store.table("meetings");
        rooms = store.table("conferenceRooms");
        checkIns = store.table("checkIns");
        long now = System.currentTimeMillis();
        for (Map<String, Object> m : meetings) {
            for (String k : new String[] {"readBy", "participants", "confFiles", "notices", "notifiedMode"}) m.putIfAbsent(k, new ArrayList<>());
            if (m.containsKey("startInMinutes")) m.put("startTime", now + num(m, "startInMinutes") * MINUTE);
            if (!m.containsKey("createDatetime")) m.put("createDatetime", Math.min(now, num(m, "startTime")) - 24 * 60 * MINUTE);
            m.putIfAbsent("modifyDatetime", m.get("createDatetime"));
            for (Object p : list(m.get("participants"))) nextId = Math.max(nextId, num(map(p), "id") + 1);
            nextId = Math.max(nextId, num(m, "id") + 1);
            nextNumber = Math.max(nextNumber, num(m, "number") + 1);
        }
        for (Map<String, Object> c : checkIns) nextId = Math.max(nextId, num(c, "id") + 1);
    }

    static void register(PortalServer server) {
        MeetingEndpoints m = new MeetingEndpoints(server.store);
        current = m;
        server.route("/api/meeting/create", m::createOrChange);
        server.route("/api/meeting/mine", m::mine);
        server.route("/api/meeting/going", m::going);
        server.route("/api/meeting/history", m::history);
        server.route("/api/meeting/list", m::search);
        server.route("/api/meeting/detail", m::detail);
        server.route("/api/meeting/read", m::read);
        server.route("/api/meeting/start", m::start);
        server.route("/api/meeting/end", m::end);
        server.route("/api/meeting/cancel", m::cancel);
        server.route("/api/meeting/noticemethod", m::noticeMethods);
        server.route("/api/meeting/notifyagain", m::notifyAgain);
        server.route("/api/mc/notice", m::noticeUsers);
        server.route("/api/meeting/feedback/reply", m::reply);
        server.route("/api/meeting/feedback/user", m::userReply);
        server.route("/api/meeting/feedback/bystatus", m::repliesByStatus);
        server.route("/api/meeting/feedback/count", m::replyCounts);
        server.route("/api/user/attribute", m::saveDefaults);
        server.route("/api/user/recordpermission", m::recordPermission);
        server.route("/api/conferenceroom/list", m::conferenceRooms);
        server.route("/api/meeting/checkin", m::checkInList);
        server.route("/api/meeting/checkin/form", m::checkInForm);
        server.route("/h5/checkin", m::checkIn);
        server.route("/h5/share", m::sharePage);
        server.route("/api/document/meetingfiles", m::meetingFiles);
        server.route("/api/p2p/call", m::callTerminal);
        server.route("/api/p2p/hangup", m::hangupTerminal);
        server.route("/api/p2p/terminals", m::terminals);
    }

    /** The notices the running server has "sent" (invitations, changes, cancellations, notify-again), oldest first. */
    public static List<Map<String, Object>> sentNotices() {
        MeetingEndpoints m = current;
        if (m == null) return new ArrayList<>();
        synchronized (m.store) {
            return Store.copies(m.notices);
        }
    }

    // ---------------------------------------------------------------- meetings

    // POST ?token=, JSON: a new meeting (id "" or absent) or a change of one (id set); see NewMeetingActivity.buildJson
    // and IndexPresenterImpl (quick meeting: type "onekey", ownVmrPriority)
    private Map<String, Object> createOrChange(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> b = c.body();
        String name = str(b, "name").trim();
        if (name.isEmpty()) return fail(400, "Please enter the meeting name");
        long duration = num(b, "duration");
        if (duration <= 0) return fail(400, "Please choose how long the meeting lasts");
        String type = str(b, "type").isEmpty() ? "common" : str(b, "type");
        long now = System.currentTimeMillis();
        boolean instant = type.equals("immediate") || type.equals("onekey") || str(b, "startTime").trim().isEmpty();
        long start = now;
        if (!instant) {
            try {
                start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(str(b, "startTime").trim()).getTime();
            } catch (ParseException e) {
                return fail(400, "The start time is not a date: " + str(b, "startTime"));
            }
        }
        String pin = str(b, "pin").trim(), guestPin = str(b, "guestPin").trim();
        if ((!pin.isEmpty() && !PIN.matcher(pin).matches()) || (!guestPin.isEmpty() && !PIN.matcher(guestPin).matches())) {
            return fail(400, "A PIN has 4 digits");
        }
        if (!pin.isEmpty() && pin.equals(guestPin)) return fail(400, "The host PIN and the guest PIN must differ");

        String id = str(b, "id").trim();
        if (!id.isEmpty()) return change(user, meeting(id), b, name, duration, instant ? 0 : start, pin, guestPin);

        if (!instant && start < now - MINUTE) return fail(400, "The start time has already passed");
        Map<String, Object> vmr = map(user.get("vmr"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextId++));
        m.put("name", name);
        m.put("agenda", str(b, "agenda"));
        m.put("duration", duration);
        String number = str(b, "number").trim();
        if (number.isEmpty() && Boolean.TRUE.equals(b.get("ownVmrPriority"))) number = str(vmr, "number");
        m.put("number", number.isEmpty() ? String.valueOf(nextNumber++) : number);
        m.put("type", type);
        m.put("startTime", start);
        m.put("createDatetime", now);
        m.put("modifyDatetime", now);
        m.put("creatorId", str(user, "id"));
        boolean ownRoom = !str(vmr, "number").isEmpty() && str(vmr, "number").equals(m.get("number"));
        m.put("hostPasswordType", str(b, "hostPasswordType"));
        m.put("guestPasswordType", str(b, "guestPasswordType"));
        m.put("pin", pinOf(str(b, "hostPasswordType"), pin, str(vmr, "pin"), ownRoom));
        m.put("guestPin", str(b, "guestPasswordType").equals("nonPassword") ? "" : pinOf(str(b, "guestPasswordType"), guestPin, str(vmr, "guestPin"), ownRoom));
        m.put("mcpin", m.get("pin"));
        copyOptions(b, m);
        m.put("notifiedMode", b.containsKey("notifiedMode") ? new ArrayList<>(list(b.get("notifiedMode"))) : new ArrayList<>());
        m.put("extractedCode", code(8));
        m.put("startedAt", instant ? now : 0L);
        m.put("endedAt", 0L);
        m.put("cancelled", false);
        m.put("readBy", new ArrayList<>(Collections.singletonList(str(user, "id"))));
        m.put("participants", participants(b.get("participants"), new ArrayList<>(), now));
        m.put("confFiles", new ArrayList<>());
        meetings.add(m);
        notify(m, user, "invite", invitees(m, user));
        return ok(instant ? "The meeting has started" : "The meeting has been scheduled", view(m, user, now));
    }

    private Map<String, Object> change(Map<String, Object> user, Map<String, Object> m, Map<String, Object> b,
                                       String name, long duration, long start, String pin, String guestPin) {
        long now = System.currentTimeMillis();
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        if (!isCreator(m, user)) return fail(403, "Only the host can change this meeting");
        int status = status(m, now);
        if (status != READY && status != PREPARE_STATUS) return fail(409, "Only a meeting that has not started can be changed");
        if (start != 0 && start != num(m, "startTime") && start < now - MINUTE) return fail(400, "The start time has already passed");
        m.put("name", name);
        m.put("agenda", str(b, "agenda"));
        m.put("duration", duration);
        if (start != 0) m.put("startTime", start);
        if (!pin.isEmpty()) {
            m.put("pin", pin);
            m.put("mcpin", pin);
        }
        if (b.containsKey("guestPin")) m.put("guestPin", guestPin);
        copyOptions(b, m);
        m.put("participants", participants(b.get("participants"), list(m.get("participants")), now));
        m.put("modifyDatetime", now);
        notify(m, user, "change", invitees(m, user));
        return ok("The meeting has been changed", view(m, user, now));
    }

    private static void copyOptions(Map<String, Object> b, Map<String, Object> m) {
        for (String flag : new String[] {"record", "needHost", "autoCall", "beforeNotice", "video", "checkIn"}) {
            m.put(flag, Boolean.TRUE.equals(b.get(flag)));
        }
        m.put("notices", b.containsKey("notices") ? new ArrayList<>(list(b.get("notices"))) : new ArrayList<>());
        m.put("location", str(b, "location"));
    }

    /** The invitees as sent, keeping the replies of those invited before (same user id, or same name for the others). */
    private List<Object> participants(Object sent, List<Object> before, long now) {
        List<Object> result = new ArrayList<>();
        for (Object o : list(sent)) {
            Map<String, Object> s = map(o);
            Map<String, Object> p = null;
            for (Object old : before) {
                Map<String, Object> q = map(old);
                boolean sameUser = "user".equals(str(s, "contactType")) && str(q, "sourceId").equals(str(s, "sourceId"));
                if (sameUser || (!"user".equals(str(s, "contactType")) && str(q, "name").equals(str(s, "name")))) p = q;
            }
            if (p == null) {
                p = new LinkedHashMap<>();
                p.put("id", nextId++);
                p.put("status", "unfeedback");
                p.put("detail", "");
                p.put("note", "");
                p.put("createDatetime", dateText(now));
                p.put("modifyDatetime", dateText(now));
            }
            p.put("name", str(s, "name"));
            p.put("sourceId", str(s, "sourceId"));
            p.put("contactType", str(s, "contactType"));
            p.put("email", str(s, "email"));
            p.put("phone", str(s, "phone"));
            p.put("guest", Boolean.TRUE.equals(s.get("guest")));
            List<Object> accounts = new ArrayList<>();
            for (Object a : list(s.get("accounts"))) {
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("address", str(map(a), "account").isEmpty() ? str(map(a), "address") : str(map(a), "account"));
                accounts.add(account);
            }
            p.put("accounts", accounts);
            Map<String, Object> u = "user".equals(str(s, "contactType")) ? store.userById(str(s, "sourceId")) : null;
            p.put("deptName", u == null ? "" : str(u, "deptName"));
            p.put("positions", u == null ? "" : str(u, "positionName"));
            p.put("headImageUrl", u == null ? "" : str(u, "headImageUrl"));
            result.add(p);
        }
        return result;
    }

    // POST ?token=, JSON rows, page, status ["1","2","6"]: my meetings that have not ended, the latest first
    private Map<String, Object> mine(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> b = c.body();
        List<Long> wanted = new ArrayList<>();
        for (Object s : list(b.get("status"))) wanted.add(Long.parseLong(String.valueOf(s).trim()));
        if (wanted.isEmpty()) wanted.addAll(Arrays.asList((long) READY, (long) GOING, (long) PREPARE_STATUS));
        return ok("", page(select(user, wanted, ""), b, 100));
    }

    // GET ?token=: my meetings going on now, as an array (HardwareTerminalPresenterImpl reads it so)
    private Map<String, Object> going(PortalServer.Call c, Map<String, Object> user) {
        return ok("", select(user, Collections.singletonList((long) GOING), ""));
    }

    // POST ?token=, JSON rows, page: my meetings that have ended or were cancelled, the latest first
    private Map<String, Object> history(PortalServer.Call c, Map<String, Object> user) {
        return ok("", page(select(user, Arrays.asList((long) ENDED, (long) CANCELLED), ""), c.body(), 10));
    }

    // POST ?token=, JSON page, key, sort: my meetings whose name, number or host contains the key
    private Map<String, Object> search(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> b = c.body();
        return ok("", page(select(user, null, str(b, "key").trim()), b, 10));
    }

    // GET ?id=&token=
    private Map<String, Object> detail(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("id"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        return ok("", view(m, user, System.currentTimeMillis()));
    }

    // GET ?id=&token=: the user has seen the meeting
    @SuppressWarnings("unchecked")
    private Map<String, Object> read(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("id"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        List<Object> readBy = (List<Object>) m.get("readBy");
        if (!readBy.contains(str(user, "id"))) readBy.add(str(user, "id"));
        return ok("", "");
    }

    // POST ?id=&token=: the host starts the meeting before its time
    private Map<String, Object> start(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("id"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        if (!isCreator(m, user)) return fail(403, "Only the host can start this meeting");
        long now = System.currentTimeMillis();
        int status = status(m, now);
        if (status == CANCELLED) return fail(409, "This meeting was cancelled");
        if (status == ENDED) return fail(409, "This meeting has ended");
        if (status == GOING) return ok("The meeting is already going on", "");
        m.put("startedAt", now);
        return ok("The meeting has started", "");
    }

    // POST ?id=&token=: the host ends the meeting
    private Map<String, Object> end(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("id"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        if (!isCreator(m, user)) return fail(403, "Only the host can end this meeting");
        long now = System.currentTimeMillis();
        int status = status(m, now);
        if (status == CANCELLED) return fail(409, "This meeting was cancelled");
        if (status == ENDED) return fail(409, "This meeting has already ended");
        m.put("endedAt", now);
        SessionEndpoints.endConferences(m);
        return ok("The meeting has ended", "");
    }

    // DELETE ?id=&token=: the host cancels a meeting that has not started; the invitees are told
    private Map<String, Object> cancel(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("id"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        if (!isCreator(m, user)) return fail(403, "Only the host can cancel this meeting");
        int status = status(m, System.currentTimeMillis());
        if (status == CANCELLED) return fail(409, "This meeting was already cancelled");
        if (status != READY && status != PREPARE_STATUS) return fail(409, "A meeting that has started cannot be cancelled");
        m.put("cancelled", true);
        m.put("modifyDatetime", System.currentTimeMillis());
        notify(m, user, "cancel", invitees(m, user));
        return ok("The meeting has been cancelled", "");
    }

    // ---------------------------------------------------------------- invitations and replies

    // POST ?token=, JSON users [{id}]: how each of these users wants to be told of a meeting
    private Map<String, Object> noticeMethods(PortalServer.Call c, Map<String, Object> user) {
        List<Object> data = new ArrayList<>();
        for (Object o : list(c.body().get("users"))) {
            Map<String, Object> u = store.userById(str(map(o), "id"));
            if (u == null) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", str(u, "id"));
            row.put("emailNotice", Boolean.TRUE.equals(u.get("emailNotice")) && !str(u, "email").isEmpty());
            row.put("wechatNotice", Boolean.TRUE.equals(u.get("wechatNotice")) && !str(u, "wxOpenId").isEmpty());
            row.put("smsNotice", Boolean.TRUE.equals(u.get("smsNotice")) && !str(u, "phone").isEmpty());
            data.add(row);
        }
        return ok("", data);
    }

    // GET ?conferenceId=&token=: the host tells again those who have not replied
    private Map<String, Object> notifyAgain(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("conferenceId"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        if (!isCreator(m, user)) return fail(403, "Only the host can notify the invitees");
        int status = status(m, System.currentTimeMillis());
        if (status == ENDED || status == CANCELLED) return fail(409, "This meeting is over");
        List<Map<String, Object>> silent = new ArrayList<>();
        for (Map<String, Object> p : invitees(m, user)) if ("unfeedback".equals(str(p, "status"))) silent.add(p);
        if (silent.isEmpty()) return ok("Everyone has replied", "");
        notify(m, user, "remind", silent);
        return ok("Notified " + silent.size() + (silent.size() == 1 ? " invitee" : " invitees") + " again", "");
    }

    // POST ?conferenceId=&account=(token), JSON users [{id, phone, email, wxOpenId}], mail, sms, webChat:
    // the host sends the notice again to these invitees
    private Map<String, Object> noticeUsers(PortalServer.Call c) {
        Map<String, Object> user = store.userOfSession(c.param("account"));
        if (user == null) user = store.userOfSession(c.token());
        if (user == null) return PortalServer.sessionExpired();
        Map<String, Object> m = meeting(c.param("conferenceId"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        if (!isCreator(m, user)) return fail(403, "Only the host can notify the invitees");
        Map<String, Object> b = c.body();
        List<Map<String, Object>> to = new ArrayList<>();
        for (Object o : list(b.get("users"))) {
            Map<String, Object> who = map(o);
            for (Map<String, Object> p : invitees(m, null)) {
                if (String.valueOf(num(p, "id")).equals(str(who, "id")) || (!str(p, "sourceId").isEmpty() && str(p, "sourceId").equals(str(who, "id")))) {
                    to.add(p);
                }
            }
        }
        if (to.isEmpty()) return fail(400, "Whom should the notice go to?");
        List<String> channels = new ArrayList<>();
        if (Boolean.TRUE.equals(b.get("mail"))) channels.add("email");
        if (Boolean.TRUE.equals(b.get("sms"))) channels.add("message");
        if (Boolean.TRUE.equals(b.get("webChat"))) channels.add("wechat");
        for (Map<String, Object> p : to) record(m, user, "remind", p, channels);
        return ok("The notice has been sent", "");
    }

    // PUT ?conferenceId=&token=, JSON conferenceUserId, email, phone, wechatId, status, detail, note: the user replies
    private Map<String, Object> reply(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("conferenceId"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        Map<String, Object> b = c.body();
        Map<String, Object> p = invitee(m, str(b, "conferenceUserId"), user);
        if (p == null) return fail(404, "You are not invited to this meeting");
        String status = str(b, "status"), detail = str(b, "detail"), note = str(b, "note").trim();
        if (!REPLIES.contains(status)) return fail(400, "Please reply attend, decline or tentative");
        if (status.equals("attending") && detail.equals("offline") && !locations(m).contains(note)) {
            return fail(400, "Please choose one of the meeting's rooms");
        }
        if (status.equals("unattending") && detail.equals("other") && note.isEmpty()) return fail(400, "Please give the reason");
        int state = status(m, System.currentTimeMillis());
        if (state == ENDED || state == CANCELLED) return fail(409, "This meeting is over");
        p.put("status", status);
        p.put("detail", detail);
        p.put("note", note);
        for (String k : new String[] {"email", "phone", "wechatId"}) if (!str(b, k).isEmpty()) p.put(k, str(b, k));
        p.put("modifyDatetime", dateText(System.currentTimeMillis()));
        return ok("Your reply has been sent", attendee(m, p));
    }

    // GET ?conferenceId=&userId=(conference user id or user id; empty: the caller)&token=: one invitee's reply
    private Map<String, Object> userReply(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("conferenceId"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        Map<String, Object> p = invitee(m, c.param("userId"), user);
        if (p == null) return fail(404, "You are not invited to this meeting");
        return ok("", attendee(m, p));
    }

    // GET ?conferenceId=&status=&token=: the invitees who replied so (or "unfeedback": who did not)
    private Map<String, Object> repliesByStatus(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("conferenceId"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        String status = c.param("status");
        if (!REPLIES.contains(status) && !status.equals("unfeedback")) return fail(400, "No such reply: " + status);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : invitees(m, null)) if (str(p, "status").equals(status)) rows.add(attendee(m, p));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", rows.size());
        data.put("rows", rows);
        return ok("", data);
    }

    // GET ?conferenceId=&token=: how many replied which way
    private Map<String, Object> replyCounts(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("conferenceId"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String s : new String[] {"attending", "unattending", "tentative", "unfeedback"}) counts.put(s, 0L);
        for (Map<String, Object> p : invitees(m, null)) counts.merge(str(p, "status"), 1L, (a, b) -> (Long) a + (Long) b);
        return ok("", counts);
    }

    // ---------------------------------------------------------------- the user's meeting settings

    // POST ?token=, JSON needHost, autoCall: the user's defaults for new meetings
    private Map<String, Object> saveDefaults(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> b = c.body();
        if (!(b.get("needHost") instanceof Boolean) || !(b.get("autoCall") instanceof Boolean)) {
            return fail(400, "needHost and autoCall are true or false");
        }
        user.put("needHost", b.get("needHost"));
        user.put("autoCall", b.get("autoCall"));
        return ok("Saved", "");
    }

    // POST ?token=: may the user have meetings recorded? (the organisation's administrators may)
    private Map<String, Object> recordPermission(PortalServer.Call c, Map<String, Object> user) {
        if (!"admin".equals(str(user, "managerType"))) return fail(510, "You may not record meetings");
        return ok("", "");
    }

    // ---------------------------------------------------------------- rooms, check-in, attachments

    // GET ?page=&rows=&startTime=&endTime=&key=&token=: the conference rooms whose name or place contains the key
    private Map<String, Object> conferenceRooms(PortalServer.Call c, Map<String, Object> user) {
        String key = c.param("key").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : rooms) {
            if (key.isEmpty() || str(r, "name").toLowerCase(Locale.ROOT).contains(key) || str(r, "location").toLowerCase(Locale.ROOT).contains(key)) {
                rows.add(new LinkedHashMap<>(r));
            }
        }
        Map<String, Object> paging = new HashMap<>();
        paging.put("page", c.param("page"));
        paging.put("rows", c.param("rows"));
        return ok("", page(rows, paging, 20));
    }

    // GET ?conferenceId=&token=: who has checked in
    private Map<String, Object> checkInList(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("conferenceId"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        if (!Boolean.TRUE.equals(m.get("checkIn"))) return fail(409, "Check-in is not on for this meeting");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> r : checkIns) if (str(r, "conferenceId").equals(str(m, "id"))) rows.add(new LinkedHashMap<>(r));
        return ok("", rows);
    }

    // GET ?conferenceId=&userId= (session as the JSESSIONID cookie): the check-in list as a spreadsheet (tab-separated)
    private Map<String, Object> checkInForm(PortalServer.Call c) {
        Map<String, Object> user = store.userOfSession(c.token());
        if (user == null) user = store.userById(c.param("userId"));
        if (user == null) return PortalServer.sessionExpired();
        Map<String, Object> m = meeting(c.param("conferenceId"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        if (!isCreator(m, user)) return fail(403, "Only the host can download the check-in list");
        StringBuilder sheet = new StringBuilder("Name\tPhone\tChecked in\n");
        for (Map<String, Object> r : checkIns) {
            if (str(r, "conferenceId").equals(str(m, "id"))) {
                sheet.append(str(r, "name")).append('\t').append(str(r, "phone")).append('\t').append(str(r, "createDatetime")).append('\n');
            }
        }
        return send(c.ex, 200, "application/vnd.ms-excel", sheet.toString().getBytes(StandardCharsets.UTF_8));
    }

    // GET or POST ?conferenceId=[&name=&phone=]: the check-in page the meeting's QR code opens; with a name or a
    // phone number the person checks in (again: the time is renewed)
    private Map<String, Object> checkIn(PortalServer.Call c) {
        Map<String, Object> m = meeting(c.param("conferenceId"));
        if (m == null) return fail(404, "No such meeting");
        if (!Boolean.TRUE.equals(m.get("checkIn"))) return fail(409, "Check-in is not on for this meeting");
        int status = status(m, System.currentTimeMillis());
        if (status == ENDED || status == CANCELLED) return fail(409, "This meeting is over");
        String name = c.param("name"), phone = c.param("phone");
        if (name.isEmpty() && phone.isEmpty()) {
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("name", m.get("name"));
            page.put("startTime", m.get("startTime"));
            return ok("Enter your name or mobile number to check in", page);
        }
        Map<String, Object> user = store.userOfSession(c.token());
        Map<String, Object> row = null;
        for (Map<String, Object> r : checkIns) {
            if (str(r, "conferenceId").equals(str(m, "id")) && (!phone.isEmpty() ? str(r, "phone").equals(phone) : str(r, "name").equals(name))) row = r;
        }
        String now = dateText(System.currentTimeMillis());
        if (row == null) {
            row = new LinkedHashMap<>();
            row.put("id", String.valueOf(nextId++));
            row.put("conferenceId", str(m, "id"));
            row.put("createDatetime", now);
            checkIns.add(row);
        }
        row.put("name", name.isEmpty() ? phone : name);
        row.put("phone", phone);
        row.put("userId", user == null ? "" : str(user, "id"));
        row.put("address", "");
        row.put("modifyDatetime", now);
        return ok("You have checked in", new LinkedHashMap<>(row));
    }

    // GET ?shareId=: the page a meeting's share link or code opens: its title, number, guest PIN and a link that
    // joins it in the app (the deep link MeetingLoginActivity reads)
    private Map<String, Object> sharePage(PortalServer.Call c) {
        Map<String, Object> m = find(meetings, "extractedCode", c.param("shareId"));
        if (m == null) return fail(404, "No such meeting");
        String join = "pelmenix://meeting?conference=" + str(m, "number") + "&amp;pin=" + str(m, "guestPin") + "&amp;name=";
        return ProfileEndpoints.html(c, 200, str(m, "name"), "<p>Meeting number: " + str(m, "number") + "</p><p>Guest PIN: "
                + str(m, "guestPin") + "</p><p><a href=\"" + join + "\">Join the meeting</a></p>");
    }

    // GET ?folderId=(conference id)&token=: the meeting's attachments as documents
    private Map<String, Object> meetingFiles(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> m = meeting(c.param("folderId"));
        if (m == null || !visible(m, user)) return fail(404, NO_MEETING);
        List<Object> docs = new ArrayList<>();
        for (Object o : attachments(m)) {
            Map<String, Object> f = map(o);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", num(f, "id"));
            d.put("createDatetime", num(f, "createDatetime"));
            d.put("fileName", str(f, "fileName"));
            d.put("pidPath", str(f, "pidPath"));
            d.put("confFileType", str(f, "confFileType"));
            d.put("size", num(f, "size"));
            d.put("url", str(f, "filePath"));
            d.put("downloadUrl", str(f, "filePath"));
            d.put("downloadable", true);
            d.put("watchable", false);
            d.put("shareable", true);
            d.put("deleteable", isCreator(m, user));
            docs.add(d);
        }
        return ok("", docs);
    }

    // ---------------------------------------------------------------- calling a meeting-room terminal

    // POST ?token=, JSON address (the terminal's account), name (the meeting's name): the terminal is called
    private Map<String, Object> callTerminal(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> b = c.body();
        Map<String, Object> terminal = find(meetingRoomTerminals(), "account", str(b, "address"));
        if (terminal == null) return fail(404, "Please choose a meeting room");
        if (activeCalls.containsKey(str(user, "id"))) return fail(409, "Please hang up the call you are on first");
        activeCalls.put(str(user, "id"), str(terminal, "account"));
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("userId", str(user, "id"));
        call.put("account", str(terminal, "account"));
        call.put("name", str(b, "name"));
        call.put("startTime", System.currentTimeMillis());
        terminalCalls.add(call);
        return ok("Calling " + str(terminal, "name"), "");
    }

    // POST ?host=&token= (host: the terminal's account, or empty: the user's call): hang up
    private Map<String, Object> hangupTerminal(PortalServer.Call c, Map<String, Object> user) {
        String on = activeCalls.get(str(user, "id"));
        String host = c.param("host");
        if (on == null || (!host.isEmpty() && !host.equals(on))) return fail(409, "There is no call to hang up");
        activeCalls.remove(str(user, "id"));
        for (Map<String, Object> call : terminalCalls) {
            if (str(call, "userId").equals(str(user, "id")) && !call.containsKey("endTime")) call.put("endTime", System.currentTimeMillis());
        }
        return ok("Hung up", "");
    }

    // GET ?page=&token=: the meeting-room terminals (the address book's terminals of kind meetingRoom), 10 a page;
    // MeetingRoomNumberActivity reads "total" and "rows" at the top of the reply, so they stand there too
    private Map<String, Object> terminals(PortalServer.Call c, Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> t : meetingRoomTerminals()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", str(t, "name"));
            row.put("account", str(t, "account"));
            rows.add(row);
        }
        Map<String, Object> paging = new HashMap<>();
        paging.put("page", c.param("page"));
        paging.put("rows", c.param("rows"));
        Map<String, Object> data = page(rows, paging, 10);
        Map<String, Object> reply = ok("", data);
        reply.putAll(data);
        return reply;
    }

    private List<Map<String, Object>> meetingRoomTerminals() {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Object> book = map(store.seed.get("addressbook"));
        for (Object o : list(book.get("terminals"))) if ("meetingRoom".equals(str(map(o), "kind"))) result.add(map(o));
        return result;
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> meeting(String id) {
        return find(meetings, "id", id);
    }

    private static boolean isCreator(Map<String, Object> m, Map<String, Object> user) {
        return user != null && str(m, "creatorId").equals(str(user, "id"));
    }

    /** The host and the invited users see a meeting. */
    private static boolean visible(Map<String, Object> m, Map<String, Object> user) {
        if (isCreator(m, user)) return true;
        for (Object o : list(m.get("participants"))) {
            Map<String, Object> p = map(o);
            if ("user".equals(str(p, "contactType")) && str(p, "sourceId").equals(str(user, "id"))) return true;
        }
        return false;
    }

    static int status(Map<String, Object> m, long now) {
        if (Boolean.TRUE.equals(m.get("cancelled"))) return CANCELLED;
        if (num(m, "endedAt") > 0) return ENDED;
        long start = num(m, "startTime");
        long length = num(m, "duration") * MINUTE;
        long startedAt = num(m, "startedAt");
        if (startedAt > 0) return now >= Math.max(start, startedAt) + length ? ENDED : GOING;
        if (now >= start + length) return ENDED;
        if (now >= start) return GOING;
        if (now >= start - PREPARE) return PREPARE_STATUS;
        return READY;
    }

    /** The user's meetings in these states (all when null) that match the key, the latest start first. */
    private List<Map<String, Object>> select(Map<String, Object> user, List<Long> states, String key) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> found = new ArrayList<>();
        String k = key.toLowerCase(Locale.ROOT);
        for (Map<String, Object> m : meetings) {
            if (!visible(m, user)) continue;
            if (states != null && !states.contains((long) status(m, now))) continue;
            Map<String, Object> host = store.userById(str(m, "creatorId"));
            if (!k.isEmpty() && !str(m, "name").toLowerCase(Locale.ROOT).contains(k) && !str(m, "number").contains(k)
                    && (host == null || !str(host, "name").toLowerCase(Locale.ROOT).contains(k))) continue;
            found.add(m);
        }
        found.sort((a, b) -> Long.compare(num(b, "startTime"), num(a, "startTime")));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : found) rows.add(view(m, user, now));
        return rows;
    }

    /** {"total", "rows"} for page "page" (from 1) of "rows" rows. */
    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, Object> paging, int defaultRows) {
        long rows = num(paging, "rows") > 0 ? num(paging, "rows") : defaultRows;
        long page = Math.max(1, num(paging, "page"));
        int from = (int) Math.min(all.size(), (page - 1) * rows);
        int to = (int) Math.min(all.size(), from + rows);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", all.size());
        data.put("rows", new ArrayList<Object>(all.subList(from, to)));
        return data;
    }

    /** A meeting as the user sees it (ConferenceParser's fields). */
    private Map<String, Object> view(Map<String, Object> m, Map<String, Object> user, long now) {
        Map<String, Object> v = new LinkedHashMap<>();
        String id = str(m, "id");
        v.put("id", id);
        v.put("name", str(m, "name"));
        v.put("agenda", str(m, "agenda"));
        v.put("duration", num(m, "duration"));
        v.put("number", str(m, "number"));
        v.put("type", str(m, "type"));
        v.put("startTime", num(m, "startTime"));
        v.put("endTime", num(m, "startTime") + num(m, "duration") * MINUTE);
        v.put("createDatetime", num(m, "createDatetime"));
        v.put("modifyDatetime", num(m, "modifyDatetime"));
        int status = status(m, now);
        v.put("status", status);
        if (status == PREPARE_STATUS) v.put("readyStatus", 1);
        for (String flag : new String[] {"video", "record", "needHost", "autoCall", "beforeNotice", "checkIn"}) {
            v.put(flag, Boolean.TRUE.equals(m.get(flag)));
        }
        v.put("notices", new ArrayList<>(list(m.get("notices"))));
        v.put("pin", str(m, "pin"));
        v.put("guestPin", str(m, "guestPin"));
        v.put("mcpin", str(m, "mcpin"));
        v.put("hostPasswordType", str(m, "hostPasswordType"));
        v.put("guestPasswordType", str(m, "guestPasswordType"));
        v.put("extractedCode", str(m, "extractedCode"));
        Map<String, Object> host = store.userById(str(m, "creatorId"));
        Map<String, Object> createUser = new LinkedHashMap<>();
        createUser.put("id", str(m, "creatorId"));
        createUser.put("name", host == null ? "" : str(host, "name"));
        createUser.put("deptName", host == null ? "" : str(host, "deptName"));
        createUser.put("phone", host == null ? "" : str(host, "phone"));
        v.put("createuser", createUser);
        v.put("controlConference", isCreator(m, user));
        v.put("readed", list(m.get("readBy")).contains(str(user, "id")));
        List<Object> people = new ArrayList<>();
        for (Map<String, Object> p : invitees(m, null)) {
            Map<String, Object> q = new LinkedHashMap<>();
            for (String k : new String[] {"name", "sourceId", "contactType", "email", "phone", "deptName", "positions", "guest", "accounts"}) {
                q.put(k, p.get(k));
            }
            people.add(q);
        }
        v.put("participants", people);
        v.put("location", str(m, "location"));
        v.put("confFiles", attachments(m));
        v.put("recordFiles", MediaEndpoints.recordFiles(store, id));
        Map<String, Object> live = find(store.table("liveSettings"), "conferenceId", id);
        v.put("live", live != null);
        if (live != null) v.put("liveStatus", num(live, "liveStatus"));
        List<Map<String, Object>> invited = invitees(m, null);
        long replied = 0;
        for (Map<String, Object> p : invited) if (!"unfeedback".equals(str(p, "status"))) replied++;
        v.put("noticeFeedbacked", replied);
        v.put("noticeFeedbacks", (long) invited.size());
        Map<String, Object> mine = invitee(m, "", user);
        v.put("noticeFeedback", mine == null ? "" : attendee(m, mine));
        return v;
    }

    /** The meeting's own attachments, and the documents of the documents table that belong to the meeting. */
    private List<Object> attachments(Map<String, Object> m) {
        List<Object> files = new ArrayList<>(list(m.get("confFiles")));
        for (Object o : list(store.seed.get("documents"))) {
            Map<String, Object> d = map(o);
            if (!str(d, "conferenceId").equals(str(m, "id")) || Boolean.TRUE.equals(d.get("deleted"))) continue;
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("id", num(d, "id"));
            f.put("fileName", str(d, "fileName"));
            f.put("size", num(d, "size"));
            f.put("filePath", str(d, "pidPath"));
            f.put("pidPath", str(d, "pidPath"));
            f.put("confFileType", str(d, "confFileType"));
            Map<String, Object> owner = store.userById(str(d, "ownerId"));
            f.put("uploader", owner == null ? "" : str(owner, "name"));
            f.put("createDatetime", num(d, "createDatetime"));
            f.put("modifyDatetime", num(d, "createDatetime"));
            files.add(f);
        }
        return files;
    }

    /** The meeting's invitees, less the given user (the host does not notify himself); all when user is null. */
    private static List<Map<String, Object>> invitees(Map<String, Object> m, Map<String, Object> but) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object o : list(m.get("participants"))) {
            Map<String, Object> p = map(o);
            if (but != null && "user".equals(str(p, "contactType")) && str(p, "sourceId").equals(str(but, "id"))) continue;
            result.add(p);
        }
        return result;
    }

    /** The invitee with this conference user id (or user id), or the caller's own invitation when the id is empty. */
    private static Map<String, Object> invitee(Map<String, Object> m, String id, Map<String, Object> caller) {
        for (Map<String, Object> p : invitees(m, null)) {
            if (!id.isEmpty() && (String.valueOf(num(p, "id")).equals(id) || ("user".equals(str(p, "contactType")) && str(p, "sourceId").equals(id)))) return p;
            if (id.isEmpty() && caller != null && "user".equals(str(p, "contactType")) && str(p, "sourceId").equals(str(caller, "id"))) return p;
        }
        return null;
    }

    /** A reply as ConferenceJsonParser.parseAttendee reads it. */
    private Map<String, Object> attendee(Map<String, Object> m, Map<String, Object> p) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", String.valueOf(num(p, "id")));
        a.put("createDatetime", str(p, "createDatetime"));
        a.put("modifyDatetime", str(p, "modifyDatetime"));
        a.put("conferenceId", str(m, "id"));
        a.put("userId", "user".equals(str(p, "contactType")) ? str(p, "sourceId") : "");
        a.put("conferenceUserId", String.valueOf(num(p, "id")));
        a.put("headImageUrl", str(p, "headImageUrl"));
        a.put("email", str(p, "email"));
        a.put("phone", str(p, "phone"));
        a.put("wechatId", str(p, "wechatId"));
        a.put("name", str(p, "name"));
        a.put("status", str(p, "status"));
        a.put("detail", str(p, "detail"));
        a.put("note", str(p, "note"));
        return a;
    }

    private static List<String> locations(Map<String, Object> m) {
        List<String> names = new ArrayList<>();
        for (String s : str(m, "location").split("[,;]")) if (!s.trim().isEmpty()) names.add(s.trim());
        return names;
    }

    /** Records a notice to each invitee over the channels the meeting asked for that the invitee can be reached on. */
    private void notify(Map<String, Object> m, Map<String, Object> from, String kind, List<Map<String, Object>> to) {
        List<String> modes = new ArrayList<>();
        for (Object o : list(m.get("notifiedMode"))) modes.add(String.valueOf(o));
        for (Map<String, Object> p : to) record(m, from, kind, p, modes);
    }

    private void record(Map<String, Object> m, Map<String, Object> from, String kind, Map<String, Object> p, List<String> modes) {
        Map<String, Object> u = "user".equals(str(p, "contactType")) ? store.userById(str(p, "sourceId")) : null;
        List<String> channels = new ArrayList<>();
        if (modes.contains("email") && !str(p, "email").isEmpty()) channels.add("email");
        if (modes.contains("message") && !str(p, "phone").isEmpty()) channels.add("sms");
        if (modes.contains("wechat") && u != null && !str(u, "wxOpenId").isEmpty()) channels.add("wechat");
        if (modes.contains("IM") && u != null) channels.add("im");
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("kind", kind);
        n.put("conferenceId", str(m, "id"));
        n.put("meeting", str(m, "name"));
        n.put("from", str(from, "id"));
        n.put("to", str(p, "name"));
        n.put("email", str(p, "email"));
        n.put("phone", str(p, "phone"));
        n.put("channels", channels);
        n.put("time", System.currentTimeMillis());
        notices.add(n);
        if (PortalServer.verbose) System.out.println(kind + " notice for " + str(m, "name") + " to " + str(p, "name") + " by " + channels);
    }

    /** The PIN for a password type: given (customize), the own room's (defaultPassword / original in the own room), random. */
    private static String pinOf(String type, String given, String roomPin, boolean ownRoom) {
        if (!given.isEmpty()) return given;
        if (type.equals("defaultPassword") || (type.equals("original") && ownRoom)) return roomPin;
        return String.format("%04d", RANDOM.nextInt(10000));
    }

    private static String code(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return b.toString();
    }
}
