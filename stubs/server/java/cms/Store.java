// Stand-in for the CMS server (a replacement written for tests, not the real server):
// the content of stubs/server/content.json and what clients add, kept in memory, with list helpers.
package cms;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {
    final JsonObject root;

    Store(Path file) throws IOException {
        root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonObject enterprise() {
        return root.getAsJsonObject("enterprise");
    }

    long enterpriseID() {
        return num(enterprise(), "EnterpriseID");
    }

    /** True when the request's enterpriseID is this site's. */
    boolean ours(Map<String, String> p) {
        return param(p, "enterpriseID", -1) == enterpriseID();
    }

    JsonObject module(long id) {
        for (JsonElement e : enterprise().getAsJsonArray("modularList")) {
            if (num(e.getAsJsonObject(), "ID") == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The named top-level array of the content (created empty when absent). */
    JsonArray list(String name) {
        JsonArray a = root.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            root.add(name, a);
        }
        return a;
    }

    List<JsonObject> find(String name, Predicate<JsonObject> keep) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (keep.test(e.getAsJsonObject())) r.add(e.getAsJsonObject());
        }
        return r;
    }

    JsonObject one(String name, String idKey, long id) {
        List<JsonObject> r = find(name, o -> num(o, idKey) == id);
        return r.isEmpty() ? null : r.get(0);
    }

    long nextId(String name, String idKey) {
        long max = 0;
        for (JsonElement e : list(name)) max = Math.max(max, num(e.getAsJsonObject(), idKey));
        return max + 1;
    }

    boolean remove(String name, Predicate<JsonObject> match) {
        for (Iterator<JsonElement> it = list(name).iterator(); it.hasNext(); ) {
            if (match.test(it.next().getAsJsonObject())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    static List<JsonObject> newestFirst(List<JsonObject> l, String idKey) {
        l.sort(Comparator.comparingLong((JsonObject o) -> num(o, idKey)).reversed());
        return l;
    }

    /**
     * SERVER.md §1 paging over newest-first items: direct 1 = at most one page older than lastID;
     * otherwise lastID 0 = the newest page, lastID > 0 = every item newer than lastID.
     */
    static List<JsonObject> page(List<JsonObject> l, String idKey, long direct, long lastID, long size) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : newestFirst(l, idKey)) {
            long id = num(o, idKey);
            if (direct == 1) {
                if (id < lastID && r.size() < size) r.add(o);
            } else if (lastID > 0) {
                if (id > lastID) r.add(o);
            } else if (r.size() < size) {
                r.add(o);
            }
        }
        return r;
    }

    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String k : drop) c.remove(k);
        return c;
    }

    static JsonArray out(List<JsonObject> l, String... drop) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(copy(o, drop));
        return a;
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return e.getAsLong();
        } catch (NumberFormatException x) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long param(Map<String, String> p, String key, long def) {
        try {
            return Long.parseLong(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException x) {
            return def;
        }
    }

    static String param(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }
}
