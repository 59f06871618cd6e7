package stub.server;

import com.google.gson.JsonObject;

/**
 * The unified to-do (ui.UnifiedTodoActivity) and the web pages' error reports: the signed-in
 * user's open work orders ("workOrders" [{order_id, user_id, title, status}], status "0" open),
 * their count (queryTabCount.htm, 20020: content = the count), a new status for one of them
 * (workOrder/staUpdate, 20016) and error reports kept in "errorReports" (errorReport, 20019).
 * The user is the session of the Authorization header (the portal token).
 */
public final class TodoFeature implements StubServer.Feature {

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/queryTabCount.htm", call -> count(store, call));
        server.route("appservice/workOrder/staUpdate", call -> update(store, call));
        server.route("appservice/errorReport", call -> report(store, call));
    }

    private static JsonObject answer(JsonObject request, String status, String msg) {
        JsonObject reply = MainFeature.envelope(request, status, msg);
        return reply;
    }

    private static Reply count(Store store, Call call) throws Exception {
        JsonObject request = call.json();
        JsonObject me = LoginFeature.sessionUser(store, call.header("Authorization"));
        if (me == null) {
            return Reply.json(answer(request, LoginFeature.TOKEN_INVALID, "登录已过期,请重新登录"));
        }
        String uid = MainFeature.string(me, "id");
        int open = store.findAll("workOrders", o -> uid.equals(MainFeature.string(o, "user_id"))
                && "0".equals(MainFeature.string(o, "status"))).size();
        JsonObject reply = answer(request, "4000", "");
        reply.addProperty("content", String.valueOf(open));
        return Reply.json(reply);
    }

    private static Reply update(Store store, Call call) throws Exception {
        JsonObject request = call.json();
        JsonObject me = LoginFeature.sessionUser(store, call.header("Authorization"));
        if (me == null) {
            return Reply.json(answer(request, LoginFeature.TOKEN_INVALID, "登录已过期,请重新登录"));
        }
        String uid = MainFeature.string(me, "id");
        String id = MainFeature.string(request, "order_id");
        synchronized (store) {
            JsonObject order = store.find("workOrders", o -> id.equals(MainFeature.string(o, "order_id"))
                    && uid.equals(MainFeature.string(o, "user_id")));
            if (order == null) {
                return Reply.json(answer(request, "1004", "工单不存在"));
            }
            order.addProperty("status", MainFeature.string(request, "status"));
        }
        return Reply.json(answer(request, "4000", "处理成功"));
    }

    private static Reply report(Store store, Call call) throws Exception {
        JsonObject request = call.json();
        JsonObject row = new JsonObject();
        for (String field : new String[]{"user_id", "page", "message", "os", "osVersion"}) {
            row.addProperty(field, MainFeature.string(request, field));
        }
        store.add("errorReports", row);
        return Reply.json(answer(request, "4000", ""));
    }
}
