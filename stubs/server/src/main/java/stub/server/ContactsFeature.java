package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.Json.head;
import static stub.server.Json.OK;
import static stub.server.Json.fail;
import static stub.server.Json.str;

/**
 * The company directory and each user's frequent (starred) contacts. Users are the "users"
 * collection (id, login_name, name) with their card fields (sex, mobile, phone, email, position,
 * office_id, photo, headchar: the pinyin initial); departments are "depts" (id, name, parent_id,
 * the top one's parent "0"); stars are "frequents" (user_id, fre_user_id, type 1 insert / 3
 * delete, time), kept as a log so that a client can ask for the changes since its timestamp.
 * Endpoints: v3/get (20011, card), v3/queryFrequentById.htm (10002), addFrequent.htm (10003),
 * deleteFrequent.htm (10004), v3/query (20009, members and sub-departments of a department, paged),
 * newQueryMyGroup (20005: the chat groups, "chatGroups", that the user saved to the contacts, a
 * log in "savedGroups": user_id, gid, saved, time; the post-login sync sends user_id encrypted), queryAllGroup.htm (20007: all the user's chat
 * groups), saveServer.htm (20004: type 1 saves a group to the contacts, 0 removes it),
 * v3/searchUser (20027), v3/searchAll (20026), txlV2Action/v2/searchOffice (20028). Answers of v3/* carry their content AES-encrypted,
 * as EncryptGsonRequest expects.
 */
public final class ContactsFeature implements StubServer.Feature {

