package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The phone meetings the server knows (collection "meetings" of seed.json: mid, meetName, meetTime,
 * remark, type, closed, members [{uid, name, mobile, flag, status}]), looked up when a meeting invite
 * push arrives (findMeet.htm, action 1017) and closed by its chairman (closeMeet.htm, action 1010).
 * Bodies are plain JSON; answers are the app's MeetInviteResponse / ContentResponse.
 */
public final class MeetingFeature implements StubServer.Feature {

    static final String NOT_FOUND = "4004";

    @Override
    public void install(StubServer server) {
        Store store = server.store();
        server.route("appservice/findMeet.htm", call -> findMeet(store, call.json()));
        server.route("appservice/closeMeet.htm", call -> closeMeet(store, call.json()));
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
                    member.addProperty("status", "6006");
                }
                result.add(member);
            }
            answer.add("result", result);
        }
        return Reply.json(answer);
    }

    private static Reply closeMeet(Store store, JsonObject request) {
        String mid = request.has("meetId") ? request.get("meetId").getAsString() : "";
        JsonObject answer = head(request);
        synchronized (store) {
            JsonObject meeting = store.find("meetings", "mid", mid);
            if (meeting == null) {
                answer.addProperty("status", NOT_FOUND);
                answer.addProperty("msg", "会议不存在");
            } else {
                meeting.addProperty("closed", true);
                answer.addProperty("status", "4000");
                answer.addProperty("msg", "成功");
            }
        }
        return Reply.json(answer);
    }

    private static JsonObject head(JsonObject request) {
        JsonObject answer = new JsonObject();
        if (request.has("reqId")) {
            answer.add("reqId", request.get("reqId"));
        }
        if (request.has("action")) {
            answer.addProperty("action", request.get("action").getAsString());
        }
        return answer;
    }
}
