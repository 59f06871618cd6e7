package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static stub.server.Json.head;
import static stub.server.Json.OK;
import static stub.server.Json.fail;
import static stub.server.Json.str;

/**
 * The app server's side of chat groups (the chat server, ChatFeature, keeps the groups themselves
 * in "chatGroups"; members are chat ids, the user ids). Endpoints (plain JSON bodies, answers
 * {status, msg}): addGroupIos.htm (20006: uid, gid, members, gname, group_remark, meet_invite, notify_time;
 * records a group the chat server made, for a member only), oprGroup.htm (20001: user_id, gid, mid = user ids, type add/del), quitGroup.htm
 * (20002: user_id, gid), updateGroupName.htm (20003: user_id, gid, gname), statistical.htm (20009:
 * gid; the members' check-ins, "groupCheckins": gid, uid, time; ischeck "0" = checked in, as the app's
 * CheckInListAdapter and the settings' count read it), groupCheckin.htm (GET qrtype=meet, gid, uid: a
 * member's scan of the meeting group's check-in code; 1033 when done before, 1035 for a non-member).
 * After a change every member gets a
 * notice through the chat server: type 4 with the group's members (uid, name, sex, photo) so that
 * phones know their names, type 6 when someone left, type 5 to all when the chat server dissolved
 * the group (its owner left).
 */
public final class GroupFeature implements StubServer.Feature {

    static final String NAME_REJECTED = "2018";

    private Store store;

    @Override
    public void install(StubServer server) {
        store = server.store();
        server.route("appservice/addGroupIos.htm", call -> created(call.json()));
        server.route("appservice/oprGroup.htm", call -> operate(call.json()));
        server.route("appservice/quitGroup.htm", call -> quit(call.json()));
        server.route("appservice/updateGroupName.htm", call -> rename(call.json()));
        server.route("appservice/statistical.htm", call -> statistics(call.json()));
        server.route("appservice/groupCheckin.htm", call -> checkIn(call.query));
    }

