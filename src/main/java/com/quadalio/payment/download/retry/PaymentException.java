/*
 * Unchecked exception whose message is either passed in or chosen from an error code. NO_DATA maps
 * to its fixed message, and every other code maps to "error".
 */
package com.quadalio.payment.download.retry;

public class PaymentException extends RuntimeException {

    public static final int NO_DATA = 0X002;

    public PaymentException(String detailMessage) {
        super(detailMessage);
    }

    public PaymentException(int errorCode) {
        this(getApiExceptionMessage(errorCode));
    }

    private static String getApiExceptionMessage(int errorCode) {
        String message = "";
        switch (errorCode) {
            case NO_DATA:
                message = "无数据";
                break;
            default:
                message = "error";
                break;
        }
        return message;
    }
}
