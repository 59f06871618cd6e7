/*
 * Keeps service accounts, their followers and the messages between a user and a service in the
 * Store, on two route families: appservice routes answer a reqId/action/status/msg head ("4000"
 * done, "4004" unknown service), message routes answer {code, message, data}. message() gives each
 * message a random id, a millisecond createTime and read true only when the user sent it; chat()
 * gathers one user's messages with one service sorted oldest first, which serviceList uses for the
 * unread count and last message and history pages backwards from the message whose id is pageON.
 * Following adds a follower row only once and stores and pushes a welcome message through
 * ChatFeature, while any sflag other than "0" removes the matching rows. Uploaded data-URL images
 * are decoded and served from a newly registered route at a random path. Reading history or ending
 * a chat marks messages read in place, since chat() returns the stored objects themselves.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Service numbers (服务号): the services the server knows (collection "services" of seed.json: sid,
 * sname, sdesc, schar, owner, phonenum, icondata {imgurl}, menu [{menuId, menuName, menuType, parent,
 * keys, url}], answers {keyword: reply text}), who follows them ("serviceFollowers" {sid, userId})
 * and the messages between a user and a service ("serviceMessages" {id, serviceID, userID,
 * messageType 7 text / 8 picture, message, createTime ms, moveType 1 sent by the user / 2 from the
 * service, imageWidth, imageHeight, read}).
 * <p>
 * App server (AppConfig.serviceUrl, answers BaseNewResponse: status "4000" = done):
 * getServiceIDList.htm (action 3102; stype 0 all services, 1 the ones the user follows),
 * newFollowServiceID (action 3101, AES body; sflag 0 follow, 1 unfollow; a new follower gets the
 * service's welcome in the chat, pushed through the chat server as type 32), menuService.htm (action
 * 3103: the service's reply to a menu keyword, kept as a message of the chat).
 * Message server (AppConfig.messageUrl, answers {code, message, data}: code 0 = done):
 * app/getServiceList (the user's service chats, newest first, with last message and unread count),
 * app/messageHistory (a page of a chat before message pageON, oldest first; marks it read),
 * app/sendMessage, attach/upload (a base64 picture; code 200, content {min, max} paths below the
 * server root, served back), app/chatEnd (the user closes the chat with a service).
 */
public final class ServiceFeature implements StubServer.Feature {

