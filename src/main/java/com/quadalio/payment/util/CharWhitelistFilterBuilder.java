package com.quadalio.payment.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

/**
 * Input filter for rate fields: digits and one decimal point, at most maxDecimals decimals, and
 * when all of them are typed the last one must be on the whitelist (e.g. {"0","5"} with 3
 * decimals accepts "0.385" and "0.38" but not "0.383").
 */
public class CharWhitelistFilterBuilder implements InputFilter {
    private int maxDecimals = 2;
    private final List<String> whitelist = new ArrayList<>();

    public CharWhitelistFilterBuilder setMaxDecimals(int maxDecimals) {
        this.maxDecimals = maxDecimals;
        return this;
    }

    public CharWhitelistFilterBuilder setDecimalDigits(int digits) {
        return setMaxDecimals(digits);
    }

    public CharWhitelistFilterBuilder setWhitelist(List<String> chars) {
        whitelist.clear();
        if (chars != null) whitelist.addAll(chars);
        return this;
    }

    public CharWhitelistFilterBuilder setAllowedChars(List<String> chars) {
        return setWhitelist(chars);
    }

    /** Whether the whole text is acceptable under these rules. */
    private boolean accepts(String text) {
        if (text.isEmpty()) return true;
        int dot = text.indexOf('.');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.' ? i != dot : !Character.isDigit(c)) return false;
        }
        if (dot < 0) return true;
        int decimals = text.length() - dot - 1;
        if (decimals > maxDecimals) return false;
        if (decimals == maxDecimals && decimals > 0 && !whitelist.isEmpty()) {
            return whitelist.contains(String.valueOf(text.charAt(text.length() - 1)));
        }
        return true;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return accepts(result) ? null : "";
    }
}
