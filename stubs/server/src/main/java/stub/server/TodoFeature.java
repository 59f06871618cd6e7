package stub.server;

import com.google.gson.JsonObject;

/**
 * The unified to-do (ui.UnifiedTodoActivity) and the web pages' error reports: the signed-in
 * user's open work orders ("workOrders" [{order_id, user_id, title, status}], status "0" open),
 * their count (queryTabCount.htm, 20020: content = the count), a new status for one of them
 * (workOrder/staUpdate, 20016) and error reports kept in "errorReports" (errorReport, 20019).
 * The user is the session of the Authorization header (the portal token); the to-do page itself
 * (pages/todo.html, opened from its functions tile) finds the user by the loginToken its address
 * ends with (the session's oaToken) and lists the open work orders.
 */
public final class TodoFeature implements StubServer.Feature {

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/queryTabCount.htm", call -> count(store, call));
        server.route("appservice/workOrder/staUpdate", call -> update(store, call));
        server.route("appservice/errorReport", call -> report(store, call));
        server.route("appservice/pages/todo.html", call -> page(store, call.query.getOrDefault("loginToken", "")));
    }

    private static Reply page(Store store, String token) {
        JsonObject session = store.find("sessions", s -> !token.isEmpty() && token.equals(MainFeature.string(s, "oaToken"))
                && "active".equals(MainFeature.string(s, "state")) && s.get("expires").getAsLong() > System.currentTimeMillis());
        if (session == null) {
            return Reply.text("text/html; charset=utf-8", "<html><body>登录已过期,请重新登录</body></html>");
        }
        String uid = MainFeature.string(session, "user_id");
        StringBuilder html = new StringBuilder("<html><body><h3>待办</h3><ul>");
        for (com.google.gson.JsonElement e : store.findAll("workOrders", o -> uid.equals(MainFeature.string(o, "user_id"))
                && "0".equals(MainFeature.string(o, "status")))) {
            html.append("<li>").append(MainFeature.string(e.getAsJsonObject(), "title")).append("</li>");
        }
        return Reply.text("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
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