    private Reply checkIn(java.util.Map<String, String> query) {
        JsonObject answer = new JsonObject();
        String gid = query.getOrDefault("gid", "");
        String uid = query.getOrDefault("uid", "");
        synchronized (store) {
            JsonObject group = store.find("chatGroups", "gid", gid);
            JsonObject user = store.find("users", "id", uid);
            String id = user == null ? "" : str(user, "id");
            if (group == null || !members(group).contains(id)) {
                answer.addProperty("status", "1035");
                answer.addProperty("msg", "您不是该会议的成员");
                return Reply.json(answer);
            }
            if (store.find("groupCheckins", c -> gid.equals(str(c, "gid")) && id.equals(str(c, "uid"))) != null) {
                answer.addProperty("status", "1033");
                answer.addProperty("msg", "您已签到");
                return Reply.json(answer);
            }
            JsonObject check = new JsonObject();
            check.addProperty("gid", gid);
            check.addProperty("uid", id);
            check.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new java.util.Date()));
            store.add("groupCheckins", check);
        }
        answer.addProperty("status", OK);
        answer.addProperty("msg", "签到成功");
        return Reply.json(answer);
    }

    /**
     * Records on the app server a group that the chat server made (ChatManager.createGroupChat, and
     * again with the invite of an in-person meeting, ReserveOfflineMeetActivity): its name, remark,
     * meeting invite and reminder time; only a member of the group may record it. The members are told
     * when it is made (the invite's record moves the group's time on instead).
     */
    private Reply created(JsonObject request) {
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject group = store.find("chatGroups", "gid", str(request, "gid"));
            JsonObject user = store.find("users", "id", str(request, "uid"));
            if (group == null || user == null) {
                return fail(answer, "群组不存在");
            }
            if (!members(group).contains(str(user, "id"))) {
                return fail(answer, "不是群成员");
            }
            if (!str(request, "gname").isEmpty()) {
                group.addProperty("gname", str(request, "gname"));
            }
            if (request.has("group_remark")) {
                group.addProperty("descri", str(request, "group_remark"));
            }
            if (request.has("meet_invite")) {
                // the booking records the group again with its invite: a change of the group (its
                // time moves on for the phones' group syncs); the members were told when it was made
                group.addProperty("meet_invite", str(request, "meet_invite"));
                group.addProperty("notify_time", str(request, "notify_time"));
                long made = group.has("created") ? group.get("created").getAsLong() * 1000 : 0;
                group.addProperty("updated", Math.max(System.currentTimeMillis(), made + 1));
                members(group).forEach(m -> MsgCentreFeature.meeting(store, "3", str(group, "gid"), str(group, "gname"), str(user, "id"), m));
            } else {
                tellMembers(group, str(request, "uid"));
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("gids", str(request, "gid"));
        answer.addProperty("status", OK);
        answer.addProperty("msg", "成功");
        answer.add("content", content);
        return Reply.json(answer);
    }

    /** add/del of members the chat server has already let in or out: the others learn of it */
    private Reply operate(JsonObject request) {
        JsonObject answer = head(request);
        String type = str(request, "type");
        synchronized (store) {
            JsonObject group = store.find("chatGroups", "gid", str(request, "gid"));
            if (group == null) {
                return fail(answer, "群组不存在");
            }
            List<String> members = members(group);
            List<String> changed = new ArrayList<>();
            for (String m : str(request, "mid").split(",")) {
                if (!m.trim().isEmpty()) {
                    changed.add(lower(m.trim()));
                }
            }
            if (!"add".equals(type) && !"del".equals(type) || changed.isEmpty()) {
                return fail(answer, "参数错误");
            }
            for (String m : changed) {
                if ("add".equals(type) && !members.contains(m)) {
                    members.add(m);
                } else if ("del".equals(type)) {
                    members.remove(m);
                }
            }
            group.add("members", toArray(members));
            tellMembers(group, str(request, "user_id"));
            if ("del".equals(type)) {
                for (String m : changed) {
                    ChatFeature.notice(m, str(request, "user_id"), left(group, m));
                }
            }
        }
        answer.addProperty("status", OK);
        answer.addProperty("msg", "成功");
        return Reply.json(answer);
    }

    private Reply quit(JsonObject request) {
        JsonObject answer = head(request);
        String user = lower(str(request, "user_id"));
        synchronized (store) {
            JsonObject group = store.find("chatGroups", "gid", str(request, "gid"));
            if (group == null) {
                return fail(answer, "群组不存在");
            }
            List<String> members = members(group);
            members.remove(user);
            group.add("members", toArray(members));
            ChatFeature.notice(user, user, left(group, user));
        }
        answer.addProperty("status", OK);
        answer.addProperty("msg", "成功");
        return Reply.json(answer);
    }

    private Reply rename(JsonObject request) {
        JsonObject answer = head(request);
        String name = str(request, "gname").trim();
        synchronized (store) {
            JsonObject group = store.find("chatGroups", "gid", str(request, "gid"));
            if (group == null || !members(group).contains(lower(str(request, "user_id")))) {
                return fail(answer, "群组不存在");
            }
            if (name.isEmpty() || name.length() > 15) {
                answer.addProperty("status", NAME_REJECTED);
                answer.addProperty("msg", "群名称须为1到15个字");
                return Reply.json(answer);
            }
            group.addProperty("gname", name);
        }
        answer.addProperty("status", OK);
        answer.addProperty("msg", "成功");
        return Reply.json(answer);
    }

    /** one row a member besides the owner: ischeck "0" with the time once checked in, else "1" */
    private Reply statistics(JsonObject request) {
        JsonObject answer = head(request);
        JsonArray content = new JsonArray();
        synchronized (store) {
            JsonObject group = store.find("chatGroups", "gid", str(request, "gid"));
            if (group == null) {
                return fail(answer, "群组不存在");
            }
            for (String m : members(group)) {
                if (m.equals(str(group, "owner"))) {
                    continue;
                }
                JsonObject check = store.find("groupCheckins", c -> str(c, "gid").equals(str(group, "gid")) && m.equals(str(c, "uid")));
                JsonObject row = new JsonObject();
                row.addProperty("uid", m);
                row.addProperty("ischeck", check == null ? "1" : "0");
                row.addProperty("check_time", check == null ? "" : str(check, "time"));
                content.add(row);
            }
        }
        answer.addProperty("status", OK);
        answer.add("content", content);
        return Reply.json(answer);
    }

    /** type 4: the group's members with the names phones show */
    private void tellMembers(JsonObject group, String by) {
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "4");
        notice.addProperty("gid", str(group, "gid"));
        JsonArray list = new JsonArray();
        for (String m : members(group)) {
            JsonObject user = store.find("users", u -> m.equalsIgnoreCase(str(u, "id")));
            JsonObject row = new JsonObject();
            row.addProperty("uid", m);
            row.addProperty("name", user == null ? m : str(user, "name"));
            row.addProperty("sex", user == null || str(user, "sex").isEmpty() ? "1" : str(user, "sex"));
            row.addProperty("photo", user == null ? "" : str(user, "photo"));
            list.add(row);
        }
        notice.add("members", list);
        for (String m : members(group)) {
            ChatFeature.notice(m, by, notice);
        }
    }

    /** type 5 to the members a group had when the chat server dissolved it (its owner left) */
    static void dissolved(String gid, List<String> members, String by) {
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "5");
        notice.addProperty("gid", gid);
        for (String m : members) {
            ChatFeature.notice(m, by, notice);
        }
    }

    private static JsonObject left(JsonObject group, String who) {
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "6");
        notice.addProperty("gid", str(group, "gid"));
        notice.addProperty("userId", who);
        return notice;
    }

    private static List<String> members(JsonObject group) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : group.getAsJsonArray("members")) {
            list.add(e.getAsString());
        }
        return list;
    }

    private static JsonArray toArray(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.US);
    }
}
