/*
 * Lifecycle states of a DownloadTask, set by the observer and manager.
 */
package com.quadalio.payment.download;

/**
 * 下载的状态
 */
public enum DownloadState {
    START, DOWN, PAUSE, STOP, ERROR, FINISH
}
