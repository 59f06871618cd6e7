package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicLong;

import static stub.server.Json.OK;
import static stub.server.Json.fail;
import static stub.server.Json.head;
import static stub.server.Json.str;

/**
 * Stand-in for the app server's message centre. When the other features act, a system message is
 * kept for the user concerned (collection "sysMsgs": msgId, user_id, module, title, msgDesc,
 * param = the item's id, url, status "0" unread, sendTime, fromUserId, fromUserName) and pushed to
 * him as an app message (type 21 through the chat server, from_uid = the module, as
 * MessageDispatcher.saveAppMsg stores it): an approval sheet to its approver and its result to its
 * creator (module 6), a log to its receivers (7), a phone meeting's invite (1) and an in-person
 * meeting's (3) to its members.
 * The login's sync reads them (names the stand-in gives, the app names none; the session of the
 * Authorization header is the user): querySysMsg.htm (his messages under "sysmsg") and queryMyApp.htm
 * (the modules of seed "msgApps" as his apps, each with its last message and unread count).
 * updateSysMsg (1026, routed by MeetingFeature): type "2" deletes the user's messages of the module
 * and msgid sent, a blank one matching any. A message's page: pages/msg.html?msgId=; the message is
 * read (status "1") once its page is served, so the next login's sync counts it no more.
 */