    static final int SEND = 1;
    static final int RECEIVE = 2;

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/getServiceIDList.htm", call -> serviceIdList(store, call.json()));
        server.route("appservice/newFollowServiceID", call -> follow(store, call.json()));
        server.route("appservice/menuService.htm", call -> menuService(store, call.json()));
        server.route("message/app/getServiceList", call -> serviceList(store, call.query));
        server.route("message/app/messageHistory", call -> history(store, call.query));
        server.route("message/app/sendMessage", call -> send(store, call.json()));
        server.route("message/attach/upload", call -> upload(server, call.json()));
        server.route("message/app/chatEnd", call -> chatEnd(store, call.query));
    }

    private static String field(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static boolean follows(Store store, String sid, String userId) {
        return store.find("serviceFollowers", o -> sid.equals(field(o, "sid")) && userId.equals(field(o, "userId"))) != null;
    }

    private static JsonObject head(JsonObject request, String status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("reqId", field(request, "reqId"));
        answer.addProperty("action", field(request, "action"));
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static Reply serviceIdList(Store store, JsonObject request) {
        String userId = field(request, "user_id");
        boolean followedOnly = "1".equals(field(request, "stype"));
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("services")) {
                JsonObject service = e.getAsJsonObject().deepCopy();
                boolean followed = follows(store, field(service, "sid"), userId);
                if (followedOnly && !followed) {
                    continue;
                }
                service.remove("answers");
                service.addProperty("isfollow", followed ? 1 : 0);
                list.add(service);
            }
        }
        JsonObject answer = head(request, "4000", "成功");
        JsonObject content = new JsonObject();
        content.add("servicelist", list);
        content.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        answer.add("content", content);
        return Reply.json(answer);
    }

    private static Reply follow(Store store, JsonObject request) {
        String userId = field(request, "user_id");
        String sid = field(request, "sid");
        synchronized (store) {
            if (store.find("services", "sid", sid) == null) {
                return Reply.json(head(request, "4004", "服务号不存在"));
            }
            if ("0".equals(field(request, "sflag"))) {
                if (!follows(store, sid, userId)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("sid", sid);
                    row.addProperty("userId", userId);
                    store.add("serviceFollowers", row);
                    // the service greets its new follower in their chat, pushed as a new message (type 32)
                    JsonObject welcome = message(sid, userId, 7, "欢迎关注" + field(store.find("services", "sid", sid), "sname"), RECEIVE);
                    store.add("serviceMessages", welcome);
                    JsonObject push = welcome.deepCopy();
                    push.addProperty("type", 32);
                    ChatFeature.notice(userId, sid, push);
                }
            } else {
                store.remove("serviceFollowers", o -> sid.equals(field(o, "sid")) && userId.equals(field(o, "userId")));
            }
        }
        return Reply.json(head(request, "4000", "成功"));
    }

    private static JsonObject message(String sid, String userId, int type, String text, int direction) {
        JsonObject m = new JsonObject();
        m.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("serviceID", sid);
        m.addProperty("userID", userId);
        m.addProperty("messageType", type);
        m.addProperty("message", text);
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("moveType", direction);
        m.addProperty("read", direction == SEND);
        return m;
    }

    private static Reply menuService(Store store, JsonObject request) {
        String userId = field(request, "user_id");
        String sid = field(request, "sid");
        String keyword = field(request, "skeyword");
        JsonObject reply;
        synchronized (store) {
            JsonObject service = store.find("services", "sid", sid);
            if (service == null) {
                return Reply.json(head(request, "4004", "服务号不存在"));
            }
            JsonObject answers = service.has("answers") ? service.getAsJsonObject("answers") : new JsonObject();
            String text = answers.has(keyword) ? answers.get(keyword).getAsString() : "暂无与“" + keyword + "”相关的内容";
            reply = message(sid, userId, 7, text, RECEIVE);
            reply.addProperty("read", true);
            store.add("serviceMessages", reply);
        }
        JsonObject answer = head(request, "4000", "成功");
        JsonObject content = new JsonObject();
        content.add("serviceMenuMessage", reply);
        answer.add("content", content);
        return Reply.json(answer);
    }

    private static JsonObject code(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static List<JsonObject> chat(Store store, String sid, String userId) {
        List<JsonObject> chat = new ArrayList<>();
        for (JsonElement e : store.list("serviceMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (sid.equals(field(m, "serviceID")) && userId.equals(field(m, "userID"))) {
                chat.add(m);
            }
        }
        chat.sort((a, b) -> Long.compare(a.get("createTime").getAsLong(), b.get("createTime").getAsLong()));
        return chat;
    }

    private static Reply serviceList(Store store, Map<String, String> query) {
        String userId = query.getOrDefault("userID", "");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.list("services")) {
                JsonObject service = e.getAsJsonObject();
                String sid = field(service, "sid");
                List<JsonObject> chat = chat(store, sid, userId);
                if (chat.isEmpty() && !follows(store, sid, userId)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("serviceID", sid);
                row.addProperty("serviceName", field(service, "sname"));
                row.addProperty("sdesc", field(service, "sdesc"));
                row.addProperty("serviceImgUrl", service.has("icondata") ? field(service.getAsJsonObject("icondata"), "imgurl") : "");
                int unread = 0;
                for (JsonObject m : chat) {
                    if (!m.get("read").getAsBoolean()) {
                        unread++;
                    }
                }
                row.addProperty("unreadNum", unread);
                if (!chat.isEmpty()) {
                    JsonObject last = chat.get(chat.size() - 1);
                    row.addProperty("message", field(last, "message"));
                    row.addProperty("mMsgTime", last.get("createTime").getAsLong());
                    row.addProperty("msgType", last.get("messageType").getAsInt());
                    row.addProperty("moveType", last.get("moveType").getAsInt());
                }
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.has("mMsgTime") ? b.get("mMsgTime").getAsLong() : 0, a.has("mMsgTime") ? a.get("mMsgTime").getAsLong() : 0));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        JsonObject answer = code(0, "成功");
        answer.add("data", data);
        return Reply.json(answer);
    }

    private static Reply history(Store store, Map<String, String> query) {
        String userId = query.getOrDefault("userID", "");
        String sid = query.getOrDefault("serviceID", "");
        String before = query.getOrDefault("pageON", "");
        int size;
        try {
            size = Integer.parseInt(query.getOrDefault("pageSize", "20"));
        } catch (NumberFormatException e) {
            return Reply.json(code(1, "pageSize 不正确"));
        }
        JsonArray list = new JsonArray();
        synchronized (store) {
            List<JsonObject> chat = chat(store, sid, userId);
            int end = chat.size();
            if (!before.isEmpty()) {
                for (int i = 0; i < chat.size(); i++) {
                    if (before.equals(field(chat.get(i), "id"))) {
                        end = i;
                    }
                }
            }
            for (int i = Math.max(0, end - size); i < end; i++) {
                JsonObject m = chat.get(i);
                m.addProperty("read", true);
                list.add(m);
            }
        }
        JsonObject answer = code(0, "成功");
        JsonObject data = new JsonObject();
        data.add("list", list);
        answer.add("data", data);
        return Reply.json(answer);
    }

    private static Reply send(Store store, JsonObject request) {
        String sid = field(request, "serviceID");
        String userId = field(request, "userID");
        String text = field(request, "message");
        synchronized (store) {
            if (store.find("services", "sid", sid) == null) {
                return Reply.json(code(1, "服务号不存在"));
            }
            if (text.isEmpty() || userId.isEmpty()) {
                return Reply.json(code(1, "消息为空"));
            }
            int type = request.has("messageType") ? request.get("messageType").getAsInt() : 7;
            JsonObject m = message(sid, userId, type, text, SEND);
            if (type == 8) {
                m.addProperty("imageWidth", field(request, "imageWidth"));
                m.addProperty("imageHeight", field(request, "imageHeight"));
            }
            store.add("serviceMessages", m);
        }
        return Reply.json(code(0, "成功"));
    }

    private static Reply upload(StubServer server, JsonObject request) {
        String data = field(request, "bitmap");
        int comma = data.indexOf(",");
        if (!data.startsWith("data:image/") || comma < 0) {
            return Reply.json(code(1, "不是图片"));
        }
        String ext = data.substring("data:image/".length(), data.indexOf(";"));
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(data.substring(comma + 1));
        } catch (IllegalArgumentException e) {
            return Reply.json(code(1, "图片数据不正确"));
        }
        String path = "message/attach/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
        server.route(path, call -> Reply.bytes("image/" + ext, image));
        JsonObject answer = code(200, "成功");
        JsonObject content = new JsonObject();
        content.addProperty("min", path);
        content.addProperty("max", path);
        answer.add("content", content);
        return Reply.json(answer);
    }

    private static Reply chatEnd(Store store, Map<String, String> query) {
        String userId = query.getOrDefault("userID", "");
        String sid = query.getOrDefault("serviceID", "");
        synchronized (store) {
            List<JsonObject> chat = chat(store, sid, userId);
            if (chat.isEmpty()) {
                return Reply.json(code(1, "没有会话"));
            }
            for (JsonObject m : chat) {
                m.addProperty("read", true);
            }
        }
        return Reply.json(code(0, "成功"));
    }
}
