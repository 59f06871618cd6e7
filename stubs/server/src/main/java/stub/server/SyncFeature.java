package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.LoginFeature.OK;
import static stub.server.LoginFeature.TOKEN_INVALID;
import static stub.server.LoginFeature.answer;
import static stub.server.LoginFeature.str;

/**
 * Queries the app runs after signing in (api.ServerSync): the app store floors (XML) and the white
 * list (the others of that sync, frequent contacts, my groups and all groups, are ContactsFeature's,
 * the service accounts ServiceFeature's). Each needs a live session (the Authorization header
 * carries its portal token) and answers from seed.json's collections: "users", "appModules",
 * "whiteList". A list's timestamp is a digest of its content: a request that sends the current one
 * gets no rows back, an empty or older one gets every row (type "1", insert).
 */
public final class SyncFeature implements StubServer.Feature {

    private Store store;

    @Override
    public void install(StubServer server) {
        store = server.store();
        server.route("appservice/myAppStore.htm", this::appStore);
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
