// Stand-in for AMap search's com.amap.api.services.core.AMapException (the served jar sends every
// search to AMap's servers, which a run here cannot reach): a search error, with AMap's codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
    public static final String AMAP_CLIENT_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /** The success "exception" that search results carry. */
    public AMapException() {
        this("success", CODE_AMAP_SUCCESS);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
