// Part of the backend stand-in (stub.server): what it serves beside the API at the addresses its
// answers hand out (uploaded files as their stored bytes, a channel merchant's authorisation QR code
// as a PNG, the e-agreement, the channel contract and the agency signing page, plain pages whose sign link records the
// signature, the H5 mini-app page, the privacy and user-service pages, the stored versions' packages), and the QR
// code read off a posted photo for the OCR endpoints.
package stub.server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

final class Pages {
    private Pages() {
    }

    /** An answer to a GET: status, content type, body, and where a redirect goes. */
    static final class Reply {
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        String location;
    }

    static Reply answer(Store store, String path, String query) throws IOException {
        Reply out = new Reply();
        String[] p = path.substring(1).split("/");
        if (p.length == 2 && p[0].equals("files") && store.fileBytes.containsKey(p[1])) {
            out.body = store.fileBytes.get(p[1]);
            out.type = out.body.length > 3 && out.body[0] == (byte) 0x89 && out.body[1] == 'P' ? "image/png"
                    : out.body.length > 2 && out.body[0] == (byte) 0xFF && out.body[1] == (byte) 0xD8 ? "image/jpeg"
                    : "application/octet-stream";
        } else if (p.length == 2 && p[0].equals("auth") && p[1].endsWith(".png")
                && store.first("chnMerchants", "chlMerchantNo", p[1].substring(0, p[1].length() - 4)) != null) {
            // what the merchant's WeChat (payMethod 2), or Alipay (3), scans to authorise the channel's sub-merchant
            out.body = qrPng("http://127.0.0.1/" + ("payMethod=3".equals(query) ? "alipayauth" : "wxauth")
                    + "?subMerchNo=" + p[1].substring(0, p[1].length() - 4));
            out.type = "image/png";
        } else if (p[0].equals("agreement") && p.length >= 2 && store.first("merchants", "merchantNo", p[1]) != null) {
            JsonObject m = store.first("merchants", "merchantNo", p[1]);
            if (!signing(out, "/agreement/" + p[1], path, "电子协议", "商户 " + Store.str(m, "merchantName") + "（" + p[1]
                    + "）与平台的商户服务协议。", "电子协议已签署。", () -> {
                // The merchant's signature: its review passed, it is now signed and goes on.
                m.addProperty("signStatus", "1");
                if ("S".equals(Store.str(m, "authStatus"))) {
                    m.addProperty("authStatus", "4");
                }
            })) {
                return null;
            }
        } else if (p.length >= 3 && p[0].equals("agency") && p[1].equals("sign")
                && store.first("users", "userNo", p[2]) != null) {
            JsonObject u = store.first("users", "userNo", p[2]);
            if (!signing(out, "/agency/sign/" + p[2], path, "税筹签约", Store.str(u, "userName") + "（" + p[2]
                    + "）的提现税筹服务协议。", "税筹服务协议已签署。", () -> u.addProperty("signStatus", "1"))) {
                return null;
            }
        } else if (p.length >= 3 && p[0].equals("sign") && store.first("chnMerchants", "chlMerchantNo", p[1]) != null) {
            // a channel's contract (genProtocol and the like) or its liveness check (openD0Url)
            JsonObject c = store.first("chnMerchants", "chlMerchantNo", p[1]);
            if (p.length == 4 && p[3].equals("d0")) {
                out.body = page("活体认证", "通道商户 " + p[1] + " 的活体认证。", null, null);
            } else if (!signing(out, "/sign/" + p[1] + "/" + p[2], path, "签署协议", "通道商户 " + p[1] + " 的通道服务协议。",
                    "通道协议已签署。", () -> {
                c.addProperty("contractSignStatus", 1);
                c.addProperty("contractSignDesc", "已签约");
            })) {
                return null;
            }
        } else if (path.equals("/h5/auth")) {
            out.body = page("H5 应用", "已授权：" + (query == null ? "" : query), null, null);
        } else if (path.equals("/app/privacy")) {
            out.body = page("用户隐私政策", "我们收集的信息仅用于提供支付服务，未经您同意不会向第三方提供。", null, null);
        } else if (path.equals("/app/userService")) {
            out.body = page("用户服务协议", "使用本应用即表示您同意遵守平台的商户服务规则。", null, null);
        } else if (p.length == 2 && p[0].equals("app") && p[1].startsWith("aggpay-") && p[1].endsWith(".apk")
                && store.first("versions", "versionCode", p[1].substring(7, p[1].length() - 4)) != null) {
            // a stored version's package: a small placeholder body, not a real APK (the installer is the host's part)
            out.body = ("aggpay " + p[1].substring(7, p[1].length() - 4) + " placeholder package").getBytes(StandardCharsets.UTF_8);
            out.type = "application/vnd.android.package-archive";
        } else {
            return null;
        }
        return out;
    }

    /**
     * A signing page at base and what follows it in path: the page itself, its sign link ("/sign": record the
     * signature, then on to "/success") and the success page; false for any other path.
     */
    private static boolean signing(Reply out, String base, String path, String title, String text, String done,
            Runnable record) {
        String rest = path.substring(base.length());
        if (rest.isEmpty()) {
            out.body = page(title, text, base + "/sign", "同意并签署");
        } else if (rest.equals("/sign")) {
            record.run();
            out.status = 302;
            out.location = BackendServer.url(base + "/success");
        } else if (rest.equals("/success")) {
            out.body = page("签约成功", done, null, null);
        } else {
            return false;
        }
        return true;
    }

    private static byte[] page(String title, String text, String link, String linkText) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p>" + (link == null ? "" : "<p><a href=\"" + link + "\">" + linkText
                + "</a></p>") + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    static byte[] qrPng(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return png.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /** The posted data as bytes: Base64 (with or without a data: prefix), else the text itself. */
    static byte[] bytes(String data) {
        String b64 = data.startsWith("data:") && data.indexOf(',') > 0 ? data.substring(data.indexOf(',') + 1) : data;
        try {
            return Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return data.getBytes(StandardCharsets.UTF_8);
        }
    }

    /** The text of the QR code in the posted picture, or null when it is no picture or shows no readable code. */
    static String qrText(String data) {
        try {
            BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(bytes(data)));
            if (img == null) {
                return null;
            }
            int[] rgb = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(img.getWidth(), img.getHeight(), rgb)));
            return new QRCodeReader().decode(bitmap, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE,
                    DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
        } catch (IOException | ReaderException | RuntimeException e) {
            return null;
        }
    }
}
