package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The app market (com.zj.mobile.market.net.api.AppMarketApi): the catalogue of seed.json
 * ("marketCategories" [{category_id, category_name}], "marketApps" [{app_id, name, category_id,
 * recommended, icon, url, type, params, desc, official_website, packagename, filesize, hot,
 * cjhname, cjhversion}]) and each user's installed apps ("marketInstalls" [{user_id, app_id,
 * sort}]). Bodies are plain JSON with user_id; recommendAndCategories sends it AES-encrypted with
 * isEncrypt "true". An app is answered with status "1" when the asking user has it installed.
 */
public final class MarketFeature implements StubServer.Feature {

    static final String OK = "4000";
    static final String FAILED = "4001";

    private static final String[] APP_FIELDS = {"app_id", "name", "category_id", "icon", "url", "type", "params",
            "desc", "official_website", "packagename", "filesize", "hot", "cjhname", "cjhversion"};

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/recommendAndCategories.htm", call -> recommendAndCategories(store, call.json()));
        server.route("appservice/appsOfCategory.htm", call -> appsOfCategory(store, call.json()));
        server.route("appservice/searchApp.htm", call -> searchApp(store, call.json()));
        server.route("appservice/operateApp.htm", call -> operateApp(store, call.json()));
        server.route("appservice/appSort.htm", call -> appSort(store, call.json()));
    }

    private static Reply recommendAndCategories(Store store, JsonObject request) throws Exception {
        String user = text(request, "user_id");
        if ("true".equals(text(request, "isEncrypt"))) {
            user = Crypto.decrypt(user);
        }
        JsonObject answer = head(request, OK);
        synchronized (store) {
            answer.add("category", store.list("marketCategories").deepCopy());
            answer.add("recommendation", apps(store, user, app -> app.has("recommended") && app.get("recommended").getAsBoolean()));
        }
        return Reply.json(answer);
    }

    private static Reply appsOfCategory(Store store, JsonObject request) {
        String category = text(request, "category_id");
        JsonObject answer = head(request, OK);
        synchronized (store) {
            answer.add("content", apps(store, text(request, "user_id"), app -> category.equals(text(app, "category_id"))));
        }
        return Reply.json(answer);
    }

    private static Reply searchApp(Store store, JsonObject request) {
        String keyword = text(request, "keyword").trim().toLowerCase();
        JsonObject answer = head(request, OK);
        synchronized (store) {
            answer.add("content", apps(store, text(request, "user_id"),
                    app -> !keyword.isEmpty() && text(app, "name").toLowerCase().contains(keyword)));
        }
        return Reply.json(answer);
    }

    /**
     * Installs the app for the user, or removes it when the user has it already. The app sends
     * action_flag blank for both, so the user's current state decides.
     */
    private static Reply operateApp(Store store, JsonObject request) {
        String user = text(request, "user_id");
        String appId = text(request, "app_id");
        synchronized (store) {
            if (user.isEmpty() || store.find("marketApps", "app_id", appId) == null) {
                return Reply.json(head(request, FAILED, "应用不存在"));
            }
            if (store.remove("marketInstalls", row -> mine(row, user, appId)) == 0) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", user);
                row.addProperty("app_id", appId);
                row.addProperty("sort", store.findAll("marketInstalls", r -> user.equals(text(r, "user_id"))).size() + 1);
                store.add("marketInstalls", row);
            }
        }
        return Reply.json(head(request, OK));
    }

    /** New places of the user's installed apps (content [{app_id, sort}]); unknown apps refuse the whole list. */
    private static Reply appSort(Store store, JsonObject request) {
        String user = text(request, "user_id");
        JsonArray content = request.has("content") && request.get("content").isJsonArray()
                ? request.getAsJsonArray("content") : new JsonArray();
        synchronized (store) {
            for (JsonElement e : content) {
                String appId = text(e.getAsJsonObject(), "app_id");
                if (store.find("marketInstalls", row -> mine(row, user, appId)) == null) {
                    return Reply.json(head(request, FAILED, "应用未安装"));
                }
            }
            for (JsonElement e : content) {
                JsonObject sort = e.getAsJsonObject();
                JsonObject row = store.find("marketInstalls", r -> mine(r, user, text(sort, "app_id")));
                row.addProperty("sort", Integer.parseInt(text(sort, "sort")));
            }
        }
        return Reply.json(head(request, OK));
    }

    private static JsonArray apps(Store store, String user, java.util.function.Predicate<JsonObject> match) {
        JsonArray result = new JsonArray();
        for (JsonElement e : store.findAll("marketApps", match)) {
            JsonObject app = e.getAsJsonObject();
            JsonObject entity = new JsonObject();
            for (String field : APP_FIELDS) {
                if (app.has(field)) {
                    entity.add(field, app.get(field));
                }
            }
            String appId = text(app, "app_id");
            entity.addProperty("status", store.find("marketInstalls", row -> mine(row, user, appId)) != null ? "1" : "0");
            result.add(entity);
        }
        return result;
    }

    private static boolean mine(JsonObject row, String user, String appId) {
        return user.equals(text(row, "user_id")) && appId.equals(text(row, "app_id"));
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static JsonObject head(JsonObject request, String status) {
        return head(request, status, OK.equals(status) ? "成功" : "失败");
    }

    private static JsonObject head(JsonObject request, String status, String msg) {
        JsonObject answer = new JsonObject();
        if (request.has("reqId")) {
            answer.add("reqId", request.get("reqId"));
        }
        if (request.has("action")) {
            answer.addProperty("action", text(request, "action"));
        }
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }
}
