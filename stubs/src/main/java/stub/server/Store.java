// Stands in for the payment platform's backend: its in-memory state (loaded at start from
// stub/server/seed.json), the log-in sessions, the per-device SM2 keys and the stored files.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    /** Seed times are written "@-Nd HH:mm:ss" (N days before the start day) so the data stays recent. */
    private static final Pattern REL_DAY = Pattern.compile("^@-(\\d+)d(.*)$");

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** token -> account */
    final Map<String, String> sessions = new HashMap<>();
    /** deviceNo -> {privateKeyHex, publicKeyHex} */
    final Map<String, String[]> deviceKeys = new HashMap<>();
    /** phone number -> last sms code sent */
    final Map<String, String> smsCodes = new HashMap<>();
    /** file id -> the bytes posted for it (served at /files/<id>) */
    final Map<String, byte[]> fileBytes = new HashMap<>();
    private final AtomicLong seq = new AtomicLong(1000);

    Store() {
        try (Reader r = new InputStreamReader(
                Store.class.getResourceAsStream("/stub/server/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement el : e.getValue().getAsJsonArray()) {
                    rows.add(resolveDates(el.getAsJsonObject()));
                }
                tables.put(e.getKey(), rows);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json: " + e.getMessage(), e);
        }
    }

    private static JsonObject resolveDates(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = REL_DAY.matcher(v.getAsString());
                if (m.matches()) {
                    String day = LocalDate.now().minusDays(Long.parseLong(m.group(1))).toString();
                    o.addProperty(e.getKey(), day + m.group(2));
                }
            } else if (v.isJsonObject()) {
                resolveDates(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                for (JsonElement x : (JsonArray) v) {
                    if (x.isJsonObject()) {
                        resolveDates(x.getAsJsonObject());
                    }
                }
            }
        }
        return o;
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    String nextId() {
        return String.valueOf(seq.incrementAndGet());
    }

    String newToken(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    JsonObject user(String account) {
        return first("users", "account", account);
    }

    JsonObject first(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : table(table)) {
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> all(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (value != null && value.equals(str(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            // Maps that went through Gson carry whole numbers as 12.0: read them as 12.
            return new java.math.BigDecimal(e.getAsString()).stripTrailingZeros().toPlainString();
        }
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
