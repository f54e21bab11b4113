/*
 * Holds one download's request and resume state: the URL and the base URL derived from it, the
 * save path, the built DownloadApi, the state, and the read and total byte counts. DownloadManager
 * and DownloadObserver read and write these fields during a download, and readLength becomes the
 * range start when the download is started again.
 */
package com.quadalio.payment.download;

import com.quadalio.payment.download.api.DownloadApi;
import com.quadalio.payment.download.callback.DownloadCallback;

import java.io.Serializable;

public class DownloadTask implements Serializable {
    /**
     * Connect timeout in seconds for this task only; start passes it to OkHttp when it first
     * builds the client.
     */
    private int DEFAULT_TIMEOUT = 6;
    private String baseUrl;
    private String url;
    private String savePath;
    private DownloadApi service;
    //版本
    private String version;
    //更新描述
    private String version_desc;
    /**
     * Whole-file bytes received so far, set by DownloadObserver.update and used as the resume
     * offset.
     */
    private long readLength;
    /**
     * Full file length; zero until the first progress update sets it.
     */
    private long countLength;
    private DownloadCallback listener;
    private DownloadState state;

    public DownloadTask(String url){
        setUrl(url);
        setBaseUrl(getBasUrl(url));
    }

    public DownloadTask(String url, DownloadCallback listener){
        setUrl(url);
        setBaseUrl(getBasUrl(url));
        setListener(listener);
    }
    
    protected String getBasUrl(String url) {
        String head = "";
        int index = url.indexOf("://");
        if (index != -1) {
            head = url.substring(0, index + 3);
            url = url.substring(index + 3);
        }
        index = url.indexOf("/");
        if (index != -1) {
            url = url.substring(0, index + 1);
        }
        return head + url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getConnectionTime() {
        return DEFAULT_TIMEOUT;
    }

    public long getCountLength() {
        return countLength;
    }

    public DownloadCallback getListener() {
        return listener;
    }


    public long getReadLength() {
        return readLength;
    }

    public String getSavePath() {
        return savePath;
    }

    public DownloadApi getService() {
        return service;
    }

    public DownloadState getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getVersion_desc() {
        return version_desc;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setConnectionTime(int connectionTime) {
        DEFAULT_TIMEOUT = connectionTime;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setService(DownloadApi service) {
        this.service = service;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion_desc(String version_desc) {
        this.version_desc = version_desc;
    }
}
