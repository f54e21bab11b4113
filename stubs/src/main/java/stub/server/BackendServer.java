// Stands in for the payment platform's backend: a small HTTP server on 127.0.0.1 that answers
// every path NetWorks calls (POST /api/v1/<method>), speaking the wire format of PLAN.md: the
// CommonData envelope {code, message, data} with data SM2-encrypted for the calling device,
// the GetClientPrivateKey key exchange, and uploadImages / h5auth answered in the clear.
// Start: java -Daggpay.master.key=<32 hex> -cp <stubs.jar + gson + bcprov> stub.server.BackendServer <port>
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public final class BackendServer {
    static final String PREFIX = "/api/v1/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Endpoints that answer without a log-in token. */
    private static final Set<String> PUBLIC = Set.of("GetClientPrivateKey", "LoginPost", "loginAgency",
            "register", "sendsms", "resetPassword", "orgUserResetPassword", "FindNewestVersion", "h5auth",
            "province", "city", "country", "loginBinding");

    private static HttpServer server;
    private static Store store;
    private static String masterKey;

    private BackendServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int bound = start(port);
        System.out.println("backend stand-in: http://127.0.0.1:" + bound + PREFIX);
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            stop();
        }
        String key = System.getProperty("aggpay.master.key");
        if (key == null || !key.matches("[0-9a-fA-F]{32}")) {
            throw new IllegalStateException("set -Daggpay.master.key to 32 hex characters");
        }
        masterKey = key.toLowerCase();
        store = new Store();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", BackendServer::handle);
        server.createContext("/merchant/enter/download", BackendServer::form);
        server.createContext("/contract/", BackendServer::contract);
        server.createContext("/sns/oauth2/access_token", WechatSignIn::accessToken);
        for (String pages : new String[] {"/files/", "/auth/", "/agreement/", "/agency/sign/", "/sign/", "/h5/", "/app/"}) {
            server.createContext(pages, BackendServer::page);
        }
        server.start();
        return server.getAddress().getPort();
    }

    /** Where the stand-in serves a channel merchant's contract PDF (the agreeUrl the contract endpoints answer). */
    static synchronized String contractUrl(String chlMerchantNo) {
        return url("/contract/" + chlMerchantNo + ".pdf");
    }

    /** This path on the stand-in's own host and port (the addresses its answers hand out). */
    static synchronized String url(String path) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    /** GET of the pages, pictures and files the stand-in serves beside the API (Pages). */
    private static void page(HttpExchange ex) throws IOException {
        Pages.Reply out;
        synchronized (BackendServer.class) {
            out = Pages.answer(store, ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery());
        }
        if (out == null || out.status == 302) {
            if (out != null) {
                ex.getResponseHeaders().set("Location", out.location);
            }
            ex.sendResponseHeaders(out == null ? 404 : 302, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", out.type);
        ex.sendResponseHeaders(out.status, out.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out.body);
        }
    }

    /** GET /contract/<chlMerchantNo>.pdf: the channel merchant's contract, made from what is stored. */
    private static void contract(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/contract/".length());
        byte[] out = null;
        synchronized (BackendServer.class) {
            JsonObject c = name.endsWith(".pdf")
                    ? store.first("chnMerchants", "chlMerchantNo", name.substring(0, name.length() - 4)) : null;
            if (c != null) {
                out = Contract.pdf(Store.str(c, "chlMerchantNo"), Store.str(c, "merchantNo"), Store.str(c, "channelCode"));
            }
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The last sms code "sent" to this phone number (the stand-in's outbox, also printed to stdout). */
    public static synchronized String smsCode(String mobile) {
        return store == null ? null : store.smsCodes.get(mobile);
    }

    /** What the last request of this method stored as a submission (JSON), or null (the stand-in's record). */
    public static synchronized String submission(String method) {
        if (store == null) {
            return null;
        }
        JsonObject last = null;
        for (JsonObject o : store.table("submissions")) {
            if (method.equals(Store.str(o, "method"))) {
                last = o;
            }
        }
        return last == null ? null : last.toString();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** GET /merchant/enter/download: the channel's paper forms (hkpay: 001 开户意愿申请表, 002 代付款协议, 003 转账功能申请书) as JPEG pages. */
    private static final java.util.Map<String, String> FORMS = java.util.Map.of(
            "001", "开户意愿申请表", "002", "代付款协议", "003", "转账功能申请书");

    private static void form(HttpExchange ex) throws IOException {
        java.util.Map<String, String> query = new java.util.HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String title = "hkpay".equals(query.get("channelName")) ? FORMS.get(query.get("fileKey")) : null;
        if (title == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        java.awt.image.BufferedImage page = new java.awt.image.BufferedImage(595, 842, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = page.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.setColor(java.awt.Color.BLACK);
        // a ruled page (no text: the stand-in needs no fonts); the file name carries the form's title
        g.drawRect(40, 90, 515, 700);
        for (int y = 130; y < 790; y += 40) {
            g.drawLine(40, y, 555, y);
        }
        g.dispose();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(page, "jpg", jpeg);
        byte[] out = jpeg.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename*=UTF-8''"
                + java.net.URLEncoder.encode(title + ".jpg", StandardCharsets.UTF_8).replace("+", "%20"));
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String answer;
        try {
            String path = ex.getRequestURI().getPath();
            String method = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            JsonObject body = new JsonObject();
            if (!text.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    body = parsed.getAsJsonObject();
                }
            }
            synchronized (BackendServer.class) {
                answer = answer(method, body, ex.getRequestHeaders().getFirst("token"),
                        ex.getRequestHeaders().getFirst("deviceNo"));
            }
        } catch (RuntimeException e) {
            System.err.println("backend stand-in: " + ex.getRequestURI() + ": " + e);
            answer = envelope("A0500", "系统繁忙，请稍后再试", null);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String answer(String method, JsonObject body, String token, String deviceNo) {
        if (deviceNo == null || deviceNo.isEmpty()) {
            deviceNo = Store.str(body, "deviceNo");
        }
        if ("GetClientPrivateKey".equals(method)) {
            return keyExchange(body);
        }
        Endpoints.Handler h = Endpoints.get(method);
        boolean clear = "uploadImages".equals(method) || "h5auth".equals(method);
        if (h == null) {
            return clear ? clearEnvelope("A0404", "接口不存在：" + method, null)
                    : envelope("A0404", "接口不存在：" + method, null);
        }
        String account = token == null ? null : store.sessions.get(token);
        if (!PUBLIC.contains(method) && account == null) {
            return clear ? clearEnvelope("B0301", "登录已失效，请重新登录", null)
                    : envelope("B0301", "登录已失效，请重新登录", null);
        }
        String[] keys = deviceNo == null ? null : store.deviceKeys.get(deviceNo);
        if (!clear && keys == null) {
            return envelope("B2907", "设备密钥已失效，请重新登录", null);
        }
        if (account != null && !PUBLIC.contains(method)) {
            boolean merchant = "4".equals(Store.str(store.user(account), "orgType"));
            if (merchant ? Endpoints.AGENCY_ONLY.contains(method)
                    : !Endpoints.AGENCY_ONLY.contains(method) && !Endpoints.ANY_USER.contains(method)) {
                return clear ? clearEnvelope("A0403", "当前账号无权访问", null) : envelope("A0403", "当前账号无权访问", null);
            }
        }
        String uploadToken = Store.str(body, "token");
        if (uploadToken != null && !uploadToken.isEmpty() && !store.sessions.containsKey(uploadToken)) {
            return clear ? clearEnvelope("A0403", "上传凭证无效", null) : envelope("A0403", "上传凭证无效", null);
        }
        Req req = new Req(method, body, store, account == null ? null : store.user(account), deviceNo);
        try {
            JsonElement data = h.handle(req);
            if (clear) {
                return clearEnvelope("00000", "成功", data);
            }
            String plain = data == null || data.isJsonNull() ? null : GSON.toJson(data);
            return envelope("00000", "成功", plain == null ? null : Crypto.sm2Enc(plain, keys[1]));
        } catch (Fail f) {
            return clear ? clearEnvelope(f.code, f.getMessage(), null) : envelope(f.code, f.getMessage(), null);
        }
    }

    private static String keyExchange(JsonObject body) {
        String deviceNo = Store.str(body, "deviceNo");
        String sign = Store.str(body, "sign");
        if (deviceNo == null || deviceNo.isEmpty() || sign == null
                || !sign.equalsIgnoreCase(Crypto.sm4Enc(deviceNo, masterKey))) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "A0001");
            o.addProperty("success", false);
            o.addProperty("message", "签名错误");
            return GSON.toJson(o);
        }
        String[] pair = Crypto.newSm2KeyPair();
        store.deviceKeys.put(deviceNo, pair);
        JsonObject data = new JsonObject();
        data.addProperty("key", Crypto.sm4Enc(pair[0], masterKey));
        JsonObject o = new JsonObject();
        o.addProperty("code", "00000");
        o.addProperty("success", true);
        o.addProperty("message", "成功");
        o.add("data", data);
        return GSON.toJson(o);
    }

    private static String envelope(String code, String message, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", "00000".equals(code));
        o.addProperty("message", message);
        if (data != null) {
            o.addProperty("data", data);
        }
        return GSON.toJson(o);
    }

    /** uploadImages (ImageLIstBean) and h5auth (H5Response): the bean itself in the clear. */
    private static String clearEnvelope(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", "00000".equals(code));
        o.addProperty("isSuccess", "00000".equals(code));
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return GSON.toJson(o);
    }

    /** A failed request: the error envelope with this code and (Chinese) message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }

        Fail(String message) {
            this("A0400", message);
        }
    }
}
