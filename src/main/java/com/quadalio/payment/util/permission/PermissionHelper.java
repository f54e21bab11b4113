/*
 * Checks and follows up on Android runtime permissions for a screen. The public arrays group
 * permissions that callers pass to hasDeniedPermission, or use when they request permissions.
 * onPermissionResult reads the system's grant results: when a permission cannot be asked for
 * again, it shows a dialog that leads to this app's settings page, and otherwise it tells the
 * caller whether to ask again. Cancelling or dismissing that dialog shows the same toast.
 */
package com.quadalio.payment.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quadalio.payment.util.ToastUtils;

/**
 * 授权获取类
 */
public class PermissionHelper {

    /**
     * Stored as the application context, so the helper keeps no reference to the context that was
     * passed in.
     */
    private final Context context;
    // 获取权限集合
    public String[] basePermissions = new String[]{
            // 读取设备信息
            Manifest.permission.READ_PHONE_STATE,
            // 粗略获取位置信息
            Manifest.permission.ACCESS_COARSE_LOCATION,
            //精确获取位置信息
            Manifest.permission.ACCESS_FINE_LOCATION,
            //写入存储信息
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //读取存储信息
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    public String[] notificationPermissions = new String[]{
            //访问通知栏
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
    };
    public String[] cameraPermissions = new String[]{
            //拍照
            Manifest.permission.CAMERA,
    };
    public String[] cameraAudioPermissions = new String[]{
            //拍摄视频
            Manifest.permission.CAMERA,
            //录制声音
            Manifest.permission.RECORD_AUDIO,
    };
    public String[] cameraStoragePermissions = new String[]{
            //拍照
            Manifest.permission.CAMERA,
            //写入存储信息
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //读取存储信息
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    public String[] storagePermissions = new String[]{
            //写入存储信息
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //读取存储信息
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    public String[] callPhonePermissions = new String[]{
            //电话权限
            Manifest.permission.CALL_PHONE //拨打电话
    };
    public String[] locationPermissions = new String[]{
            // 粗略获取位置信息
            Manifest.permission.ACCESS_COARSE_LOCATION,
            //精确获取位置信息
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public PermissionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True only for PERMISSION_DENIED from ContextCompat.checkSelfPermission.
     */
    private boolean isPermissionDenied(String permission) {
        boolean denied = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
        return denied;
    }


    // 点击取消
    private void onNegativeClick(DialogInterface dialogInterface, int id) {
        ToastUtils.show2(context, "请打开相关权限以进行下一步");
    }

    // 取消对话框
    private void onCancelHint(DialogInterface dialog) {
        ToastUtils.show2(context, "请打开相关权限以进行下一步");
    }

    /**
     * 权限二次验证
     *
     * @param permissions 获取权限集合
     * @return 0 已弹出前往设置授权的对话框，1 可再次请求权限，2 全部已授权
     */

    public int onPermissionResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        // Only the first denied entry decides the result: with results [granted, denied, denied],
        // index 1 alone is checked.
        for (int i = 0; i < grantResult.length; i++) {
            if (grantResult[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                //判断是否点了再也不允许
                if (!showRationale) {
                    // A false rationale after a denial means the system will not show the request
                    // again, so the user must grant it by hand.
                    new AlertDialog.Builder(activity)
                            .setMessage("【需要获取您开启文件读取或相机等相关权限，为了不影响您的使用需要您手动授权】\r\n")
                            .setPositiveButton("去授权", (dialog, which) -> {
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" URI points the details screen at this app's own
                                // entry.
                                Uri uri = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            })//点击确定
                            .setNegativeButton("取消", (dialog, which) -> onNegativeClick(dialog, which))
                            .setOnCancelListener((dialog) -> onCancelHint(dialog))
                            .show();
                    return 0;
                } else {
                    return 1;
                }
            }
        }
        // Also returned for empty arrays, since no denial was found.
        return 2;
    }


    /**
     * Stops at the first denied permission; no arguments gives false.
     */
    public boolean hasDeniedPermission(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }
}
