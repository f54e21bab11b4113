package com.quadalio.payment.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.quadalio.payment.common.base.App;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Text helpers shared by the screens: empty checks, amount display, masking of phone numbers,
 * names and card numbers, trace numbers and file names, and the device id and master key that
 * every request carries.
 */
public class StringUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DEVICE_NO_KEY = "device_no";

    /** True for null, "", blank text and the literal "null" that some responses carry. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0 || "null".equals(s.toString());
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** A yuan amount as text with two decimals and thousands separators: "1234.5" -> "1,234.50". */
    public static String formatAmount(String amount) {
        return new DecimalFormat("#,##0.00").format(AmountFormatter.toDecimal(amount));
    }

    /** An amount for display with the yuan sign: "12.5" -> "￥12.50". */
    public static String formatMoney(String money) {
        return "￥" + new DecimalFormat("0.00").format(AmountFormatter.toDecimal(money));
    }

    /** The login account as shown on the home and lock screens: a phone number masked in the middle. */
    public static String formatAccount(String account) {
        return maskPhone(account);
    }

    /** Keeps the first 3 and the last 4 characters: "13812345678" -> "138****5678". */
    public static String maskPhone(String phone) {
        if (isEmpty(phone)) return "";
        if (phone.length() < 8) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Keeps the first character of a name and stars the rest: "张三丰" -> "张**". */
    public static String maskName(String name) {
        if (isEmpty(name)) return "";
        if (name.length() == 1) return name;
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) sb.append('*');
        return sb.toString();
    }

    /** Keeps the first and the last 4 digits of a card number: "6222021234567890" -> "6222 **** **** 7890". */
    public static String maskAccountNo(String accountNo) {
        if (isEmpty(accountNo)) return "";
        if (accountNo.length() <= 8) return accountNo;
        return accountNo.substring(0, 4) + " **** **** " + accountNo.substring(accountNo.length() - 4);
    }

    /** Shows only the last 4 digits of a card number: "6222021234567890" -> "**** **** **** 7890". */
    public static String hideBankNumber(String cardNo) {
        if (isEmpty(cardNo)) return "";
        if (cardNo.length() <= 4) return cardNo;
        return "**** **** **** " + cardNo.substring(cardNo.length() - 4);
    }

    /** A terminal trace number: the time to the second followed by 6 random digits. */
    public static String getTraceNo() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + getRandom6();
    }

    public static String generateTraceNo() {
        return getTraceNo();
    }

    /** Six random digits, leading zeros kept. */
    public static String getRandom6() {
        return String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
    }

    /** A file name for a saved picture, unique to the millisecond: "20240101120000123.jpg". */
    public static String generateFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static String getStoragePath() {
        return generateFileName();
    }

    public static String getDirPath() {
        return generateFileName();
    }

    public static String fileSuffix() {
        return generateFileName();
    }

    public static String appDir() {
        return generateFileName();
    }

    /**
     * The master key K (32 hex characters, an SM4 key) from the system property
     * "aggpay.master.key". There is no default: the start command and the tests set it.
     */
    public static String getBaseUrl() {
        return System.getProperty("aggpay.master.key");
    }

    /**
     * A stable id for this device: ANDROID_ID when the system has one, else a random UUID made
     * once and kept in the preference store under "device_no".
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceNo() {
        Context context = App.getContext();
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (!isEmpty(id)) return id;
        String stored = App.getCache().getString(DEVICE_NO_KEY, "");
        if (isEmpty(stored)) {
            stored = UUID.randomUUID().toString().replace("-", "");
            App.getCache().putString(DEVICE_NO_KEY, stored);
        }
        return stored;
    }
}
