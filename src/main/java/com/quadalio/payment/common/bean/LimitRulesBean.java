package com.quadalio.payment.common.bean;

/**
 * D0额度规则: with cardCount cards bound, up to d0Withdraw may be withdrawn on D0.
 */
public class LimitRulesBean {

    private String cardCount;
    private String d0Withdraw;

    public String getCardCount() {
        return cardCount;
    }

    public String getD0Withdraw() {
        return d0Withdraw;
    }
}
