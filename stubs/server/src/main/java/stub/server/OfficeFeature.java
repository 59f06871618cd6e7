/*
 * Serves the office requests of the app from the shared Store: form fields, approval sheets, work
 * logs, their comments, company notices and an ERP page. An approval sheet lives in "approvals"
 * with currentStatus "0" pending, "1" approved, "3" refused or "4" cancelled; "step" indexes its
 * approvers array, and "schedule" records each action, starting with the creator's submit entry.
 * List handlers filter a collection with a Match on the request's user_id, and handlers that read
 * or change a stored sheet hold the store's monitor. New sheets, logs and each approval decision
 * are passed to MsgCentreFeature so the users concerned get a system message.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static stub.server.Json.head;
import static stub.server.Json.OK;
import static stub.server.Json.fail;
import static stub.server.Json.str;

/**
 * Office work: approval sheets and work logs (plain JSON bodies, answers in the app's beans).
 * <p>
 * Forms: collection "approvalForms" of seed.json ({approval_id, fields: [{form_id, field_name, ...}]}):
 * 69 leave, 70 expense, 71 trip, 72 request, 73/74/75 daily/weekly/monthly log. addApproval.htm and
 * addDaily.htm answer the fields of one form.
 * <p>
 * Sheets (collection "approvals"): submitApproval.htm makes one from the creator, the approvers in order
 * (approval_id, comma separated), the CC list (copyfor_id) and the form values. The first approver
 * sees it in toApproveList.htm; an agree (submitApprovalOpinion.htm, operation 2) hands it to the next
 * approver or finishes it, a refuse (operation 3) ends it; the creator may cancel it (cancleApproval.htm).
 * Lists: myApprovalList (made by me), toApproveList (waiting for me), approvedList (I gave an opinion),
 * copyforList (I am CC'd). Details: approvalInfo / toApproveInfo / copyforInfo.htm.
 * <p>
 * Logs (collection "logs"): submitDaily.htm sends one to its receivers (approval_id); logSendOutList and
 * logReceiveList list them, logSenOutInfo / logReceiveInfo.htm show one, submitCommentsLog.htm and
 * commentsLogList.htm keep its comments. Attached images (Base64, '#' separated) are stored and served
 * at the paths the details name (below the server root, as the app prefixes AppConfig.baseUrl).
 * <p>
 * Company notices (collection "notices"): updateNotice marks one read by a user (readBy); the login's
 * sync asks queryNotice.htm (a name the stand-in gives it) for them, each read (readFlag "1") or not
 * by the user of the session (the Authorization header). Sheets and logs are told to the users
 * concerned through MsgCentreFeature.
 * <p>
 * The ERP/CMS page (集中营, ui.CentralizationWebViewActivity, opened from a functions-tab tile whose
 * params name this url): centralization.htm (20038: the body encrypted, reqId, account; the user is
 * the session of the Authorization header and must own the account) answers content.data, an HTML
 * page with the user's name and open work orders ("workOrders", status "0").
 */
public final class OfficeFeature implements StubServer.Feature {

