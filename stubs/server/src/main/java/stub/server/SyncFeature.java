package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.LoginFeature.OK;
import static stub.server.LoginFeature.TOKEN_INVALID;
import static stub.server.LoginFeature.answer;
import static stub.server.LoginFeature.str;

/**
 * The queries the app runs after signing in (api.ServerSync, ApiRequester.queryAllGroupTable):
 * frequent contacts, the app store floors (XML), service accounts, my groups, all groups and the
 * white list. Each needs a live session (the Authorization header carries its portal token) and
 * answers from seed.json's collections: "users", "frequents", "appModules", "services", "groups",
 * "whiteList". A list's timestamp is a digest of its content: a request that sends the current one
 * gets no rows back, an empty or older one gets every row (type "1", insert).
 */
public final class SyncFeature implements StubServer.Feature {

    private Store store;

    @Override
    public void install(StubServer server) {
        store = server.store();
        server.route("appservice/v3/queryFrequentById.htm", this::frequents);
        server.route("appservice/myAppStore.htm", this::appStore);
        server.route("appservice/getServiceIDList.htm", this::services);
        server.route("appservice/newQueryMyGroup", this::myGroups);
        server.route("appservice/queryAllGroup.htm", this::allGroups);
        server.route("appservice/queryWhiteList", this::whiteList);
    }

    private JsonObject user(Call call) {
        return LoginFeature.sessionUser(store, call.header("Authorization"));
    }

    private static String digest(JsonElement content) {
        return LoginFeature.hash("ts", content.toString()).substring(0, 16);
    }

    /** The list answer: rows, or none when the client's timestamp is current. */
    private static JsonObject listAnswer(JsonArray rows, String clientTimestamp) {
        String timestamp = digest(rows);
        JsonObject r = answer(OK, "成功");
        r.addProperty("timestamp", timestamp);
        r.add("content", timestamp.equals(clientTimestamp) ? new JsonArray() : rows);
        return r;
    }

    private JsonObject userRow(String id) {
        return store.find("users", "id", id);
    }

    Reply frequents(Call call) throws Exception {
        JsonObject me = user(call);
        if (me == null) {
            return Reply.json(answer(TOKEN_INVALID, "登录已过期,请重新登录"));
        }
        JsonObject req = call.json();
        String uid = str(me, "id");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.findAll("frequents", f -> uid.equals(str(f, "user_id")))) {
            JsonObject u = userRow(str(e.getAsJsonObject(), "fre_user_id"));
            if (u == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", str(u, "id"));
            row.addProperty("fre_user_id", str(u, "id"));
            for (String f : new String[]{"name", "photo", "email", "sex", "position", "mobile"}) {
                row.addProperty(f, str(u, f));
            }
            row.addProperty("headchar", str(u, "login_name").substring(0, 1).toUpperCase());
            row.addProperty("type", "1");
            rows.add(row);
        }
        JsonObject r = listAnswer(rows, str(req, "timestamp"));
        // The rows go out AES-encrypted (EncryptGsonRequest decrypts "content" into an array).
        r.addProperty("content", Crypto.encrypt(r.get("content").toString()));
        return Reply.json(r);
    }

    Reply appStore(Call call) {
        if (user(call) == null) {
            return Reply.text("text/xml; charset=utf-8", "<Root status=\"" + TOKEN_INVALID + "\" timestamp=\"\"></Root>");
        }
        JsonArray modules = store.list("appModules");
        StringBuilder xml = new StringBuilder();
        xml.append("<Root status=\"").append(OK).append("\" timestamp=\"").append(digest(modules)).append("\">");
        for (JsonElement m : modules) {
            JsonObject module = m.getAsJsonObject();
            xml.append("<module moduleId=\"").append(attr(str(module, "moduleId")))
                    .append("\" name=\"").append(attr(str(module, "name"))).append("\">");
            for (JsonElement v : module.getAsJsonArray("views")) {
                xml.append("<view");
                for (String key : v.getAsJsonObject().keySet()) {
                    xml.append(' ').append(key).append("=\"").append(attr(str(v.getAsJsonObject(), key))).append('"');
                }
                xml.append("/>");
            }
            xml.append("</module>");
        }
        xml.append("</Root>");
        return Reply.text("text/xml; charset=utf-8", xml.toString());
    }

