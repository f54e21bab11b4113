// Stands in for the payment platform's backend: one request (its JSON body and the logged-in
// user) with the helpers the endpoints share: reading keys, scoping records to the user,
// filtering by dates/status/keywords and paging by pageNo/pageSize.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Req {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Keys that steer paging or dates rather than naming a field to match. */
    private static final Set<String> CONTROL = Set.of("pageNo", "pageNum", "pageSize", "searchBeginTime",
            "searchEndTime", "startDate", "endDate", "beginTime", "endTime", "queryDate", "queryMonthDate",
            "startTime", "token", "deviceNo", "orgQueryDateType", "orgQueryType", "handleMode", "policyType",
            "walletType", "type", "flowNo");
    /** Keys whose value is searched in every text field of a record. */
    private static final Set<String> KEYWORDS = Set.of("keyword", "nameOrMobile", "orgName", "searchKey",
            "search", "name", "merchantName", "typeName");

    final String method;
    final JsonObject body;
    final Store store;
    final JsonObject user;
    final String deviceNo;

    Req(String method, JsonObject body, Store store, JsonObject user, String deviceNo) {
        this.method = method;
        this.body = body;
        this.store = store;
        this.user = user;
        this.deviceNo = deviceNo;
    }

    // ---- request keys ----

    String s(String key) {
        String v = Store.str(body, key);
        return v == null ? "" : v.trim();
    }

    /** The first non-empty value among these keys. */
    String any(String... keys) {
        for (String k : keys) {
            if (!s(k).isEmpty()) {
                return s(k);
            }
        }
        return "";
    }

    String need(String key, String label) {
        String v = s(key);
        if (v.isEmpty()) {
            throw new BackendServer.Fail(label + "不能为空");
        }
        return v;
    }

    BigDecimal amount(String key, String label) {
        try {
            BigDecimal a = new BigDecimal(need(key, label));
            if (a.signum() <= 0) {
                throw new BackendServer.Fail(label + "必须大于0");
            }
            return a;
        } catch (NumberFormatException e) {
            throw new BackendServer.Fail(label + "格式不正确");
        }
    }

    // ---- the user and what belongs to it ----

    String account() {
        return Store.str(user, "account");
    }

    String userNo() {
        return Store.str(user, "userNo");
    }

    boolean isMerchant() {
        return "4".equals(Store.str(user, "orgType"));
    }

    /** The agency codes under (and including) the logged-in agency user. */
    Set<String> orgTree() {
        Set<String> tree = new HashSet<>();
        if (user == null || isMerchant()) {
            return tree;
        }
        tree.add(userNo());
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonObject u : store.table("users")) {
                if (tree.contains(Store.str(u, "parentNo")) && tree.add(Store.str(u, "userNo"))) {
                    grew = true;
                }
            }
        }
        return tree;
    }

    /** Merchants this user may see: its own (merchant) or those under its agency tree. */
    List<JsonObject> merchants() {
        List<JsonObject> out = new ArrayList<>();
        Set<String> tree = orgTree();
        for (JsonObject m : store.table("merchants")) {
            if (isMerchant() ? account().equals(Store.str(m, "owner")) : tree.contains(Store.str(m, "agentNo"))) {
                out.add(m);
            }
        }
        return out;
    }

    Set<String> merchantNos() {
        Set<String> nos = new HashSet<>();
        for (JsonObject m : merchants()) {
            nos.add(Store.str(m, "merchantNo"));
        }
        return nos;
    }

    /** The merchant the request names (merchantNo/merchNo/merchId), else the user's default one. */
    JsonObject merchant() {
        String no = any("merchantNo", "merchNo", "merchId");
        List<JsonObject> mine = merchants();
        for (JsonObject m : mine) {
            if (no.equals(Store.str(m, "merchantNo"))) {
                return m;
            }
        }
        if (!isMerchant()) {
            throw no.isEmpty() ? new BackendServer.Fail("商户编号不能为空") : new BackendServer.Fail("A0404", "商户不存在");
        }
        for (JsonObject m : mine) {
            if ("1".equals(Store.str(m, "defaultMerchant"))) {
                return m;
            }
        }
        if (mine.isEmpty()) {
            throw new BackendServer.Fail("A0404", "尚未入网，请先完成商户认证");
        }
        return mine.get(0);
    }

    /** Rows of a table that belong to the user: owner is the account/userNo, or merchNo is one of its merchants. */
    List<JsonObject> mine(String table) {
        Set<String> nos = merchantNos();
        Set<String> tree = orgTree();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.table(table)) {
            String owner = Store.str(o, "owner");
            String merch = Store.str(o, "merchNo") != null ? Store.str(o, "merchNo") : Store.str(o, "merchantNo");
            if (account().equals(owner) || tree.contains(owner) || (merch != null && nos.contains(merch))) {
                out.add(o);
            }
        }
        return out;
    }

    // ---- filtering and paging ----

    /**
     * Keeps rows that match the request: dates, and every key the rows also carry (or a keyword);
     * newest first, and of rows stored in the same second the one stored last first.
     */
    List<JsonObject> filter(List<JsonObject> rows) {
        String from = digits(any("searchBeginTime", "startDate", "beginTime", "startTime", "queryDate",
                "queryMonthDate"));
        String to = digits(any("searchEndTime", "endDate", "endTime", "queryDate", "queryMonthDate"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            String day = digits(Store.str(o, dateField(o)));
            if (!from.isEmpty() && !day.isEmpty() && day.compareTo(from) < 0) {
                continue;
            }
            if (!to.isEmpty() && !day.isEmpty() && day.substring(0, Math.min(day.length(), to.length()))
                    .compareTo(to) > 0) {
                continue;
            }
            if (matches(o)) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        out.sort(Comparator.comparing((JsonObject o) -> {
            String d = Store.str(o, dateField(o));
            return d == null ? "" : d;
        }).reversed());
        return out;
    }

    private boolean matches(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            String k = e.getKey();
            if (CONTROL.contains(k) || !e.getValue().isJsonPrimitive()) {
                continue;
            }
            String want = Store.str(body, k).trim();
            if (want.isEmpty()) {
                continue;
            }
            String have = Store.str(o, k);
            // Codes match exactly; words (Chinese text, or 3+ characters) match as part of the field.
            boolean word = want.length() > 2 || !want.matches("\\p{ASCII}*");
            if (have != null && !have.equals(want) && !(word && have.contains(want))) {
                return false;
            }
            if (have == null && KEYWORDS.contains(k) && !o.toString().contains(want)) {
                return false;
            }
        }
        return true;
    }

    static String dateField(JsonObject o) {
        for (String f : new String[] {"transTime", "createTime", "createTimeStr", "optTime"}) {
            if (o.has(f)) {
                return f;
            }
        }
        return "createTime";
    }

    static String digits(String s) {
        if (s == null) {
            return "";
        }
        String d = s.replaceAll("[^0-9]", "");
        return d.length() > 8 ? d.substring(0, 8) : d;
    }

    int pageNo() {
        try {
            return Math.max(1, Integer.parseInt(any("pageNo", "pageNum")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    int pageSize() {
        try {
            return Math.max(1, Integer.parseInt(s("pageSize")));
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    /** {rows, totalRows, totalPage, pageNo, pageSize, size}: one page of the rows. */
    JsonObject page(List<JsonObject> rows) {
        int no = pageNo();
        int size = pageSize();
        JsonArray arr = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(rows.size(), no * size); i++) {
            arr.add(rows.get(i));
        }
        JsonObject p = new JsonObject();
        p.add("rows", arr);
        p.addProperty("totalRows", rows.size());
        p.addProperty("totalPage", (rows.size() + size - 1) / size);
        p.addProperty("pageNo", no);
        p.addProperty("pageSize", size);
        p.addProperty("size", arr.size());
        return p;
    }

    JsonObject filterPage(List<JsonObject> rows) {
        return page(filter(rows));
    }

    // ---- storing ----

    /** Stores a copy of the request body (plus owner, id, createTime) in the table and returns it. */
    JsonObject save(String table, JsonObject extra) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("token") && !e.getValue().isJsonNull()
                    && !(e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty())) {
                o.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        o.addProperty("id", store.nextId());
        o.addProperty("owner", isMerchant() || user == null ? account() : userNo());
        o.addProperty("createTime", now());
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        store.table(table).add(o);
        return o;
    }

    /** Copies the request's non-empty values onto the record. */
    void update(JsonObject target, String... skip) {
        Set<String> no = Set.of(skip);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!no.contains(e.getKey()) && !e.getKey().equals("token") && !e.getKey().equals("id")
                    && !(e.getValue().isJsonPrimitive() && e.getValue().getAsString().isEmpty())) {
                target.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static BigDecimal sum(List<JsonObject> rows, String field, Predicate<JsonObject> when) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject o : rows) {
            String v = Store.str(o, field);
            if (when.test(o) && v != null && !v.isEmpty()) {
                t = t.add(new BigDecimal(v));
            }
        }
        return t.setScale(2, RoundingMode.HALF_UP);
    }

    static String mask(String no) {
        if (no == null || no.length() < 8) {
            return no;
        }
        return no.substring(0, 4) + "****" + no.substring(no.length() - 4);
    }
}
