package core.httpmail.control.requestbuild;

import com.android.volley.Response;

import core.helper.net.BaseJsonRequest;
import core.helper.net.CommonListener;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the requests of the HTTP mail API. The GET parameters (func, sid ...) are kept here and
 * put on every URL this builder makes; a parameter added again replaces the old value. Values go
 * on the URL as they are given, so callers encode them (see URIComponent).
 */
public class RequestBuilder {

    private final Map<String, String> getParams = new LinkedHashMap<String, String>();

    public void addGetParam(String key, String val) {
        getParams.put(key, val);
    }

    /**
     * url plus the GET parameters, e.g. http://host/mail?func=mbox:readMessage&amp;sid=abc.
     */
    public String buildUrl(String url) {
        StringBuilder sb = new StringBuilder(url);
        boolean first = !url.contains("?");
        for (Map.Entry<String, String> entry : getParams.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            sb.append(first ? '?' : '&').append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        return sb.toString();
    }

    public BaseJsonRequest newRequest(String url, int method, Response.Listener<org.json.JSONObject> listener,
                                      CommonListener commonListener, Map<String, String> headers, String body) {
        return new BaseJsonRequest(method, buildUrl(url), body, headers, listener, commonListener);
    }

    /**
     * The body of a request: a JSON object, filled with put; toString gives the text that is sent.
     */
    public static class BodyNode {

        private final JSONObject object = new JSONObject();

        /**
         * Arrays and collections become JSON arrays, BodyNodes nested objects; null values are
         * left out.
         */
        public BodyNode put(String name, Object value) {
            try {
                object.put(name, toJson(value));
            } catch (JSONException e) {
                throw new IllegalArgumentException(name, e);
            }
            return this;
        }

        private static Object toJson(Object value) {
            if (value instanceof BodyNode) {
                return ((BodyNode) value).object;
            }
            if (value instanceof Object[]) {
                JSONArray array = new JSONArray();
                for (Object item : (Object[]) value) {
                    array.put(toJson(item));
                }
                return array;
            }
            if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection<?>) value) {
                    array.put(toJson(item));
                }
                return array;
            }
            return value;
        }

        @Override
        public String toString() {
            return object.toString();
        }
    }
}
