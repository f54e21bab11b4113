package com.quadalio.payment.common.base;

import com.quadalio.payment.common.bean.MerchantInformation;
import com.quadalio.payment.common.bean.UserBaseInfo;
import com.quadalio.payment.util.StringUtils;

public class EnvConfig {
    public static MerchantInformation merchantInfo = new MerchantInformation();
    public static UserBaseInfo userInfo = new UserBaseInfo();
    private static String getUserType = "";

    public static String getApiBaseUrl() {
        return getApiBaseUrl(false);
    }

    public static String getClientToken() {
        // Returns an empty string when no token is stored.
        String token = App.getCache().getString("client_token", "");
        return token;
    }

    public static String getWebHost() {
        return getWebHost(false);
    }

    public static String getUserType() {
        // Re-read from the cache on every call. An absent value gives "".
        getUserType = App.getCache().getString("client_usertype", "");
        return getUserType;
    }

    public static String getPublicKey() {
        return "040aa86d7dc7d101602fce41b3bd94b513485314d27debe692d7f74e607233dbdb226fb00bf2fb2a0a5c59e861fb6156abd515576c6fbdbc5a1f3312ebd129a785";
    }
    
    public static String getDefaultApiUrl() {
        return System.getProperty("aggpay.api.url", "https://api.payment-service.example/api/v1/");
    }

    /**
     * Where the channel forms are downloaded from: the aggpay.forms.url setting, else the host of the
     * API address (the backend stand-in serves them beside the API).
     */
    public static String getFormsUrl() {
        String forms = System.getProperty("aggpay.forms.url");
        if (forms != null) {
            return forms;
        }
        java.net.URI api = java.net.URI.create(getDefaultApiUrl());
        return api.getScheme() + "://" + api.getRawAuthority() + "/";
    }

    /** WeChat's sign-in server (code to unionid): the aggpay.wechat.url setting, else WeChat's own. */
    public static String getWechatApiUrl() {
        return System.getProperty("aggpay.wechat.url", "https://api.weixin.qq.com/");
    }

    private static String getApiBaseUrl(boolean mock) {
        // Filled lazily and kept once non-empty. If the lookup throws or returns empty, it is
        // tried again on the next call, and null can be returned meanwhile.
        if (StringUtils.isEmpty(cachedBaseUrl)) {
            try {
                cachedBaseUrl = StringUtils.getBaseUrl();
            } catch (Exception e) {
            }
        }
        return cachedBaseUrl;
    }

    /** The host of the aggpay.api.url setting when it is set (the backend stand-in serves the pages beside the API). */
    private static String getWebHost(boolean mock) {
        if (System.getProperty("aggpay.api.url") == null) {
            return "https://app.payment-web.example";
        }
        java.net.URI api = java.net.URI.create(getDefaultApiUrl());
        return api.getScheme() + "://" + api.getRawAuthority();
    }

    // 注册成功后带回登录页的账号（手机号）
    public static String apiBaseUrlOverride = null;
    public static String cachedBaseUrl = null;
    public static String cachedToken = null;
}
