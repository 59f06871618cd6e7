/*
 * Answers five app-market routes from the shared store, each holding the store's lock while it
 * reads or writes. The three listing routes filter "marketApps", copy only the fields in
 * APP_FIELDS and add status "1" or "0" by looking up a "marketInstalls" row for the user and app.
 * operateApp toggles that row: it removes an existing row, or adds one whose sort is the user's
 * install count plus one. appSort checks every listed app before changing any sort value.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.Json.OK;
import static stub.server.Json.FAILED;
import static stub.server.Json.str;

/**
 * The app market (com.zj.mobile.market.net.api.AppMarketApi): the catalogue of seed.json
 * ("marketCategories" [{category_id, category_name}], "marketApps" [{app_id, name, category_id,
 * recommended, icon, url, type, params, desc, official_website, packagename, filesize, hot,
 * cjhname, cjhversion}]) and each user's installed apps ("marketInstalls" [{user_id, app_id,
 * sort}]). Bodies are plain JSON with user_id; recommendAndCategories sends it AES-encrypted with
 * isEncrypt "true". An app is answered with status "1" when the asking user has it installed.
 */
public final class MarketFeature implements StubServer.Feature {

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
        String user = str(request, "user_id");
        if ("true".equals(str(request, "isEncrypt"))) {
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
        String category = str(request, "category_id");
        JsonObject answer = head(request, OK);
        synchronized (store) {
            answer.add("content", apps(store, str(request, "user_id"), app -> category.equals(str(app, "category_id"))));
        }
        return Reply.json(answer);
    }

    private static Reply searchApp(Store store, JsonObject request) {
        String keyword = str(request, "keyword").trim().toLowerCase();
        JsonObject answer = head(request, OK);
        synchronized (store) {
            answer.add("content", apps(store, str(request, "user_id"),
                    app -> !keyword.isEmpty() && str(app, "name").toLowerCase().contains(keyword)));
        }
        return Reply.json(answer);
    }

    /**
     * Installs the app for the user, or removes it when the user has it already. The app sends
     * action_flag blank for both, so the user's current state decides.
     */
    private static Reply operateApp(Store store, JsonObject request) {
        String user = str(request, "user_id");
        String appId = str(request, "app_id");
        synchronized (store) {
            if (user.isEmpty() || store.find("marketApps", "app_id", appId) == null) {
                return Reply.json(head(request, FAILED, "应用不存在"));
            }
            if (store.remove("marketInstalls", row -> mine(row, user, appId)) == 0) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", user);
                row.addProperty("app_id", appId);
                row.addProperty("sort", store.findAll("marketInstalls", r -> user.equals(str(r, "user_id"))).size() + 1);
                store.add("marketInstalls", row);
            }
        }
        return Reply.json(head(request, OK));
    }

    /** New places of the user's installed apps (content [{app_id, sort}]); unknown apps refuse the whole list. */
    private static Reply appSort(Store store, JsonObject request) {
        String user = str(request, "user_id");
        JsonArray content = request.has("content") && request.get("content").isJsonArray()
                ? request.getAsJsonArray("content") : new JsonArray();
        synchronized (store) {
            for (JsonElement e : content) {
                String appId = str(e.getAsJsonObject(), "app_id");
                if (store.find("marketInstalls", row -> mine(row, user, appId)) == null) {
                    return Reply.json(head(request, FAILED, "应用未安装"));
                }
            }
            for (JsonElement e : content) {
                JsonObject sort = e.getAsJsonObject();
                JsonObject row = store.find("marketInstalls", r -> mine(r, user, str(sort, "app_id")));
                row.addProperty("sort", Integer.parseInt(str(sort, "sort")));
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
            String appId = str(app, "app_id");
            entity.addProperty("status", store.find("marketInstalls", row -> mine(row, user, appId)) != null ? "1" : "0");
            result.add(entity);
        }
        return result;
    }

    private static boolean mine(JsonObject row, String user, String appId) {
        return user.equals(str(row, "user_id")) && appId.equals(str(row, "app_id"));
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
            answer.addProperty("action", str(request, "action"));
        }
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }
}
