/*
 * Loads local images into ImageViews, caching them in memory as soft references keyed by path.
 * display prefers cachePath over thumbPath and serves a cached bitmap at once. On a miss it clears
 * the view and starts a DecodeThread, which calls decodeSampledBitmap and putCache and posts its
 * result through handler. On a miss only the callback receives the bitmap; the view is not set
 * here.
 */
package com.quadalio.payment.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader {

    /**
     * 缓存图片,这里采用软引用，当内存不足时自动回收对象
     */
    private HashMap<String, SoftReference<Bitmap>> cache;

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * builds the loader, so decode callbacks run on that thread.
     */
    public Handler handler = new Handler();
    public final String tag = ImageLoader.class.getSimpleName();

    public ImageLoader() {
        this.cache = new HashMap<>();
    }

    public void display(ImageView imageView, String cachePath, String thumbPath, ImageLoadCallback callback) {
        boolean usePrimary;
        String path;
        if (TextUtils.isEmpty(cachePath) && TextUtils.isEmpty(thumbPath)) {
            Log.e(tag, "no paths pass in");
            return;
        }
        if (!TextUtils.isEmpty(cachePath)) {
            path = cachePath;
            usePrimary = true;
        } else {
            if (TextUtils.isEmpty(thumbPath)) return;
            path = thumbPath;
            usePrimary = false;
        }

        SoftReference<Bitmap> ref;
        synchronized (cache) {
            ref = cache.get(path);
        }
        // A soft reference can outlive its bitmap once memory runs low, so a null from get()
        // counts as a miss.
        if (ref != null) {
            Bitmap bmp = ref.get();
            if (bmp != null) {
                if (callback != null) callback.onImageLoaded(imageView, bmp, thumbPath);
                imageView.setImageBitmap(bmp);
                Log.d(tag, "hit cache");
                return;
            }
        }

        // Clears the view so it doesn't keep showing an older image while decoding runs.
        imageView.setImageBitmap(null);

        new DecodeThread(this, usePrimary, cachePath, thumbPath, path, callback, imageView).start();

    }


    public void putCache(String path, Bitmap bitmap) {
        if (!TextUtils.isEmpty(path) && bitmap != null) {
            synchronized (cache) {
                cache.put(path, new SoftReference<>(bitmap));
            }
        }
    }

    /**
     * 利用BitmapFactory.Option按比例缩放图片
     */
    public Bitmap decodeSampledBitmap(String path) throws IOException {
        BufferedInputStream bin = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. That pass consumes the stream, so a second
        // stream is opened for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(bin, null, options);
        bin.close();

        /*
         * options.outWidth >> i 相当于 options.outWidth / 2 的i次方 即 options.outWidth /
         * Math.pow(2,i) 即表示缩放 2^i 倍，此算法可计算出合意的i值，通俗地说，就是将options.inSampleSize
         * 维持为2的幂 （为避免多余的计算，用此法取到缩放倍数的对数）
         */

        int sampleSize = 0;

        // Finds the smallest shift that brings both sides to 256 or less. A 1000x600 image needs a
        // shift of 2 (250x150), which gives an inSampleSize of 4.
        while ((options.outWidth >> sampleSize) > 256 || (options.outHeight >> sampleSize) > 256) {
            sampleSize++;
        }

        options.inSampleSize = (int) Math.pow(2d, sampleSize);

        options.inJustDecodeBounds = false;

        bin = new BufferedInputStream(new FileInputStream(new File(path)));
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(bin, null, options);
        } finally {
            bin.close();
        }
        return bitmap;
    }

    public interface ImageLoadCallback {
        void onImageLoaded(ImageView imageView, Bitmap bm, Object... params);
    }

}
