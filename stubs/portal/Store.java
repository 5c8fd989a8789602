// Part of the stand-in for the meeting portal server (see PortalServer): its data, held in memory and
// seeded from seed.json beside this file. Callers hold the store's lock (PortalServer serves one call at a time).
package portal;

import java.io.File;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();
    static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    final List<Map<String, Object>> users = new ArrayList<>();
    final Map<String, Object> newUser;
    /** session token -> user id */
    final Map<String, String> sessions = new HashMap<>();
    /** phone or email -> the last verification code sent there */
    final Map<String, String> codes = new HashMap<>();
    /** The whole seed, for the data of the other endpoint files (e.g. WhiteboardEndpoints). */
    final Map<String, Object> seed;
    private long nextId;

    @SuppressWarnings("unchecked")
    Store(Map<String, Object> seed) {
        this.seed = seed;
        for (Object u : (List<Object>) seed.get("users")) {
            users.add((Map<String, Object>) u);
            nextId = Math.max(nextId, Long.parseLong(String.valueOf(((Map<String, Object>) u).get("id"))));
        }
        newUser = (Map<String, Object>) seed.get("newUser");
        nextId++;
    }

    @SuppressWarnings("unchecked")
    static Store load() {
        try {
            return new Store((Map<String, Object>) Json.parse(readSeed()));
        } catch (Exception e) {
            throw new IllegalStateException("portal stand-in: cannot read its seed.json", e);
        }
    }

    /** seed.json from the classpath, else from stubs/portal/ under the working folder or under the build's folders. */
    private static String readSeed() throws Exception {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | NullPointerException | SecurityException ignored) {
        }
        for (File dir : starts) {
            for (File d = dir; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/portal/seed.json");
                if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        throw new IllegalStateException("stubs/portal/seed.json not found from " + starts);
    }

    // ---------------------------------------------------------------- reading the JSON data

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** A number as a long: 0 when absent or not a number. */
    static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /** The first row whose key holds that (non-empty) value, or null. */
    static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
        for (Map<String, Object> r : rows) if (!value.isEmpty() && str(r, key).equals(value)) return r;
        return null;
    }

    static List<Map<String, Object>> copies(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(new LinkedHashMap<>(r));
        return out;
    }

    /** A table of the seed (a list of rows), made empty when the seed has none; the endpoint files share its rows. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> table(String name) {
        Object t = seed.get(name);
        if (!(t instanceof List)) {
            t = new ArrayList<>();
            seed.put(name, t);
        }
        return (List<Map<String, Object>>) t;
    }

    static String dateText(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** 32 random hex digits (session tokens, salts, tickets). */
    static String randomKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------------------------------------- users

    Map<String, Object> userById(String id) {
        return find(users, "id", id);
    }

    Map<String, Object> userByPhone(String phone) {
        return find(users, "phone", phone);
    }

    Map<String, Object> userByEmail(String email) {
        for (Map<String, Object> u : users) if (!email.isEmpty() && str(u, "email").equalsIgnoreCase(email)) return u;
        return null;
    }

    /** The account a user types on the login screen: user name, mobile number or email. */
    Map<String, Object> userByAccount(String account) {
        for (Map<String, Object> u : users) if (!account.isEmpty() && str(u, "userName").equalsIgnoreCase(account)) return u;
        Map<String, Object> u = userByPhone(account);
        return u != null ? u : userByEmail(account);
    }

    Map<String, Object> addUser(String phone, String password) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", nextId++);
        u.put("userName", phone);
        u.put("password", password);
        u.put("name", phone);
        u.put("phone", phone);
        for (Map.Entry<String, Object> e : newUser.entrySet()) u.putIfAbsent(e.getKey(), Json.parse(Json.write(e.getValue())));
        users.add(u);
        return u;
    }

    String openSession(Map<String, Object> user) {
        String token = randomKey();
        sessions.put(token, str(user, "id"));
        return token;
    }

    Map<String, Object> userOfSession(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : userById(id);
    }

    /** "Sends" a 6-digit code to a phone or email: records it as the one that address may use next. */
    String sendCode(String to) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(to, code);
        if (PortalServer.verbose) System.out.println("code sent to " + to + ": " + code);
        return code;
    }

    /** True when code is the last one sent to that address; a code serves once. */
    boolean useCode(String to, String code) {
        if (code.isEmpty() || !code.equals(codes.get(to))) return false;
        codes.remove(to);
        return true;
    }

    /** Why the user may not take this mobile number (phone) or email: not valid (400) or another account's (409); else null. */
    Map<String, Object> refusal(boolean phone, String value, Map<String, Object> user) {
        if (!(phone ? MOBILE : EMAIL).matcher(value).matches()) {
            return PortalServer.fail(400, phone ? "Please enter a valid mobile number" : "Please enter a valid email");
        }
        Map<String, Object> other = phone ? userByPhone(value) : userByEmail(value);
        if (other == null || other == user) return null;
        return PortalServer.fail(409, (phone ? "This mobile number" : "This email") + " is already used by another account");
    }

    /** A user as the portal shows it: everything but its secrets. */
    static Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> p = new LinkedHashMap<>(user);
        p.remove("password");
        p.remove("salt");
        return p;
    }
}
