/*
 * Retrofit interface for resumable downloads: the caller passes the full URL and a RANGE header
 * value, and @Streaming lets the body be read incrementally.
 */
package com.quadalio.payment.download.api;

import io.reactivex.Observable;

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
    Observable<ResponseBody> downloadRange(
            @Header("RANGE") String start,
            @Url String url);
}
