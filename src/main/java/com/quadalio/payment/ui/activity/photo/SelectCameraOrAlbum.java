/*
 * Lets the user take a new photo or pick one from the gallery, then returns its file path to the
 * caller under "picuri" with RESULT_OK. On API 23 and later, each action first checks its
 * permission group. If any permission is denied, the action requests the group and returns, and
 * onRequestPermissionsResult runs the same action again when the helper reports 2. The camera
 * photo's path is kept in photoPath from the moment the camera is launched until onActivityResult,
 * which reads the path from that field.
 */
package com.quadalio.payment.ui.activity.photo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quadalio.payment.common.base.ActivityStack;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.util.CameraUtils;
import com.quadalio.payment.util.LogUtils;
import com.quadalio.payment.util.permission.PermissionHelper;
import com.quadalio.payment.ui.activity.scan.UriPathUtils;
import com.code.Aggpay.R;

public class SelectCameraOrAlbum extends BaseActivity implements View.OnClickListener {

    String photoPath;
    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_photo);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        permissionHelper = new PermissionHelper(this);
    }

    //打开摄像头
    private void openCamera() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionHelper.hasDeniedPermission(permissionHelper.cameraPermissions)) {
                    // Request code 203 is the one onRequestPermissionsResult matches to call
                    // openCamera again.
                    requestPermissions(permissionHelper.cameraPermissions, 203);
                    return;
                }
            }

            // The path returned by takePhoto is stored for onActivityResult, and request code 107
            // routes the camera result there. Any exception in this block, including one from
            // launching the camera, shows the permission toast instead.
            photoPath = CameraUtils.takePhoto(this, 107);
        } catch (Exception e) {
            showToast("请设置访问相机的权限！");
        }
    }

    //打开相册
    private void openAlbum() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionHelper.hasDeniedPermission(permissionHelper.storagePermissions)) {
                requestPermissions(permissionHelper.storagePermissions, 202);
                return;
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 108 marks the gallery pick, and onActivityResult turns its returned Uri
        // into a file path.
        startActivityForResult(intent, 108);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result returns early, so the screen stays open for another choice.
        if (resultCode != RESULT_OK) return;
        String picuri = "";
        if (requestCode == 108) {
            picuri = UriPathUtils.getPathFromUri(SelectCameraOrAlbum.this, data.getData());
        } else if (requestCode == 107) {
            // In both branches the camera result is taken from photoPath, and the returned extras
            // are only logged.
            if (data == null || data.getExtras() == null) {
                picuri = photoPath;
            }else {
                LogUtils.log("不等于空---"+data.getExtras()+"");
                picuri =photoPath;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("picuri", picuri);
        setResult(RESULT_OK, intent);
        // For any request code other than 107 or 108, picuri stays empty. onBackPressed is
        // overridden to finish through ActivityStack, so this call closes the screen after the
        // result is set.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().finishActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                openCamera();
                break;
            case R.id.btn_pick_photo:
                openAlbum();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults) == 2) {
            if (203 == requestCode) {
                openCamera();
            } else if (202 == requestCode) {
                openAlbum();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
