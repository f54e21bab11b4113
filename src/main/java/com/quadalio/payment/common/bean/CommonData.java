package com.quadalio.payment.common.bean;

/**
 * The envelope of every encrypted endpoint: code, message, success, and data, which is empty,
 * "true", or the SM2 cipher text (hex) of the JSON answer.
 */
public class CommonData extends BaseNetCode {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
