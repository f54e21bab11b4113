/*
 * Receives one download's results and its byte progress, and forwards both to the task's
 * DownloadCallback. DownloadManager subscribes it to the request chain; ProgressInterceptor calls
 * update as bytes arrive. Each callback also moves the task's DownloadState, and progress updates
 * are posted to the main thread.
 */
package com.quadalio.payment.download;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import com.quadalio.payment.download.callback.DownloadCallback;
import com.quadalio.payment.download.progress.ProgressListener;

import java.lang.ref.WeakReference;

public class DownloadObserver<T> extends DisposableObserver<T> implements ProgressListener {
    /**
     * Each callback is skipped whenever this reference has been cleared.
     */
    private WeakReference<DownloadCallback> listenerRef;
    private DownloadTask task;

    public DownloadObserver(DownloadTask downloadInfo) {
        this.listenerRef = new WeakReference<>(downloadInfo.getListener());
        this.task = downloadInfo;
    }

    /**
     * Converts response-relative progress into whole-file progress and stores it on the task as
     * the next resume offset.
     */
    @Override
    public void update(long read, long count, boolean done) {
        // 续传时响应长度只是剩余部分，需加上之前已下载的长度
        if (task.getCountLength() > count) {
            // On a resumed request the response covers only the rest: with total 5000, response
            // length 3000 and 500 bytes read, the stored progress is 500 + 2000 = 2500.
            read += task.getCountLength() - count;
        } else {
            task.setCountLength(count);
        }
        task.setReadLength(read);
        if (listenerRef.get() != null) {
            // Posted to the main thread, where a task already PAUSE or STOP is left untouched
            // instead of flipping back to DOWN.
            Observable.just(read)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long value) {
                            if (task.getState() == DownloadState.PAUSE || task.getState() == DownloadState.STOP) {
                                return;
                            }
                            task.setState(DownloadState.DOWN);
                            listenerRef.get().onProgress(value, task.getCountLength());
                        }
                    });
        }
    }

    @Override
    public void onComplete() {
        if (listenerRef.get() != null) {
            listenerRef.get().onFinish();
        }
        task.setState(DownloadState.FINISH);
    }

    @Override
    public void onError(Throwable e) {
        // stop sets STOP and fires onCancel first; the state then ends as ERROR.
        DownloadManager.getInstance().stop(task);
        if (listenerRef.get() != null) {
            listenerRef.get().onError(e);
        }
        task.setState(DownloadState.ERROR);
    }

    /**
     * t is the DownloadTask that the manager's map step returns once the file is written.
     */
    @Override
    public void onNext(T t) {
        if (listenerRef.get() != null) {
            listenerRef.get().onSuccess(t);
        }
    }

    @Override
    public void onStart() {
        if (listenerRef.get() != null) {
            listenerRef.get().onStart();
        }
        task.setState(DownloadState.START);
    }
}
