package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static stub.server.Json.head;
import static stub.server.Json.str;

/**
 * The phone meetings and calls the server knows. The conference bridge that dials the phones is
 * not here: the server keeps each meeting (collection "meetings" of seed.json: mid, meetName,
 * meetTime, remark, type, closed, state 0 booked / 1 running / 2 ended / 4 cancelled, chairman,
 * startTime, updated) with its members [{uid, name, mobile, flag 1 = chairman, numType, status}],
 * where a member's status is 6001 invited, 6003 joined, 60070 muted, 60080 may speak, 6004 left
 * (hung up; the chairman's close hangs up all on the line) and 6006 refused, and answers the
 * app's requests from that state: createMeet.htm (1001),
 * joinMeet/leaveMeet/numberSlient/numberSpeak.htm (1002-1005), findMeet.htm (1017),
 * closeMeet.htm (1010), v2/reserveMeet.htm (1022 add/del), v2/queryReserveMeet.htm (1023),
 * queryUserStat.htm (1021), createCall.htm (1000, collection "calls": a call to a user's mobile is
 * connected at once, any other number rings) and updateSysMsg (1026). Bodies are plain JSON;
 * answers are the app's ContentResponse, MeetInviteResponse, CallRecordInfo, MeetListResponse,
 * QueryUserStatResponse and CreateCallResponse. The phones' own hang-up of a call, which no app
 * code sends, is bridge/hangUp ({number}: that number's open calls end). A number is a user's when
 * it is the mobile of a "users" row: that member carries the user's id and name. The bridge tells
 * the users' phones through the chat server, as the app's MessageDispatcher reads it: an invite
 * (type 10, the meeting with result [{mid, uid}]) to each user invited, the chairman with the first
 * invite; the members a later invite adds (type 12) to the users told before; a moment after each
 * change of a member's state (joined, left, muted, may speak), that state (type 2: userId, gid =
 * the meeting id, status) to every user in the meeting; a moment after a call is settled, its
 * result (type 1: status 6003 connected, 3001 ended without connecting) to its caller if a user;
 * and the records (type 13, the app's
 * CallRecordInfo) of what ended: a call's to its caller (呼出) and to its callee if a user (呼入),
 * begun when made, callTime the whole seconds connected; a meeting's (callMode 8001, the members as
 * comma lists) to its chairman if a user at its close, begun at its startTime.
 */
public final class MeetingFeature implements StubServer.Feature {

