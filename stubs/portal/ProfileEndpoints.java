// Part of the stand-in for the meeting portal server (see PortalServer): the "my page" calls (profile edits, avatar
// upload and the avatar images, cloud room name and PINs, binding an email or phone with a code, the WeChat binding
// ticket, its QR code as WeChat's server shows it and the scan WeChat reports, feedback), a terminal's account and
// calling it into a meeting, the version server (/version.json and the version pages), the app store's page of the
// app (AppUpdateManager), the help pages and the site's page. Request and reply shapes follow the app's senders and parsers:
// myhomepage/HomePageApi, myhomepage/HeadImageUploader, conference/api/MeetingApiClient.submitMeeting,
// conference/api/TerminalAccountApi + conference/helper/UserInfoParser, conference/api/TerminalCallApi,
// common/update/UpdateChecker, MyApplication.buildVersionUrl, wxapi/WxApi, and the h5_* paths of res/values/api.xml.
package portal;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static portal.PortalServer.fail;
import static portal.PortalServer.ok;
import static portal.PortalServer.send;
import static portal.Store.str;

public final class ProfileEndpoints {
    /** The endpoints of the running stand-in, for tests to see what they recorded. */
    private static volatile ProfileEndpoints current;

    private static final Pattern PIN = Pattern.compile("(\\d{4})?");
    private static final String HEAD_PATH = "/upload/headimg/";
    private static final String VERSION_PATH = "/version/";

    private final Store store;
    /** avatar file name -> its bytes (JPEG as the app uploads them) */
    private final Map<String, byte[]> headImages = new HashMap<>();
    /** session token + ":" + bind type -> the email or phone the last bind code went to */
    private final Map<String, String> pendingBinds = new HashMap<>();
    /** WeChat binding ticket -> user id */
    private final Map<String, String> wechatTickets = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> terminalRegistrations = new ArrayList<>();
    private final List<Map<String, Object>> terminalCalls = new ArrayList<>();

    private ProfileEndpoints(Store store) {
        this.store = store;
    }

    static void register(PortalServer server) {
        ProfileEndpoints p = new ProfileEndpoints(server.store);
        current = p;
        server.route("/api/user/change", p::changeUserInfo);
        server.route("/api/user/headimg", p::uploadHeadImage);
        server.route(HEAD_PATH, p::headImage);
        server.route("/api/user/vmr", p::changeVmr);
        server.route("/api/user/bind/validate", p::sendBindCode);
        server.route("/api/user/bind/verify", p::verifyBindCode);
        server.route("/api/user/wechat/qrcode", p::wechatTicket);
        server.route("/cgi-bin/showqrcode", p::wechatQrCode);
        server.route("/wechat/scan", p::wechatScan);
        server.route("/api/feedback", p::feedback);
        server.route("/api/terminal/account", p::terminalAccount);
        server.route("/api/terminal/call", p::callTerminal);
        server.route("/version.json", p::version);
        server.route(VERSION_PATH, p::versionPage);
        server.route("/o/simple.jsp", p::appStorePage);
        for (String help : new String[] {"/h5/protocol", "/h5/help/meetingcontrol", "/h5/help/createmeeting",
                "/h5/help/quickattend", "/h5/usegrasp", "/h5/website"}) {
            server.route(help, p::helpPage);
        }
        server.route("/h5/terminal/register", p::registerTerminal);
    }

    /** The feedback received so far (title, content, email, source, userId, time each). */
    public static List<Map<String, Object>> feedbackReceived() {
        ProfileEndpoints p = current;
        if (p == null) return List.of();
        synchronized (p.store) {
            return new ArrayList<>(p.feedback);
        }
    }

    /** The ids of the users the WeChat binding tickets were issued for. */
    public static List<String> wechatTicketUsers() {
        ProfileEndpoints p = current;
        if (p == null) return List.of();
        synchronized (p.store) {
            return new ArrayList<>(p.wechatTickets.values());
        }
    }

    // POST ?token= JSON with the fields to change: name | phone | email | displayName | emailNotice, smsNotice, wechatNotice
    private Map<String, Object> changeUserInfo(PortalServer.Call c, Map<String, Object> user) {
        Map<String, String> p = c.params;
        if (p.containsKey("name") && c.param("name").isEmpty()) return fail(400, "Please enter your name");
        for (String key : new String[] {"phone", "email"}) {
            Map<String, Object> refused = p.containsKey(key) ? store.refusal(key.equals("phone"), c.param(key), user) : null;
            if (refused != null) return refused;
        }
        for (String key : new String[] {"name", "phone", "email", "displayName"}) {
            if (p.containsKey(key)) user.put(key, c.param(key));
        }
        for (String key : new String[] {"emailNotice", "smsNotice", "wechatNotice"}) {
            if (p.containsKey(key)) user.put(key, Boolean.parseBoolean(c.param(key)));
        }
        return ok("Saved", "");
    }

