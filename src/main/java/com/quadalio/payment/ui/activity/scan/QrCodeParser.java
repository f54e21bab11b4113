package com.quadalio.payment.ui.activity.scan;

/**
 * 付款码类型识别: tells from a scanned customer payment code which wallet issued it, by the
 * issuers' published number ranges. "00": 16-24 digits starting 25-30; "01": 18 digits starting
 * 10-15; "02": 19 digits starting 62 (bank card scheme). Null for anything else.
 */
public final class QrCodeParser {

    private QrCodeParser() {
    }

    public static String parseType(String code) {
        if (code == null) {
            return null;
        }
        String c = code.trim();
        if (c.matches("(2[5-9]|30)\\d{14,22}")) {
            return "00";
        }
        if (c.matches("1[0-5]\\d{16}")) {
            return "01";
        }
        if (c.matches("62\\d{17}")) {
            return "02";
        }
        return null;
    }
}
