// Part of the stand-in for the meeting portal server (see PortalServer): live streaming, recordings and documents.
// - live streams of a meeting: its live settings (query, save, delete), start / pause / end, streaming to a third-party
//   platform, and the pictures of a live page (upload, delete);
// - recordings: the meeting's recordings, their speech-to-text transcript (start, result, the transcript's segments),
//   the sample recordings, and the recording stream ("/play" + downloadUrl);
// - documents: my documents, my recordings, the documents shared with me (and the unread count, marking read),
//   search, sharing with colleagues (meeting attachments too), and downloading a document's bytes.
// Request and reply shapes follow the app's senders and parsers: conference/api/LiveApi, ImageApi,
// conference/ConferenceParser (live settings), conference/RecordApi, MeetingApi2.queryRecordFiles,
// ConferenceParser.parseTranscripts and its recordFiles, RecordVideoPlayActivity (samples),
// document/api/DocumentApi, document/files/DocumentParser, the document presenters, conference/DownLoadActivity.
// The tables live in the seed map (store.seed: "documents", "recordings", "recordSamples", "documentShares",
// "liveSettings", "thirdLives"), so the other endpoint files see their current state (e.g. a meeting's
// recordFiles: recordFiles(store, conferenceId)). The speech-to-text engine is a plain stand-in: a recording's
// transcript is the one seeded with it, ready at the first result query after the transfer was started.
package portal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static portal.PortalServer.fail;
import static portal.PortalServer.ok;
import static portal.PortalServer.send;
import static portal.Store.find;
import static portal.Store.num;
import static portal.Store.str;

