package com.quadalio.payment.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 图片工具: photos are decoded from a file subsampled to near {@link #MAX_SIDE} pixels on the long
 * side and turned upright by their EXIF orientation; they are uploaded as JPEG in Base64 (default
 * flags, so callers strip the line breaks) no larger than MAX_SIDE. The many names the screens use
 * for one operation all lead to the same method.
 */
public final class BitmapUtils {

    /** Longest side of an uploaded image. */
    static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    private BitmapUtils() {
    }

    // ---- Bitmap -> Base64 --------------------------------------------------------------------

    /** Scales the bitmap down to MAX_SIDE if larger and returns it as Base64 JPEG text. */
    public static String smallBitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        Bitmap small = scaleDown(bitmap, MAX_SIDE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        if (small != bitmap) {
            small.recycle();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return smallBitmapToString(bitmap);
    }

    public static String bitmapToString(Bitmap bitmap) {
        return smallBitmapToString(bitmap);
    }

    public static String toBase64(Bitmap bitmap) {
        return smallBitmapToString(bitmap);
    }

    // ---- Base64 -> Bitmap --------------------------------------------------------------------

    /** Decodes Base64 image text (with or without a data: prefix); null when it is not an image. */
    public static Bitmap stringToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma > 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Bitmap base64ToBitmap(String base64) {
        return stringToBitmap(base64);
    }

    public static Bitmap toBitmap(String base64) {
        return stringToBitmap(base64);
    }

    /** The liveness SDK hands its best face frame over as Base64 text. */
    public static Bitmap fromFaceImage(String base64) {
        return stringToBitmap(base64);
    }

    /** Decodes either a file path (when such a file exists) or Base64 image text. */
    public static Bitmap decodeBitmap(String pathOrBase64) {
        if (TextUtils.isEmpty(pathOrBase64)) {
            return null;
        }
        if (new File(pathOrBase64).isFile()) {
            return getBitmapFromPath(pathOrBase64);
        }
        return stringToBitmap(pathOrBase64);
    }

    // ---- file -> Bitmap ----------------------------------------------------------------------

    /** Decodes the image file subsampled so its long side is near MAX_SIDE; null if unreadable. */
    public static Bitmap getBitmapFromPath(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = exifRotation(path);
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        // Cameras store portrait shots sideways and note the turn in EXIF; upload them upright.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (upright != bitmap) {
            bitmap.recycle();
        }
        return upright;
    }

    private static int exifRotation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap loadBitmap(String path) {
        return getBitmapFromPath(path);
    }

    public static Bitmap decodeFile(String path) {
        return getBitmapFromPath(path);
    }

    public static Bitmap pathToBitmap(String path) {
        return getBitmapFromPath(path);
    }

    public static Bitmap getBitmap(String path) {
        return getBitmapFromPath(path);
    }

    public static Bitmap fileToBitmap(String path) {
        return getBitmapFromPath(path);
    }

    public static Bitmap decodeFromPath(String path) {
        return getBitmapFromPath(path);
    }

    public static Bitmap fromPath(String path) {
        return getBitmapFromPath(path);
    }

    public static Bitmap getSmallBitmap(String path) {
        return getBitmapFromPath(path);
    }

    public static Bitmap decodeThumbnail(String path) {
        return getBitmapFromPath(path);
    }

    public static Bitmap getThumbnail(String path) {
        return getBitmapFromPath(path);
    }

    // ---- other -------------------------------------------------------------------------------

    /** Stacks the pages top to bottom on white, as wide as the widest page. */
    public static Bitmap combineBitmaps(List<Bitmap> pages) {
        int width = 0;
        int height = 0;
        for (Bitmap page : pages) {
            width = Math.max(width, page.getWidth());
            height += page.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap page : pages) {
            canvas.drawBitmap(page, 0, top, null);
            top += page.getHeight();
        }
        return result;
    }

    private static Bitmap scaleDown(Bitmap bitmap, int maxSide) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longSide;
        return Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
