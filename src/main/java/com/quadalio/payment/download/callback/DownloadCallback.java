/*
 * Download lifecycle callback: subclasses must handle start, success, finish and progress, while
 * onError and onCancel do nothing by default.
 */
package com.quadalio.payment.download.callback;

/**
 * 下载的回调接口
 */
public abstract class DownloadCallback<T> {

    public abstract void onStart();

    public void onError(Throwable e) {

    };

    public abstract void onSuccess(T t);

    public abstract void onFinish();

    public void onCancel() {

    }

    public abstract void onProgress(long total, long current);

}
