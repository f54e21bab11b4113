/*
 * Receives the cumulative bytes read, the content length and whether the stream ended.
 */
package com.quadalio.payment.download.progress;

public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