    static final int PAGE = 20;

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/v3/get", call -> card(store, call.json()));
        server.route("appservice/v3/queryFrequentById.htm", call -> frequentsSince(store, call.json()));
        server.route("appservice/addFrequent.htm", call -> star(store, call.json(), "1"));
        server.route("appservice/deleteFrequent.htm", call -> star(store, call.json(), "3"));
        server.route("appservice/v3/query", call -> department(store, call.json()));
        server.route("appservice/newQueryMyGroup", call -> groups(store, call.json(), true));
        server.route("appservice/queryAllGroup.htm", call -> groups(store, call.json(), false));
        server.route("appservice/saveServer.htm", call -> saveGroup(store, call.json()));
        server.route("appservice/v3/searchUser", call -> searchUsers(store, call.json()));
        server.route("appservice/v3/searchAll", call -> searchAll(store, call.json()));
        server.route("appservice/txlV2Action/v2/searchOffice", call -> searchOffices(store, call.json()));
    }

    private static Reply card(Store store, JsonObject request) throws Exception {
        JsonObject answer = head(request);
        String userId = str(request, "userId");
        synchronized (store) {
            JsonObject user = store.find("users", "id", userId);
            if (user == null) {
                return fail(answer, "用户不存在");
            }
            JsonObject userMap = person(store, user);
            userMap.addProperty("is_frequent", starred(store, str(request, "owner"), userId) ? 1 : 0);
            JsonArray depts = new JsonArray();
            JsonObject office = store.find("depts", "id", str(user, "office_id"));
            if (office != null) {
                depts.add(office.deepCopy());
            }
            JsonArray otMap = new JsonArray();
            otMap.add("职务#" + str(user, "position"));
            otMap.add("部门#" + (office == null ? "" : str(office, "name")));
            otMap.add("手机#" + str(user, "mobile"));
            otMap.add("固话#" + str(user, "phone"));
            otMap.add("邮箱#" + str(user, "email"));
            JsonObject content = new JsonObject();
            content.add("userMap", userMap);
            content.add("depts", depts);
            content.add("otMap", otMap);
            answer.addProperty("status", OK);
            answer.addProperty("content", Crypto.encrypt(content.toString()));
        }
        return Reply.json(answer);
    }

    /** The star changes of a user after the timestamp (all current stars when it is empty). */
    private static Reply frequentsSince(Store store, JsonObject request) throws Exception {
        JsonObject answer = head(request);
        String owner = str(request, "user_id");
        String since = str(request, "timestamp");
        long after = since.isEmpty() ? -1 : Long.parseLong(since);
        JsonArray content = new JsonArray();
        long latest = 0;
        synchronized (store) {
            for (JsonElement e : store.findAll("frequents", f -> owner.equals(str(f, "user_id")))) {
                JsonObject change = e.getAsJsonObject();
                long time = change.get("time").getAsLong();
                latest = Math.max(latest, time);
                String friend = str(change, "fre_user_id");
                // A full list (no timestamp) holds only the stars in force, as inserts.
                boolean current = change == lastChange(store, owner, friend);
                if (time > after && (after >= 0 ? current : current && "1".equals(str(change, "type")))) {
                    JsonObject row = person(store, store.find("users", "id", friend));
                    row.addProperty("fre_user_id", friend);
                    row.addProperty("type", str(change, "type"));
                    row.addProperty("star", "1".equals(str(change, "type")));
                    content.add(row);
                }
            }
        }
        answer.addProperty("status", OK);
        answer.addProperty("timestamp", String.valueOf(latest));
        if (content.size() == 0) {
            answer.add("content", content);
        } else {
            answer.addProperty("content", Crypto.encrypt(content.toString()));
        }
        return Reply.json(answer);
    }

    private static Reply star(Store store, JsonObject request, String type) {
        JsonObject answer = head(request);
        String owner = str(request, "user_id");
        String friend = str(request, "fre_user_id");
        synchronized (store) {
            if (store.find("users", "id", friend) == null || store.find("users", "id", owner) == null) {
                return fail(answer, "用户不存在");
            }
            if (starred(store, owner, friend) == "1".equals(type)) {
                return fail(answer, "1".equals(type) ? "已是常用联系人" : "不是常用联系人");
            }
            JsonObject change = new JsonObject();
            change.addProperty("user_id", owner);
            change.addProperty("fre_user_id", friend);
            change.addProperty("type", type);
            change.addProperty("time", nextTime(store));
            store.add("frequents", change);
        }
        answer.addProperty("status", OK);
        answer.addProperty("msg", "成功");
        return Reply.json(answer);
    }

    /**
     * The user's groups (only those saved to the contacts when saved is set): all of them as adds
     * for an empty timestamp, else the changes after it (a removal from the contacts as a delete).
     */
    private static Reply groups(Store store, JsonObject request, boolean saved) {
        JsonObject answer = head(request);
        String userId = str(request, "user_id");
        if (saved && store.find("users", "id", userId) == null) {
            // The post-login sync (ServerSync.queryUserTimestamp) sends the id AES-encrypted.
            try {
                userId = Crypto.decrypt(userId);
            } catch (Exception e) {
                return fail(answer, "用户不存在");
            }
        }
        String since = str(request, "timestamp");
        long after = since.isEmpty() ? -1 : Long.parseLong(since);
        long latest = 0;
        JsonArray content = new JsonArray();
        synchronized (store) {
            JsonObject user = store.find("users", "id", userId);
            if (user == null) {
                return fail(answer, "用户不存在");
            }
            String account = str(user, "login_name").toLowerCase(java.util.Locale.US);
            for (JsonElement e : store.list("chatGroups")) {
                JsonObject group = e.getAsJsonObject();
                boolean member = false;
                for (JsonElement m : group.getAsJsonArray("members")) {
                    member |= account.equals(m.getAsString()) || userId.equals(m.getAsString());
                }
                if (!member) {
                    continue;
                }
                long made = group.has("created") ? group.get("created").getAsLong() * 1000 : 0;
                JsonObject change = saved ? lastSave(store, userId, str(group, "gid")) : null;
                long time = change == null ? made : Math.max(made, change.get("time").getAsLong());
                time = Math.max(time, group.has("updated") ? group.get("updated").getAsLong() : 0);   // an invite recorded (GroupFeature)
                latest = Math.max(latest, time);
                boolean listed = !saved || change != null && change.get("saved").getAsBoolean();
                if (after < 0 ? !listed : time <= after || !listed && (change == null || made > after)) {
                    continue;
                }
                content.add(groupRow(store, group, listed ? "1" : "3"));
            }
        }
        answer.addProperty("status", OK);
        answer.addProperty("timestamp", String.valueOf(latest));
        answer.add("content", content);
        return Reply.json(answer);
    }

    private static JsonObject groupRow(Store store, JsonObject group, String type) {
        JsonObject row = new JsonObject();
        row.addProperty("gid", str(group, "gid"));
        row.addProperty("gname", str(group, "gname"));
        row.addProperty("remark", str(group, "descri"));
        row.addProperty("type", type);
        row.addProperty("del_flag", "3".equals(type) ? "1" : "0");
        if (group.has("meet_invite")) {
            // a meeting group (GroupFeature: its invite recorded): the check-in code members scan
            row.addProperty("specialty", "1");
            row.addProperty("meet_invite", str(group, "meet_invite"));
            row.addProperty("qrcode", StubServer.address() + "appservice/groupCheckin.htm?qrtype=meet&gid=" + str(group, "gid"));
        }
        JsonArray members = new JsonArray();
        for (JsonElement m : group.getAsJsonArray("members")) {
            JsonObject user = store.find("users", u -> m.getAsString().equalsIgnoreCase(str(u, "login_name")) || m.getAsString().equals(str(u, "id")));
            if (user != null) {
                JsonObject member = member(store, user);
                member.addProperty("uid", str(user, "id"));   // the phone keeps group members by uid (UserInfo.toMemberValues)
                members.add(member);
            }
        }
        row.add("members", members);
        return row;
    }

    private static JsonObject lastSave(Store store, String userId, String gid) {
        JsonObject last = null;
        for (JsonElement e : store.list("savedGroups")) {
            JsonObject s = e.getAsJsonObject();
            if (userId.equals(str(s, "user_id")) && gid.equals(str(s, "gid"))) {
                last = s;
            }
        }
        return last;
    }

    private static Reply saveGroup(Store store, JsonObject request) {
        JsonObject answer = head(request);
        String userId = str(request, "user_id");
        String gid = str(request, "gid");
        boolean save = "1".equals(str(request, "type"));
        synchronized (store) {
            if (store.find("chatGroups", "gid", gid) == null) {
                return fail(answer, "群组不存在");
            }
            JsonObject last = lastSave(store, userId, gid);
            if ((last != null && last.get("saved").getAsBoolean()) == save) {
                return fail(answer, save ? "已保存到通讯录" : "不在通讯录中");
            }
            long time = System.currentTimeMillis();
            for (JsonElement e : store.list("savedGroups")) {
                time = Math.max(time, e.getAsJsonObject().get("time").getAsLong() + 1);
            }
            JsonObject change = new JsonObject();
            change.addProperty("user_id", userId);
            change.addProperty("gid", gid);
            change.addProperty("saved", save);
            change.addProperty("time", time);
            store.add("savedGroups", change);
        }
        answer.addProperty("status", OK);
        answer.addProperty("msg", "成功");
        return Reply.json(answer);
    }

    /** Sub-departments (type 1) then members (type 2) of a department, PAGE rows a page. */
    private static Reply department(Store store, JsonObject request) throws Exception {
        JsonObject answer = head(request);
        // Without a department (a picker opened at the top) the company's top department is meant.
        JsonObject top = store.find("depts", "parent_id", "0");
        String orgId = str(request, "orgId").isEmpty() && top != null ? str(top, "id") : str(request, "orgId");
        int page = request.has("pageNum") ? Math.max(1, request.get("pageNum").getAsInt()) : 1;
        JsonArray rows = new JsonArray();
        synchronized (store) {
            if (store.find("depts", "id", orgId) == null) {
                return fail(answer, "机构不存在");
            }
            for (JsonElement e : store.findAll("depts", o -> orgId.equals(str(o, "parent_id")))) {
                JsonObject dept = e.getAsJsonObject().deepCopy();
                dept.addProperty("type", "1");
                rows.add(dept);
            }
            for (JsonElement e : store.findAll("users", u -> orgId.equals(str(u, "office_id")))) {
                rows.add(member(store, e.getAsJsonObject()));
            }
        }
        return Reply.json(paged(answer, rows, page));
    }

    /** Users whose name or login name holds the word of userName (a LIKE pattern "%word%"), paged. */
    private static Reply searchUsers(Store store, JsonObject request) throws Exception {
        JsonObject answer = head(request);
        int page = request.has("pageNum") ? Math.max(1, request.get("pageNum").getAsInt()) : 1;
        return Reply.json(paged(answer, matchingUsers(store, word(request)), page));
    }

    /** Departments whose name holds the word; plain content {officeMap}, paged. */
    private static Reply searchOffices(Store store, JsonObject request) {
        JsonObject answer = head(request);
        int page = request.has("pageNum") ? Math.max(1, request.get("pageNum").getAsInt()) : 1;
        JsonArray offices = matchingOffices(store, word(request));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(offices.size(), page * PAGE); i++) {
            slice.add(offices.get(i));
        }
        JsonObject content = new JsonObject();
        content.add("officeMap", slice);
        answer.addProperty("status", OK);
        answer.addProperty("count", offices.size());
        answer.addProperty("totalpage", (offices.size() + PAGE - 1) / PAGE);
        answer.add("content", content);
        return Reply.json(answer);
    }

    /** First page of both: content {user: {count, userMap}, office: {count, officeMap}}. */
    private static Reply searchAll(Store store, JsonObject request) throws Exception {
        JsonObject answer = head(request);
        String word = word(request);
        JsonArray users = matchingUsers(store, word);
        JsonArray offices = matchingOffices(store, word);
        JsonObject user = new JsonObject();
        user.addProperty("count", users.size());
        user.add("userMap", users);
        JsonObject office = new JsonObject();
        office.addProperty("count", offices.size());
        office.add("officeMap", offices);
        JsonObject content = new JsonObject();
        content.add("user", user);
        content.add("office", office);
        answer.addProperty("status", OK);
        answer.addProperty("content", Crypto.encrypt(content.toString()));
        return Reply.json(answer);
    }

    private static String word(JsonObject request) {
        return str(request, "userName").replace("%", "").trim();
    }

    private static JsonArray matchingUsers(Store store, String word) {
        JsonArray rows = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.findAll("users", u -> !word.isEmpty()
                    && (str(u, "name").contains(word) || str(u, "login_name").contains(word)))) {
                rows.add(member(store, e.getAsJsonObject()));
            }
        }
        return rows;
    }

    private static JsonArray matchingOffices(Store store, String word) {
        JsonArray rows = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.findAll("depts", o -> !word.isEmpty() && str(o, "name").contains(word))) {
                JsonObject office = new JsonObject();
                office.addProperty("id", str(e.getAsJsonObject(), "id"));
                office.addProperty("name", str(e.getAsJsonObject(), "name"));
                rows.add(office);
            }
        }
        return rows;
    }

    private static JsonObject paged(JsonObject answer, JsonArray rows, int page) throws Exception {
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            slice.add(rows.get(i));
        }
        JsonObject content = new JsonObject();
        content.addProperty("isGeneralSet", false);
        content.add("userMap", slice);
        answer.addProperty("status", OK);
        answer.addProperty("count", rows.size());
        answer.addProperty("totalpage", (rows.size() + PAGE - 1) / PAGE);
        answer.addProperty("content", Crypto.encrypt(content.toString()));
        return answer;
    }

    private static JsonObject member(Store store, JsonObject user) {
        JsonObject row = person(store, user);
        row.addProperty("val", str(user, "photo"));
        row.addProperty("office_parent_id", str(user, "office_id"));
        return row;
    }

    /** A user's card: the fields of the user row, the department's name, del_flag "0" (in service). */
    private static JsonObject person(Store store, JsonObject user) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"id", "login_name", "name", "sex", "photo", "position", "mobile", "phone", "email", "office_id", "headchar"}) {
            row.addProperty(f, str(user, f));
        }
        row.addProperty("officeName", str(store.find("depts", "id", str(user, "office_id")), "name"));
        row.addProperty("initial", str(user, "headchar"));
        row.addProperty("del_flag", "0");
        row.addProperty("type", "2");
        return row;
    }

    private static JsonObject lastChange(Store store, String owner, String friend) {
        JsonObject last = null;
        for (JsonElement e : store.list("frequents")) {
            JsonObject f = e.getAsJsonObject();
            if (owner.equals(str(f, "user_id")) && friend.equals(str(f, "fre_user_id"))) {
                last = f;
            }
        }
        return last;
    }

    private static boolean starred(Store store, String owner, String friend) {
        JsonObject last = lastChange(store, owner, friend);
        return last != null && "1".equals(str(last, "type"));
    }

    private static long nextTime(Store store) {
        long latest = System.currentTimeMillis();
        for (JsonElement e : store.list("frequents")) {
            latest = Math.max(latest, e.getAsJsonObject().get("time").getAsLong() + 1);
        }
        return latest;
    }
}
