package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static stub.server.Json.str;

/**
 * Stand-in for the chat SDK's server (the API host of /3.0/*.do and the long connection "lps").
 * Users are the app's users (Store "users"; a client logs in with the login name, mobile or id and the IM
 * password "sdk_pwd", and is answered its id as "uid": every chat id is the user id); the SDK key must
 * be one of Store "chatApps" (field "key"). A login without a session ends the user's earlier
 * sessions (their long connections hear "AUTH,FAIL"); a login with an ended session gets 1011.
 * State: "chatSessions" {ss, uid}, "chatInbox" {sl, uid, ptype, msg} (per-user messages until
 * acknowledged), "chatHistory" (every sent message), "chatGroups" {gid, gname, owner, members,
 * invite, created, descri}, "chatFiles" {fid, name, size} (bytes kept in memory), "chatRemind".
 * "sendMsgReaded" (id, dest) hands the sender an MRD; an empty file part is refused (9999); the
 * owner's "leaveGroup" dissolves the group (LMG leave type 3 to the others; GroupFeature tells all
 * its members, type 5).
 * Long connection: a TCP listener on loopback (port from setting "chat.lps.port", else any free one),
 * UTF-8 lines: "AUTH,&lt;uid&gt;,&lt;ss&gt;" -&gt; "AUTH,OK"/"AUTH,FAIL", then "NMN" when a message waits.
 */
