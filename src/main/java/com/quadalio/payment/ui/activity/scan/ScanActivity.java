package com.quadalio.payment.ui.activity.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.code.Aggpay.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.ui.view.TopView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: reads a QR code or bar code and answers RESULT_OK with its text under "barCode", the key
 * every caller reads. The camera is a device this build has no access to, so the code is read
 * from a picture the user picks: the picker opens at once, the picture is decoded off the main
 * thread (sampled to at most 1024 px, the way util/DecodeThread decodes), and the result is
 * posted back to the main thread. Nothing readable answers RESULT_CANCELED after a toast.
 */
public class ScanActivity extends BaseActivity {
    static final int PICK_IMAGE = 1;
    private static final String TAG = "ScanActivity";

    private TextView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        TopView topView = findViewById(R.id.top_view);
        topView.setOnclick(v -> finish());
        tips = findViewById(R.id.scan_tips);
        findViewById(R.id.scan_pick).setOnClickListener(v -> pickImage());
        if (savedInstanceState == null) pickImage();
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String path = UriPathUtils.getPath(this, uri);
        tips.setText("正在识别...");
        new Thread(() -> {
            String text = decodeFile(path);
            runOnUiThread(() -> deliver(text));
        }).start();
    }

    private void deliver(String text) {
        if (isFinishing()) return;
        if (text == null) {
            tips.setText("未识别到二维码，请重新选择图片");
            showToast("未识别到二维码");
            return;
        }
        beep();
        setResult(RESULT_OK, new Intent().putExtra("barCode", text));
        finish();
    }

    private void beep() {
        // The sound and vibration only confirm the scan; a device without them still answers.
        try {
            BeepManager beepManager = new BeepManager(this);
            beepManager.playBeepAndVibrate();
            beepManager.close();
        } catch (RuntimeException e) {
            Log.w(TAG, e);
        }
    }

    /** The text of the first code found in the picture at path, or null. */
    static String decodeFile(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (readBitmap(path, options) == null && options.outWidth <= 0) return null;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1024) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = readBitmap(path, options);
        if (bitmap == null) return null;
        return decode(bitmap);
    }

    private static Bitmap readBitmap(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.w(TAG, e);
            return null;
        }
    }

    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (NotFoundException e) {
            try {
                Result result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
                return result.getText();
            } catch (NotFoundException e2) {
                return null;
            }
        }
    }
}
