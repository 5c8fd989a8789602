// Part of the stand-in for the meeting portal server (see PortalServer): the address book calls (company
// tree and A-Z pages, personal contacts, groups, favourites, recent contacts, hardware terminals, search)
// and the upload of a 1:1 call record. Request and reply shapes follow the app's senders and parsers:
// contact/addressbook/AddressBookApi, common/util/ContactDataUtils (parseUserContact, parsePersonalContact,
// parseIdContact, parseDeptFields, parsePhoneContact), the contact presenters and fragments, p2pcall/CallApi.
// Contacts, groups and favourites live in memory while the server runs, seeded from seed.json "addressbook".
package portal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static portal.PortalServer.fail;
import static portal.PortalServer.ok;
import static portal.Store.find;
import static portal.Store.list;
import static portal.Store.map;
import static portal.Store.str;

final class ContactEndpoints {
    private static final String ACCOUNT_PREFIX = "cci_";

    private final Store store;
    private final List<Map<String, Object>> departments = new ArrayList<>();
    /** Company members who have no login account here (the seeded users are members too). */
    private final List<Map<String, Object>> staff = new ArrayList<>();
    private final List<Map<String, Object>> terminals = new ArrayList<>();
    /** owner user id -> personal contacts: id, name, deptName, positionName, email, phone, address */
    private final Map<String, List<Map<String, Object>>> personal = new HashMap<>();
    /** owner user id -> groups: id, name, description, remark, members (id, sourceId, contactType, name, phone, email, address) */
    private final Map<String, List<Map<String, Object>>> groups = new HashMap<>();
    /** owner user id -> favourites: sourceId, contactType */
    private final Map<String, List<Map<String, Object>>> favorites = new HashMap<>();
    /** owner user id -> recent contacts, newest first: sourceId, contactType */
    private final Map<String, List<Map<String, Object>>> recent = new HashMap<>();
    /** user id -> the 1:1 call records the app uploaded */
    final Map<String, List<Map<String, Object>>> callRecords = new HashMap<>();
    private long nextId = 6000;

    private ContactEndpoints(Store store) {
        this.store = store;
        Map<String, Object> seed = map(store.seed.get("addressbook"));
        copyList(seed.get("departments"), departments);
        copyList(seed.get("staff"), staff);
        copyList(seed.get("terminals"), terminals);
        copyPerOwner(seed.get("personal"), personal);
        copyPerOwner(seed.get("groups"), groups);
        copyPerOwner(seed.get("favorites"), favorites);
        copyPerOwner(seed.get("recent"), recent);
        for (List<Map<String, Object>> rows : groups.values()) {
            for (Map<String, Object> g : rows) {
                for (Object m : list(g.get("members"))) map(m).putIfAbsent("id", ++nextId);
            }
        }
    }

    static void register(PortalServer server) {
        ContactEndpoints a = new ContactEndpoints(server.store);
        server.route("/api/addressbook/tree", a::tree);
        server.route("/api/addressbook/page", a::page);
        server.route("/api/addressbook/user", a::userDetail);
        server.route("/api/addressbook/personal", a::personalList);
        server.route("/api/addressbook/personal/detail", a::personalDetail);
        server.route("/api/addressbook/personal/delete", a::personalDelete);
        server.route("/api/addressbook/group", a::group);
        server.route("/api/addressbook/group/new", a::groupNew);
        server.route("/api/addressbook/group/search", a::groupSearch);
        server.route("/api/group", a::groupList);
        server.route("/api/addressbook/search", a::search);
        server.route("/api/addressbook/collection", a::collection);
        server.route("/api/addressbook/docollection", a::doCollection);
        server.route("/api/addressbook/recent", a::recentList);
        server.route("/api/addressbook/terminals", a::terminalList);
        server.route("/api/p2p/save", a::saveCallRecord);
    }

