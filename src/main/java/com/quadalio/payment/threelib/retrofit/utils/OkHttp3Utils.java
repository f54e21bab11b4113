/*
 * Builds and caches two OkHttp clients with the same timeouts (15 s connect, 30 s read and write)
 * and reports whether the device has a connected network. Both getters are synchronized and create
 * their client lazily on the first call, so after that each static field holds one instance for
 * the process. The second client adds an interceptor that rewrites every outgoing request with
 * three headers taken from EnvConfig and StringUtils at send time.
 */
package com.quadalio.payment.threelib.retrofit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.util.StringUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttp3Utils {

    private static OkHttpClient mOkHttpClient, mJFOkHttpClient;

    /** The plain client (pay and web hosts). */
    public static synchronized OkHttpClient getOkHttpClients() {
        if (mOkHttpClient == null) {
            mOkHttpClient = builder().build();
        }
        return mOkHttpClient;
    }

    /**
     * The client of the API (NetWorks): every request carries the headers token, userType and
     * deviceNo, read when the request is sent, so a later log in takes effect at once.
     */
    public static synchronized OkHttpClient getJFOkHttpClients() {
        if (mJFOkHttpClient == null) {
            // header() replaces any value of the same name already on the request, so these three
            // values take precedence over ones a caller set.
            mJFOkHttpClient = builder().addInterceptor(chain -> {
                Request request = chain.request().newBuilder()
                        .header("token", EnvConfig.getClientToken())
                        .header("userType", EnvConfig.getUserType())
                        .header("deviceNo", StringUtils.getDeviceNo())
                        .build();
                return chain.proceed(request);
            }).build();
        }
        return mJFOkHttpClient;
    }

    /**
     * A fresh builder on each call, so adding the interceptor for one client leaves the plain
     * client without it.
     */
    private static OkHttpClient.Builder builder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when no network is active, which counts as unavailable
        // here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
