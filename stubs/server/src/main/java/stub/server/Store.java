package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

/**
 * The stand-in server's state: named collections of JSON objects, seeded from seed.json (a plain
 * data file) and changed by the endpoints. Callers lock on the store while they read and write.
 */
public final class Store {

    private final JsonObject data;

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store seeded() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("seed.json can't be read", e);
        }
    }

    /** A collection by name, made empty on first use. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of a collection that matches, or null. */
    public synchronized JsonObject find(String name, Predicate<JsonObject> match) {
        for (JsonElement e : list(name)) {
            if (match.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first object whose field has the value, or null. */
    public JsonObject find(String name, String field, String value) {
        return find(name, o -> o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString()));
    }

    public synchronized JsonArray findAll(String name, Predicate<JsonObject> match) {
        JsonArray found = new JsonArray();
        for (JsonElement e : list(name)) {
            if (match.test(e.getAsJsonObject())) {
                found.add(e);
            }
        }
        return found;
    }

    public synchronized void add(String name, JsonObject item) {
        list(name).add(item);
    }

    public synchronized int remove(String name, Predicate<JsonObject> match) {
        JsonArray kept = new JsonArray();
        int removed = 0;
        for (JsonElement e : list(name)) {
            if (match.test(e.getAsJsonObject())) {
                removed++;
            } else {
                kept.add(e);
            }
        }
        data.add(name, kept);
        return removed;
    }
}