    // GET ?treeId= ("" for the top): the departments under it ("childs": id, name, num) and its members ("users")
    @SuppressWarnings("unchecked")
    private Map<String, Object> tree(PortalServer.Call c, Map<String, Object> viewer) {
        String treeId = c.param("treeId");
        List<Object> childs = new ArrayList<>();
        for (Map<String, Object> d : departments) {
            if (str(d, "parentId").equals(treeId)) {
                Map<String, Object> child = new LinkedHashMap<>();
                child.put("id", str(d, "id"));
                child.put("name", str(d, "name"));
                child.put("num", memberCount(str(d, "id")));
                childs.add(child);
            }
        }
        List<Object> users = new ArrayList<>();
        Map<String, Object> dept = department(treeId);
        if (dept != null) {
            for (Object id : (List<Object>) dept.get("userIds")) {
                Map<String, Object> p = person(String.valueOf(id));
                if (p != null) users.add(personJson(p, viewer));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("childs", childs);
        data.put("users", users);
        return ok("", data);
    }

    // GET ?page=&rows=&order=asc|desc&index=<letter>: the company members sorted by name, paged from the first one
    // filed under that letter; "asc" pages go on from there, "desc" pages go back (nearest first)
    private Map<String, Object> page(PortalServer.Call c, Map<String, Object> viewer) {
        List<Map<String, Object>> all = companyMembers();
        all.sort(Comparator.comparing((Map<String, Object> p) -> letterRank(sortKey(str(p, "name"))))
                .thenComparing(p -> sortKey(str(p, "name"))));
        int page = Math.max(1, intParam(c, "page", 1));
        int rows = Math.max(1, intParam(c, "rows", 50));
        String index = c.param("index");
        int rank = letterRank(index.isEmpty() ? "a" : index);
        int start = 0;
        while (start < all.size() && letterRank(sortKey(str(all.get(start), "name"))) < rank) start++;
        List<Object> content = new ArrayList<>();
        if ("desc".equalsIgnoreCase(c.param("order"))) {
            int to = start - (page - 1) * rows;
            for (int i = to - 1; i >= Math.max(0, to - rows); i--) content.add(personJson(all.get(i), viewer));
        } else {
            int from = start + (page - 1) * rows;
            for (int i = from; i < Math.min(all.size(), from + rows); i++) content.add(personJson(all.get(i), viewer));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", content);
        data.put("number", page);
        data.put("totalElements", all.size());
        return ok("", data);
    }

    // GET ?userId=: a company member with the fields the detail page adds (deptName, positionName, vmrNumber)
    private Map<String, Object> userDetail(PortalServer.Call c, Map<String, Object> viewer) {
        Map<String, Object> p = person(c.param("userId"));
        if (p == null) return fail(404, "This contact does not exist");
        return ok("", personJson(p, viewer));
    }

    // GET: the viewer's personal contacts
    private Map<String, Object> personalList(PortalServer.Call c, Map<String, Object> viewer) {
        List<Object> content = new ArrayList<>();
        for (Map<String, Object> p : owned(personal, viewer)) content.add(personalJson(p));
        return ok("", page(content));
    }

    // ?contactId=: GET one personal contact; POST JSON name, deptName, positionName, email, phone, address adds
    // one (contactId empty); PUT with the same JSON changes it
    private Map<String, Object> personalDetail(PortalServer.Call c, Map<String, Object> viewer) {
        String method = c.ex.getRequestMethod();
        if ("POST".equals(method)) {
            if (c.param("name").isEmpty()) return fail(400, "Please enter a name");
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", ++nextId);
            fillPersonal(p, c);
            owned(personal, viewer).add(p);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", p.get("id"));
            return ok("Contact added", data);
        }
        Map<String, Object> p = find(owned(personal, viewer), "id", c.param("contactId"));
        if (p == null) return fail(404, "This contact does not exist");
        if ("PUT".equals(method)) {
            if (c.param("name").isEmpty()) return fail(400, "Please enter a name");
            fillPersonal(p, c);
            return ok("Contact saved", personalJson(p));
        }
        return ok("", personalJson(p));
    }

    // DELETE ?ids=&ids=...: removes those personal contacts
    private Map<String, Object> personalDelete(PortalServer.Call c, Map<String, Object> viewer) {
        List<String> ids = c.all("ids");
        if (ids.isEmpty()) return fail(400, "Please choose the contacts to delete");
        List<Map<String, Object>> list = owned(personal, viewer);
        list.removeIf(p -> ids.contains(str(p, "id")));
        for (Map<String, Object> g : owned(groups, viewer)) {
            members(g).removeIf(m -> "personal".equals(str(m, "contactType")) && ids.contains(str(m, "sourceId")));
        }
        return ok("Deleted", "");
    }

    // ?groupId=: GET a group with its members; PUT JSON name, description, remark, members replaces it; DELETE removes it
    private Map<String, Object> group(PortalServer.Call c, Map<String, Object> viewer) {
        List<Map<String, Object>> list = owned(groups, viewer);
        Map<String, Object> g = find(list, "id", c.param("groupId"));
        if (g == null) return fail(404, "This group does not exist");
        String method = c.ex.getRequestMethod();
        if ("DELETE".equals(method)) {
            list.remove(g);
            return ok("Group deleted", "");
        }
        if ("PUT".equals(method)) {
            if (c.param("name").isEmpty()) return fail(400, "Please enter a group name");
            fillGroup(g, c);
            return ok("Group saved", groupJson(g, viewer, "members"));
        }
        return ok("", groupJson(g, viewer, "members"));
    }

    // POST JSON name, description, remark, members: a new group of the viewer
    private Map<String, Object> groupNew(PortalServer.Call c, Map<String, Object> viewer) {
        if (c.param("name").isEmpty()) return fail(400, "Please enter a group name");
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", ++nextId);
        fillGroup(g, c);
        owned(groups, viewer).add(g);
        return ok("Group created", groupJson(g, viewer, "members"));
    }

    // GET ?keywords=&groupId=: the members of that group whose name, phone or email holds the keywords
    private Map<String, Object> groupSearch(PortalServer.Call c, Map<String, Object> viewer) {
        Map<String, Object> g = find(owned(groups, viewer), "id", c.param("groupId"));
        if (g == null) return fail(404, "This group does not exist");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> m : members(g)) {
            Map<String, Object> j = memberJson(m, viewer);
            if (matches(j, c.param("keywords"))) found.add(j);
        }
        return ok("", found);
    }

    // GET ?groupId= (empty: all): the viewer's groups, each with its members as "userGroupDetails"
    private Map<String, Object> groupList(PortalServer.Call c, Map<String, Object> viewer) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> g : owned(groups, viewer)) {
            if (c.param("groupId").isEmpty() || str(g, "id").equals(c.param("groupId"))) {
                data.add(groupJson(g, viewer, "userGroupDetails"));
            }
        }
        return ok("", data);
    }

