package com.quadalio.payment.common.bean;

/**
 * 收款语音播报: the push notification's extras. transAmount is the amount read out; a push
 * without it plays nothing.
 */
public class PayVoice {

    private String transAmount;

    public String getTransAmount() {
        return transAmount;
    }
}
