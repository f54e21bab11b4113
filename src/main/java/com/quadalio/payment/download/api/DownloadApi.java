package com.quadalio.payment.download.api;

import c.a.f_2;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {


    /**
     * 断点续传下载接口
     */
    @Streaming
    @GET
    f_2<ResponseBody> downloadRange(
            @Header("RANGE") String start,
            @Url String url);
}
