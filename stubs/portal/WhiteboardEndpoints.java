// Part of the stand-in for the meeting portal server (see PortalServer): the whiteboard and presentation calls
// (a meeting's presentation documents, uploading a picture as a new one, the file download, the whiteboard
// commands with their heartbeat, and whether the meeting's shared whiteboard is free). Request and reply shapes
// follow the app's senders and parsers: whiteboard/api/WhiteboardApi, whiteboard/util/DemoFileJsonParser and
// WhiteboardJsonUtils, MyApplication's whiteboard block, whiteboard/view/DrawActivity (the page download).
package portal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import static portal.PortalServer.fail;
import static portal.PortalServer.ok;
import static portal.PortalServer.send;
import static portal.Store.list;
import static portal.Store.map;
import static portal.Store.num;
import static portal.Store.str;

final class WhiteboardEndpoints {
    /** A share whose owner sent nothing (heartbeat, drawing) for this long has ended. */
    private static final long SHARE_TIMEOUT_MS = 30_000;
    private static final String NO_SHARE = "You are not sharing a whiteboard in this meeting";

    private final Store store;
    /** Presentation documents, as DemoFileJsonParser reads them (conferenceId, fileStatus, demoFileItems, ...). */
    private final List<Map<String, Object>> presentations = new ArrayList<>();
    /** Downloadable files by path: path, fileId, fileName, bytes. */
    private final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
    /** The shared whiteboard or document of each meeting (by conference id), as its start command set it. */
    private final Map<String, Map<String, Object>> shares = new LinkedHashMap<>();
    private long nextId;

    private WhiteboardEndpoints(Store store) {
        this.store = store;
        for (Object p : list(store.seed.get("presentations"))) {
            presentations.add(map(p));
            nextId = Math.max(nextId, num(map(p), "id"));
        }
        for (Object o : list(store.seed.get("files"))) {
            Map<String, Object> f = new LinkedHashMap<>(map(o));
            f.put("bytes", Base64.getDecoder().decode(str(f, "base64")));
            f.remove("base64");
            files.put(str(f, "path"), f);
        }
        nextId = Math.max(nextId, 9000) + 1;
    }

    static void register(PortalServer server) {
        WhiteboardEndpoints w = new WhiteboardEndpoints(server.store);
        server.route("/api/whiteboard/presentation", w::presentations);
        server.route("/api/whiteboard/upload", w::upload);
        server.route("/api/file/download", w::download);
        server.route("/api/whiteboard/command", w::command);
        server.route("/api/whiteboard/resource", w::whiteboardFree);
        server.route("/api/whiteboard/status", w::whiteboardFree);
    }

