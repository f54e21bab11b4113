package com.quadalio.payment.util;

import com.code.Aggpay.R;

import java.math.BigDecimal;

/**
 * Names of the payment channels by channel code, bank icons by bank name, and limit amounts as
 * the limit screens show them.
 */
public class ChannelNameUtil {

    /**
     * The channel's display name, as the platform's channel list (channelList) names it; an unknown
     * code is shown as it is, null as "".
     */
    public static String getChannelName(String channelCode) {
        if (channelCode == null) return "";
        switch (channelCode) {
            case "1000": return "标准收款";
            case "1001": return "银联扫码";
            case "1002": return "POS刷卡";
            case "1003": return "云闪付收款";
            case "1004": return "聚合扫码";
            case "1005": return "电签收款";
            case "1006": return "快捷收款";
            case "1007": return "小微收款";
            case "1008": return "商户收款";
            case "1009": return "签约收款";
            case "1010": return "企业收款";
            case "1011": return "个体收款";
            case "1012": return "便民收款";
            default: return channelCode;
        }
    }

    public static String formatChannelCode(String channelCode) {
        return getChannelName(channelCode);
    }

    /** The icon of a bank by its name, a neutral card icon for other banks. */
    public static int getBankIcon(String bankName) {
        if (bankName == null) return R.drawable.ic_bank_default;
        if (bankName.contains("工商")) return R.drawable.ic_bank_icbc;
        if (bankName.contains("农业")) return R.drawable.ic_bank_abc;
        if (bankName.contains("建设")) return R.drawable.ic_bank_ccb;
        if (bankName.contains("交通")) return R.drawable.ic_bank_comm;
        if (bankName.contains("招商")) return R.drawable.ic_bank_cmb;
        if (bankName.contains("邮政") || bankName.contains("邮储")) return R.drawable.ic_bank_psbc;
        if (bankName.contains("中国银行")) return R.drawable.ic_bank_boc;
        return R.drawable.ic_bank_default;
    }

    public static int getBankIconRes(String bankName) {
        return getBankIcon(bankName);
    }

    public static int getBankId(String bankName) {
        return getBankIcon(bankName);
    }

    public static int getIconRes(String bankName) {
        return getBankIcon(bankName);
    }

    /**
     * A limit in yuan: "-1" means the method is not supported ("不支持"), an empty value "--",
     * whole ten-thousands are shown in 万 ("50000" -> "5万"), other amounts in 元 ("3000.00" -> "3000元").
     */
    public static String formatAmount(String limit) {
        if (limit == null || limit.trim().isEmpty() || "null".equals(limit)) return "--";
        BigDecimal value;
        try {
            value = new BigDecimal(limit.trim());
        } catch (NumberFormatException e) {
            return limit;
        }
        if (value.compareTo(BigDecimal.ZERO) < 0) return "不支持";
        BigDecimal wan = BigDecimal.valueOf(10000);
        if (value.compareTo(wan) >= 0 && value.remainder(wan).signum() == 0) {
            return value.divide(wan).stripTrailingZeros().toPlainString() + "万";
        }
        return plain(value) + "元";
    }

    private static String plain(BigDecimal value) {
        String s = value.stripTrailingZeros().toPlainString();
        return "-0".equals(s) ? "0" : s;
    }
}
