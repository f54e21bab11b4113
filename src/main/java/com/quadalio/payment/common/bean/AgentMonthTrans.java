/*
 * Holds a month's transaction amount and count together with a contact number, all as text.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class AgentMonthTrans implements Serializable {

    /**
     * 月交易总额
     */
    private String monthTransAmountTotal = "0";

    /**
     * 月交易量
     */
    private String monthTransTotal = "0";

    /**
     * 联系方式
     */
    private String mobile = "";

    /**
     * The mobile number defaults to an empty string, and the two totals default to "0". None of
     * the getters returns null unless a setter was given null.
     */
    public String getMobile() {
        return mobile;
    }

    public String getMonthTransAmountTotal() {
        return monthTransAmountTotal;
    }

    public String getMonthTransTotal() {
        return monthTransTotal;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMonthTransAmountTotal(String monthTransAmountTotal) {
        this.monthTransAmountTotal = monthTransAmountTotal;
    }

    public void setMonthTransTotal(String monthTransTotal) {
        this.monthTransTotal = monthTransTotal;
    }
}