    // GET ?owner= (conference id)&token=: the meeting's presentation documents; the one on show is "showing"
    private Map<String, Object> presentations(PortalServer.Call c, Map<String, Object> user) {
        String conference = c.param("owner");
        Map<String, Object> share = shareOf(conference);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : presentations) {
            if (!str(p, "conferenceId").equals(conference)) continue;
            Map<String, Object> shown = new LinkedHashMap<>(p);
            if (share != null && "demoFile".equals(str(share, "operationType")) && str(share, "fileId").equals(str(p, "id"))) {
                shown.put("fileStatus", "showing");
            }
            list.add(shown);
        }
        return ok("", list);
    }

    // POST ?owner= (conference id)&token=, multipart/form-data with one picture: a new one-page presentation
    private Map<String, Object> upload(PortalServer.Call c, Map<String, Object> user) {
        String conference = c.param("owner");
        if (conference.isEmpty()) return fail(400, "Which meeting is the picture for?");
        List<Map.Entry<String, byte[]>> parts = c.files();
        if (parts == null) return fail(400, "Please upload the picture as multipart/form-data");
        if (parts.isEmpty()) return fail(400, "The upload holds no picture");
        byte[] picture = parts.get(0).getValue();
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) return fail(400, "The file is not a picture");
        String fileName = parts.get(0).getKey().isEmpty() ? "picture.jpg" : parts.get(0).getKey();

        long docId = nextId++;
        long itemId = nextId++;
        String path = "whiteboard/" + conference + "/" + itemId + "/" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("path", path);
        file.put("fileId", String.valueOf(itemId));
        file.put("fileName", fileName);
        file.put("bytes", picture);
        files.put(path, file);

        String now = Store.dateText(System.currentTimeMillis());
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", itemId);
        item.put("createDatetime", now);
        item.put("modifyDatetime", now);
        item.put("itemName", fileName);
        item.put("itemPath", path);
        item.put("page", 1);
        item.put("width", image.getWidth());
        item.put("height", image.getHeight());
        item.put("demoFileId", docId);
        List<Object> items = new ArrayList<>();
        items.add(item);
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("id", docId);
        doc.put("createDatetime", now);
        doc.put("modifyDatetime", now);
        doc.put("conferenceId", conference);
        doc.put("agentdaFileId", itemId);
        doc.put("uploader", str(user, "name"));
        doc.put("fileName", fileName);
        doc.put("fileStatus", "able");
        doc.put("pidPath", path);
        doc.put("demoFileItems", items);
        presentations.add(doc);
        return ok("Uploaded", doc);
    }

    // GET ?path=&fileId=&token=: the file's bytes (by path, else by file id)
    private Map<String, Object> download(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> file = files.get(c.param("path"));
        if (file == null && c.param("path").isEmpty()) {
            for (Map<String, Object> f : files.values()) {
                if (!c.param("fileId").isEmpty() && str(f, "fileId").equals(c.param("fileId"))) file = f;
            }
        }
        if (file == null) return fail(404, "This file does not exist");
        return send(c.ex, 200, "application/octet-stream", (byte[]) file.get("bytes"));
    }

    // POST ?ownerId= (conference id)&token=, JSON from WhiteboardJsonUtils: operationType whiteBoard/demoFile with
    // messageType onStartWhiteboard/onEndWhiteboard/onDraw (page, drawing)/go/prior/next, or operationType hartBeat
    @SuppressWarnings("unchecked")
    private Map<String, Object> command(PortalServer.Call c, Map<String, Object> user) {
        String conference = c.param("ownerId");
        if (conference.isEmpty() || !(c.json instanceof Map)) return fail(400, "Which meeting, and what command?");
        Map<String, Object> message = c.body();
        Map<String, Object> share = shareOf(conference);
        boolean mine = share != null && str(share, "userId").equals(str(user, "id"));
        if ("hartBeat".equals(str(message, "operationType"))) {
            if (!mine) return fail(404, NO_SHARE);
            share.put("lastSeen", System.currentTimeMillis());
            return ok("", state(share));
        }
        switch (str(message, "messageType")) {
            case "onStartWhiteboard":
                share = new LinkedHashMap<>(message);
                share.remove("messageType");
                share.put("userId", str(user, "id"));
                share.put("page", message.containsKey("page") ? message.get("page") : 1L);
                share.put("drawings", new LinkedHashMap<String, Object>());
                share.put("lastSeen", System.currentTimeMillis());
                shares.put(conference, share);
                return ok("Sharing started", state(share));
            case "onEndWhiteboard":
                if (share != null && !mine) return fail(403, "Another participant is sharing now");
                shares.remove(conference);
                return ok("Sharing ended", "");
            default:
                break;
        }
        if (!mine) return fail(404, NO_SHARE);
        long page = ((Number) share.get("page")).longValue();
        long pages = share.get("totalPageNum") instanceof Number ? ((Number) share.get("totalPageNum")).longValue() : 1;
        switch (str(message, "messageType")) {
            case "onDraw":
                String drawnPage = str(message, "page").isEmpty() ? String.valueOf(page) : str(message, "page");
                ((Map<String, Object>) share.get("drawings")).put(drawnPage, message.get("drawing"));
                break;
            case "go":
                page = message.get("page") instanceof Number ? ((Number) message.get("page")).longValue() : page;
                break;
            case "prior":
                page = page - 1;
                break;
            case "next":
                page = page + 1;
                break;
            default:
                return fail(400, "Unknown whiteboard command: " + str(message, "messageType"));
        }
        share.put("page", Math.max(1, Math.min(pages, page)));
        share.put("lastSeen", System.currentTimeMillis());
        return ok("", state(share));
    }

    // GET ?owner= or ?conferenceId=, &token=: data true when nobody shares a whiteboard or document in the meeting
    private Map<String, Object> whiteboardFree(PortalServer.Call c, Map<String, Object> user) {
        String conference = c.param("owner").isEmpty() ? c.param("conferenceId") : c.param("owner");
        if (conference.isEmpty()) return fail(400, "Which meeting?");
        return ok("", shareOf(conference) == null);
    }

    /** The meeting's share, or null when there is none or its owner went silent. */
    private Map<String, Object> shareOf(String conference) {
        Map<String, Object> share = shares.get(conference);
        if (share != null && System.currentTimeMillis() - ((Number) share.get("lastSeen")).longValue() > SHARE_TIMEOUT_MS) {
            shares.remove(conference);
            return null;
        }
        return share;
    }

    /** A share as the app sees it: what is shown and which page, without the drawings. */
    private static Map<String, Object> state(Map<String, Object> share) {
        Map<String, Object> s = new LinkedHashMap<>(share);
        s.remove("drawings");
        s.remove("lastSeen");
        return s;
    }
}
