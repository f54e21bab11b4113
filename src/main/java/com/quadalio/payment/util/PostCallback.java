/*
 * Runnable that DecodeThread posts to ImageLoader's handler to pass its bitmap, which may be null,
 * along with the view and fallbackPath to the callback.
 */
package com.quadalio.payment.util;

class PostCallback implements Runnable {

    final DecodeThread decodeThread;

    PostCallback(DecodeThread decodeThread) {
        this.decodeThread = decodeThread;
    }

    @Override
    public void run() {
        decodeThread.callback.onImageLoaded(decodeThread.imageView, decodeThread.bitmap, decodeThread.fallbackPath);
    }
}
