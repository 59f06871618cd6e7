package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's endpoints: version upgrade, and the functions tab (banner, the user's app floors
 * as XML, tab badge counts, click reports, removing an app, the app order). State: "versions" (the
 * latest release per os), "banners", "appFloors" (one row per user and app: user_id, moduleId,
 * module, appid, title, type, url, params, imgurl, sort), "tabCounts" (uid, db_count, dy_count),
 * "appClicks" (reports).
 */
public final class MainFeature implements StubServer.Feature {

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/versionUpgrade.htm", call -> versionUpgrade(store, call.json()));
        server.route("appservice/appBanner.htm", call -> banner(store, call.json()));
        server.route("appservice/myAppStore.htm", call -> appStore(store, call.json()));
        server.route("appservice/tabCount.htm", call -> tabCount(store, call.json()));
        server.route("appservice/buryingPoint", call -> buryingPoint(store, call.json()));
        server.route("appservice/operateApp.htm", call -> operateApp(store, call.json()));
        server.route("appservice/appSort.htm", call -> appSort(store, call.json()));
    }

    static JsonObject envelope(JsonObject request, String status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        reply.addProperty("reqId", string(request, "reqId"));
        reply.addProperty("action", string(request, "action"));
        return reply;
    }

    static String string(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** Compares dotted versions ("2.10.1" > "2.9"); an empty version is older than any. */
    static int compareVersions(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : -1;
            int q = i < y.length ? parse(y[i]) : -1;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 10011: the latest release for the os when it is newer than the client's; "2000" when none. */
    static Reply versionUpgrade(Store store, JsonObject request) {
        String os = string(request, "os");
        JsonObject latest = store.find("versions", o -> string(o, "os").equalsIgnoreCase(os));
        if (latest == null || compareVersions(string(latest, "version"), string(request, "version")) <= 0) {
            return Reply.json(envelope(request, "2000", "已是最新版本"));
        }
        JsonObject reply = envelope(request, "4000", "发现新版本");
        JsonObject content = new JsonObject();
        for (String field : new String[]{"version", "description", "download_url", "mandatory"}) {
            content.addProperty(field, string(latest, field));
        }
        reply.add("content", content);
        return Reply.json(reply);
    }

    /** 1049: the banners. */
    static Reply banner(Store store, JsonObject request) {
        JsonObject reply = envelope(request, "4000", "");
        reply.add("content", store.findAll("banners", o -> true));
        return Reply.json(reply);
    }

    private static List<JsonObject> floorsOf(Store store, String userId) {
        List<JsonObject> floors = new ArrayList<>();
        for (JsonElement e : store.findAll("appFloors", o -> string(o, "user_id").equals(userId))) {
            floors.add(e.getAsJsonObject());
        }
        floors.sort((a, b) -> Integer.compare(parse(string(a, "sort")), parse(string(b, "sort"))));
        return floors;
    }

    private static String attr(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** 1043: the user's apps as XML, one module element per module, its views in their order. */
    static Reply appStore(Store store, JsonObject request) {
        String userId = string(request, "user_id");
        if (userId.isEmpty()) {
            return Reply.text("text/xml; charset=utf-8", "<Root status=\"1001\" timestamp=\"\"/>");
        }
        List<JsonObject> floors = floorsOf(store, userId);
        List<String> modules = new ArrayList<>();
        for (JsonObject floor : floors) {
            if (!modules.contains(string(floor, "moduleId"))) {
                modules.add(string(floor, "moduleId"));
            }
        }
        StringBuilder xml = new StringBuilder("<Root status=\"4000\" timestamp=\"" + System.currentTimeMillis() + "\">");
        for (String moduleId : modules) {
            String name = "";
            StringBuilder views = new StringBuilder();
            for (JsonObject floor : floors) {
                if (!string(floor, "moduleId").equals(moduleId)) {
                    continue;
                }
                name = string(floor, "module");
                views.append("<view");
                for (String field : new String[]{"appid", "type", "url", "params", "imgurl", "title"}) {
                    views.append(' ').append(field).append("=\"").append(attr(string(floor, field))).append('"');
                }
                views.append("/>");
            }
            xml.append("<module moduleId=\"").append(attr(moduleId)).append("\" name=\"").append(attr(name)).append("\">")
                    .append(views).append("</module>");
        }
        xml.append("</Root>");
        return Reply.text("text/xml; charset=utf-8", xml.toString());
    }

    /** 20021: the to-do (db) and unread (dy) counts of the user. */
    static Reply tabCount(Store store, JsonObject request) {
        JsonObject counts = store.find("tabCounts", "uid", string(request, "uid"));
        JsonObject reply = envelope(request, "4000", "");
        reply.addProperty("db_count", counts == null ? "0" : string(counts, "db_count"));
        reply.addProperty("dy_count", counts == null ? "0" : string(counts, "dy_count"));
        return Reply.json(reply);
    }

    /** 1080: records a click on an app tile. */
    static Reply buryingPoint(Store store, JsonObject request) {
        JsonObject click = new JsonObject();
        for (String field : new String[]{"userId", "appId", "name", "type"}) {
            click.addProperty(field, string(request, field));
        }
        click.addProperty("time", System.currentTimeMillis());
        store.add("appClicks", click);
        return Reply.json(envelope(request, "4000", ""));
    }

    /** 1044: action_flag "1" adds an app the user has not got (from the catalogue "apps"); else removes it. */
    static Reply operateApp(Store store, JsonObject request) {
        String userId = string(request, "user_id");
        String appId = string(request, "app_id");
        synchronized (store) {
            if ("1".equals(string(request, "action_flag"))) {
                JsonObject app = store.find("apps", "appid", appId);
                if (app == null) {
                    return Reply.json(envelope(request, "1004", "应用不存在"));
                }
                if (store.find("appFloors", o -> string(o, "user_id").equals(userId) && string(o, "appid").equals(appId)) == null) {
                    JsonObject floor = app.deepCopy();
                    floor.addProperty("user_id", userId);
                    floor.addProperty("sort", String.valueOf(floorsOf(store, userId).size() + 1));
                    store.add("appFloors", floor);
                }
                return Reply.json(envelope(request, "4000", "添加成功"));
            }
            int removed = store.remove("appFloors", o -> string(o, "user_id").equals(userId) && string(o, "appid").equals(appId));
            if (removed == 0) {
                return Reply.json(envelope(request, "1004", "应用不存在"));
            }
            int sort = 1;
            for (JsonObject floor : floorsOf(store, userId)) {
                floor.addProperty("sort", String.valueOf(sort++));
            }
            return Reply.json(envelope(request, "4000", "删除成功"));
        }
    }

    /** 1045: the new order of the user's apps: content = [{app_id, sort}]. */
    static Reply appSort(Store store, JsonObject request) {
        String userId = string(request, "user_id");
        JsonArray content = request.has("content") ? request.getAsJsonArray("content") : new JsonArray();
        synchronized (store) {
            for (JsonElement e : content) {
                String appId = string(e.getAsJsonObject(), "app_id");
                if (store.find("appFloors", o -> string(o, "user_id").equals(userId) && string(o, "appid").equals(appId)) == null) {
                    return Reply.json(envelope(request, "1004", "应用不存在"));
                }
            }
            for (JsonElement e : content) {
                JsonObject item = e.getAsJsonObject();
                JsonObject floor = store.find("appFloors", o -> string(o, "user_id").equals(userId)
                        && string(o, "appid").equals(string(item, "app_id")));
                floor.addProperty("sort", string(item, "sort"));
            }
        }
        return Reply.json(envelope(request, "4000", "排序成功"));
    }
}