    static final String NOT_FOUND = "4004";

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/findMeet.htm", call -> findMeet(store, call.json()));
        server.route("appservice/closeMeet.htm", call -> closeMeet(store, call.json()));
        server.route("appservice/createMeet.htm", call -> createMeet(store, call.json()));
        server.route("appservice/joinMeet.htm", call -> control(store, call.json(), INVITED));
        server.route("appservice/leaveMeet.htm", call -> control(store, call.json(), LEFT));
        server.route("appservice/numberSlient.htm", call -> control(store, call.json(), MUTED));
        server.route("appservice/numberSpeak.htm", call -> control(store, call.json(), SPEAKING));
        server.route("appservice/v2/reserveMeet.htm", call -> reserveMeet(store, call.json()));
        server.route("appservice/v2/queryReserveMeet.htm", call -> queryReserveMeet(store, call.json()));
        server.route("appservice/queryUserStat.htm", call -> queryUserStat(store, call.json()));
        server.route("appservice/createCall.htm", call -> createCall(store, call.json()));
        server.route("bridge/hangUp", call -> hangUp(store, call.json()));
        server.route("appservice/updateSysMsg", call -> updateSysMsg(store, call.json()));
    }

    static final String INVITED = "6001";
    static final String JOINED = "6003";
    static final String LEFT = "6004";
    static final String ENDED = "6006";
    static final String MUTED = "60070";
    static final String SPEAKING = "60080";
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);
    /** the bridge's state reports, a moment after the change (the phones are rung or hung up) */
    private static final ScheduledExecutorService BRIDGE = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-bridge");
        t.setDaemon(true);
        return t;
    });

    /**
     * A meeting started now: the calling number is its chairman, who is on the line (joined); the
     * others come through joinMeet. The meeting id is the content of the answer.
     */
    private static Reply createMeet(Store store, JsonObject request) {
        String caller = str(request, "caller");
        JsonObject answer = head(request);
        if (caller.isEmpty()) {
            return fail(answer, "4001", "主叫号码为空");
        }
        synchronized (store) {
            JsonObject meeting = newMeeting(store, str(request, "meetName"), "1");
            JsonObject chairman = member(store, caller, str(request, "numType"), "", "1");
            chairman.addProperty("status", JOINED);
            meeting.addProperty("chairman", chairman.get("uid").getAsString());
            meeting.getAsJsonArray("members").add(chairman);
            store.add("meetings", meeting);
            answer.addProperty("content", meeting.get("mid").getAsString());
        }
        return ok(answer);
    }

    /**
     * Invites (again), removes, mutes or lets speak the numbers of "callers" in meeting "meetId".
     * An unknown or ended meeting, or a number not in it (except for an invite), fails.
     */
    private static Reply control(Store store, JsonObject request, String status) {
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject meeting = store.find("meetings", "mid", str(request, "meetId"));
            if (meeting == null) {
                return fail(answer, NOT_FOUND, "会议不存在");
            }
            if (isOver(meeting)) {
                return fail(answer, "4002", "会议已结束");
            }
            JsonArray callers = request.has("callers") ? request.getAsJsonArray("callers") : new JsonArray();
            for (JsonElement e : callers) {
                if (str(e.getAsJsonObject(), "mobile").isEmpty()) {
                    return fail(answer, "4001", "被叫号码为空");   // the bridge cannot call a blank number
                }
            }
            JsonArray added = new JsonArray();
            for (JsonElement e : callers) {
                JsonObject caller = e.getAsJsonObject();
                String number = str(caller, "mobile");
                JsonObject member = findMember(meeting, number);
                if (member == null && !INVITED.equals(status)) {
                    return fail(answer, NOT_FOUND, "成员不在会议中");
                }
                if (member == null) {
                    member = member(store, number, str(caller, "numType"), str(caller, "name"), "0");
                    meeting.getAsJsonArray("members").add(member);
                }
                // the stand-in bridge answers at once for the users' numbers ("users" mobile); any
                // other number stays invited (ringing)
                if (INVITED.equals(status) && store.find("users", "mobile", number) != null) {
                    member.addProperty("status", JOINED);
                } else {
                    member.addProperty("status", status);
                }
                report(store, meeting, member);
                added.add(member);
            }
            touch(meeting);
            if (INVITED.equals(status)) {
                newMembers(store, meeting, added);
                invite(store, meeting);
            }
        }
        return ok(answer);
    }

    /** "add" books a meeting (state 0) for reserveTime; "del" cancels the booked meeting "mid". */
    private static Reply reserveMeet(Store store, JsonObject request) {
        JsonObject answer = head(request);
        synchronized (store) {
            if ("del".equals(str(request, "type"))) {
                JsonObject meeting = store.find("meetings", "mid", str(request, "mid"));
                if (meeting == null) {
                    return fail(answer, NOT_FOUND, "会议不存在");
                }
                if (!"0".equals(str(meeting, "state"))) {
                    return fail(answer, "1027", "会议已开始或已结束，不能取消");
                }
                meeting.addProperty("state", "4");
                touch(meeting);
                answer.addProperty("mid", meeting.get("mid").getAsString());
                return ok(answer);
            }
            JsonArray callers = request.has("callers") ? request.getAsJsonArray("callers") : new JsonArray();
            if (str(request, "chairman").isEmpty() || str(request, "reserveTime").isEmpty() || callers.size() == 0) {
                return fail(answer, "1027", "会议信息不完整");
            }
            JsonObject meeting = newMeeting(store, str(request, "meetName"), "0");
            meeting.addProperty("startTime", str(request, "reserveTime"));
            JsonObject chairman = member(store, str(request, "chairman"), str(request, "numType"), "", "1");
            if (!str(request, "creator").isEmpty()) {
                chairman.addProperty("uid", str(request, "creator"));
            }
            meeting.addProperty("chairman", chairman.get("uid").getAsString());
            meeting.getAsJsonArray("members").add(chairman);
            for (JsonElement e : callers) {
                JsonObject caller = e.getAsJsonObject();
                meeting.getAsJsonArray("members").add(member(store, str(caller, "mobile"), str(caller, "numType"), str(caller, "name"), "0"));
            }
            store.add("meetings", meeting);
            answer.addProperty("mid", meeting.get("mid").getAsString());
        }
        return ok(answer);
    }

    /**
     * The meetings of user "user_id" (the login name or mobile the app sends) changed after "timestamp" (all of them when it
     * is empty), as the app's PhoneMeetingRoomBean list; "2000" when nothing changed.
     */
    private static Reply queryReserveMeet(Store store, JsonObject request) {
        JsonObject answer = head(request);
        String since = str(request, "timestamp");
        long after = since.isEmpty() ? -1 : Long.parseLong(since);
        long latest = after;
        JsonArray content = new JsonArray();
        synchronized (store) {
            JsonObject user = LoginFeature.userByAccount(store, str(request, "user_id"));
            String uid = user == null ? str(request, "user_id") : user.get("id").getAsString();
            for (JsonElement e : store.list("meetings")) {
                JsonObject meeting = e.getAsJsonObject();
                long updated = meeting.has("updated") ? meeting.get("updated").getAsLong() : 0;
                if (updated <= after || !hasUser(meeting, uid)) {
                    continue;
                }
                latest = Math.max(latest, updated);
                content.add(roomBean(meeting));
            }
        }
        if (content.size() == 0) {
            answer.addProperty("status", "2000");
            answer.addProperty("msg", "暂无更新");
            return Reply.json(answer);
        }
        answer.addProperty("timestamp", String.valueOf(latest));
        answer.add("content", content);
        return ok(answer);
    }

    /** Whether number "userid" can take a call now: an empty tip, or why not (in a meeting). */
    private static Reply queryUserStat(Store store, JsonObject request) {
        JsonObject answer = head(request);
        String number = str(request, "userid");
        String tip = "";
        synchronized (store) {
            for (JsonElement e : store.list("meetings")) {
                JsonObject meeting = e.getAsJsonObject();
                JsonObject member = findMember(meeting, number);
                if (member != null && "1".equals(str(meeting, "state")) && !isOver(meeting) && onLine(member)) {
                    tip = "对方正在会议中，请稍后再拨";
                }
            }
        }
        JsonObject content = new JsonObject();
        content.addProperty("content", tip);
        answer.add("content", content);
        return ok(answer);
    }

    /** A single call from "caller" to "called": refused (4001) while either is in a meeting. */
    private static Reply createCall(Store store, JsonObject request) {
        JsonObject answer = head(request);
        String caller = str(request, "caller");
        String called = str(request, "called");
        if (caller.isEmpty() || called.isEmpty()) {
            answer.addProperty("content", "主叫或被叫号码为空");
            return fail(answer, "4001", "主叫或被叫号码为空");
        }
        synchronized (store) {
            for (JsonElement e : store.list("meetings")) {
                JsonObject meeting = e.getAsJsonObject();
                for (String number : new String[]{caller, called}) {
                    JsonObject member = findMember(meeting, number);
                    if (member != null && "1".equals(str(meeting, "state")) && !isOver(meeting) && onLine(member)) {
                        answer.addProperty("content", (number.equals(caller) ? "您" : "对方") + "正在会议中");
                        return fail(answer, "4001", "正在会议中");
                    }
                }
            }
            JsonObject call = new JsonObject();
            String id = "c" + SEQ.incrementAndGet();
            call.addProperty("id", id);
            call.addProperty("caller", caller);
            call.addProperty("called", called);
            call.addProperty("begin", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // the stand-in bridge connects a user's mobile at once; any other number rings
            if (store.find("users", "mobile", called) != null) {
                call.addProperty("status", JOINED);
                call.addProperty("connected", System.currentTimeMillis());
                result(store, call, JOINED);
            } else {
                call.addProperty("status", INVITED);
            }
            store.add("calls", call);
            answer.addProperty("content", id);
        }
        return ok(answer);
    }

    /**
     * Stands for the phones, which no app code calls: "number" hangs up, which ends its open calls;
     * each one's record goes to its caller and callee.
     */
    private static Reply hangUp(Store store, JsonObject request) {
        String number = str(request, "number");
        JsonObject answer = head(request);
        synchronized (store) {
            JsonArray calls = store.findAll("calls", c -> (number.equals(str(c, "caller")) || number.equals(str(c, "called")))
                    && !LEFT.equals(str(c, "status")));
            for (JsonElement e : calls) {
                JsonObject call = e.getAsJsonObject();
                long seconds = call.has("connected") ? (System.currentTimeMillis() - call.get("connected").getAsLong()) / 1000 : 0;
                call.addProperty("status", LEFT);
                if (!call.has("connected")) {
                    result(store, call, "3001");   // ended without connecting
                }
                record(store, call, str(call, "caller"), str(call, "called"), "呼出", seconds);
                record(store, call, str(call, "called"), str(call, "caller"), "呼入", seconds);
            }
        }
        return ok(answer);
    }

    /** The call's result (type 1, as the call screen reads it: 3001 not connected) to its caller if a user, a moment later. */
    private static void result(Store store, JsonObject call, String status) {
        JsonObject user = store.find("users", "mobile", str(call, "caller"));
        if (user == null) {
            return;
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", 1);
        push.addProperty("status", status);
        String uid = str(user, "id");
        BRIDGE.schedule(() -> ChatFeature.notice(uid, "system", push), 1500, TimeUnit.MILLISECONDS);
    }

    /** The call's record (type 13, the app's CallRecordInfo) to the user of number "to", if any; "other" is the other party. */
    private static void record(Store store, JsonObject call, String to, String other, String callType, long seconds) {
        JsonObject user = store.find("users", "mobile", to);
        JsonObject party = store.find("users", "mobile", other);
        if (user == null) {
            return;
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", 13);
        push.addProperty("mid", str(call, "id"));
        push.addProperty("callMode", "8000");   // a single call
        push.addProperty("callType", callType);
        push.addProperty("userId", party == null ? other : str(party, "id"));
        push.addProperty("name", party == null ? other : str(party, "name"));
        push.addProperty("userName", party == null ? other : str(party, "name"));
        push.addProperty("photo", party == null ? "" : str(party, "photo"));
        push.addProperty("mobile", other);
        push.addProperty("numType", "1");
        push.addProperty("flag", "0");
        push.addProperty("callBeginTime", str(call, "begin"));
        push.addProperty("callTime", String.valueOf(seconds));
        ChatFeature.notice(str(user, "id"), "system", push);
    }

    /**
     * The ended meeting's record (type 13, callMode 8001) to its chairman, if he is a user: the
     * members as comma lists in member order, callTime the whole seconds from its start.
     */
    private static void record(Store store, JsonObject meeting) throws ParseException {
        JsonObject chairman = store.find("users", "id", str(meeting, "chairman"));
        if (chairman == null) {
            return;
        }
        JsonObject push = new JsonObject();
        push.addProperty("type", 13);
        push.addProperty("mid", str(meeting, "mid"));
        push.addProperty("callMode", "8001");   // a phone meeting
        push.addProperty("name", str(meeting, "meetName"));
        push.addProperty("callType", "呼出");
        for (String[] list : new String[][]{{"userId", "uid"}, {"userName", "name"}, {"photo", "photo"},
                {"mobile", "mobile"}, {"numType", "numType"}, {"flag", "flag"}}) {
            StringJoiner values = new StringJoiner(",");
            for (JsonElement e : meeting.getAsJsonArray("members")) {
                JsonObject member = e.getAsJsonObject();
                JsonObject user = store.find("users", "id", str(member, "uid"));
                values.add(!"photo".equals(list[1]) ? str(member, list[1]) : user == null ? "" : str(user, "photo"));
            }
            push.addProperty(list[0], values.toString());
        }
        push.addProperty("callBeginTime", str(meeting, "startTime"));
        Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(meeting, "startTime"));
        long seconds = (System.currentTimeMillis() - start.getTime()) / 1000;
        push.addProperty("callTime", String.valueOf(seconds));
        ChatFeature.notice(str(chairman, "id"), "system", push);
    }

    private static JsonObject newMeeting(Store store, String name, String state) {
        JsonObject meeting = new JsonObject();
        meeting.addProperty("mid", "m" + SEQ.incrementAndGet());
        meeting.addProperty("meetName", name);
        meeting.addProperty("meetTime", "0");
        meeting.addProperty("remark", "");
        meeting.addProperty("type", "10");
        meeting.addProperty("state", state);
        meeting.addProperty("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        meeting.add("members", new JsonArray());
        touch(meeting);
        return meeting;
    }

    /** A member for a number; uid and name come from the user whose mobile it is, if there is one. */
    private static JsonObject member(Store store, String number, String numType, String name, String flag) {
        JsonObject user = number.isEmpty() ? null : store.find("users", "mobile", number);
        JsonObject member = new JsonObject();
        member.addProperty("uid", user == null ? number : user.get("id").getAsString());
        member.addProperty("name", user != null && name.isEmpty() ? user.get("name").getAsString() : name);
        member.addProperty("mobile", number);
        member.addProperty("flag", flag);
        member.addProperty("numType", numType.isEmpty() ? "1" : numType);
        member.addProperty("status", INVITED);
        return member;
    }

    private static JsonObject findMember(JsonObject meeting, String number) {
        for (JsonElement e : meeting.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            if (number.equals(str(member, "mobile")) || number.equals(str(member, "uid"))) {
                return member;
            }
        }
        return null;
    }

    private static boolean hasUser(JsonObject meeting, String uid) {
        return findMember(meeting, uid) != null;
    }

    private static boolean onLine(JsonObject member) {
        String status = str(member, "status");
        return !LEFT.equals(status) && !ENDED.equals(status);
    }

    private static boolean isOver(JsonObject meeting) {
        return (meeting.has("closed") && meeting.get("closed").getAsBoolean())
                || "2".equals(str(meeting, "state")) || "4".equals(str(meeting, "state"));
    }

    private static void touch(JsonObject meeting) {
        meeting.addProperty("updated", SEQ.incrementAndGet());
    }

    private static JsonObject roomBean(JsonObject meeting) {
        JsonObject bean = new JsonObject();
        String mid = meeting.get("mid").getAsString();
        bean.addProperty("meeting_id", mid);
        bean.addProperty("meeting_id_book", mid);
        bean.addProperty("meeting_subject", str(meeting, "meetName"));
        String state = str(meeting, "state");
        if (meeting.has("closed") && meeting.get("closed").getAsBoolean()) {
            state = "2";
        }
        bean.addProperty("meeting_status", state.isEmpty() ? "1" : state);
        bean.addProperty("meeting_chairman", str(meeting, "chairman"));
        bean.addProperty("meeting_start_time", str(meeting, "startTime"));
        bean.addProperty("meeting_end_time", "");
        bean.addProperty("meeting_duration", str(meeting, "meetTime"));
        bean.addProperty("update_date", str(meeting, "updated"));
        JsonArray attenders = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (JsonElement e : meeting.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            JsonObject attender = new JsonObject();
            for (String field : new String[]{"uid", "name", "mobile", "flag", "numType"}) {
                attender.addProperty(field, str(member, field));
            }
            attender.addProperty("meeting_id", mid);
            attender.addProperty("meeting_id_book", mid);
            attenders.add(attender);
            names.append(names.length() == 0 ? "" : "、").append(str(member, "name"));
        }
        bean.addProperty("participators", names.toString());
        bean.add("meeting_attender", attenders);
        return bean;
    }

    private static Reply ok(JsonObject answer) {
        answer.addProperty("status", "4000");
        if (!answer.has("msg")) {
            answer.addProperty("msg", "成功");
        }
        return Reply.json(answer);
    }

    private static Reply fail(JsonObject answer, String status, String msg) {
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return Reply.json(answer);
    }

    private static Reply findMeet(Store store, JsonObject request) {
        String mid = request.has("mid") ? request.get("mid").getAsString() : "";
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject meeting = store.find("meetings", "mid", mid);
            if (meeting == null) {
                answer.addProperty("status", NOT_FOUND);
                answer.addProperty("msg", "会议不存在");
                return Reply.json(answer);
            }
            answer.addProperty("status", "4000");
            answer.addProperty("msg", "成功");
            for (String field : new String[]{"meetName", "meetTime", "remark", "type"}) {
                if (meeting.has(field)) {
                    answer.add(field, meeting.get(field));
                }
            }
            boolean closed = meeting.has("closed") && meeting.get("closed").getAsBoolean();
            JsonArray result = new JsonArray();
            for (JsonElement e : meeting.getAsJsonArray("members")) {
                JsonObject member = e.getAsJsonObject().deepCopy();
                member.addProperty("mid", mid);
                if (closed) {
                    member.addProperty("status", LEFT);
                }
                result.add(member);
            }
            answer.add("result", result);
        }
        return Reply.json(answer);
    }

    private static Reply closeMeet(Store store, JsonObject request) throws ParseException {
        String mid = request.has("meetId") ? request.get("meetId").getAsString() : "";
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject meeting = store.find("meetings", "mid", mid);
            if (meeting == null) {
                answer.addProperty("status", NOT_FOUND);
                answer.addProperty("msg", "会议不存在");
            } else {
                boolean ending = !isOver(meeting);
                meeting.addProperty("closed", true);
                meeting.addProperty("state", "2");
                for (JsonElement e : meeting.getAsJsonArray("members")) {
                    if (onLine(e.getAsJsonObject())) {   // hung up: the app reads the chairman's 6004 as the end
                        e.getAsJsonObject().addProperty("status", LEFT);
                        report(store, meeting, e.getAsJsonObject());
                    }
                }
                touch(meeting);
                if (ending) {
                    record(store, meeting);
                }
                answer.addProperty("status", "4000");
                answer.addProperty("msg", "成功");
            }
        }
        return Reply.json(answer);
    }

    /** The invite (type 10) to each user of the meeting not told yet: the chairman with the first. */
    private static void invite(Store store, JsonObject meeting) {
        for (JsonElement e : meeting.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            if (store.find("users", "id", str(member, "uid")) == null || member.has("told")) {
                continue;
            }
            member.addProperty("told", true);
            JsonObject push = roomBean(meeting);
            push.addProperty("type", 10);
            JsonArray result = new JsonArray();
            JsonObject mine = new JsonObject();
            mine.addProperty("mid", str(meeting, "mid"));
            mine.addProperty("uid", str(member, "uid"));
            result.add(mine);
            push.add("result", result);
            ChatFeature.notice(str(member, "uid"), "system", push);
            MsgCentreFeature.meeting(store, "1", str(meeting, "mid"), str(meeting, "meetName"), str(meeting, "chairman"), str(member, "uid"));
        }
    }

    /** The members just invited (type 12, as findMeet lists them) to each user of the meeting told before. */
    private static void newMembers(Store store, JsonObject meeting, JsonArray invited) {
        JsonObject push = new JsonObject();
        push.addProperty("type", 12);
        push.addProperty("meetName", str(meeting, "meetName"));
        JsonArray result = new JsonArray();
        for (JsonElement e : invited) {
            JsonObject member = e.getAsJsonObject().deepCopy();
            member.addProperty("mid", str(meeting, "mid"));
            result.add(member);
        }
        push.add("result", result);
        for (JsonElement e : meeting.getAsJsonArray("members")) {
            if (e.getAsJsonObject().has("told")) {
                ChatFeature.notice(str(e.getAsJsonObject(), "uid"), "system", push);
            }
        }
    }

    /** A member's state (type 2) to every user of the meeting, a moment later. */
    private static void report(Store store, JsonObject meeting, JsonObject member) {
        JsonObject push = new JsonObject();
        push.addProperty("type", 2);
        push.addProperty("userId", str(member, "uid"));
        push.addProperty("gid", str(meeting, "mid"));
        push.addProperty("status", str(member, "status"));
        for (JsonElement e : meeting.getAsJsonArray("members")) {
            String uid = str(e.getAsJsonObject(), "uid");
            if (store.find("users", "id", uid) != null) {
                BRIDGE.schedule(() -> ChatFeature.notice(uid, "system", push), 1500, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** 1026: the user's system messages of a module (a deleted meeting's), kept by MsgCentreFeature. */
    private static Reply updateSysMsg(Store store, JsonObject request) {
        return MsgCentreFeature.update(store, request);
    }
}
