package com.quadalio.payment.common.bean;

/**
 * 业务令牌 (GetToken): a one-time token that an upload or OCR request carries.
 */
public class Token {

    private String token;

    public String getToken() {
        return token;
    }
}
