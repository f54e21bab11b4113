// Stand-in for the VoicesPlayer library's com.cchao.voicesplayer.library.VoiceSynthesize (cchao
// VoicesPlayer, not served by any registry): turns an amount into the clip names to play, read the
// Chinese way: prefix("success").numString("1205.50").build() gives
// [success, 1, thousand, 2, hundred, 0, 5, dot, 5, yuan] (一千二百零五点五元).
package com.cchao.voicesplayer.library;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VoiceSynthesize {

    public static final String DOT = "dot";
    public static final String YUAN = "yuan";
    public static final String TEN = "ten";
    public static final String HUNDRED = "hundred";
    public static final String THOUSAND = "thousand";
    public static final String TEN_THOUSAND = "ten_thousand";
    public static final String HUNDRED_MILLION = "hundred_million";

    private String prefix;
    private String numString;
    private String suffix = YUAN;

    public VoiceSynthesize prefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public VoiceSynthesize numString(String numString) {
        this.numString = numString;
        return this;
    }

    public VoiceSynthesize suffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    /** The clip names in play order; an amount that is no number gives the prefix alone. */
    public List<String> build() {
        List<String> clips = new ArrayList<>();
        if (prefix != null && !prefix.isEmpty()) {
            clips.add(prefix);
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(numString.trim()).abs().stripTrailingZeros();
        } catch (RuntimeException e) {
            return clips;
        }
        String plain = amount.toPlainString();
        int dot = plain.indexOf('.');
        String integer = dot < 0 ? plain : plain.substring(0, dot);
        readInteger(Long.parseLong(integer), clips);
        if (dot >= 0) {
            clips.add(DOT);
            for (char c : plain.substring(dot + 1).toCharArray()) {
                clips.add(String.valueOf(c));
            }
        }
        if (suffix != null && !suffix.isEmpty()) {
            clips.add(suffix);
        }
        return clips;
    }

    /** 0 → [0]; sections of four digits joined by 万 and 亿, one "0" for each run of zeros. */
    private static void readInteger(long value, List<String> clips) {
        if (value == 0) {
            clips.add("0");
            return;
        }
        long[] sections = {value / 100_000_000L, value / 10_000L % 10_000L, value % 10_000L};
        String[] units = {HUNDRED_MILLION, TEN_THOUSAND, null};
        boolean started = false;
        boolean zeroPending = false;
        for (int i = 0; i < sections.length; i++) {
            long section = sections[i];
            if (section == 0) {
                zeroPending = started;
                continue;
            }
            if (started && (zeroPending || section < 1000)) {
                clips.add("0");
            }
            if (i == 0 && section >= 10_000) {
                readInteger(section, clips);
            } else {
                readSection((int) section, !started, clips);
            }
            if (units[i] != null) {
                clips.add(units[i]);
            }
            started = true;
            zeroPending = false;
        }
    }

    /** 1..9999; a leading 1 of 10..19 is not read when the section starts the number (十五, not 一十五). */
    private static void readSection(int section, boolean first, List<String> clips) {
        int[] digits = {section / 1000, section / 100 % 10, section / 10 % 10, section % 10};
        String[] units = {THOUSAND, HUNDRED, TEN, null};
        boolean started = false;
        boolean zero = false;
        for (int i = 0; i < 4; i++) {
            int d = digits[i];
            if (d == 0) {
                zero = started;
                continue;
            }
            if (zero) {
                clips.add("0");
                zero = false;
            }
            boolean skipOne = i == 2 && d == 1 && !started && first;
            if (!skipOne) {
                clips.add(String.valueOf(d));
            }
            if (units[i] != null) {
                clips.add(units[i]);
            }
            started = true;
        }
    }
}
