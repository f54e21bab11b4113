// Stands in for WeChat's sign-in server (api.weixin.qq.com), not rebuilt: GET /sns/oauth2/access_token
// answers the unionid for the code WeChat handed the app (the same code, the same unionid), made from
// the code; a call without a code gets WeChat's error answer. The app finds it at -Daggpay.wechat.url.
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class WechatSignIn {
    private WechatSignIn() {
    }

    static void accessToken(HttpExchange ex) throws IOException {
        String code = null;
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("code=")) {
                code = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        JsonObject o = new JsonObject();
        if (code == null || code.isEmpty()) {
            o.addProperty("errcode", 40029);
            o.addProperty("errmsg", "invalid code");
        } else {
            o.addProperty("unionid", "o" + hex(code).substring(0, 27));
        }
        byte[] out = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String hex(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
