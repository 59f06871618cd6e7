/*
 * Answers the app's mail API and the app server's mail-ticket request from the shared store, and
 * keeps no mail anywhere else. A ticket ties an app user to a ticket login, and a login opens a
 * sid that every other func needs. Compose ids must be fetched before uploading files or
 * composing. Mails, uploaded files and compose ids are all rows of that store.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import static stub.server.Json.str;

/**
 * Stand-in for the mail server (the HTTP mail API at "RmWeb/mail?func=...&amp;sid=...", JSON bodies,
 * answers {code, errorCode, summary, stats, var}) and for the app server's mail ticket
 * (appservice/acqurieDataTicket, action 20020).
 * State: "mailAccounts" {email, password, uid} (uid: the app user the account belongs to),
 * "mails" {mid, owner, fid (1 inbox, 2 drafts, 3 sent, 4 trash), from, to, cc, bcc, subject, content,
 * sendDate (seconds), read (0 read, 1 unread), starFlag, attachments [{fileId, fileName, fileSize,
 * fileOffSet, type, encoding}]}, "mailFiles" {fileId, fileName, data (base64)} (uploads and the
 * attachments of the mails), "mailSessions" {sid, email}, "mailTickets" {ticket, uid},
 * "mailComposes" {id, email}.
 */
public final class MailFeature implements StubServer.Feature {