    private static final AtomicInteger NEXT = new AtomicInteger(1);

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/addApproval.htm", call -> form(store, call.json()));
        server.route("appservice/addDaily.htm", call -> form(store, call.json()));
        server.route("appservice/submitApproval.htm", call -> submitApproval(server, call.json()));
        server.route("appservice/myApprovalList.htm",
                call -> list(store, call.json(), "approvals", (s, u) -> u.equals(str(s, "creator_id"))));
        server.route("appservice/toApproveList.htm",
                call -> list(store, call.json(), "approvals", (s, u) -> "0".equals(str(s, "currentStatus")) && u.equals(currentApprover(s))));
        server.route("appservice/approvedList.htm",
                call -> list(store, call.json(), "approvals", OfficeFeature::hasOpinionOf));
        server.route("appservice/copyforList.htm",
                call -> list(store, call.json(), "approvals", (s, u) -> contains(s.getAsJsonArray("copyfor"), u)));
        for (String info : new String[]{"approvalInfo.htm", "toApproveInfo.htm", "copyforInfo.htm"}) {
            server.route("appservice/" + info, call -> approvalInfo(store, call.json()));
        }
        server.route("appservice/submitApprovalOpinion.htm", call -> opinion(store, call.json()));
        server.route("appservice/cancleApproval.htm", call -> cancel(store, call.json()));
        server.route("appservice/submitDaily.htm", call -> submitDaily(server, call.json()));
        server.route("appservice/logSendOutList.htm",
                call -> list(store, call.json(), "logs", (s, u) -> u.equals(str(s, "creator_id"))));
        server.route("appservice/logReceiveList.htm",
                call -> list(store, call.json(), "logs", (s, u) -> contains(s.getAsJsonArray("approvers"), u)));
        server.route("appservice/logSenOutInfo.htm", call -> logInfo(store, call.json()));
        server.route("appservice/logReceiveInfo.htm", call -> logInfo(store, call.json()));
        server.route("appservice/submitCommentsLog.htm", call -> comment(store, call.json()));
        server.route("appservice/commentsLogList.htm", call -> comments(store, call.json()));
        server.route("appservice/updateNotice", call -> readNotice(store, call.json()));
        server.route("appservice/queryNotice.htm", call -> notices(store, call));
        server.route("appservice/centralization.htm", call -> centralization(store, call));
    }

    private static Reply centralization(Store store, Call call) throws Exception {
        JsonObject request = call.json();
        JsonObject answer = head(request);
        JsonObject me = LoginFeature.sessionUser(store, call.header("Authorization"));
        // && binds tighter than ||, so this fails when there is no session user, or when the
        // account matches neither the user's login_name (ignoring case) nor his mobile.
        if (me == null || !str(request, "account").equalsIgnoreCase(str(me, "login_name")) && !str(request, "account").equals(str(me, "mobile"))) {
            return fail(answer, "登录已过期,请重新登录");
        }
        StringBuilder page = new StringBuilder("<html><body><h3>" + str(me, "name") + "的集中营</h3><ul>");
        for (JsonElement order : store.findAll("workOrders", o -> str(me, "id").equals(str(o, "user_id")) && "0".equals(str(o, "status")))) {
            page.append("<li>").append(str(order.getAsJsonObject(), "title")).append("</li>");
        }
        JsonObject content = new JsonObject();
        content.addProperty("data", page.append("</ul></body></html>").toString());
        answer.addProperty("status", OK);
        answer.add("content", content);
        return Reply.json(answer);
    }

    interface Match {
        boolean test(JsonObject sheet, String userId);
    }

    private static Reply form(Store store, JsonObject request) {
        JsonObject answer = head(request);
        JsonObject form = store.find("approvalForms", "approval_id", str(request, "approval_id"));
        if (form == null) {
            return fail(answer, "没有该表单");
        }
        answer.addProperty("status", OK);
        answer.add("content", form.getAsJsonArray("fields").deepCopy());
        return Reply.json(answer);
    }

    private static Reply submitApproval(StubServer server, JsonObject request) {
        Store store = server.store();
        JsonObject answer = head(request);
        JsonObject creator = user(store, str(request, "user_id"));
        JsonArray approvers = ids(str(request, "approval_id"));
        if (creator == null || approvers.size() == 0) {
            return fail(answer, "缺少申请人或审批人");
        }
        JsonObject sheet = newSheet(server, request, creator, approvers);
        sheet.add("copyfor", ids(str(request, "copyfor_id")));
        sheet.addProperty("currentStatus", "0");
        sheet.addProperty("step", 0);
        JsonArray schedule = new JsonArray();
        schedule.add(step(creator, "0", "发起申请"));
        sheet.add("schedule", schedule);
        store.add("approvals", sheet);
        MsgCentreFeature.approval(store, sheet, "");
        answer.addProperty("status", OK);
        answer.addProperty("msg", "提交成功");
        return Reply.json(answer);
    }

    private static Reply submitDaily(StubServer server, JsonObject request) {
        Store store = server.store();
        JsonObject answer = head(request);
        JsonObject creator = user(store, str(request, "user_id"));
        JsonArray receivers = ids(str(request, "approval_id"));
        if (creator == null || receivers.size() == 0) {
            return fail(answer, "缺少发送人或接收人");
        }
        JsonObject log = newSheet(server, request, creator, receivers);
        log.add("comments", new JsonArray());
        store.add("logs", log);
        MsgCentreFeature.log(store, log);
        answer.addProperty("status", OK);
        answer.addProperty("msg", "提交成功");
        return Reply.json(answer);
    }

    /** The fields an approval and a log share; attached images are stored and served. */
    private static JsonObject newSheet(StubServer server, JsonObject request, JsonObject creator, JsonArray approvers) {
        // The id is today's date plus a four-digit counter shared by sheets and logs, for example
        // counter 7 gives "…0007". The counter starts at 1 on each run, not each day, and %04d is
        // only a minimum width, so counter 10000 gives five digits.
        String sheetId = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%04d", NEXT.getAndIncrement());
        JsonObject sheet = new JsonObject();
        sheet.addProperty("sheet_id", sheetId);
        sheet.addProperty("approval_id", str(request, "approval_type"));
        sheet.addProperty("creator_id", str(creator, "id"));
        sheet.addProperty("creator", str(creator, "name"));
        JsonObject dept = server.store().find("depts", "id", str(creator, "office_id"));
        sheet.addProperty("office", dept == null ? "" : str(dept, "name"));
        sheet.addProperty("create_date", now());
        sheet.add("approvers", approvers);
        sheet.add("content", request.has("content") ? request.getAsJsonArray("content") : new JsonArray());
        StringBuilder paths = new StringBuilder();
        String attment = str(request, "attment");
        if (!attment.isEmpty()) {
            String[] images = attment.split("#");
            for (int i = 0; i < images.length; i++) {
                final byte[] data = Base64.getMimeDecoder().decode(images[i]);
                String path = "oa/" + sheetId + "_" + i + ".jpg";
                // Each attachment gets its own route holding the decoded bytes, and that route
                // stays registered for as long as the server runs.
                server.route(path, call -> Reply.bytes("image/jpeg", data));
                paths.append(i == 0 ? "" : "#").append(path);
            }
        }
        sheet.addProperty("attment", paths.toString());
        return sheet;
    }

    private static Reply list(Store store, JsonObject request, String collection, Match match) {
        JsonObject answer = head(request);
        String userId = str(request, "user_id");
        JsonArray content = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list(collection)) {
                JsonObject sheet = e.getAsJsonObject();
                if (!match.test(sheet, userId)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String f : new String[]{"approval_id", "sheet_id", "creator", "create_date"}) {
                    item.addProperty(f, str(sheet, f));
                }
                item.addProperty("startTime", value(sheet, "3", "17", "43", "39"));
                item.addProperty("endTime", value(sheet, "4", "18", "44"));
                boolean pending = "0".equals(str(sheet, "currentStatus"));
                item.addProperty("status", pending ? "1" : "2");
                item.addProperty("statusmsg", sheet.has("statusMsg") ? str(sheet, "statusMsg") : "");
                content.add(item);
            }
        }
        answer.addProperty("status", OK);
        answer.add("content", content);
        return Reply.json(answer);
    }

    private static Reply approvalInfo(Store store, JsonObject request) {
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject sheet = store.find("approvals", "sheet_id", str(request, "sheet_id"));
            if (sheet == null) {
                return fail(answer, "审批单不存在");
            }
            for (String f : new String[]{"sheet_id", "creator", "office", "attment", "currentStatus"}) {
                answer.addProperty(f, str(sheet, f));
            }
            answer.addProperty("statusMsg", statusMsg(store, sheet));
            answer.add("content", named(store, sheet));
            JsonArray schedule = sheet.getAsJsonArray("schedule").deepCopy();
            if ("0".equals(str(sheet, "currentStatus"))) {
                schedule.add(step(user(store, currentApprover(sheet)), "1", "审批中"));
            }
            answer.add("schedule", schedule);
        }
        answer.addProperty("status", OK);
        return Reply.json(answer);
    }

    private static Reply opinion(Store store, JsonObject request) {
        JsonObject answer = head(request);
        String userId = str(request, "user_id");
        String operation = str(request, "operation");
        synchronized (store) {
            JsonObject sheet = store.find("approvals", "sheet_id", str(request, "sheet_id"));
            if (sheet == null || !"0".equals(str(sheet, "currentStatus")) || !userId.equals(currentApprover(sheet))) {
                return fail(answer, "无需您审批");
            }
            String opinion = str(request, "opinion");
            JsonObject approver = user(store, userId);
            if ("2".equals(operation)) {
                sheet.getAsJsonArray("schedule").add(step(approver, "2", opinion.isEmpty() ? "已同意" : "已同意：" + opinion));
                // With two approvers, the first agree moves step from 0 to 1 and the sheet stays
                // pending. The second agree makes step 2, which is at least approvers.size(), so
                // the sheet is approved and currentApprover then returns "".
                int next = sheet.get("step").getAsInt() + 1;
                sheet.addProperty("step", next);
                if (next >= sheet.getAsJsonArray("approvers").size()) {
                    sheet.addProperty("currentStatus", "1");
                }
            } else if ("3".equals(operation)) {
                sheet.getAsJsonArray("schedule").add(step(approver, "3", opinion.isEmpty() ? "已拒绝" : "已拒绝：" + opinion));
                sheet.addProperty("currentStatus", "3");
            } else {
                return fail(answer, "未知操作");
            }
            sheet.addProperty("statusMsg", statusMsg(store, sheet));
            MsgCentreFeature.approval(store, sheet, opinion);
        }
        answer.addProperty("status", OK);
        answer.addProperty("msg", "提交成功");
        return Reply.json(answer);
    }

    private static Reply cancel(Store store, JsonObject request) {
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject sheet = store.find("approvals", "sheet_id", str(request, "sheet_id"));
            if (sheet == null || !"0".equals(str(sheet, "currentStatus"))
                    || !str(request, "user_id").equals(str(sheet, "creator_id"))) {
                return fail(answer, "不能撤销");
            }
            sheet.getAsJsonArray("schedule").add(step(user(store, str(sheet, "creator_id")), "4", "已撤销"));
            sheet.addProperty("currentStatus", "4");
            sheet.addProperty("statusMsg", statusMsg(store, sheet));
        }
        answer.addProperty("status", OK);
        return Reply.json(answer);
    }

    private static Reply logInfo(Store store, JsonObject request) {
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject log = store.find("logs", "sheet_id", str(request, "sheet_id"));
            if (log == null) {
                return fail(answer, "日志不存在");
            }
            for (String f : new String[]{"sheet_id", "creator", "office", "attment"}) {
                answer.addProperty(f, str(log, f));
            }
            JsonArray content = new JsonArray();
            for (JsonElement e : named(store, log)) {
                JsonObject item = new JsonObject();
                item.add("field_name", e.getAsJsonObject().get("name"));
                item.add("value", e.getAsJsonObject().get("value"));
                content.add(item);
            }
            answer.add("content", content);
            JsonArray schedule = new JsonArray();
            for (JsonElement id : log.getAsJsonArray("approvers")) {
                schedule.add(step(user(store, id.getAsString()), "0", "接收人"));
            }
            answer.add("schedule", schedule);
        }
        answer.addProperty("status", OK);
        return Reply.json(answer);
    }

    private static Reply comment(Store store, JsonObject request) {
        JsonObject answer = head(request);
        String text = str(request, "logger_content");
        synchronized (store) {
            JsonObject log = store.find("logs", "sheet_id", str(request, "sheet_id"));
            JsonObject author = user(store, str(request, "user_id"));
            if (log == null || author == null || text.isEmpty()) {
                return fail(answer, "评论失败");
            }
            JsonObject comment = step(author, "0", text);
            comment.remove("status");
            log.getAsJsonArray("comments").add(comment);
        }
        answer.addProperty("status", OK);
        return Reply.json(answer);
    }

    private static Reply comments(Store store, JsonObject request) {
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject log = store.find("logs", "sheet_id", str(request, "sheet_id"));
            if (log == null) {
                return fail(answer, "日志不存在");
            }
            answer.add("content", log.getAsJsonArray("comments").deepCopy());
        }
        answer.addProperty("status", OK);
        return Reply.json(answer);
    }

    /** The company notices under "notice", each with readFlag "1" when the session's user has read it. */
    private static Reply notices(Store store, Call call) throws Exception {
        JsonObject answer = head(call.json());
        JsonObject me = LoginFeature.sessionUser(store, call.header("Authorization"));
        if (me == null) {
            return fail(answer, "登录已过期,请重新登录");
        }
        JsonArray rows = new JsonArray();
        synchronized (store) {
            for (JsonElement e : store.list("notices")) {
                JsonObject notice = e.getAsJsonObject().deepCopy();
                boolean read = notice.has("readBy") && contains(notice.getAsJsonArray("readBy"), str(me, "id"));
                notice.remove("readBy");
                notice.addProperty("readFlag", read ? "1" : "0");
                notice.addProperty("userId", str(me, "id"));
                rows.add(notice);
            }
        }
        answer.addProperty("status", OK);
        answer.add("notice", rows);
        return Reply.json(answer);
    }

    /** Marks a company notice (collection "notices": noticeId, title, readBy [user ids]) read by the user. */
    private static Reply readNotice(Store store, JsonObject request) {
        JsonObject answer = head(request);
        String userId = str(request, "user_id");
        synchronized (store) {
            JsonObject notice = store.find("notices", "noticeId", str(request, "noticeId"));
            if (notice == null || user(store, userId) == null) {
                return fail(answer, "公告不存在");
            }
            if (!notice.has("readBy")) {
                notice.add("readBy", new JsonArray());
            }
            if (!contains(notice.getAsJsonArray("readBy"), userId)) {
                notice.getAsJsonArray("readBy").add(userId);
            }
        }
        answer.addProperty("status", OK);
        return Reply.json(answer);
    }

    // ---- helpers

    private static String currentApprover(JsonObject sheet) {
        JsonArray approvers = sheet.getAsJsonArray("approvers");
        int step = sheet.get("step").getAsInt();
        return step < approvers.size() ? approvers.get(step).getAsString() : "";
    }

    private static boolean hasOpinionOf(JsonObject sheet, String userId) {
        JsonArray schedule = sheet.getAsJsonArray("schedule");
        // The loop starts at 1 to skip the creator's own "发起申请" entry. Only agree ("2") and refuse
        // ("3") entries count as an opinion, so a creator's cancel ("4") does not.
        for (int i = 1; i < schedule.size(); i++) {
            JsonObject s = schedule.get(i).getAsJsonObject();
            if (userId.equals(str(s, "user_id")) && ("2".equals(str(s, "status")) || "3".equals(str(s, "status")))) {
                return true;
            }
        }
        return false;
    }

    private static String statusMsg(Store store, JsonObject sheet) {
        switch (str(sheet, "currentStatus")) {
            case "0":
                JsonObject approver = user(store, currentApprover(sheet));
                return "等待" + (approver == null ? "" : str(approver, "name")) + "审批";
            case "1":
                return "审批完成";
            case "3":
                return "审批未通过";
            default:
                return "已撤销";
        }
    }

    /** The sheet's values with the field names of its form, in the form's order. */
    private static JsonArray named(Store store, JsonObject sheet) {
        JsonArray rows = new JsonArray();
        JsonObject form = store.find("approvalForms", "approval_id", str(sheet, "approval_id"));
        if (form == null) {
            return rows;
        }
        for (JsonElement f : form.getAsJsonArray("fields")) {
            String formId = str(f.getAsJsonObject(), "form_id");
            for (JsonElement v : sheet.getAsJsonArray("content")) {
                if (formId.equals(str(v.getAsJsonObject(), "form_id"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("name", str(f.getAsJsonObject(), "field_name"));
                    row.addProperty("value", str(v.getAsJsonObject(), "value"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static String value(JsonObject sheet, String... formIds) {
        for (JsonElement v : sheet.getAsJsonArray("content")) {
            for (String id : formIds) {
                if (id.equals(str(v.getAsJsonObject(), "form_id"))) {
                    return str(v.getAsJsonObject(), "value");
                }
            }
        }
        return "";
    }

    private static JsonObject step(JsonObject user, String status, String msgs) {
        JsonObject s = new JsonObject();
        s.addProperty("user_id", user == null ? "" : str(user, "id"));
        s.addProperty("user", user == null ? "" : str(user, "name"));
        s.addProperty("photo", user != null && user.has("photo") ? str(user, "photo") : "");
        s.addProperty("sex", user != null && user.has("sex") ? str(user, "sex") : "");
        s.addProperty("status", status);
        s.addProperty("msgs", msgs);
        s.addProperty("update_date", now());
        return s;
    }

    private static JsonObject user(Store store, String id) {
        return store.find("users", "id", id);
    }

    private static JsonArray ids(String joined) {
        JsonArray ids = new JsonArray();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
