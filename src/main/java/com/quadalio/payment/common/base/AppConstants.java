/*
 * Holds app-wide constants: the public external-storage directory for PDF files, the
 * preference-store name that App.getCache opens, and page addresses. The addresses are built from
 * EnvConfig.getWebHost() once, when this class is first loaded.
 */
package com.quadalio.payment.common.base;

import android.os.Environment;

public class AppConstants {
    public final static String pdfDirectory = Environment.getExternalStoragePublicDirectory("").getAbsolutePath() + "/jhzfpay/pdf/";

    public static String shareDataName = "share_jhzf_data";

    public static final String privacyUrl = EnvConfig.getWebHost() + "/app/privacy";
    public static final String userServiceUrl = EnvConfig.getWebHost() + "/app/userService";
    public static final String merchantAgreementUrl = EnvConfig.getWebHost() + "/v1/posmerapp/merchantServerAgreement.do";
    public static final String helpCenterUrl = EnvConfig.getWebHost() + "/v1/posmerapp/helpCenter.do";
    public static final String authGuideUrl = EnvConfig.getWebHost() + "/v1/posmerapp/authGuide.do";

}
