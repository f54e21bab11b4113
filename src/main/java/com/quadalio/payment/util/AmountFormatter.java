package com.quadalio.payment.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts as payment requests send them.
 */
public class AmountFormatter {

    /** A yuan amount typed by the user as request text with two decimals: "12.5" -> "12.50". */
    public static String format(String yuan) {
        return toDecimal(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Yuan to fen (cents) as a whole number: "12.5" -> "1250", "0.01" -> "1". */
    public static String changeY2F(String yuan) {
        return toDecimal(yuan).multiply(BigDecimal.valueOf(100))
                .setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount text as a number; empty or unreadable text counts as 0. */
    static BigDecimal toDecimal(String amount) {
        if (amount == null) return BigDecimal.ZERO;
        try {
            return new BigDecimal(amount.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