public final class MsgCentreFeature implements StubServer.Feature {

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);
    /** the forms' names by approval_id, from 69 on (OfficeFeature's forms) */
    private static final String[] FORMS = {"请假申请", "报销申请", "出差申请", "请示", "日报", "周报", "月报"};

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/querySysMsg.htm", call -> sysMsgs(store, call));
        server.route("appservice/queryMyApp.htm", call -> myApps(store, call));
        server.route("appservice/pages/msg.html", call -> page(store, call.query.getOrDefault("msgId", "")));
    }

    private static Reply sysMsgs(Store store, Call call) throws Exception {
        JsonObject answer = head(call.json());
        JsonObject me = LoginFeature.sessionUser(store, call.header("Authorization"));
        if (me == null) {
            return fail(answer, "登录已过期,请重新登录");
        }
        answer.addProperty("status", OK);
        answer.add("sysmsg", store.findAll("sysMsgs", m -> str(me, "id").equals(str(m, "user_id"))).deepCopy());
        return Reply.json(answer);
    }

    private static Reply myApps(Store store, Call call) throws Exception {
        JsonObject answer = head(call.json());
        JsonObject me = LoginFeature.sessionUser(store, call.header("Authorization"));
        if (me == null) {
            return fail(answer, "登录已过期,请重新登录");
        }
        JsonArray apps = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("msgApps")) {
                JsonObject app = e.getAsJsonObject().deepCopy();
                String module = str(app, "appid");
                JsonObject last = null;
                int unread = 0;
                for (JsonElement m : store.findAll("sysMsgs", m -> str(me, "id").equals(str(m, "user_id")) && module.equals(str(m, "module")))) {
                    last = m.getAsJsonObject();
                    unread += "0".equals(str(last, "status")) ? 1 : 0;
                }
                app.addProperty("lastMsgTime", str(last, "sendTime"));
                app.addProperty("lastMsg", last == null ? "" : str(last, "fromUserName") + str(last, "title"));
                app.addProperty("unRead", String.valueOf(unread));
                app.addProperty("del_flag", "0");
                apps.add(app);
            }
        }
        answer.addProperty("status", OK);
        answer.add("content", apps);
        return Reply.json(answer);
    }

    /** A message's page; served, the message is read (status "1"). */
    private static Reply page(Store store, String msgId) {
        JsonObject msg = store.find("sysMsgs", "msgId", msgId);
        if (msg != null) {
            synchronized (store) {
                msg.addProperty("status", "1");
            }
        }
        String text = msg == null ? "消息不存在" : str(msg, "fromUserName") + str(msg, "title") + "（" + str(msg, "msgDesc") + "）";
        return Reply.text("text/html; charset=utf-8", "<html><body><p>" + text + "</p></body></html>");
    }

    /** 1026: type "2" deletes the user's messages of the module and msgid sent (blank: any). */
    static Reply update(Store store, JsonObject request) {
        JsonObject answer = head(request);
        String uid = str(request, "user_id");
        if (store.find("users", "id", uid) == null) {
            return fail(answer, "用户不存在");
        }
        String module = str(request, "module");
        String msgId = str(request, "msgid");
        if ("2".equals(str(request, "type"))) {
            store.remove("sysMsgs", m -> uid.equals(str(m, "user_id")) && (module.isEmpty() || module.equals(str(m, "module")))
                    && (msgId.isEmpty() || msgId.equals(str(m, "msgId"))));
        }
        answer.addProperty("status", OK);
        return Reply.json(answer);
    }

    /** An approval sheet's message: to its current approver while it waits, else its result to its creator. */
    static void approval(Store store, JsonObject sheet, String opinion) {
        String form = form(sheet, "审批单");
        String creator = str(sheet, "creator_id");
        String status = str(sheet, "currentStatus");
        JsonArray approvers = sheet.getAsJsonArray("approvers");
        int step = sheet.get("step").getAsInt();
        if ("0".equals(status)) {
            send(store, approvers.get(step).getAsString(), "6", creator, "提交了" + form + "，请您审批", form, str(sheet, "sheet_id"), "");
        } else if ("1".equals(status) || "3".equals(status)) {
            String by = approvers.get(Math.min(step, approvers.size() - 1)).getAsString();
            send(store, creator, "6", by, ("1".equals(status) ? "同意了您的" : "拒绝了您的") + form, form, str(sheet, "sheet_id"), opinion);
        }
    }

    /** A log's message to each of its receivers. */
    static void log(Store store, JsonObject log) {
        String form = form(log, "日志");
        for (JsonElement to : log.getAsJsonArray("approvers")) {
            send(store, to.getAsString(), "7", str(log, "creator_id"), "发送了" + form + "，请您查阅", form, str(log, "sheet_id"), "");
        }
    }

    /** A meeting's invite to a member: module "1" a phone meeting, "3" an in-person one. */
    static void meeting(Store store, String module, String id, String name, String from, String to) {
        String kind = "1".equals(module) ? "电话会议" : "会议";
        send(store, to, module, from, "邀请您参加" + kind, name.isEmpty() ? kind : name, id, "");
    }

    private static String form(JsonObject sheet, String otherwise) {
        String id = str(sheet, "approval_id");
        int i = id.matches("\\d+") ? Integer.parseInt(id) - 69 : -1;
        return i >= 0 && i < FORMS.length ? FORMS[i] : otherwise;
    }

    /** Keeps the system message for user "to" (a user, not the sender) and pushes it as an app message. */
    private static void send(Store store, String to, String module, String fromId, String title, String desc, String param, String opinion) {
        if (to.equals(fromId) || store.find("users", "id", to) == null) {
            return;
        }
        String name = str(store.find("users", "id", fromId), "name");
        JsonObject msg = new JsonObject();
        msg.addProperty("msgId", "sm" + SEQ.incrementAndGet());
        msg.addProperty("user_id", to);
        msg.addProperty("module", module);
        msg.addProperty("title", title);
        msg.addProperty("msgDesc", desc);
        msg.addProperty("param", param);
        msg.addProperty("url", StubServer.address() + "appservice/pages/msg.html?msgId=" + str(msg, "msgId"));
        msg.addProperty("status", "0");
        msg.addProperty("sendTime", OfficeFeature.now());
        msg.addProperty("fromUserId", fromId);
        msg.addProperty("fromUserName", name);
        store.add("sysMsgs", msg);
        JsonObject push = new JsonObject();
        push.addProperty("type", 21);
        for (String f : new String[]{"msgId", "param", "url", "status", "sendTime"}) {
            push.add(f, msg.get(f));
        }
        push.addProperty("title", name + title);
        push.addProperty("desc", desc);
        push.addProperty("from_uid", module);
        push.addProperty("from_name", str(store.find("msgApps", "appid", module), "name"));
        push.addProperty("to_uid", to);
        push.addProperty("pw", name);
        push.addProperty("pw_id", fromId);
        push.addProperty("opinion", opinion);
        ChatFeature.notice(to, "system", push);
    }
}