public final class ChatFeature implements StubServer.Feature {

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);
    private static final Map<Long, byte[]> FILES = new ConcurrentHashMap<>();
    private static final Map<String, List<PrintWriter>> LINKS = new ConcurrentHashMap<>();
    private static int lpsPort;

    private Store store;

    private static ChatFeature current;

    /**
     * An app-server notice for a user (ptype 0: sender, content = the notice as JSON text, time),
     * which the app hands to MessageDispatcher.
     */
    static void notice(String uid, String sender, JsonObject content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("sender", sender);
        msg.addProperty("content", content.toString());
        msg.addProperty("time", System.currentTimeMillis() / 1000);
        current.deliver(uid.toLowerCase(Locale.US), 0, msg);
    }

    @Override
    public void install(StubServer server) {
        current = this;
        store = server.store();
        linkStore = store;
        startLps();
        route(server, "getProfile", this::getProfile);
        route(server, "logout", (c, f, u) -> Reply.json(ok()));
        route(server, "getMessage", this::getMessage);
        route(server, "ackMessage", this::ackMessage);
        route(server, "sendMessage", (c, f, u) -> send(c, f, u, false));
        route(server, "sendMms", (c, f, u) -> send(c, f, u, false));
        route(server, "sendGroupMessage", (c, f, u) -> send(c, f, u, true));
        route(server, "sendGroupMms", (c, f, u) -> send(c, f, u, true));
        route(server, "getMms", this::getMms);
        route(server, "sendMsgReaded", this::readReceipt);
        route(server, "revokeMessage", this::revoke);
        route(server, "getHisMessage", this::history);
        route(server, "createGroup", this::createGroup);
        route(server, "getGroupInfo", this::groupInfo);
        route(server, "getAllGroupsInfo", this::allGroups);
        route(server, "getGroupMemberInfo", this::groupMembers);
        route(server, "inviteGroup", this::invite);
        route(server, "kickFromGroup", this::kick);
        route(server, "leaveGroup", this::leave);
        route(server, "updateGroupInfo", this::rename);
        route(server, "operatorGroupAuthority", this::authority);
        route(server, "setMsgRemind", this::setRemind);
        route(server, "getMsgRemind", this::getRemind);
    }

    interface Handler {
        Reply handle(Map<String, String> form, Map<String, byte[]> files, String uid) throws Exception;
    }

    private void route(StubServer server, String name, Handler handler) {
        server.route("3.0/" + name + ".do", call -> {
            Map<String, byte[]> files = new LinkedHashMap<>();
            Map<String, String> form = parse(call, files);
            String uid = null;
            if (!"getProfile".equals(name)) {
                JsonObject session = store.find("chatSessions", "ss", String.valueOf(form.get("ss")));
                if (session == null) {
                    return code(1011);
                }
                uid = session.get("uid").getAsString();
            }
            synchronized (store) {
                return handler.handle(form, files, uid);
            }
        });
    }

    // ---- session ----

    private Reply getProfile(Map<String, String> f, Map<String, byte[]> files, String none) {
        String key = f.get("key");
        if (key == null || store.find("chatApps", "key", key) == null) {
            return code(1003);
        }
        JsonObject user = user(f.get("username"));
        String pwd = f.get("pwd");
        if (user == null || pwd == null || !pwd.equals(str(user, "sdk_pwd"))) {
            return code(1010);
        }
        String uid = account(user);
        String ss = f.get("ss");
        if (ss != null) {
            // the same phone again with its session: kept unless a login elsewhere ended it
            JsonObject kept = store.find("chatSessions", "ss", ss);
            if (kept == null || !uid.equals(str(kept, "uid"))) {
                return code(1011);
            }
        } else {
            // a new login: the earlier sessions of this user end, their long connections are told
            store.remove("chatSessions", o -> uid.equals(str(o, "uid")));
            List<PrintWriter> links = LINKS.get(uid);
            for (PrintWriter out : links == null ? new ArrayList<PrintWriter>() : links) {
                out.print("AUTH,FAIL\n");
                out.flush();
            }
            ss = UUID.randomUUID().toString().replace("-", "");
            JsonObject session = new JsonObject();
            session.addProperty("ss", ss);
            session.addProperty("uid", uid);
            store.add("chatSessions", session);
        }
        String host = StubServer.address().getHost();
        JsonObject r = ok();
        r.addProperty("ss", ss);
        r.addProperty("uid", uid);
        r.addProperty("api", host + ":" + StubServer.address().getPort());
        r.addProperty("lps", host + ":" + lpsPort);
        r.addProperty("groupmax", 50);
        r.addProperty("attendeemax", 500);
        r.addProperty("mmsmax", 10485760);
        r.addProperty("revinter", 120);
        r.addProperty("suphis", 1);
        return Reply.json(r);
    }

    private JsonObject user(String name) {
        if (name == null) {
            return null;
        }
        String n = name.trim().toLowerCase(Locale.US);
        return store.find("users", u -> n.equalsIgnoreCase(str(u, "login_name")) || n.equals(account(u)) || n.equals(str(u, "mobile")));
    }

    /** the user's chat id: the user id */
    private static String account(JsonObject user) {
        return str(user, "id").toLowerCase(Locale.US);
    }

    // ---- delivery ----

    private Reply getMessage(Map<String, String> f, Map<String, byte[]> files, String uid) {
        long after = num(f.get("sl"));
        int limit = (int) Math.max(1, num(f.get("l")));
        JsonArray waiting = store.findAll("chatInbox", m -> uid.equals(str(m, "uid")) && m.get("sl").getAsLong() > after);
        JsonArray msgs = new JsonArray();
        for (int i = 0; i < waiting.size() && i < limit; i++) {
            JsonObject m = waiting.get(i).getAsJsonObject();
            JsonObject out = m.getAsJsonObject("msg").deepCopy();
            out.addProperty("sl", m.get("sl").getAsString());
            out.addProperty("ptype", m.get("ptype").getAsString());
            msgs.add(out);
        }
        JsonObject result = new JsonObject();
        result.addProperty("hasmsg", waiting.size() > limit ? 1 : 0);
        result.add("msg", msgs);
        JsonObject r = ok();
        r.add("result", result);
        return Reply.json(r);
    }

    private Reply ackMessage(Map<String, String> f, Map<String, byte[]> files, String uid) {
        long upTo = num(f.get("sl"));
        // a one-to-one message fetched by its receiver: its sender gets the delivery receipt (MRV)
        for (JsonElement e : store.findAll("chatInbox", m -> uid.equals(str(m, "uid")) && m.get("sl").getAsLong() <= upTo)) {
            JsonObject msg = e.getAsJsonObject().getAsJsonObject("msg");
            if ("MMS".equals(str(msg, "type")) && !uid.equals(str(msg, "src"))) {
                JsonObject receipt = new JsonObject();
                receipt.addProperty("type", "MRV");
                receipt.addProperty("id", str(msg, "id"));
                receipt.addProperty("src", uid);
                deliver(str(msg, "src"), 1, receipt);
            }
        }
        store.remove("chatInbox", m -> uid.equals(str(m, "uid")) && m.get("sl").getAsLong() <= upTo);
        return Reply.json(ok());
    }

    /** Puts a message into a user's inbox and tells the user's long connections. */
    private void deliver(String uid, int ptype, JsonObject msg) {
        JsonObject item = new JsonObject();
        long sl = SEQ.incrementAndGet();
        item.addProperty("sl", sl);
        item.addProperty("uid", uid);
        item.addProperty("ptype", ptype);
        item.add("msg", msg);
        store.add("chatInbox", item);
        List<PrintWriter> links = LINKS.get(uid);
        if (links != null) {
            for (PrintWriter out : links) {
                out.print("NMN\n");
                out.flush();
            }
        }
    }

    // ---- messages ----

    private Reply send(Map<String, String> f, Map<String, byte[]> files, String uid, boolean group) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject msg = new JsonObject();
        msg.addProperty("type", group ? "GMG" : "MMS");
        msg.addProperty("id", f.getOrDefault("id", ""));
        msg.addProperty("src", uid);
        msg.addProperty("srcname", uid);
        msg.addProperty("time", now);
        msg.addProperty("ext", f.getOrDefault("ext", ""));
        msg.addProperty("msgsum", f.getOrDefault("msgsum", ""));
        msg.addProperty("mime", f.getOrDefault("mime", "text"));
        if (f.containsKey("text")) {
            msg.addProperty("text", f.get("text"));
        }
        if (f.containsKey("remind")) {
            msg.addProperty("remind", f.get("remind"));
        }
        if (f.containsKey("duration")) {
            msg.addProperty("duration", num(f.get("duration")));
        }
        JsonObject r = ok();
        if (files.containsKey("file") && files.get("file").length == 0) {
            // nothing arrived of the picture, voice, video or file
            return code(9999);
        }
        if (files.containsKey("file")) {
            long fid = keep(files.get("file"), f.get("filename"));
            msg.addProperty("fid", fid);
            msg.addProperty("size", files.get("file").length);
            msg.addProperty("filename", f.getOrDefault("filename", ""));
            r.addProperty("fileid", fid);
        }
        if (files.containsKey("thumbnail")) {
            msg.addProperty("ftid", keep(files.get("thumbnail"), "thumbnail"));
        }
        List<String> to = new ArrayList<>();
        if (group) {
            JsonObject g = store.find("chatGroups", "gid", String.valueOf(f.get("gid")));
            if (g == null) {
                return code(3004);
            }
            List<String> members = members(g);
            if (!members.contains(uid)) {
                return code(3006);
            }
            msg.addProperty("group", str(g, "gid"));
            to.addAll(members);
            to.remove(uid);
        } else {
            String dest = String.valueOf(f.get("dest")).toLowerCase(Locale.US);
            JsonObject u = user(dest);
            if (u == null) {
                return code(1006);
            }
            msg.addProperty("dest", account(u));
            to.add(account(u));
        }
        JsonObject kept = msg.deepCopy();
        kept.addProperty("hsl", SEQ.incrementAndGet());
        store.add("chatHistory", kept);
        for (String member : to) {
            deliver(member, 1, msg.deepCopy());
        }
        return Reply.json(r);
    }

    private long keep(byte[] data, String name) {
        long fid = SEQ.incrementAndGet();
        FILES.put(fid, data);
        JsonObject file = new JsonObject();
        file.addProperty("fid", fid);
        file.addProperty("name", name == null ? "" : name);
        file.addProperty("size", data.length);
        store.add("chatFiles", file);
        return fid;
    }

    private Reply getMms(Map<String, String> f, Map<String, byte[]> files, String uid) {
        byte[] data = FILES.get(num(f.get("id")));
        if (data == null) {
            return code(3012);
        }
        return Reply.bytes("application/octet-stream", data);
    }

    /** The reader of a one-to-one message ("id", from "dest") tells its sender: MRD to the sender. */
    private Reply readReceipt(Map<String, String> f, Map<String, byte[]> files, String uid) {
        String id = String.valueOf(f.get("id"));
        String from = String.valueOf(f.get("dest")).toLowerCase(Locale.US);
        JsonObject sent = store.find("chatHistory", m -> id.equals(str(m, "id")) && !m.has("group")
                && from.equals(str(m, "src")) && uid.equals(str(m, "dest")));
        if (sent == null) {
            return code(9999);
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("type", "MRD");
        msg.addProperty("id", id);
        msg.addProperty("src", uid);
        msg.addProperty("srcname", uid);
        msg.addProperty("time", System.currentTimeMillis() / 1000);
        deliver(from, 1, msg);
        return Reply.json(ok());
    }

    private Reply revoke(Map<String, String> f, Map<String, byte[]> files, String uid) {
        String revokeId = String.valueOf(f.get("revokeid"));
        JsonObject sent = store.find("chatHistory", m -> revokeId.equals(str(m, "id")) && uid.equals(str(m, "src")));
        if (sent == null) {
            return code(9999);
        }
        if (System.currentTimeMillis() / 1000 - sent.get("time").getAsLong() > 120) {
            return code(3001);
        }
        store.remove("chatHistory", m -> m == sent);
        JsonObject msg = new JsonObject();
        msg.addProperty("type", "MSR");
        msg.addProperty("id", f.getOrDefault("id", ""));
        msg.addProperty("revokeid", revokeId);
        msg.addProperty("src", uid);
        msg.addProperty("srcname", uid);
        msg.addProperty("time", System.currentTimeMillis() / 1000);
        List<String> to = new ArrayList<>();
        if (sent.has("group")) {
            msg.addProperty("group", str(sent, "group"));
            JsonObject g = store.find("chatGroups", "gid", str(sent, "group"));
            if (g != null) {
                to.addAll(members(g));
            }
            to.remove(uid);
        } else {
            msg.addProperty("dest", str(sent, "dest"));
            to.add(str(sent, "dest"));
        }
        for (String member : to) {
            deliver(member, 1, msg.deepCopy());
        }
        return Reply.json(ok());
    }

    /** Messages of a chat older than "sl" (0 = the newest), newest first, at most "limit". */
    private Reply history(Map<String, String> f, Map<String, byte[]> files, String uid) {
        String dst = String.valueOf(f.get("dst")).toLowerCase(Locale.US);
        boolean single = "1".equals(f.get("type"));
        long before = num(f.get("sl"));
        int limit = (int) Math.max(1, num(f.get("limit")));
        JsonArray all = store.findAll("chatHistory", m -> single
                ? !m.has("group") && ((uid.equals(str(m, "src")) && dst.equals(str(m, "dest"))) || (dst.equals(str(m, "src")) && uid.equals(str(m, "dest"))))
                : dst.equals(str(m, "group")));
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && out.size() < limit; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            long hsl = m.get("hsl").getAsLong();
            if (before <= 0 || hsl < before) {
                JsonObject c = m.deepCopy();
                c.remove("hsl");
                c.addProperty("sl", String.valueOf(hsl));
                out.add(c);
            }
        }
        JsonObject r = ok();
        r.add("result", out);
        return Reply.json(r);
    }

    // ---- groups ----

    private Reply createGroup(Map<String, String> f, Map<String, byte[]> files, String uid) {
        List<String> members = new ArrayList<>();
        members.add(uid);
        List<String> fail = new ArrayList<>();
        for (String m : split(f.get("members"))) {
            JsonObject u = user(m);
            if (u == null) {
                fail.add(m);
            } else if (!members.contains(account(u))) {
                members.add(account(u));
            }
        }
        if (members.size() < 2) {
            JsonObject r = code3003(fail);
            return Reply.json(r);
        }
        JsonObject g = new JsonObject();
        String gid = String.valueOf(SEQ.incrementAndGet());
        g.addProperty("gid", gid);
        g.addProperty("gname", f.getOrDefault("gname", ""));
        g.addProperty("owner", uid);
        g.addProperty("invite", 0);
        g.addProperty("created", System.currentTimeMillis() / 1000);
        g.addProperty("descri", "");
        g.add("members", toArray(members));
        store.add("chatGroups", g);
        for (String m : members) {
            if (!m.equals(uid)) {
                JsonObject msg = event("JMG", gid, uid);
                msg.addProperty("join", String.join(",", members.subList(1, members.size())));
                msg.addProperty("total", members.size());
                deliver(m, 1, msg);
            }
        }
        JsonObject r = fail.isEmpty() ? ok() : code3003(fail);
        r.addProperty("gid", gid);
        r.addProperty("invite", 0);
        r.addProperty("total", members.size());
        return Reply.json(r);
    }

    private static JsonObject code3003(List<String> fail) {
        JsonObject r = new JsonObject();
        r.addProperty("opcode", 3003);
        r.addProperty("fail", String.join(",", fail));
        return r;
    }

    private Reply groupInfo(Map<String, String> f, Map<String, byte[]> files, String uid) {
        JsonObject g = store.find("chatGroups", "gid", String.valueOf(f.get("gid")));
        if (g == null || !members(g).contains(uid)) {
            return code(3004);
        }
        JsonObject r = info(g, uid);
        r.addProperty("opcode", 0);
        return Reply.json(r);
    }

    private JsonObject info(JsonObject g, String uid) {
        JsonObject r = new JsonObject();
        r.addProperty("gid", str(g, "gid"));
        r.addProperty("gname", str(g, "gname"));
        r.addProperty("owner", str(g, "owner"));
        r.addProperty("created", g.get("created").getAsLong());
        r.addProperty("total", members(g).size());
        r.addProperty("invite", g.get("invite").getAsInt());
        r.addProperty("descri", str(g, "descri"));
        JsonObject masks = g.has("masks") ? g.getAsJsonObject("masks") : new JsonObject();
        r.addProperty("mask", masks.has(uid) ? masks.get(uid).getAsInt() : 0);
        return r;
    }

    private Reply allGroups(Map<String, String> f, Map<String, byte[]> files, String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.findAll("chatGroups", g -> members(g).contains(uid))) {
            JsonObject g = e.getAsJsonObject();
            JsonObject i = info(g, uid);
            JsonArray ms = new JsonArray();
            for (String m : members(g)) {
                JsonObject o = new JsonObject();
                o.addProperty("uname", m);
                o.addProperty("mask", m.equals(uid) ? i.get("mask").getAsInt() : 0);
                ms.add(o);
            }
            i.add("members", ms);
            out.add(i);
        }
        JsonObject r = ok();
        r.add("result", out);
        return Reply.json(r);
    }

    private Reply groupMembers(Map<String, String> f, Map<String, byte[]> files, String uid) {
        JsonObject g = store.find("chatGroups", "gid", String.valueOf(f.get("gid")));
        if (g == null || !members(g).contains(uid)) {
            return code(3004);
        }
        JsonObject r = ok();
        r.add("result", toArray(members(g)));
        return Reply.json(r);
    }

    private Reply invite(Map<String, String> f, Map<String, byte[]> files, String uid) {
        JsonObject g = store.find("chatGroups", "gid", String.valueOf(f.get("gid")));
        if (g == null) {
            return code(3004);
        }
        List<String> members = members(g);
        if (!members.contains(uid)) {
            return code(3006);
        }
        if (g.get("invite").getAsInt() == 1 && !uid.equals(str(g, "owner"))) {
            return code(3010);
        }
        List<String> added = new ArrayList<>();
        List<String> fail = new ArrayList<>();
        for (String m : split(f.get("members"))) {
            JsonObject u = user(m);
            if (u == null) {
                fail.add(m);
            } else if (!members.contains(account(u))) {
                members.add(account(u));
                added.add(account(u));
            }
        }
        g.add("members", toArray(members));
        for (String m : members) {
            if (!m.equals(uid) && !added.isEmpty()) {
                JsonObject msg = event("JMG", str(g, "gid"), uid);
                msg.addProperty("join", String.join(",", added));
                msg.addProperty("total", members.size());
                deliver(m, 1, msg);
            }
        }
        JsonObject r = fail.isEmpty() ? ok() : new JsonObject();
        if (!fail.isEmpty()) {
            r.addProperty("opcode", 3005);
            r.addProperty("fail", String.join(",", fail));
        }
        r.addProperty("total", members.size());
        return Reply.json(r);
    }

    private Reply kick(Map<String, String> f, Map<String, byte[]> files, String uid) {
        JsonObject g = store.find("chatGroups", "gid", String.valueOf(f.get("gid")));
        if (g == null) {
            return code(3004);
        }
        if (!uid.equals(str(g, "owner"))) {
            return code(3006);
        }
        String member = String.valueOf(f.get("member")).toLowerCase(Locale.US);
        List<String> members = members(g);
        if (!members.remove(member)) {
            return code(3007);
        }
        g.add("members", toArray(members));
        for (String m : members(g)) {
            if (!m.equals(uid)) {
                deliver(m, 1, leaveEvent(g, uid, member, 2));
            }
        }
        deliver(member, 1, leaveEvent(g, uid, member, 2));
        JsonObject r = ok();
        r.addProperty("total", members.size());
        return Reply.json(r);
    }

    private Reply leave(Map<String, String> f, Map<String, byte[]> files, String uid) {
        JsonObject g = store.find("chatGroups", "gid", String.valueOf(f.get("gid")));
        if (g == null) {
            return code(3004);
        }
        List<String> members = members(g);
        if (!members.remove(uid)) {
            return code(3006);
        }
        g.add("members", toArray(members));
        // the owner's leaving dissolves the group (leave type 3 to the others)
        boolean dissolved = uid.equals(str(g, "owner")) || members.isEmpty();
        if (dissolved) {
            store.remove("chatGroups", o -> o == g);
        }
        for (String m : members) {
            deliver(m, 1, leaveEvent(g, uid, uid, dissolved ? 3 : 1));
        }
        if (dissolved) {
            members.add(uid);
            GroupFeature.dissolved(str(g, "gid"), members, uid);
        }
        return Reply.json(ok());
    }

    private JsonObject leaveEvent(JsonObject g, String by, String who, int type) {
        JsonObject msg = event("LMG", str(g, "gid"), by);
        msg.addProperty("leave", who);
        msg.addProperty("ltype", type);
        msg.addProperty("total", members(g).size());
        return msg;
    }

    private Reply rename(Map<String, String> f, Map<String, byte[]> files, String uid) {
        JsonObject g = store.find("chatGroups", "gid", String.valueOf(f.get("gid")));
        if (g == null) {
            return code(3004);
        }
        if (!members(g).contains(uid)) {
            return code(3006);
        }
        if (f.containsKey("gname")) {
            g.addProperty("gname", f.get("gname"));
        }
        notifyUpdate(g, uid);
        return Reply.json(ok());
    }

    private Reply authority(Map<String, String> f, Map<String, byte[]> files, String uid) {
        JsonObject g = store.find("chatGroups", "gid", String.valueOf(f.get("gid")));
        if (g == null) {
            return code(3004);
        }
        if (!uid.equals(str(g, "owner"))) {
            return code(3006);
        }
        g.addProperty("invite", "1".equals(f.get("status")) ? 1 : 0);
        notifyUpdate(g, uid);
        return Reply.json(ok());
    }

    private void notifyUpdate(JsonObject g, String uid) {
        for (String m : members(g)) {
            if (!m.equals(uid)) {
                JsonObject msg = event("GUP", str(g, "gid"), uid);
                msg.addProperty("gname", str(g, "gname"));
                msg.addProperty("invite", g.get("invite").getAsInt());
                deliver(m, 1, msg);
            }
        }
    }

    private static JsonObject event(String type, String gid, String by) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("group", gid);
        msg.addProperty("srcname", by);
        msg.addProperty("time", System.currentTimeMillis() / 1000);
        return msg;
    }

    // ---- remind settings ----

    private Reply setRemind(Map<String, String> f, Map<String, byte[]> files, String uid) {
        store.remove("chatRemind", o -> uid.equals(str(o, "uid")));
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        for (String k : new String[] {"notifytype", "msgsumtype", "soundtype", "vibra"}) {
            o.addProperty(k, (int) num(f.getOrDefault(k, "1")));
        }
        o.addProperty("soundname", f.getOrDefault("soundname", ""));
        store.add("chatRemind", o);
        return Reply.json(ok());
    }

    private Reply getRemind(Map<String, String> f, Map<String, byte[]> files, String uid) {
        JsonObject o = store.find("chatRemind", "uid", uid);
        JsonObject result = o == null ? new JsonObject() : o.deepCopy();
        result.remove("uid");
        JsonObject r = ok();
        r.add("result", result);
        return Reply.json(r);
    }

    // ---- long connection ----

    private static synchronized void startLps() {
        if (lpsPort != 0) {
            return;
        }
        try {
            ServerSocket server = new ServerSocket();
            server.bind(new InetSocketAddress(InetAddress.getByName(StubServer.address().getHost()),
                    Integer.getInteger("chat.lps.port", 0)));
            lpsPort = server.getLocalPort();
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        Thread t = new Thread(() -> serveLink(s), "stub-lps-link");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "stub-lps");
            accept.setDaemon(true);
            accept.start();
        } catch (IOException e) {
            throw new IllegalStateException("the long-connection listener can't start", e);
        }
    }

    private static Store linkStore;

    private static void serveLink(Socket s) {
        String uid = null;
        PrintWriter out = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new java.io.OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            String[] parts = line == null ? new String[0] : line.split(",", 3);
            synchronized (linkStore) {
                // checked and kept under the store's lock: a login that ends the session (getProfile)
                // comes before, or finds this link to tell
                JsonObject session = parts.length == 3 && "AUTH".equals(parts[0])
                        ? linkStore.find("chatSessions", "ss", parts[2]) : null;
                if (session != null && parts[1].equalsIgnoreCase(session.get("uid").getAsString())) {
                    uid = session.get("uid").getAsString();
                    LINKS.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(out);
                }
            }
            if (uid == null) {
                out.print("AUTH,FAIL\n");
                out.flush();
                s.close();
                return;
            }
            out.print("AUTH,OK\n");
            out.flush();
            while (in.readLine() != null) {
                // the client sends nothing more; a closed link ends the loop
            }
        } catch (IOException e) {
            // link dropped
        } finally {
            if (uid != null) {
                LINKS.get(uid).remove(out);
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- helpers ----

    private Map<String, String> parse(Call call, Map<String, byte[]> files) {
        String type = call.header("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            Map<String, String> form = call.form();
            form.putAll(call.query);
            return form;
        }
        Map<String, String> form = new LinkedHashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = call.body;
        byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = between(headers, "name=\"");
            if (headers.contains("filename=\"")) {
                files.put(name, data);
            } else {
                form.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return form;
    }

    private static String between(String text, String start) {
        int i = text.indexOf(start);
        if (i < 0) {
            return "";
        }
        i += start.length();
        return text.substring(i, text.indexOf('"', i));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static List<String> members(JsonObject g) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : g.getAsJsonArray("members")) {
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

    private static List<String> split(String text) {
        List<String> list = new ArrayList<>();
        if (text != null) {
            for (String s : text.split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim().toLowerCase(Locale.US));
                }
            }
        }
        return list;
    }

    private static long num(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("opcode", 0);
        return r;
    }

    private static Reply code(int opcode) {
        JsonObject r = new JsonObject();
        r.addProperty("opcode", opcode);
        return Reply.json(r);
    }
}