    // GET ?keywords=&page=: company members, the viewer's personal contacts and terminals that match
    private Map<String, Object> search(PortalServer.Call c, Map<String, Object> viewer) {
        String keywords = c.param("keywords");
        List<Object> found = new ArrayList<>();
        if (keywords.isEmpty()) return ok("", found);
        for (Map<String, Object> p : companyMembers()) {
            Map<String, Object> j = personJson(p, viewer);
            if (matches(j, keywords)) found.add(j);
        }
        for (Map<String, Object> p : owned(personal, viewer)) {
            Map<String, Object> j = personalJson(p);
            if (matches(j, keywords)) found.add(j);
        }
        for (Map<String, Object> t : terminals) {
            Map<String, Object> j = terminalJson(t, viewer);
            if (matches(j, keywords)) found.add(j);
        }
        return ok("", found);
    }

    // GET ?contactType=user|terminal: the viewer's favourites of that kind; DELETE ?sourceIds=: removes favourites
    private Map<String, Object> collection(PortalServer.Call c, Map<String, Object> viewer) {
        List<Map<String, Object>> list = owned(favorites, viewer);
        if ("DELETE".equals(c.ex.getRequestMethod())) {
            List<String> ids = new ArrayList<>();
            for (String v : c.all("sourceIds")) Collections.addAll(ids, v.split(","));
            if (!list.removeIf(f -> ids.contains(str(f, "sourceId")))) return fail(404, "This contact is not in your favourites");
            return ok("Removed from favourites", "");
        }
        List<Object> content = new ArrayList<>();
        for (Map<String, Object> f : list) {
            if (c.param("contactType").isEmpty() || c.param("contactType").equals(str(f, "contactType"))) {
                Map<String, Object> j = resolve(str(f, "contactType"), str(f, "sourceId"), viewer);
                if (j != null) content.add(j);
            }
        }
        return ok("", page(content));
    }

