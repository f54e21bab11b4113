/*
 * Runs resumable HTTP downloads through one shared instance. start builds or reuses a Retrofit
 * DownloadApi for a task, requests the bytes from the task's current read offset, writes them into
 * the save file on an IO thread, and reports to a DownloadObserver on the main thread. That
 * observer is also the ProgressInterceptor's listener, so it updates the task's byte counts while
 * the body is read. start, stop and stopAll share the tasks set and the URL-keyed observers map
 * without locking.
 */
package com.quadalio.payment.download;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.quadalio.payment.download.api.DownloadApi;
import com.quadalio.payment.download.progress.ProgressInterceptor;
import com.quadalio.payment.download.retry.PaymentException;
import com.quadalio.payment.download.retry.RetryWithDelay;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DownloadManager {
    /**
     * Tasks whose DownloadApi is already built; DownloadTask does not override equals or hashCode,
     * so membership is by object identity.
     */
    private Set<DownloadTask> tasks = new HashSet<>();
    /**
     * Keyed by URL, so a second start for the same URL replaces the earlier observer entry.
     */
    private HashMap<String, DownloadObserver> observers = new HashMap<>();

    private DownloadManager() {

    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void start(final DownloadTask task) {
        if (task == null) {
            return;
        }
        // A new observer on each call, because a DisposableObserver can be subscribed only once.
        DownloadObserver observer = new DownloadObserver(task);
        observers.put(task.getUrl(), observer);
        DownloadApi service;
        // Only a task's first start builds an OkHttp client and Retrofit service; later starts
        // reuse the one saved on the task.
        if (tasks.contains(task)) {
            service = task.getService();
        } else {
            Interceptor interceptor = new ProgressInterceptor(observer);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(task.getConnectionTime(), TimeUnit.SECONDS)
                    .addInterceptor(interceptor);
            Retrofit retrofit = new Retrofit.Builder().client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(task.getBaseUrl()).build();
            service = retrofit.create(DownloadApi.class);
            task.setService(service);
            tasks.add(task);
        }
        // 断点续传：从已读取的位置继续下载
        service.downloadRange("bytes=" + task.getReadLength() + "-", task.getUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay())
                .map(new Function<ResponseBody, DownloadTask>() {
                    // The request above asks for everything from readLength on, e.g. readLength
                    // 2048 sends "bytes=2048-"; retryWhen sits upstream of this step, so it only
                    // sees request failures, not write failures.
                    @Override
                    public DownloadTask apply(ResponseBody responseBody) {
                        try {
                            writeToFile(responseBody, new File(task.getSavePath()), task);
                        } catch (IOException e) {
                            // Turns the checked IOException into an exception that apply may
                            // throw, so it reaches the observer's onError.
                            throw new PaymentException(e.getMessage());
                        }
                        return task;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Emptying both collections afterwards means the next start builds a fresh client for every
     * task.
     */
    public void stopAll (){
        for (DownloadTask task : tasks) {
            stop(task);
        }
        observers.clear();
        tasks.clear();
    }

    /**
     * DownloadObserver.onError also calls this, so an error fires onCancel before onError;
     * disposing the observer unsubscribes the request chain.
     */
    public void stop(DownloadTask task) {
        if (task == null) {
            return;
        }
        task.setState(DownloadState.STOP);
        task.getListener().onCancel();
        if (observers.containsKey(task.getUrl())) {
            observers.get(task.getUrl()).dispose();
            observers.remove(task.getUrl());
        }
    }

    public void writeToFile(ResponseBody responseBody, File file, DownloadTask downloadInfo) throws IOException {
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        // Uses the known total length when set, else the response length; on a first download both
        // give the full file size.
        long allLength = (downloadInfo.getCountLength() == 0) ? responseBody.contentLength() : downloadInfo.getCountLength();
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
        FileChannel channelOut = randomAccessFile.getChannel();
        // Maps only the part still to be written: with length 5000 and readLength 2000 the region
        // starts at byte 2000 and spans 3000 bytes, leaving earlier bytes in place.
        MappedByteBuffer mappedBuffer = channelOut.map(FileChannel.MapMode.READ_WRITE,
                downloadInfo.getReadLength(), allLength - downloadInfo.getReadLength());
        byte[] buffer = new byte[8192];
        int len;
        while ((len = responseBody.byteStream().read(buffer)) != -1) {
            mappedBuffer.put(buffer, 0, len);
        }
        responseBody.byteStream().close();
        channelOut.close();
        randomAccessFile.close();
    }
}
