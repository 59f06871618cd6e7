/*
 * Holds one parsed request. The query string is decoded once, in the constructor, while text, json
 * and form decode the raw body on every call. header matches names without regard to case and
 * returns the first value.
 */
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request to the stand-in server. */
public final class Call {

    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, List<String>> headers;
    public final byte[] body;

    Call(String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.query = parseForm(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** The body as a JSON object; a body {"encrypt": "..."} is decrypted first (the app's AES). */
    public JsonObject json() throws Exception {
        JsonObject json = new JsonParser().parse(text()).getAsJsonObject();
        if (json.size() == 1 && json.has("encrypt")) {
            json = new JsonParser().parse(Crypto.decrypt(json.get("encrypt").getAsString())).getAsJsonObject();
        }
        return json;
    }

    /** The body as form fields (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        return parseForm(text());
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
