package stub.server;

import com.google.gson.JsonObject;

/**
 * The main screen's endpoints: version upgrade, and the functions tab (banner, tab badge counts,
 * click reports; the floors XML itself is myAppStore.htm of SyncFeature, from "appModules";
 * removing an app and the app order, operateApp.htm and appSort.htm, are MarketFeature's, over the
 * user's installed apps). State: "versions" (the latest release per os, its download_url a path on
 * this server), "banners", "tabCounts"
 * (uid, db_count, dy_count), "appClicks" (reports).
 */
public final class MainFeature implements StubServer.Feature {

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/versionUpgrade.htm", call -> versionUpgrade(store, call.json()));
        server.route("appservice/appBanner.htm", call -> banner(store, call.json()));
        server.route("appservice/tabCount.htm", call -> tabCount(store, call.json()));
        server.route("appservice/buryingPoint", call -> buryingPoint(store, call.json()));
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
        // the package lies on this server: its address comes from the setting app.server
        content.addProperty("download_url", StubServer.address().resolve(string(latest, "download_url")).toString());
        reply.add("content", content);
        return Reply.json(reply);
    }

    /** 1049: the banners. */
    static Reply banner(Store store, JsonObject request) {
        JsonObject reply = envelope(request, "4000", "");
        reply.add("content", store.findAll("banners", o -> true));
        return Reply.json(reply);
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
}