    // POST JSON sourceIds (array), contactType: adds favourites
    private Map<String, Object> doCollection(PortalServer.Call c, Map<String, Object> viewer) {
        String type = str(c.body(), "contactType");
        List<Object> ids = list(c.body().get("sourceIds"));
        if (ids.isEmpty()) return fail(400, "Please choose a contact");
        List<Map<String, Object>> list = owned(favorites, viewer);
        for (Object o : ids) {
            String id = String.valueOf(o);
            if (resolve(type, id, viewer) == null) return fail(404, "This contact does not exist");
            if (isFavorite(viewer, type, id)) continue;
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("sourceId", id);
            f.put("contactType", type);
            list.add(f);
        }
        return ok("Added to favourites", "");
    }

    // GET ?count=user|terminal: the viewer's recent contacts of that kind, newest first
    private Map<String, Object> recentList(PortalServer.Call c, Map<String, Object> viewer) {
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> r : owned(recent, viewer)) {
            if (c.param("count").equals(str(r, "contactType"))) {
                Map<String, Object> j = resolve(str(r, "contactType"), str(r, "sourceId"), viewer);
                if (j != null) data.add(j);
            }
        }
        return ok("", data);
    }

    // GET: the hardware terminals
    private Map<String, Object> terminalList(PortalServer.Call c, Map<String, Object> viewer) {
        List<Object> content = new ArrayList<>();
        for (Map<String, Object> t : terminals) content.add(terminalJson(t, viewer));
        return ok("", page(content));
    }

    // POST ?userId= JSON callType, callTime, callResult, telphone (the other side's account), name: keeps the
    // record, and the other side, when a company member, becomes the user's most recent contact
    private Map<String, Object> saveCallRecord(PortalServer.Call c) {
        String userId = c.param("userId");
        if (store.userById(userId) == null) return fail(404, "This account does not exist");
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", ++nextId);
        for (String k : new String[] {"callType", "callTime", "callResult", "telphone", "name"}) record.put(k, c.param(k));
        callRecords.computeIfAbsent(userId, k -> new ArrayList<>()).add(record);
        String other = c.param("telphone");
        if (other.startsWith(ACCOUNT_PREFIX)) other = other.substring(ACCOUNT_PREFIX.length());
        if (person(other) != null) {
            List<Map<String, Object>> list = recent.computeIfAbsent(userId, k -> new ArrayList<>());
            final String id = other;
            list.removeIf(r -> "user".equals(str(r, "contactType")) && id.equals(str(r, "sourceId")));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("sourceId", other);
            r.put("contactType", "user");
            list.add(0, r);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", record.get("id"));
        return ok("Call record saved", data);
    }

    // ---------------------------------------------------------------- the shapes the app parses

    /** A company member: flat fields (parsePersonalContact, parseDeptFields) and "user" (parseUserContact). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> personJson(Map<String, Object> p, Map<String, Object> viewer) {
        String id = str(p, "id");
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", id);
        j.put("sourceId", id);
        j.put("contactType", "user");
        putName(j, str(p, "name"));
        j.put("tenantId", str(p, "tenantId"));
        j.put("tenantName", str(p, "tenantName"));
        j.put("collected", isFavorite(viewer, "user", id));
        Map<String, Object> dept = departmentOf(id);
        j.put("deptName", dept != null ? str(dept, "name") : str(p, "deptName"));
        j.put("positionName", str(p, "positionName"));
        j.put("vmrNumber", p.get("vmr") instanceof Map ? str((Map<String, Object>) p.get("vmr"), "number") : "");
        List<Object> accounts = new ArrayList<>();
        if (p.get("accounts") instanceof List) {
            for (Object o : (List<Object>) p.get("accounts")) {
                Map<String, Object> a = (Map<String, Object>) o;
                Map<String, Object> account = new LinkedHashMap<>();
                account.put("account", str(a, "address"));
                account.put("name", str(a, "name"));
                account.put("type", "user");
                account.put("platType", str(a, "platType"));
                accounts.add(account);
            }
        }
        putUser(j, str(p, "phone"), str(p, "email"), str(p, "headImageUrl"), accounts);
        return j;
    }

    /** A personal contact: flat fields (parsePhoneContact) and "user" (parseUserContact). */
    private Map<String, Object> personalJson(Map<String, Object> p) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", str(p, "id"));
        j.put("sourceId", str(p, "id"));
        j.put("contactType", "personal");
        putName(j, str(p, "name"));
        j.put("collected", false);
        j.put("deptName", str(p, "deptName"));
        j.put("positionName", str(p, "positionName"));
        j.put("address", str(p, "address"));
        putUser(j, str(p, "phone"), str(p, "email"), "", addressAccounts(str(p, "address"), str(p, "name")));
        return j;
    }

    /** A hardware terminal: "terminal" holds type, cornet, account and kind. */
    private Map<String, Object> terminalJson(Map<String, Object> t, Map<String, Object> viewer) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", str(t, "id"));
        j.put("sourceId", str(t, "id"));
        j.put("contactType", "terminal");
        putName(j, str(t, "name"));
        j.put("collected", isFavorite(viewer, "terminal", str(t, "id")));
        Map<String, Object> terminal = new LinkedHashMap<>();
        terminal.put("type", str(t, "type"));
        terminal.put("cornet", str(t, "cornet"));
        terminal.put("account", str(t, "account"));
        terminal.put("kind", str(t, "kind"));
        j.put("terminal", terminal);
        return j;
    }

    /** A group member (parseIdContact): "id" is the member's own id, "sourceId" the contact's. */
    private Map<String, Object> memberJson(Map<String, Object> m, Map<String, Object> viewer) {
        Map<String, Object> j = resolve(str(m, "contactType"), str(m, "sourceId"), viewer);
        if (j == null) {
            j = new LinkedHashMap<>();
            j.put("sourceId", str(m, "sourceId"));
            j.put("contactType", str(m, "contactType"));
            putName(j, str(m, "name"));
            putUser(j, str(m, "phone"), str(m, "email"), "", addressAccounts(str(m, "address"), str(m, "name")));
        }
        j.put("id", str(m, "id"));
        return j;
    }

    private Map<String, Object> groupJson(Map<String, Object> g, Map<String, Object> viewer, String membersKey) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", str(g, "id"));
        j.put("name", str(g, "name"));
        j.put("description", str(g, "description"));
        j.put("remark", str(g, "remark"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : members(g)) list.add(memberJson(m, viewer));
        j.put(membersKey, list);
        return j;
    }

    /** The contact a favourite, recent entry or group member points at, or null. */
    private Map<String, Object> resolve(String type, String id, Map<String, Object> viewer) {
        if ("user".equals(type)) {
            Map<String, Object> p = person(id);
            return p == null ? null : personJson(p, viewer);
        }
        if ("terminal".equals(type)) {
            Map<String, Object> t = find(terminals, "id", id);
            return t == null ? null : terminalJson(t, viewer);
        }
        if ("personal".equals(type)) {
            Map<String, Object> p = find(owned(personal, viewer), "id", id);
            return p == null ? null : personalJson(p);
        }
        return null;
    }

    private static void putName(Map<String, Object> j, String name) {
        j.put("name", name);
        // names in Latin letters spell themselves; the app spells the others (ContactDataUtils.fillSortKey)
        if (!name.isEmpty() && StandardCharsets.US_ASCII.newEncoder().canEncode(name)) j.put("pinyin", sortKey(name));
    }

    private static void putUser(Map<String, Object> j, String phone, String email, String head, List<Object> accounts) {
        j.put("phone", phone);
        j.put("email", email);
        j.put("headImageUrl", head);
        j.put("accounts", accounts);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("phone", phone);
        user.put("email", email);
        user.put("headImageUrl", head);
        user.put("accounts", accounts);
        j.put("user", user);
    }

    private static List<Object> addressAccounts(String address, String name) {
        List<Object> accounts = new ArrayList<>();
        if (!address.isEmpty()) {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("account", address);
            account.put("name", name);
            accounts.add(account);
        }
        return accounts;
    }

    private static Map<String, Object> page(List<Object> content) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", content);
        data.put("totalElements", content.size());
        return data;
    }

    // ---------------------------------------------------------------- data helpers

    private void fillPersonal(Map<String, Object> p, PortalServer.Call c) {
        for (String k : new String[] {"name", "deptName", "positionName", "email", "phone", "address"}) p.put(k, c.param(k));
    }

    private void fillGroup(Map<String, Object> g, PortalServer.Call c) {
        g.put("name", c.param("name"));
        g.put("description", c.param("description"));
        g.put("remark", c.param("remark"));
        List<Object> members = new ArrayList<>();
        for (Object o : list(c.body().get("members"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", ++nextId);
            for (String k : new String[] {"sourceId", "contactType", "name", "phone", "email", "address"}) m.put(k, str(map(o), k));
            members.add(m);
        }
        g.put("members", members);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> members(Map<String, Object> g) {
        return (List<Map<String, Object>>) (List<?>) g.get("members");
    }

    /** A company member by id: a login user or one of the staff. */
    private Map<String, Object> person(String id) {
        if (id.isEmpty()) return null;
        if (departmentOf(id) != null && store.userById(id) != null) return store.userById(id);
        return find(staff, "id", id);
    }

    private List<Map<String, Object>> companyMembers() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> d : departments) {
            for (Object id : (List<?>) d.get("userIds")) {
                Map<String, Object> p = person(String.valueOf(id));
                if (p != null && !all.contains(p)) all.add(p);
            }
        }
        return all;
    }

    private Map<String, Object> department(String id) {
        return id.isEmpty() ? null : find(departments, "id", id);
    }

    private Map<String, Object> departmentOf(String userId) {
        for (Map<String, Object> d : departments) {
            for (Object id : (List<?>) d.get("userIds")) if (String.valueOf(id).equals(userId)) return d;
        }
        return null;
    }

    private int memberCount(String deptId) {
        Map<String, Object> d = department(deptId);
        int n = d == null ? 0 : ((List<?>) d.get("userIds")).size();
        for (Map<String, Object> child : departments) {
            if (str(child, "parentId").equals(deptId)) n += memberCount(str(child, "id"));
        }
        return n;
    }

    private boolean isFavorite(Map<String, Object> viewer, String type, String id) {
        for (Map<String, Object> f : owned(favorites, viewer)) {
            if (str(f, "contactType").equals(type) && str(f, "sourceId").equals(id)) return true;
        }
        return false;
    }

    private static List<Map<String, Object>> owned(Map<String, List<Map<String, Object>>> byOwner, Map<String, Object> viewer) {
        return byOwner.computeIfAbsent(str(viewer, "id"), k -> new ArrayList<>());
    }

    /** Name, spelling, phone or email holds the keywords (any case). */
    private static boolean matches(Map<String, Object> j, String keywords) {
        String k = keywords.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) return true;
        for (String f : new String[] {"name", "pinyin", "phone", "email"}) {
            if (str(j, f).toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    /** The lower-case letters and digits of a Latin name ("Alice Chen" -> "alicechen"). */
    private static String sortKey(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /** 0..25 for a key starting with a..z, 26 for anything else ("#", filed last as the app's side bar does). */
    private static int letterRank(String key) {
        char ch = key.isEmpty() ? '#' : Character.toLowerCase(key.charAt(0));
        return ch >= 'a' && ch <= 'z' ? ch - 'a' : 26;
    }

    private static int intParam(PortalServer.Call c, String name, int fallback) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void copyList(Object seeded, List<Map<String, Object>> into) {
        for (Object o : list(seeded)) into.add(new LinkedHashMap<>(map(o)));
    }

    private static void copyPerOwner(Object seeded, Map<String, List<Map<String, Object>>> into) {
        for (Map.Entry<String, Object> e : map(seeded).entrySet()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            copyList(e.getValue(), rows);
            into.put(e.getKey(), rows);
        }
    }
}
