package com.quadalio.payment.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照与系统设置入口. startCapture opens the camera writing its full-size photo to a new file in
 * the Pictures folder and returns that file's path; the screens decode it in
 * onActivityResult when the camera gives no "data" thumbnail. The app has no FileProvider, so the
 * photo file is handed over as a file:// Uri.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /** Starts the camera for requestCode; returns the path the photo will be written to. */
    public static String startCapture(Activity activity, int requestCode) {
        // The shared Pictures folder, where the camera app may write; the app's own folder when
        // that one cannot be written.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!(dir.isDirectory() || dir.mkdirs()) || !dir.canWrite()) {
            dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        File photo = new File(dir, "IMG_" + stamp + ".jpg");
        // Without a FileProvider a file:// Uri may only cross to the camera app when the VM policy
        // does not forbid exposing it (API 24+). For apps targeting below API 30 the platform then
        // hands the camera a media-store Uri for the same file.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, requestCode);
        return photo.getAbsolutePath();
    }

    public static String takePhoto(Activity activity, int requestCode) {
        return startCapture(activity, requestCode);
    }

    public static String capturePhoto(Activity activity, int requestCode) {
        return startCapture(activity, requestCode);
    }

    public static String takePicture(Activity activity, int requestCode) {
        return startCapture(activity, requestCode);
    }

    public static String createPhotoPath(Activity activity, int requestCode) {
        return startCapture(activity, requestCode);
    }

    /** Opens this app's notification settings page (the app details page where there is none). */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(details);
        }
    }

    public static void openNotificationSetting(Context context) {
        openNotificationSettings(context);
    }
}