final class MediaEndpoints {
    private static final Pattern RTMP = Pattern.compile("rtmps?://\\S+", Pattern.CASE_INSENSITIVE);
    /** File types the app filters by (MyPersonalDocumentFragment, MyShareFragment); "other" is anything else. */
    private static final List<String> KNOWN_FORMATS = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pps",
            "pdf", "jpg", "jpeg", "png", "mp4", "avi", "mov");
    private static final String NO_LIVE = "This meeting has no live stream set up";

    private final Store store;
    private final List<Map<String, Object>> documents;
    private final List<Map<String, Object>> recordings;
    private final List<Map<String, Object>> samples;
    private final List<Map<String, Object>> shares;
    private final List<Map<String, Object>> liveSettings;
    private final List<Map<String, Object>> thirdLives;
    /** Pictures uploaded for live pages: path -> bytes. */
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** The download call of the endpoint file registered before (whiteboard files), for paths not held here. */
    private PortalServer.Handler otherDownload;
    private long nextId = 20000;

    private MediaEndpoints(Store store) {
        this.store = store;
        documents = store.table("documents");
        recordings = store.table("recordings");
        samples = store.table("recordSamples");
        shares = store.table("documentShares");
        liveSettings = store.table("liveSettings");
        thirdLives = store.table("thirdLives");
        for (List<Map<String, Object>> t : Arrays.asList(documents, recordings, liveSettings, thirdLives)) {
            for (Map<String, Object> row : t) nextId = Math.max(nextId, num(row, "id") + 1);
        }
        for (Map<String, Object> d : documents) d.put("size", (long) bytesOf(d).length);
    }

    static void register(PortalServer server) {
        MediaEndpoints m = new MediaEndpoints(server.store);
        server.route("/api/live/attribute", m::queryLive);
        server.route("/api/live/attribute/save", m::saveLive);
        server.route("/api/live/delete", m::deleteLive);
        server.route("/api/live/start", (c, u) -> m.changeLive(c, 1));
        server.route("/api/live/suspend", (c, u) -> m.changeLive(c, 2));
        server.route("/api/live/end", (c, u) -> m.changeLive(c, 3));
        server.route("/api/live/third", m::thirdLive);
        server.route("/api/meeting/image/upload", m::uploadImages);
        server.route("/api/meeting/image/delete", m::deleteImages);
        server.route("/api/meeting/recordfile", m::transcript);
        server.route("/api/record/transfer", m::startTransfer);
        server.route("/api/record/transfer/result", m::transferResult);
        server.route("/api/record/sample", m::recordSamples);
        server.route("/api/document/mine", m::myDocuments);
        server.route("/api/document/videos", m::myVideos);
        server.route("/api/document/shared", m::sharedWithMe);
        server.route("/api/document/unread", m::unreadCount);
        server.route("/api/document/read", m::setRead);
        server.route("/api/document/search", m::search);
        server.route("/api/document/meetingrecords", m::meetingRecords);
        server.route("/api/document/share", m::share);
        m.otherDownload = server.route("/api/file/download", m::download);
        for (Map<String, Object> r : m.recordings) server.route("/play" + str(r, "downloadUrl"), m::stream);
        for (Map<String, Object> s : m.samples) server.route(str(s, "downloadUrl"), m::stream);
    }

    /** A meeting's recordings as the meeting detail lists them ("recordFiles", read by ConferenceParser). */
    static List<Object> recordFiles(Store store, String conferenceId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : store.table("recordings")) {
            if (str(r, "conferenceId").equals(conferenceId)) list.add(recordFile(r));
        }
        return list;
    }

    // ---------------------------------------------------------------- live streaming

    // GET ?conferenceId=&token=: the meeting's live settings
    private Map<String, Object> queryLive(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> live = find(liveSettings, "conferenceId", c.param("conferenceId"));
        if (live == null) return fail(404, NO_LIVE);
        return ok("", liveJson(live));
    }

    // POST ?token=, JSON from LiveActivity.getPostData: id (empty for a new one), conferenceId, imgUrl, password,
    // introduce, introduceImgs ("a;b"), contentType 1..6, payType 0/1, lookBack, title
    private Map<String, Object> saveLive(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> body = c.body();
        String conference = str(body, "conferenceId");
        if (conference.isEmpty()) return fail(400, "Which meeting is the live stream for?");
        String password = str(body, "password");
        if (!password.isEmpty() && !password.matches("\\d{4}")) return fail(400, "The live password must have 4 digits");
        long contentType = body.get("contentType") instanceof Number ? ((Number) body.get("contentType")).longValue() : 1;
        if (contentType < 1 || contentType > 6) return fail(400, "Unknown content type: " + contentType);
        long payType = body.get("payType") instanceof Number ? ((Number) body.get("payType")).longValue() : 0;
        if (payType != 0 && payType != 1) return fail(400, "Unknown pay type: " + payType);

        Map<String, Object> live = find(liveSettings, "conferenceId", conference);
        String now = Store.dateText(System.currentTimeMillis());
        if (live == null) {
            long id = nextId++;
            live = new LinkedHashMap<>();
            live.put("id", id);
            live.put("createDatetime", now);
            live.put("conferenceId", conference);
            live.put("userId", str(user, "id"));
            live.put("liveStatus", 0L);
            live.put("endTime", 0L);
            live.put("url", "http://localhost:" + PortalServer.PORT + "/h5/live/watch?liveId=" + id);
            live.put("rtmpSDUrl", "rtmp://localhost/live/" + id + "_sd");
            live.put("hlsSDUrl", "http://localhost:" + PortalServer.PORT + "/hls/" + id + "_sd.m3u8");
            live.put("rtmpHDUrl", "rtmp://localhost/live/" + id + "_hd");
            live.put("hlsHDUrl", "http://localhost:" + PortalServer.PORT + "/hls/" + id + "_hd.m3u8");
            liveSettings.add(live);
        }
        if (num(live, "liveStatus") == 0) { // until it goes on, it starts with its meeting
            Map<String, Object> meeting = find(store.table("meetings"), "id", conference);
            live.put("startTime", meeting == null ? 0L : num(meeting, "startTime"));
        }
        live.put("modifyDatetime", now);
        live.put("imgUrl", str(body, "imgUrl"));
        live.put("password", password);
        live.put("introduce", str(body, "introduce"));
        live.put("introduceImgs", str(body, "introduceImgs"));
        live.put("contentType", contentType);
        live.put("payType", payType);
        live.put("lookBack", Boolean.parseBoolean(str(body, "lookBack")));
        live.put("title", str(body, "title"));
        return ok("Live stream saved", liveJson(live));
    }

    // POST ?conferenceId=&token=: the live stream and its settings are removed
    private Map<String, Object> deleteLive(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> live = find(liveSettings, "conferenceId", c.param("conferenceId"));
        if (live == null) return fail(404, NO_LIVE);
        if (num(live, "liveStatus") == 1) return fail(409, "Please end the live stream before deleting it");
        liveSettings.remove(live);
        return ok("Live stream deleted", "");
    }

    // POST ?conferenceId=&token=: to 1 living (start or go on), 2 paused, 3 ended
    private Map<String, Object> changeLive(PortalServer.Call c, int to) {
        Map<String, Object> live = find(liveSettings, "conferenceId", c.param("conferenceId"));
        if (live == null) return fail(404, NO_LIVE);
        long status = num(live, "liveStatus");
        if (status == 3) return fail(409, "This live stream has ended");
        if (to == 2 && status != 1) return fail(409, "The live stream is not on");
        if (to == 3 && status == 0) return fail(409, "The live stream has not started");
        if (to == status) return ok("", liveJson(live));
        long now = System.currentTimeMillis();
        if (to == 1 && status == 0) live.put("startTime", now);
        if (to == 3) live.put("endTime", now);
        live.put("liveStatus", (long) to);
        live.put("modifyDatetime", Store.dateText(now));
        String msg = to == 1 ? "The live stream is on" : to == 2 ? "The live stream is paused" : "The live stream has ended";
        return ok(msg, liveJson(live));
    }

    // POST ?token=, JSON conferenceId, rtmpUrl, rtmpCode: the meeting is streamed to another platform
    private Map<String, Object> thirdLive(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> body = c.body();
        String conference = str(body, "conferenceId");
        if (conference.isEmpty()) return fail(400, "Which meeting is to be streamed?");
        String url = str(body, "rtmpUrl").trim();
        if (!RTMP.matcher(url).matches()) return fail(400, "Please enter an rtmp:// streaming address");
        Map<String, Object> third = find(thirdLives, "conferenceId", conference);
        String now = Store.dateText(System.currentTimeMillis());
        if (third == null) {
            third = new LinkedHashMap<>();
            third.put("id", nextId++);
            third.put("createDatetime", now);
            third.put("conferenceId", conference);
            thirdLives.add(third);
        }
        third.put("modifyDatetime", now);
        third.put("rtmpUrl", url);
        third.put("rtmpCode", str(body, "rtmpCode").trim());
        third.put("userId", str(user, "id"));
        return ok("Streaming to " + url + " has started", new LinkedHashMap<>(third));
    }

    // POST ?token=, multipart/form-data with one or more pictures ("files"): data is their paths, "a;b"
    private Map<String, Object> uploadImages(PortalServer.Call c, Map<String, Object> user) {
        List<Map.Entry<String, byte[]>> files = c.files();
        if (files == null) return fail(400, "Please upload the pictures as multipart/form-data");
        List<String> paths = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : files) {
            if (f.getValue().length == 0) continue;
            String name = f.getKey().isEmpty() ? "picture.jpg" : f.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "live/" + str(user, "id") + "/" + nextId++ + "/" + name;
            uploads.put(path, f.getValue());
            paths.add(path);
        }
        if (paths.isEmpty()) return fail(400, "The upload holds no picture");
        return ok("Uploaded", String.join(";", paths));
    }

    // POST ?token=, form pids = "a;b;" (paths from the upload): those pictures are removed
    private Map<String, Object> deleteImages(PortalServer.Call c, Map<String, Object> user) {
        int removed = 0;
        for (String path : c.param("pids").split(";")) {
            if (!path.trim().isEmpty() && uploads.remove(path.trim()) != null) removed++;
        }
        return ok(removed + " picture(s) deleted", "");
    }

    // ---------------------------------------------------------------- recordings

    // POST ?id= (conference id)&token=, JSON seq (segments after it), size, recordId, sid: the transcript's segments
    private Map<String, Object> transcript(PortalServer.Call c, Map<String, Object> user) {
        String conference = c.param("id");
        long after = c.param("seq").isEmpty() ? 0 : Long.parseLong(c.param("seq"));
        long size = c.param("size").isEmpty() ? 100 : Long.parseLong(c.param("size"));
        List<Object> segments = new ArrayList<>();
        for (Map<String, Object> r : recordings) {
            if (!str(r, "conferenceId").equals(conference) || !visible(r, user)) continue;
            if (!c.param("recordId").isEmpty() && !str(r, "recordId").equals(c.param("recordId"))) continue;
            if (!c.param("sid").isEmpty() && !str(r, "sid").equals(c.param("sid"))) continue;
            if (!"transfered".equals(str(r, "transferStatus"))) continue;
            for (Map<String, Object> s : segmentsOf(r)) {
                if (num(s, "seq") <= after || segments.size() >= size) continue;
                segments.add(segment(r, s));
            }
        }
        return ok("", segments);
    }

    // POST ?token=, JSON conferenceId, id (recording id), recordId, sid: starts the speech-to-text of a recording
    private Map<String, Object> startTransfer(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> r = recordingOf(c);
        if (r == null || !visible(r, user)) return fail(404, "This recording does not exist");
        if (!Boolean.TRUE.equals(r.get("transfer"))) return fail(403, "Speech-to-text is not opened for this meeting");
        if ("untransfer".equals(str(r, "transferStatus")) || str(r, "transferStatus").isEmpty()) {
            r.put("transferStatus", "transfering");
        }
        return ok("Speech-to-text has started", transferState(r));
    }

    // POST ?token=, JSON as startTransfer: data.transferStatus; a started transfer is done here
    private Map<String, Object> transferResult(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> r = recordingOf(c);
        if (r == null || !visible(r, user)) return fail(404, "This recording does not exist");
        if ("transfering".equals(str(r, "transferStatus"))) {
            StringBuilder text = new StringBuilder();
            for (Map<String, Object> s : segmentsOf(r)) {
                if (text.length() > 0) text.append('\n');
                text.append(str(s, "onebest"));
            }
            r.put("content", text.toString());
            r.put("transferStatus", "transfered");
        }
        return ok("", transferState(r));
    }

    // GET ?token=: the sample recordings with their transcripts
    private Map<String, Object> recordSamples(PortalServer.Call c, Map<String, Object> user) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : samples) {
            Map<String, Object> row = new LinkedHashMap<>(s);
            row.remove("base64");
            list.add(row);
        }
        return ok("", list);
    }

    // GET "/play" + a recording's downloadUrl, or a sample's downloadUrl: the recording's bytes
    private Map<String, Object> stream(PortalServer.Call c) {
        String path = c.ex.getRequestURI().getPath();
        for (Map<String, Object> r : recordings) {
            if (("/play" + str(r, "downloadUrl")).equals(path)) return send(c.ex, 200, "video/mp4", bytesOf(r));
        }
        for (Map<String, Object> s : samples) {
            if (str(s, "downloadUrl").equals(path)) return send(c.ex, 200, "video/mp4", bytesOf(s));
        }
        return fail(404, "No such recording");
    }

    // ---------------------------------------------------------------- documents

    // GET ?page=&rows=&sort=id&order=desc[&formats=doc&formats=docx...]&token=: my documents
    private Map<String, Object> myDocuments(PortalServer.Call c, Map<String, Object> user) {
        List<String> formats = c.all("formats");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> d : documents) {
            if (visible(d, user) && !Boolean.TRUE.equals(d.get("deleted")) && ofFormat(d, formats)) rows.add(documentJson(d, user));
        }
        return ok("", page(rows, c));
    }

    // GET ?page=&rows=&sort=id&order=desc&token=: the recordings of my meetings
    private Map<String, Object> myVideos(PortalServer.Call c, Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : recordings) if (visible(r, user)) rows.add(recordingJson(r, user));
        return ok("", page(rows, c));
    }

    // GET ?page=&rows=&sort=id&order=desc[&formats=...]&token=: what colleagues shared with me
    private Map<String, Object> sharedWithMe(PortalServer.Call c, Map<String, Object> user) {
        List<String> formats = c.all("formats");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> s : shares) {
            if (!str(s, "toUserId").equals(str(user, "id"))) continue;
            Map<String, Object> row = shareJson(s, user);
            if (row != null && ofFormat(row, formats)) rows.add(row);
        }
        return ok("", page(rows, c));
    }

    // GET ?token=: how many of the documents shared with me are unread
    private Map<String, Object> unreadCount(PortalServer.Call c, Map<String, Object> user) {
        long unread = 0;
        for (Map<String, Object> s : shares) {
            if (str(s, "toUserId").equals(str(user, "id")) && !Boolean.TRUE.equals(s.get("read"))) unread++;
        }
        return ok("", unread);
    }

    // PATCH ?documentId=&token=, JSON read: marks the document shared with me read (or unread)
    private Map<String, Object> setRead(PortalServer.Call c, Map<String, Object> user) {
        boolean read = !"false".equals(c.param("read"));
        int changed = 0;
        for (Map<String, Object> s : shares) {
            if (str(s, "toUserId").equals(str(user, "id")) && str(s, "fileId").equals(c.param("documentId"))) {
                s.put("read", read);
                changed++;
            }
        }
        if (changed == 0) return fail(404, "This document was not shared with you");
        return ok("", "");
    }

    // GET ?key=&hasResolutionFile=&hasRecordFile=&hasShareFile=&page=&rows=&sort=id&order=desc&token=:
    // each asked-for group (my documents, my recordings, shared with me) as {total, pages, rows}
    private Map<String, Object> search(PortalServer.Call c, Map<String, Object> user) {
        String key = c.param("key").toLowerCase();
        Map<String, Object> data = new LinkedHashMap<>();
        if (Boolean.parseBoolean(c.param("hasResolutionFile"))) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> d : documents) {
                if (visible(d, user) && !Boolean.TRUE.equals(d.get("deleted"))) rows.add(documentJson(d, user));
            }
            data.put("resolutionFiles", page(matching(rows, key), c));
        }
        if (Boolean.parseBoolean(c.param("hasRecordFile"))) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : recordings) if (visible(r, user)) rows.add(recordingJson(r, user));
            data.put("recordFiles", page(matching(rows, key), c));
        }
        if (Boolean.parseBoolean(c.param("hasShareFile"))) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> s : shares) {
                if (!str(s, "toUserId").equals(str(user, "id"))) continue;
                Map<String, Object> row = shareJson(s, user);
                if (row != null) rows.add(row);
            }
            data.put("shareFiles", page(matching(rows, key), c));
        }
        return ok("", data);
    }

    // GET ?folderId= (conference id)&token=: the meeting's recordings, as documents
    private Map<String, Object> meetingRecords(PortalServer.Call c, Map<String, Object> user) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : recordings) {
            if (str(r, "conferenceId").equals(c.param("folderId")) && visible(r, user)) list.add(recordingJson(r, user));
        }
        return ok("", list);
    }

    // POST ?token=, JSON receiveFiles [{id, confFileType}], toUsers [{id, name}]: each file is shared with each user
    @SuppressWarnings("unchecked")
    private Map<String, Object> share(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> body = c.body();
        if (!(body.get("receiveFiles") instanceof List) || ((List<Object>) body.get("receiveFiles")).isEmpty()) {
            return fail(400, "Please choose the documents to share");
        }
        if (!(body.get("toUsers") instanceof List) || ((List<Object>) body.get("toUsers")).isEmpty()) {
            return fail(400, "Please choose whom to share with");
        }
        List<Map<String, Object>> files = new ArrayList<>();
        for (Object o : (List<Object>) body.get("receiveFiles")) {
            Map<String, Object> f = fileById(str((Map<String, Object>) o, "id"));
            if (f == null || !visible(f, user) || Boolean.TRUE.equals(f.get("deleted"))) {
                return fail(404, "Document " + str((Map<String, Object>) o, "id") + " does not exist");
            }
            files.add(f);
        }
        List<Map<String, Object>> receivers = new ArrayList<>();
        for (Object o : (List<Object>) body.get("toUsers")) {
            Map<String, Object> to = store.userById(str((Map<String, Object>) o, "id"));
            if (to == null) return fail(404, "User " + str((Map<String, Object>) o, "id") + " does not exist");
            receivers.add(to);
        }
        int count = 0;
        for (Map<String, Object> f : files) {
            for (Map<String, Object> to : receivers) {
                if (str(to, "id").equals(str(user, "id"))) continue;
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("fileId", f.get("id"));
                s.put("fromUserId", str(user, "id"));
                s.put("toUserId", str(to, "id"));
                s.put("read", false);
                s.put("createDatetime", System.currentTimeMillis());
                shares.add(s);
                count++;
            }
        }
        return ok("Shared " + count + " time(s)", "");
    }

    // GET ?path=&fileId=&token=: a document's (or uploaded picture's, or recording's) bytes by path, else by id;
    // other paths go to the download call registered before this one
    private Map<String, Object> download(PortalServer.Call c, Map<String, Object> user) {
        String path = c.param("path");
        if (uploads.containsKey(path)) return send(c.ex, 200, "application/octet-stream", uploads.get(path));
        for (List<Map<String, Object>> t : Arrays.asList(documents, recordings)) {
            for (Map<String, Object> f : t) {
                boolean byPath = !path.isEmpty() && str(f, "pidPath").equals(path);
                boolean byId = path.isEmpty() && !c.param("fileId").isEmpty() && str(f, "id").equals(c.param("fileId"));
                if (!byPath && !byId) continue;
                if (!visible(f, user) && !sharedWith(f, user)) return fail(403, "You may not download this file");
                if (Boolean.TRUE.equals(f.get("deleted"))) return fail(404, "This file has been deleted");
                return send(c.ex, 200, "application/octet-stream", bytesOf(f));
            }
        }
        if (otherDownload != null) return otherDownload.handle(c);
        return fail(404, "This file does not exist");
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> liveJson(Map<String, Object> live) {
        Map<String, Object> j = new LinkedHashMap<>(live);
        j.remove("userId");
        return j;
    }

    /** The owner and the listed members see a document or recording. */
    private static boolean visible(Map<String, Object> f, Map<String, Object> user) {
        String id = str(user, "id");
        if (str(f, "ownerId").equals(id)) return true;
        Object members = f.get("members");
        if (members instanceof List) {
            for (Object m : (List<?>) members) if (String.valueOf(m).equals(id)) return true;
        }
        return false;
    }

    private boolean sharedWith(Map<String, Object> f, Map<String, Object> user) {
        for (Map<String, Object> s : shares) {
            if (str(s, "fileId").equals(str(f, "id")) && str(s, "toUserId").equals(str(user, "id"))) return true;
        }
        return false;
    }

    private Map<String, Object> fileById(String id) {
        Map<String, Object> f = find(documents, "id", id);
        if (f == null) f = find(recordings, "id", id);
        return f != null ? f : attachment(id);
    }

    /** A meeting's own attachment (its confFiles) as a document: the host owns it, the invited users see it. */
    private Map<String, Object> attachment(String id) {
        for (Map<String, Object> m : store.table("meetings")) {
            for (Object o : Store.list(m.get("confFiles"))) {
                if (!str(Store.map(o), "id").equals(id)) continue;
                Map<String, Object> d = new LinkedHashMap<>(Store.map(o));
                d.put("ownerId", str(m, "creatorId"));
                List<Object> members = new ArrayList<>();
                for (Object p : Store.list(m.get("participants"))) members.add(str(Store.map(p), "sourceId"));
                d.put("members", members);
                d.put("conferenceId", str(m, "id"));
                d.put("conferenceName", str(m, "name"));
                return d;
            }
        }
        return null;
    }

    private Map<String, Object> recordingOf(PortalServer.Call c) {
        Map<String, Object> byId = find(recordings, "id", c.param("id"));
        if (byId != null) return byId;
        for (Map<String, Object> r : recordings) {
            if (!c.param("recordId").isEmpty() && str(r, "recordId").equals(c.param("recordId"))
                    && (c.param("sid").isEmpty() || str(r, "sid").equals(c.param("sid")))) {
                return r;
            }
        }
        return null;
    }

    /** The stored bytes: "base64", else the file's "text". */
    private static byte[] bytesOf(Map<String, Object> f) {
        if (!str(f, "base64").isEmpty()) return Base64.getDecoder().decode(str(f, "base64"));
        return str(f, "text").getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> segmentsOf(Map<String, Object> r) {
        Object t = r.get("transcript");
        return t instanceof List ? (List<Map<String, Object>>) t : new ArrayList<>();
    }

    /** A transcript segment as ConferenceParser.parseTranscripts reads it. */
    private static Map<String, Object> segment(Map<String, Object> r, Map<String, Object> s) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("seq", num(s, "seq"));
        j.put("bg", num(s, "bg"));
        j.put("onebest", str(s, "onebest"));
        j.put("speaker", str(s, "speaker"));
        j.put("recordId", str(r, "recordId"));
        j.put("sid", str(r, "sid"));
        j.put("conferenceId", str(r, "conferenceId"));
        j.put("fileCreateTime", num(r, "fileCreateTime"));
        return j;
    }

    private static Map<String, Object> transferState(Map<String, Object> r) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", r.get("id"));
        j.put("transferStatus", str(r, "transferStatus").isEmpty() ? "untransfer" : str(r, "transferStatus"));
        j.put("content", str(r, "content"));
        return j;
    }

    /** A recording as a meeting's "recordFiles" entry. */
    private static Map<String, Object> recordFile(Map<String, Object> r) {
        Map<String, Object> j = new LinkedHashMap<>();
        for (String k : new String[] {"id", "fileName", "downloadUrl", "recordId", "size", "duration", "sid", "content",
                "createDatetime", "fileCreateTime", "transfer", "downloadable", "watchable"}) {
            if (r.containsKey(k)) j.put(k, r.get(k));
        }
        j.put("transferStatus", str(r, "transferStatus").isEmpty() ? "untransfer" : str(r, "transferStatus"));
        return j;
    }

    /** A user as DocumentParser reads uploaderUser / shareUser / toUser. */
    private Map<String, Object> person(String userId) {
        Map<String, Object> u = store.userById(userId);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", userId);
        if (u == null) return p;
        for (String k : new String[] {"name", "email", "positionName", "headImageUrl", "phone"}) p.put(k, str(u, k));
        return p;
    }

    /** A document as DocumentParser reads it. */
    private Map<String, Object> documentJson(Map<String, Object> d, Map<String, Object> viewer) {
        boolean owner = str(d, "ownerId").equals(str(viewer, "id"));
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", d.get("id"));
        j.put("createDatetime", num(d, "createDatetime"));
        j.put("pidPath", str(d, "pidPath"));
        j.put("fileName", str(d, "fileName"));
        j.put("confFileType", str(d, "confFileType").isEmpty() ? "resolution" : str(d, "confFileType"));
        j.put("size", num(d, "size"));
        j.put("delFlag", false);
        j.put("downloadUrl", str(d, "pidPath"));
        j.put("watchable", true);
        j.put("downloadable", true);
        j.put("shareable", true);
        j.put("deleteable", owner);
        j.put("editable", owner);
        j.put("setable", owner);
        j.put("transfer", false);
        j.put("hasDelete", Boolean.TRUE.equals(d.get("deleted")));
        j.put("uploaderUser", person(str(d, "ownerId")));
        j.put("conference", conference(d));
        return j;
    }

    /** A recording as DocumentParser reads it (a "record" file; duration in seconds, size in KB). */
    private Map<String, Object> recordingJson(Map<String, Object> r, Map<String, Object> viewer) {
        Map<String, Object> j = documentJson(r, viewer);
        j.put("confFileType", "record");
        j.put("duration", num(r, "duration"));
        j.put("size", num(r, "size"));
        j.put("sid", str(r, "sid"));
        j.put("downloadUrl", str(r, "downloadUrl"));
        j.put("watchable", !Boolean.FALSE.equals(r.get("watchable")));
        j.put("downloadable", !Boolean.FALSE.equals(r.get("downloadable")));
        j.put("transfer", Boolean.TRUE.equals(r.get("transfer")));
        return j;
    }

    /** A share to me: the file as a document or recording, with who shared it and whether I read it. */
    private Map<String, Object> shareJson(Map<String, Object> s, Map<String, Object> viewer) {
        String fileId = str(s, "fileId");
        Map<String, Object> row = null;
        for (Map<String, Object> d : documents) if (str(d, "id").equals(fileId)) row = documentJson(d, viewer);
        for (Map<String, Object> r : recordings) if (str(r, "id").equals(fileId)) row = recordingJson(r, viewer);
        Map<String, Object> attachment = row == null ? attachment(fileId) : null;
        if (attachment != null) row = documentJson(attachment, viewer);
        if (row == null) return null;
        row.put("read", Boolean.TRUE.equals(s.get("read")));
        row.put("createDatetime", num(s, "createDatetime"));
        row.put("shareUser", person(str(s, "fromUserId")));
        row.put("toUser", person(str(s, "toUserId")));
        return row;
    }

    private static Map<String, Object> conference(Map<String, Object> f) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", str(f, "conferenceId"));
        j.put("name", str(f, "conferenceName"));
        return j;
    }

    private static boolean ofFormat(Map<String, Object> f, List<String> formats) {
        String name = str(f, "fileName").toLowerCase();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        for (String format : formats) {
            if (format.equalsIgnoreCase(ext) || (format.equalsIgnoreCase("other") && !KNOWN_FORMATS.contains(ext))) return true;
        }
        return formats.isEmpty();
    }

    /** Rows whose file name, meeting name, uploader or sharer contain the key (any case). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> matching(List<Map<String, Object>> rows, String key) {
        if (key.isEmpty()) return rows;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            String text = str(row, "fileName") + "\n" + str((Map<String, Object>) row.get("conference"), "name") + "\n"
                    + str((Map<String, Object>) row.get("uploaderUser"), "name");
            if (row.get("shareUser") instanceof Map) text += "\n" + str((Map<String, Object>) row.get("shareUser"), "name");
            if (text.toLowerCase().contains(key)) found.add(row);
        }
        return found;
    }

    /** One page (page=, rows=; newest first) as {total, pages, page, rows}. */
    private static Map<String, Object> page(List<Map<String, Object>> all, PortalServer.Call c) {
        int page = c.param("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(c.param("page")));
        int rows = c.param("rows").isEmpty() ? 10 : Math.max(1, Integer.parseInt(c.param("rows")));
        List<Map<String, Object>> sorted = new ArrayList<>(all);
        sorted.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m, "id")));
        if (!"asc".equalsIgnoreCase(c.param("order"))) Collections.reverse(sorted);
        int from = Math.min(sorted.size(), (page - 1) * rows);
        int to = Math.min(sorted.size(), from + rows);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", (long) sorted.size());
        data.put("pages", (long) Math.max(1, (sorted.size() + rows - 1) / rows));
        data.put("page", (long) page);
        data.put("rows", new ArrayList<Object>(sorted.subList(from, to)));
        return data;
    }
}