    // POST ?token= multipart/form-data with one file part (the JPEG the app made of the new avatar)
    private Map<String, Object> uploadHeadImage(PortalServer.Call c, Map<String, Object> user) {
        List<Map.Entry<String, byte[]>> files = c.files();
        byte[] image = files == null || files.isEmpty() ? null : files.get(0).getValue();
        if (image == null || image.length == 0) return fail(400, "Please choose an image");
        String name = str(user, "id") + "_" + Store.randomKey().substring(0, 12) + ".jpg";
        headImages.remove(str(user, "headImageUrl"));
        headImages.put(name, image);
        user.put("headImageUrl", name);
        return ok("Avatar uploaded", "");
    }

    // GET /upload/headimg/<name>: an uploaded avatar
    private Map<String, Object> headImage(PortalServer.Call c) {
        String name = c.ex.getRequestURI().getPath().substring(HEAD_PATH.length());
        byte[] image = headImages.get(name);
        if (image == null) return send(c.ex, 404, "text/plain;charset=UTF-8", "No such image".getBytes(StandardCharsets.UTF_8));
        return send(c.ex, 200, "image/jpeg", image);
    }

    // PUT ?token= JSON number plus either name, or pin and guestPin (4 digits each, or empty for none)
    @SuppressWarnings("unchecked")
    private Map<String, Object> changeVmr(PortalServer.Call c, Map<String, Object> user) {
        if (!(user.get("vmr") instanceof Map)) return fail(404, "You have no cloud room");
        Map<String, Object> vmr = (Map<String, Object>) user.get("vmr");
        if (!c.param("number").isEmpty() && !c.param("number").equals(str(vmr, "number"))) {
            return fail(404, "This cloud room is not yours");
        }
        Map<String, String> p = c.params;
        if (p.containsKey("name")) {
            if (c.param("name").isEmpty()) return fail(400, "Please enter the cloud room name");
            vmr.put("name", c.param("name"));
        }
        if (p.containsKey("pin") || p.containsKey("guestPin")) {
            String pin = p.containsKey("pin") ? c.param("pin") : str(vmr, "pin");
            String guestPin = p.containsKey("guestPin") ? c.param("guestPin") : str(vmr, "guestPin");
            if (!PIN.matcher(pin).matches() || !PIN.matcher(guestPin).matches()) {
                return fail(400, "A PIN has 4 digits");
            }
            if (!pin.isEmpty() && pin.equals(guestPin)) return fail(400, "The host PIN and the guest PIN must differ");
            vmr.put("pin", pin);
            vmr.put("guestPin", guestPin);
        }
        return ok("Saved", "");
    }

    // POST ?token= form number (an email or a mobile number), type (1 email, 2 phone): sends a code there
    private Map<String, Object> sendBindCode(PortalServer.Call c, Map<String, Object> user) {
        String number = c.param("number");
        String type = c.param("type");
        if (!"1".equals(type) && !"2".equals(type)) return fail(400, "Unknown type " + type);
        Map<String, Object> refused = store.refusal("2".equals(type), number, user);
        if (refused != null) return refused;
        store.sendCode(number);
        pendingBinds.put(c.token() + ":" + type, number);
        return ok("The verification code has been sent", "");
    }

    // POST ?token= form code, type: checks the code sent by the last bind/validate of this type
    private Map<String, Object> verifyBindCode(PortalServer.Call c, Map<String, Object> user) {
        String number = pendingBinds.get(c.token() + ":" + c.param("type"));
        if (number == null || !store.useCode(number, c.param("code"))) {
            return fail(401, "Wrong or expired verification code");
        }
        pendingBinds.remove(c.token() + ":" + c.param("type"));
        return ok("Verified", "");
    }

