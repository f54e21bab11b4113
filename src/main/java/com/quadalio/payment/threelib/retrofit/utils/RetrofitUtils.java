/*
 * Hands out Retrofit instances that all use Gson conversion and RxJava2 call adapters but differ
 * in base URL and OkHttp client. The JF and pay instances are built lazily on first request and
 * then cached in static fields, so every caller shares them, while the plain instance is rebuilt
 * on each call. Callers reach these methods through a double-checked-locking singleton that holds
 * no state of its own.
 */
package com.quadalio.payment.threelib.retrofit.utils;

import com.quadalio.payment.common.base.EnvConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {

    private static Retrofit mRetrofits,mJFRetrofits;
    /**
     * Volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * threads that skip the synchronized block.
     */
    private volatile static RetrofitUtils singleton = null;

    private RetrofitUtils() { }

    public static RetrofitUtils getInstance() {
        if(singleton==null) {
            synchronized (RetrofitUtils.class) {
                if(singleton==null) {
                    singleton = new RetrofitUtils();
                }
            }
        }
        return singleton;
    }

    public Retrofit getFJRetrofits() {
        // Built once from the default API URL. A later change to that URL is not seen, because the
        // cached instance keeps being returned.
        if (mJFRetrofits == null) {
            mJFRetrofits = new Retrofit.Builder()
                    .baseUrl(EnvConfig.getDefaultApiUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(OkHttp3Utils.getJFOkHttpClients())
                    .build();
        }
        return mJFRetrofits;
    }

    private static Retrofit mPayRetrofits;
    public Retrofit getPayRetrofits() {
        if (mPayRetrofits == null) {
            mPayRetrofits = new Retrofit.Builder()
                    .baseUrl("https://paytest.example/pay/product/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(OkHttp3Utils.getOkHttpClients())
                    .build();
        }
        return mPayRetrofits;
    }

    // Rebuilt on every call so the current web host is always used
    public Retrofit getRetrofits() {
        mRetrofits = new Retrofit.Builder()
                .baseUrl(EnvConfig.getWebHost())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(OkHttp3Utils.getOkHttpClients())
                .build();
        return mRetrofits;
    }
}
