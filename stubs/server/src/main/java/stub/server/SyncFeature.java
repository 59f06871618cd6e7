package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.Json.OK;
import static stub.server.LoginFeature.TOKEN_INVALID;
import static stub.server.LoginFeature.answer;
import static stub.server.Json.str;

/**
 * Queries the app runs after signing in (api.ServerSync): the app store floors (XML), the white
 * list and the meeting rooms (the others of that sync, frequent contacts, my groups and all groups,
 * are ContactsFeature's, the service accounts ServiceFeature's). Each needs a live session (the
 * Authorization header carries its portal token) and answers from seed.json's collections: "users",
 * "appModules", "whiteList", "meetRooms" (rmid, meet_name, address, phone, sort, del_flag "1" when
 * gone). A list's timestamp is a digest of its content: a request that sends the current one
 * gets no rows back, an empty or older one gets every row (type "1", insert).
 * The functions tab (FunctionOldFragment) shows the floors of the modules named by its
 * storeModuleName and commonModuleName, which are blank in the app's code: every module is served
 * under that blank name (the seed's names say what each module holds). A view's url and params may
 * name the stand-in's own address as "{server}".
 */
public final class SyncFeature implements StubServer.Feature {

    /** the module name the functions tab asks its floors for (blank in the app) */
    static final String TAB_MODULE_NAME = "";

    private Store store;

    @Override
    public void install(StubServer server) {
        store = server.store();
        server.route("appservice/myAppStore.htm", this::appStore);
        server.route("appservice/queryWhiteList", this::whiteList);
        server.route("appservice/queryMeetRoom.htm", this::meetRooms);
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
                    .append("\" name=\"").append(TAB_MODULE_NAME).append("\">");
            for (JsonElement v : module.getAsJsonArray("views")) {
                xml.append("<view");
                for (String key : v.getAsJsonObject().keySet()) {
                    String value = str(v.getAsJsonObject(), key).replace("{server}", StubServer.address().toString());
                    xml.append(' ').append(key).append("=\"").append(attr(value)).append('"');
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

    Reply meetRooms(Call call) throws Exception {
        if (user(call) == null) {
            return Reply.json(answer(TOKEN_INVALID, "登录已过期,请重新登录"));
        }
        return Reply.json(listAnswer(store.list("meetRooms").deepCopy(), str(call.json(), "timestamp")));
    }
}