    // GET ?token=: a ticket for the WeChat QR code that binds this account (the app shows it through WeChat's showqrcode)
    private Map<String, Object> wechatTicket(PortalServer.Call c, Map<String, Object> user) {
        String ticket = Store.randomKey();
        wechatTickets.put(ticket, str(user, "id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ticket", ticket);
        data.put("expireSeconds", 600);
        return ok("", data);
    }

    // GET ?ticket= (WeChat's QR code server): the ticket's QR code as a PNG, encoded as QrCodeEncoder does
    private Map<String, Object> wechatQrCode(PortalServer.Call c) {
        if (!wechatTickets.containsKey(c.param("ticket"))) {
            return send(c.ex, 404, "text/plain;charset=UTF-8", "No such ticket".getBytes(StandardCharsets.UTF_8));
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(c.param("ticket"), BarcodeFormat.QR_CODE, 400, 400,
                    Map.of(EncodeHintType.CHARACTER_SET, "utf-8", EncodeHintType.MARGIN, 1));
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return send(c.ex, 200, "image/png", png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // POST form ticket, openid, nickname: a WeChat user scanned a binding ticket's QR code (as WeChat's server reports
    // it); the ticket's user is bound to that WeChat account
    private Map<String, Object> wechatScan(PortalServer.Call c) {
        String userId = wechatTickets.remove(c.param("ticket"));
        if (userId == null) return fail(404, "No such ticket");
        if (c.param("openid").isEmpty()) return fail(400, "No openid");
        Map<String, Object> user = store.userById(userId);
        user.put("wxOpenId", c.param("openid"));
        user.put("wechatNickName", c.param("nickname"));
        return ok("Bound", "");
    }

    // POST ?token= JSON title, content, email, source, userId
    private Map<String, Object> feedback(PortalServer.Call c, Map<String, Object> user) {
        if (c.param("content").isEmpty()) return fail(400, "Please enter your feedback");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("userId", str(user, "id"));
        for (String key : new String[] {"title", "content", "email", "source"}) item.put(key, c.param(key));
        item.put("time", System.currentTimeMillis());
        feedback.add(item);
        if (PortalServer.verbose) System.out.println("feedback: " + item);
        return ok("Thank you for your feedback", "");
    }

    // GET ?account=&token=: a terminal of the address book (or a user's own SIP account, whose address its QR code shows)
    private Map<String, Object> terminalAccount(PortalServer.Call c, Map<String, Object> user) {
        Map<String, Object> terminal = terminal(c.param("account"));
        if (terminal == null) return fail(404, "This terminal does not exist");
        return ok("", terminal);
    }

    // POST ?token= JSON number, pin (of the meeting), terminalAddress: has the meeting dial the terminal
    private Map<String, Object> callTerminal(PortalServer.Call c, Map<String, Object> user) {
        if (c.param("number").isEmpty()) return fail(400, "Please enter the meeting number");
        Map<String, Object> terminal = terminal(c.param("terminalAddress"));
        if (terminal == null) return fail(404, "This terminal does not exist");
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("number", c.param("number"));
        call.put("pin", c.param("pin"));
        call.put("terminalAddress", terminal.get("account"));
        call.put("time", System.currentTimeMillis());
        terminalCalls.add(call);
        if (PortalServer.verbose) System.out.println("terminal called: " + call);
        return ok("Calling " + terminal.get("name"), "");
    }

    /** A terminal account as UserInfoParser reads it, by its address, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> terminal(String account) {
        if (account.isEmpty()) return null;
        for (Object t : (List<Object>) ((Map<String, Object>) store.seed.get("addressbook")).get("terminals")) {
            Map<String, Object> terminal = (Map<String, Object>) t;
            if (!str(terminal, "account").equalsIgnoreCase(account)) continue;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", terminal.get("id"));
            data.put("name", str(terminal, "name"));
            data.put("account", str(terminal, "account"));
            data.put("type", 2);
            data.put("typeName", str(terminal, "kind"));
            data.put("userNo", str(terminal, "cornet"));
            data.put("platType", str(terminal, "type"));
            return data;
        }
        for (Map<String, Object> user : store.users) {
            if (!(user.get("accounts") instanceof List)) continue;
            for (Object a : (List<Object>) user.get("accounts")) {
                Map<String, Object> sip = (Map<String, Object>) a;
                if (!str(sip, "address").equalsIgnoreCase(account)) continue;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", user.get("id"));
                data.put("name", str(sip, "name"));
                data.put("account", str(sip, "address"));
                data.put("type", 1);
                data.put("typeName", "user");
                if (!str(user, "tenantId").isEmpty()) data.put("tenantId", Long.parseLong(str(user, "tenantId")));
                data.put("tenantName", str(user, "tenantName"));
                data.put("userId", user.get("id"));
                data.put("platType", str(sip, "platType"));
                return data;
            }
        }
        return null;
    }

    // GET /version.json: the newest app version, as a plain JSON object (UpdateChecker reads it without the envelope)
    private Map<String, Object> version(PortalServer.Call c) {
        return send(c.ex, 200, "application/json;charset=UTF-8",
                Json.write(store.seed.get("version")).getBytes(StandardCharsets.UTF_8));
    }

    // GET ?pkgname=: the app store's page of the app, its newest version as AppUpdateManager parses it
    private Map<String, Object> appStorePage(PortalServer.Call c) {
        Map<String, Object> version = Store.map(store.seed.get("version"));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("pkgName", c.param("pkgname"));
        detail.put("versionCode", Long.parseLong(str(version, "verCode")));
        detail.put("versionName", str(version, "verName"));
        detail.put("newFeature", Store.list(Store.map(store.seed.get("versionHistory")).get(str(version, "verName")))
                .stream().map(String::valueOf).collect(Collectors.joining("\n")));
        detail.put("apkUrl", "http://" + c.ex.getRequestHeaders().getFirst("Host") + "/" + str(version, "apkname"));
        return html(c, 200, str(version, "apkname"), "<script>window.AppInfoData = " + Json.write(Map.of("appDetail", detail)) + ";</script>");
    }

    // GET /version/<version>.html: what is new in that version
    @SuppressWarnings("unchecked")
    private Map<String, Object> versionPage(PortalServer.Call c) {
        String file = c.ex.getRequestURI().getPath().substring(VERSION_PATH.length());
        String version = file.endsWith(".html") ? file.substring(0, file.length() - 5) : file;
        Object notes = ((Map<String, Object>) store.seed.get("versionHistory")).get(version);
        if (!(notes instanceof List)) return page(c, 404, "Not found", List.of("There is no page for version " + version + "."));
        List<String> lines = new ArrayList<>();
        for (Object n : (List<Object>) notes) lines.add(String.valueOf(n));
        return page(c, 200, "What's new in " + version, lines);
    }

    // GET one of the help pages (h5_user_protocol, h5_help_*, url_use_grasp) or the site's page (lbl_website)
    @SuppressWarnings("unchecked")
    private Map<String, Object> helpPage(PortalServer.Call c) {
        Map<String, Object> pg = (Map<String, Object>) ((Map<String, Object>) store.seed.get("helpPages"))
                .get(c.ex.getRequestURI().getPath());
        if (pg == null) return page(c, 404, "Not found", List.of("No such page."));
        List<String> lines = new ArrayList<>();
        for (Object n : (List<Object>) pg.get("text")) lines.add(String.valueOf(n));
        return page(c, 200, str(pg, "title"), lines);
    }

    // GET ?displayName=&name=&email=&phone=: the terminal registration form, filled in with the user's data;
    // POST (form) terminalName, serialNumber, name, phone: records the registration
    private Map<String, Object> registerTerminal(PortalServer.Call c) {
        if ("POST".equalsIgnoreCase(c.ex.getRequestMethod())) {
            if (c.param("terminalName").isEmpty() || c.param("serialNumber").isEmpty()) {
                return page(c, 400, "Register a terminal", List.of("Please enter the terminal's name and serial number."));
            }
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[] {"terminalName", "serialNumber", "displayName", "name", "phone"}) {
                item.put(key, c.param(key));
            }
            terminalRegistrations.add(item);
            return page(c, 200, "Register a terminal", List.of("Your request to register the terminal "
                    + c.param("terminalName") + " has been received."));
        }
        StringBuilder form = new StringBuilder("<form method=\"post\" action=\"/h5/terminal/register\">");
        for (String[] f : new String[][] {{"displayName", "Organisation"}, {"name", "Name"}, {"phone", "Phone"},
                {"terminalName", "Terminal name"}, {"serialNumber", "Serial number"}}) {
            form.append("<p><label>").append(f[1]).append("<br><input name=\"").append(f[0]).append("\" value=\"")
                    .append(escape(c.param(f[0]))).append("\"></label></p>");
        }
        form.append("<p><button type=\"submit\">Submit</button></p></form>");
        return html(c, 200, "Register a terminal", form.toString());
    }

    private static Map<String, Object> page(PortalServer.Call c, int status, String title, List<String> paragraphs) {
        StringBuilder body = new StringBuilder();
        for (String p : paragraphs) body.append("<p>").append(escape(p)).append("</p>");
        return html(c, status, title, body.toString());
    }

    static Map<String, Object> html(PortalServer.Call c, int status, String title, String body) {
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return send(c.ex, status, "text/html;charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
