package com.quadalio.payment.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存图片到相册目录: writes the bitmap as JPEG under the shared Pictures folder. The name is the
 * file name the caller builds ("/screen_cut" + a unique part); ".jpg" is added when it has no
 * extension.
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    /** @return true when the file was written. */
    public static boolean save(Bitmap bitmap, String name) {
        if (bitmap == null || name == null) {
            return false;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String fileName = name.startsWith("/") ? name.substring(1) : name;
        if (!fileName.contains(".")) {
            fileName += ".jpg";
        }
        File file = new File(dir, fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String name) {
        return save(bitmap, name);
    }
}
