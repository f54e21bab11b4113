/*
 * Background thread that decodes one image for ImageLoader. It first tries a full-size decode of
 * primaryPath, then falls back to a downsampled decode of fallbackPath. Any result is cached under
 * cacheKey, and a PostCallback is then posted to the loader's handler, so the callback runs on
 * that handler's thread.
 */
package com.quadalio.payment.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

class DecodeThread extends Thread {

    final ImageLoader imageLoader;
    final boolean usePrimary;
    final String primaryPath;
    final String fallbackPath;
    final String cacheKey;
    final ImageLoader.ImageLoadCallback callback;
    final ImageView imageView;

    Bitmap bitmap;

    DecodeThread(ImageLoader imageLoader, boolean usePrimary, String primaryPath, String fallbackPath, String cacheKey, ImageLoader.ImageLoadCallback callback, ImageView imageView) {
        this.imageLoader = imageLoader;
        this.usePrimary = usePrimary;
        this.primaryPath = primaryPath;
        this.fallbackPath = fallbackPath;
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        try {
            if (usePrimary) {
                bitmap = BitmapFactory.decodeFile(primaryPath);
                if (bitmap == null) bitmap = imageLoader.decodeSampledBitmap(fallbackPath);
            } else {
                bitmap = imageLoader.decodeSampledBitmap(fallbackPath);
            }
        } catch (Exception ignored) {
        }
        Log.e(imageLoader.tag, "-------thumb------" + bitmap);

        // putCache ignores a null bitmap, so a failed decode is tried again the next time display
        // runs for that path.
        imageLoader.putCache(cacheKey, bitmap);

        if (callback != null) {
            imageLoader.handler.post(new PostCallback(this));
        }
    }
}