    static final int PAGE = 20;
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 1000000 * 100);
    private static final Pattern ADDRESS = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+");

    private Store store;

    @Override
    public void install(StubServer server) {
        store = server.store();
        server.route("RmWeb/mail", this::mail);
        server.route("appservice/acqurieDataTicket", call -> ticket(call.json()));
    }

    /** The ticket of the app user "uid": the mail accounts of that user log in with it. */
    private Reply ticket(JsonObject request) {
        JsonObject answer = new JsonObject();
        answer.add("reqId", request.get("reqId"));
        answer.addProperty("action", request.has("action") ? request.get("action").getAsString() : "");
        String uid = str(request, "uid");
        synchronized (store) {
            if (uid.isEmpty() || store.find("users", "id", uid) == null) {
                answer.addProperty("status", "4004");
                answer.addProperty("msg", "用户不存在");
                return Reply.json(answer);
            }
            String ticket = UUID.randomUUID().toString().replace("-", "");
            JsonObject row = new JsonObject();
            row.addProperty("ticket", ticket);
            row.addProperty("uid", uid);
            store.add("mailTickets", row);
            answer.addProperty("status", "4000");
            answer.addProperty("msg", "成功");
            answer.addProperty("sessionData", ticket);
        }
        return Reply.json(answer);
    }

    private Reply mail(Call call) throws Exception {
        String func = call.query.getOrDefault("func", "");
        if (func.equals("user:login")) {
            return login(json(call));
        }
        String email;
        synchronized (store) {
            JsonObject session = store.find("mailSessions", "sid", call.query.getOrDefault("sid", ""));
            email = session == null ? null : str(session, "email");
        }
        if (email == null) {
            return error("FA_INVALID_SESSION", 2200002, "会话已失效");
        }
        if (func.equals("upload:deliverFile")) {
            return upload(email, call);
        }
        if (func.equals("attach:download")) {
            return download(email, call.query);
        }
        JsonObject body = json(call);
        synchronized (store) {
            switch (func) {
                case "mbox:listMessageUids":
                    return listUids(email, body);
                case "mbox:getMessageInfo":
                    return messageInfo(email, body);
                case "mbox:listMessages":
                    return listMessages(email, body);
                case "mbox:searchMessages":
                    return search(email, body);
                case "mbox:readMessage":
                    return read(email, body);
                case "mbox:updateMessagesStatus":
                    return updateStatus(email, body);
                case "mbox:moveMessages":
                    return move(email, body);
                case "mbox:deleteMessages":
                    return delete(email, body);
                case "mbox:editMessage":
                    return edit(email, body);
                case "mbox:getComposeId":
                    return composeId(email);
                case "mbox:compose":
                    return compose(email, body);
                default:
                    return error("FA_UNKNOWN_FUNC", 0, "未知请求 " + func);
            }
        }
    }

    /** loginType "0": address and password; "1": the app user's ticket (sessionData). */
    private Reply login(JsonObject body) {
        String email = str(body, "account").toLowerCase(Locale.ROOT);
        synchronized (store) {
            JsonObject account = store.find("mailAccounts", "email", email);
            boolean ok;
            if ("1".equals(str(body, "loginType"))) {
                JsonObject ticket = store.find("mailTickets", "ticket", str(body, "sessionData"));
                ok = account != null && ticket != null && str(ticket, "uid").equals(str(account, "uid"));
            } else {
                ok = account != null && str(account, "password").equals(str(body, "password"));
            }
            if (!ok) {
                return error("FA_LOGIN_FAILED", 2200019, account == null ? "邮箱账号不存在" : "用户名或密码错误");
            }
            String sid = UUID.randomUUID().toString().replace("-", "");
            JsonObject session = new JsonObject();
            session.addProperty("sid", sid);
            session.addProperty("email", email);
            store.add("mailSessions", session);
            JsonObject var = new JsonObject();
            var.addProperty("sid", sid);
            return Reply.json(ok(var));
        }
    }

    private List<JsonObject> folder(String email, int fid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.findAll("mails", m -> str(m, "owner").equals(email) && m.get("fid").getAsInt() == fid)) {
            found.add(e.getAsJsonObject());
        }
        found.sort((a, b) -> Long.compare(b.get("sendDate").getAsLong(), a.get("sendDate").getAsLong()));
        return found;
    }

    /** {fid, start (1-based page), total}: the mids and flags of one page, newest first. */
    private Reply listUids(String email, JsonObject body) {
        int fid = body.get("fid").getAsInt();
        int page = Math.max(1, body.has("start") ? body.get("start").getAsInt() : 1);
        int total = body.has("total") ? body.get("total").getAsInt() : PAGE;
        List<JsonObject> mails = folder(email, fid);
        JsonArray uids = new JsonArray();
        for (int i = (page - 1) * total; i < Math.min(mails.size(), page * total); i++) {
            JsonObject m = mails.get(i);
            JsonObject uid = new JsonObject();
            uid.add("mid", m.get("mid"));
            uid.add("flags", flags(m));
            uids.add(uid);
        }
        int unread = 0;
        for (JsonObject m : mails) {
            unread += m.get("read").getAsInt();
        }
        JsonObject answer = ok(uids);
        JsonObject stats = new JsonObject();
        stats.addProperty("messageCount", mails.size());
        stats.addProperty("unreadMessageCount", unread);
        answer.add("stats", stats);
        return Reply.json(answer);
    }

    private Reply messageInfo(String email, JsonObject body) {
        JsonArray infos = new JsonArray();
        boolean missing = false;
        for (JsonElement id : body.getAsJsonArray("ids")) {
            JsonObject m = mine(email, id.getAsString());
            if (m == null) {
                missing = true;
            } else {
                infos.add(bean(m, false));
            }
        }
        JsonObject answer = ok(infos);
        if (missing) {
            answer.addProperty("code", infos.size() == 0 ? "FA_MESSAGE_NOT_FOUND" : "S_PARTIAL_OK");
        }
        return Reply.json(answer);
    }

    /** {fid, before (seconds), total}: the next mails of the folder sent before "before". */
    private Reply listMessages(String email, JsonObject body) {
        long before = body.get("before").getAsLong();
        int total = body.has("total") ? body.get("total").getAsInt() : PAGE;
        JsonArray found = new JsonArray();
        for (JsonObject m : folder(email, body.get("fid").getAsInt())) {
            if (m.get("sendDate").getAsLong() < before && found.size() < total) {
                found.add(bean(m, false));
            }
        }
        return Reply.json(ok(found));
    }

    /**
     * {keyword, before, total, field, unread, attached}: mails of every folder but the trash whose
     * sender, recipients, subject or body (field: only that one) hold the keyword; unread 1: only
     * unread ones, attached 1: only those with attachments. stats.messageCount: all matches.
     */
    private Reply search(String email, JsonObject body) {
        String keyword = str(body, "keyword").toLowerCase(Locale.ROOT);
        long before = body.has("before") && body.get("before").getAsLong() > 0 ? body.get("before").getAsLong() : Long.MAX_VALUE;
        int total = body.has("total") ? body.get("total").getAsInt() : PAGE;
        List<JsonObject> all = new ArrayList<>();
        for (int fid = 1; fid <= 3; fid++) {
            all.addAll(folder(email, fid));
        }
        all.sort((a, b) -> Long.compare(b.get("sendDate").getAsLong(), a.get("sendDate").getAsLong()));
        String field = str(body, "field");
        boolean unread = body.has("unread") && body.get("unread").getAsInt() == 1;
        boolean attached = body.has("attached") && body.get("attached").getAsInt() == 1;
        JsonArray found = new JsonArray();
        int matches = 0;
        for (JsonObject m : all) {
            String text = (field.isEmpty() ? str(m, "from") + " " + str(m, "to") + " " + str(m, "cc") + " "
                    + str(m, "subject") + " " + str(m, "content") : str(m, field)).toLowerCase(Locale.ROOT);
            if (keyword.isEmpty() || !text.contains(keyword) || (unread && m.get("read").getAsInt() != 1)
                    || (attached && array(m, "attachments").size() == 0)) {
                continue;
            }
            matches++;
            if (m.get("sendDate").getAsLong() < before && found.size() < total) {
                found.add(bean(m, false));
            }
        }
        JsonObject answer = ok(found);
        JsonObject stats = new JsonObject();
        stats.addProperty("messageCount", matches);
        answer.add("stats", stats);
        return Reply.json(answer);
    }

    /** {id, markRead}: the whole mail; markRead 1 marks it read. */
    private Reply read(String email, JsonObject body) {
        JsonObject m = mine(email, str(body, "id"));
        if (m == null) {
            return error("FA_MESSAGE_NOT_FOUND", 0, "邮件不存在");
        }
        if (body.has("markRead") && body.get("markRead").getAsInt() == 1) {
            m.addProperty("read", 0);
        }
        return Reply.json(ok(bean(m, true)));
    }

    /** {ids, type "read"|"starFlag", value}. */
    private Reply updateStatus(String email, JsonObject body) {
        String type = str(body, "type");
        if (!type.equals("read") && !type.equals("starFlag")) {
            return error("FA_INVALID_PARAMETER", 0, "参数错误");
        }
        for (JsonObject m : mines(email, body.getAsJsonArray("ids"))) {
            m.addProperty(type, body.get("value").getAsInt());
        }
        return Reply.json(ok(null));
    }

    private Reply move(String email, JsonObject body) {
        int fid = body.get("fid").getAsInt();
        if (fid < 1 || fid > 4) {
            return error("FA_INVALID_PARAMETER", 0, "文件夹不存在");
        }
        for (JsonObject m : mines(email, body.getAsJsonArray("ids"))) {
            m.addProperty("fid", fid);
        }
        return Reply.json(ok(null));
    }

    private Reply delete(String email, JsonObject body) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement id : body.getAsJsonArray("ids")) {
            ids.add(id.getAsString());
        }
        store.remove("mails", m -> str(m, "owner").equals(email) && ids.contains(str(m, "mid")));
        return Reply.json(ok(null));
    }

    /** {mid}: a draft as the compose screen takes it (sendDate in seconds). */
    private Reply edit(String email, JsonObject body) {
        JsonObject m = mine(email, str(body, "mid"));
        if (m == null) {
            return error("FA_MESSAGE_NOT_FOUND", 0, "邮件不存在");
        }
        JsonObject info = new JsonObject();
        info.add("mid", m.get("mid"));
        info.addProperty("id", str(m, "mid"));
        for (String field : new String[]{"to", "cc", "bcc", "subject", "content"}) {
            info.addProperty(field, str(m, field));
        }
        info.addProperty("account", str(m, "from"));
        info.add("sendDate", m.get("sendDate"));
        info.addProperty("isHtml", 1);
        JsonArray attachments = new JsonArray();
        for (JsonElement e : array(m, "attachments")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject h = new JsonObject();
            h.add("fileId", a.get("fileId"));
            h.add("fileName", a.get("fileName"));
            h.addProperty("fileSize", Long.parseLong(str(a, "fileSize")));
            h.add("type", a.get("type"));
            attachments.add(h);
        }
        info.add("attachments", attachments);
        return Reply.json(ok(info));
    }

    private Reply composeId(String email) {
        JsonObject row = new JsonObject();
        String id = "c" + SEQ.incrementAndGet();
        row.addProperty("id", id);
        row.addProperty("email", email);
        store.add("mailComposes", row);
        return Reply.json(ok(new com.google.gson.JsonPrimitive(id)));
    }

    /** query composeId, fileName, fileSize; the body is the file. */
    private Reply upload(String email, Call call) {
        synchronized (store) {
            JsonObject compose = store.find("mailComposes", "id", call.query.getOrDefault("composeId", ""));
            if (compose == null || !str(compose, "email").equals(email)) {
                return error("FA_INVALID_COMPOSE", 0, "上传凭证无效");
            }
            String fileId = "f" + SEQ.incrementAndGet();
            JsonObject file = new JsonObject();
            file.addProperty("fileId", fileId);
            file.addProperty("fileName", call.query.getOrDefault("fileName", fileId));
            file.addProperty("data", Base64.getEncoder().encodeToString(call.body));
            store.add("mailFiles", file);
            JsonObject var = new JsonObject();
            var.addProperty("fileId", fileId);
            return Reply.json(ok(var));
        }
    }

    /**
     * {attrs {id, account, to, cc, bcc, subject, content, attachments [{fileId, fileName, fileSize, type}]},
     * action "deliver"|"save"}. Deliver puts a copy in the inbox of every recipient known here and
     * one in the sender's sent folder; save files a draft. var {mid} of the sender's copy.
     */
    private Reply compose(String email, JsonObject body) {
        JsonObject attrs = body.getAsJsonObject("attrs");
        JsonObject compose = store.find("mailComposes", "id", str(attrs, "id"));
        if (compose == null || !str(compose, "email").equals(email)) {
            return error("FA_INVALID_COMPOSE", 0, "发信凭证无效");
        }
        boolean deliver = "deliver".equals(str(body, "action"));
        Set<String> recipients = new LinkedHashSet<>();
        for (String field : new String[]{"to", "cc", "bcc"}) {
            Matcher matcher = ADDRESS.matcher(str(attrs, field));
            while (matcher.find()) {
                recipients.add(matcher.group().toLowerCase(Locale.ROOT));
            }
        }
        if (deliver && recipients.isEmpty()) {
            return error("FA_NO_RECIPIENT", 0, "收件人不能为空");
        }
        JsonArray attachments = new JsonArray();
        for (JsonElement e : array(attrs, "attachments")) {
            JsonObject file = store.find("mailFiles", "fileId", str(e.getAsJsonObject(), "fileId"));
            if (file == null) {
                return error("FA_ATTACH_NOT_FOUND", 0, "附件不存在");
            }
            JsonObject a = new JsonObject();
            a.add("fileId", file.get("fileId"));
            a.addProperty("fileName", str(file, "fileName"));
            a.addProperty("fileSize", String.valueOf(Base64.getDecoder().decode(str(file, "data")).length));
            a.addProperty("fileOffSet", String.valueOf(attachments.size()));
            a.addProperty("type", str(e.getAsJsonObject(), "type"));
            a.addProperty("encoding", "1");
            attachments.add(a);
        }
        String from = str(attrs, "account").isEmpty() ? email : str(attrs, "account");
        long now = System.currentTimeMillis() / 1000;
        JsonObject copy = new JsonObject();
        copy.addProperty("from", from);
        for (String field : new String[]{"to", "cc", "bcc", "subject", "content"}) {
            copy.addProperty(field, str(attrs, field));
        }
        copy.addProperty("sendDate", now);
        copy.addProperty("starFlag", 0);
        copy.add("attachments", attachments);
        String mid = file(copy, email, deliver ? 3 : 2, 0);
        if (deliver) {
            // Only addresses that have a row in mailAccounts get an inbox copy; any other
            // recipient is dropped without an error, whereas a real mail server would pass mail
            // for unknown or outside addresses on to other servers or return it as undeliverable.
            for (String recipient : recipients) {
                if (store.find("mailAccounts", "email", recipient) != null) {
                    JsonObject delivered = copy.deepCopy();
                    delivered.remove("bcc");
                    file(delivered, recipient, 1, 1);
                }
            }
        }
        store.remove("mailComposes", c -> str(c, "id").equals(str(attrs, "id")));
        JsonObject var = new JsonObject();
        var.addProperty("mid", mid);
        return Reply.json(ok(var));
    }

    private String file(JsonObject mail, String owner, int fid, int unread) {
        JsonObject row = mail.deepCopy();
        String mid = "m" + SEQ.incrementAndGet();
        row.addProperty("mid", mid);
        row.addProperty("owner", owner);
        row.addProperty("fid", fid);
        row.addProperty("read", unread);
        store.add("mails", row);
        return mid;
    }

    /** query mid, offset (the attachment's fileOffSet): the file itself. */
    private Reply download(String email, java.util.Map<String, String> query) {
        synchronized (store) {
            JsonObject m = mine(email, query.getOrDefault("mid", ""));
            if (m != null) {
                for (JsonElement e : array(m, "attachments")) {
                    JsonObject a = e.getAsJsonObject();
                    if (str(a, "fileOffSet").equals(query.getOrDefault("offset", ""))) {
                        JsonObject file = store.find("mailFiles", "fileId", str(a, "fileId"));
                        if (file != null) {
                            return Reply.bytes("application/octet-stream", Base64.getDecoder().decode(str(file, "data")));
                        }
                    }
                }
            }
        }
        return error("FA_ATTACH_NOT_FOUND", 0, "附件不存在");
    }

    /** A mail as the app's HttpMMessageBean reads it; whole adds the body. */
    private static JsonObject bean(JsonObject m, boolean whole) {
        JsonObject bean = new JsonObject();
        bean.add("mid", m.get("mid"));
        bean.add("fid", m.get("fid"));
        for (String field : new String[]{"from", "to", "cc", "subject"}) {
            bean.addProperty(field, str(m, field));
        }
        bean.addProperty("account", str(m, "from")); // the sender, as the mail's header names it
        bean.add("sendDate", m.get("sendDate"));
        bean.add("receiveDate", m.get("sendDate"));
        String text = str(m, "content").replaceAll("<[^>]*>", "").trim();
        bean.addProperty("summary", text.length() > 60 ? text.substring(0, 60) : text);
        bean.add("flags", flags(m));
        bean.add("flag", flags(m));
        bean.add("attachments", array(m, "attachments").deepCopy());
        if (whole) {
            bean.addProperty("isHtml", "1");
            JsonObject html = new JsonObject();
            html.addProperty("contentType", "text/html");
            html.addProperty("content", str(m, "content"));
            bean.add("html", html);
            JsonObject plain = new JsonObject();
            plain.addProperty("contentType", "text/plain");
            plain.addProperty("content", text);
            bean.add("text", plain);
        }
        return bean;
    }

    private static JsonObject flags(JsonObject m) {
        JsonObject flags = new JsonObject();
        flags.add("read", m.get("read"));
        flags.addProperty("starFlag", m.has("starFlag") ? m.get("starFlag").getAsInt() : 0);
        flags.addProperty("attached", array(m, "attachments").size() > 0 ? 1 : 0);
        return flags;
    }

    private JsonObject mine(String email, String mid) {
        return store.find("mails", m -> str(m, "owner").equals(email) && str(m, "mid").equals(mid));
    }

    private List<JsonObject> mines(String email, JsonArray ids) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject m = mine(email, id.getAsString());
            if (m != null) {
                found.add(m);
            }
        }
        return found;
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonArray() ? o.getAsJsonArray(name) : new JsonArray();
    }

    /** The body as JSON; a gzipped body (Content-Encoding gzip) is unpacked first. */
    private static JsonObject json(Call call) throws IOException {
        byte[] body = call.body;
        if ("gzip".equalsIgnoreCase(call.header("Content-Encoding"))) {
            body = StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    /** "var" goes out as text, as the client reads it (BaseRequestControl.parseData). */
    private static JsonObject ok(JsonElement var) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "S_OK");
        if (var != null) {
            answer.addProperty("var", var.isJsonPrimitive() ? var.getAsString() : var.toString());
        }
        return answer;
    }

    private static Reply error(String code, int errorCode, String summary) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        if (errorCode != 0) {
            answer.addProperty("errorCode", errorCode);
        }
        answer.addProperty("summary", summary);
        return Reply.json(answer);
    }
}