    private static String attr(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    Reply services(Call call) throws Exception {
        JsonObject me = user(call);
        if (me == null) {
            return Reply.json(answer(TOKEN_INVALID, "登录已过期,请重新登录"));
        }
        String uid = str(me, "id");
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("services")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            JsonArray followers = s.has("followers") ? s.remove("followers").getAsJsonArray() : new JsonArray();
            boolean follows = false;
            for (JsonElement f : followers) {
                follows |= uid.equals(f.getAsString());
            }
            s.addProperty("isfollow", follows ? 1 : 0);
            s.addProperty("delflag", 0);
            rows.add(s);
        }
        JsonObject list = listAnswer(rows, str(call.json(), "timestamp"));
        JsonObject content = new JsonObject();
        content.add("servicelist", list.remove("content"));
        content.add("timestamp", list.get("timestamp"));
        list.add("content", content);
        return Reply.json(list);
    }

    private JsonArray groupsOf(String uid, boolean withMembers) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            boolean member = false;
            for (JsonElement m : g.getAsJsonArray("members")) {
                member |= uid.equals(m.getAsString());
            }
            if (!member) {
                continue;
            }
            JsonObject row = g.deepCopy();
            row.remove("members");
            row.remove("owner");
            row.addProperty("type", "1");
            row.addProperty("del_flag", "0");
            if (withMembers) {
                JsonArray members = new JsonArray();
                for (JsonElement m : g.getAsJsonArray("members")) {
                    JsonObject u = userRow(m.getAsString());
                    if (u == null) {
                        continue;
                    }
                    JsonObject member2 = new JsonObject();
                    member2.addProperty("id", str(u, "id"));
                    member2.addProperty("uid", str(u, "id"));
                    member2.addProperty("name", str(u, "name"));
                    member2.addProperty("sex", str(u, "sex"));
                    member2.addProperty("photo", str(u, "photo"));
                    member2.addProperty("flag", str(u, "id").equals(str(g, "owner")) ? "1" : "0");
                    members.add(member2);
                }
                row.add("members", members);
            }
            rows.add(row);
        }
        return rows;
    }

    /** newQueryMyGroup: the body is encrypted and user_id is the AES of the id. */
    Reply myGroups(Call call) throws Exception {
        JsonObject me = user(call);
        JsonObject req = call.json();
        String uid;
        try {
            uid = Crypto.decrypt(str(req, "user_id"));
        } catch (Exception e) {
            uid = "";
        }
        if (me == null || !uid.equals(str(me, "id"))) {
            return Reply.json(answer(TOKEN_INVALID, "登录已过期,请重新登录"));
        }
        return Reply.json(listAnswer(groupsOf(uid, false), str(req, "timestamp")));
    }

    Reply allGroups(Call call) throws Exception {
        JsonObject me = user(call);
        if (me == null) {
            return Reply.json(answer(TOKEN_INVALID, "登录已过期,请重新登录"));
        }
        return Reply.json(listAnswer(groupsOf(str(me, "id"), true), str(call.json(), "timestamp")));
    }

    Reply whiteList(Call call) throws Exception {
        if (user(call) == null) {
            return Reply.json(answer(TOKEN_INVALID, "登录已过期,请重新登录"));
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.list("whiteList")) {
            JsonObject w = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("uid", str(w, "uid"));
            row.addProperty("name", str(userRow(str(w, "uid")), "name"));
            row.addProperty("type", str(w, "type"));
            row.addProperty("delFlag", "0");
            rows.add(row);
        }
        return Reply.json(listAnswer(rows, str(call.json(), "timestamp")));
    }
}
