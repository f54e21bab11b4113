/*
 * Wraps a network reply's code, message and success flag, and rewrites the message for two codes.
 */
package com.quadalio.payment.common.bean;

public class BaseNetCode {

    private String code;
    private String message;
    private boolean success;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        // For code B0301 or B2907, the stored message is ignored and a fixed Chinese prompt asking
        // the user to log in again is returned. Calling equals on the literals means a null code
        // simply falls through to the stored message.
        if ("B0301".equals(code)||"B2907".equals(code)) {
            return "登录信息已失效，请重新登录";
        } else {
            return message;
        }
    }

    public Boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Unboxes its argument into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }
}
