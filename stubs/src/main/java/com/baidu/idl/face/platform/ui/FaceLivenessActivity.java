// Stand-in for the Baidu face liveness SDK's com.baidu.idl.face.platform.ui.FaceLivenessActivity
// (not served by any registry; the SDK films the face and checks the liveness actions). Here the
// face image is handed in: a file path in the EXTRA_IMAGE_PATH extra, an image Uri as the intent's
// data, or a picture the user picks with the button. It is scaled to the FaceConfig crop size and
// reported through onLivenessCompletion as OK with one ImageInfo (Base64 JPEG) under the key
// "<action>_0_1.0"; an unreadable image reports DetectRemindCodeNoFaceDetected, and no image within
// FaceConfig's detection time reports DetectRemindCodeTimeout. The screen is built in code.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    /** Path of the image file to report as the captured face. */
    public static final String EXTRA_IMAGE_PATH = "face_image_path";

    private static final int REQUEST_PICK = 0x4641;

    /** True once the check has ended with a face. */
    protected boolean mIsCompletion;
    /** A cover over the camera area, shown while the result is handled. */
    protected View mViewBg;
    /** True while the subclass shows a dialog; no new check starts then. */
    protected boolean mIsShowing;

    private TextView mTipsText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "检测超时",
                    new HashMap<String, ImageInfo>(), new HashMap<String, ImageInfo>(), 0);
        }
    };
    private Uri handedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        mTipsText = new TextView(this);
        mTipsText.setText("请把脸移入框内");
        mTipsText.setGravity(Gravity.CENTER);
        Button pick = new Button(this);
        pick.setText("选择照片");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });
        column.addView(mTipsText);
        column.addView(pick);
        root.addView(column, new FrameLayout.LayoutParams(-1, -1));
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(0x99000000);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);

        Intent intent = getIntent();
        String path = intent.getStringExtra(EXTRA_IMAGE_PATH);
        if (path != null) {
            handedImage = Uri.fromFile(new java.io.File(path));
        } else if (intent.getData() != null) {
            handedImage = intent.getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsCompletion || mIsShowing) {
            return;
        }
        if (handedImage != null) {
            Uri image = handedImage;
            handedImage = null;
            complete(image);
        } else {
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, FaceSDKManager.getInstance().getFaceConfig().getTimeDetectModule());
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(timeout);
        super.onPause();
    }

    private void pickImage() {
        handler.removeCallbacks(timeout);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (RuntimeException e) {
            mTipsText.setText("没有可选择照片的应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            handedImage = data.getData();
        }
    }

    private void complete(Uri image) {
        handler.removeCallbacks(timeout);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        String base64 = readFace(image, config.getCropWidth(), config.getCropHeight());
        HashMap<String, ImageInfo> images = new HashMap<>();
        if (base64 == null) {
            onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected, "未检测到人脸", images, images, 0);
            return;
        }
        String action = config.getLivenessTypeList() == null || config.getLivenessTypeList().isEmpty()
                ? LivenessTypeEnum.Eye.name() : config.getLivenessTypeList().get(0).name();
        images.put(action + "_0_1.0", new ImageInfo(base64));
        mIsCompletion = true;
        onLivenessCompletion(FaceStatusNewEnum.OK, "活体检测成功", images, images, 0);
    }

    /** The image scaled into width x height, as Base64 (no line breaks) of a JPEG; null if unreadable. */
    private String readFace(Uri image, int width, int height) {
        Bitmap bitmap;
        try (InputStream in = "file".equals(image.getScheme())
                ? new FileInputStream(image.getPath()) : getContentResolver().openInputStream(image)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Called when the check ends; subclasses take the images from here. */
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> imageMap, int currentLiveness) {
        handler.removeCallbacks(timeout);
        if (mTipsText != null) {
            mTipsText.setText(message);
        }
    }
}
