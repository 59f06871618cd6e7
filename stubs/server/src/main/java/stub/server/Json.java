package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The small JSON helpers and answer codes of the app server that the stand-in's features share. */
final class Json {

    static final String OK = "4000";
    static final String FAILED = "4001";

    private Json() {
    }

    /** A field as text: "" when the object or the field is missing or null. */
    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The head of an answer: the request's reqId and action, as the app matches its answers. */
    static JsonObject head(JsonObject request) {
        JsonObject answer = new JsonObject();
        if (request.has("reqId")) {
            answer.add("reqId", request.get("reqId"));
        }
        if (request.has("action")) {
            answer.addProperty("action", request.get("action").getAsString());
        }
        return answer;
    }

    /** A refusal: FAILED with the message, in the answer begun with {@link #head}. */
    static Reply fail(JsonObject answer, String msg) {
        answer.addProperty("status", FAILED);
        answer.addProperty("msg", msg);
        return Reply.json(answer);
    }
}
