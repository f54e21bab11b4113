/*
 * Photographs an image for one transaction, passed in as "listObject", and submits it through
 * three chained requests. onCreate reads the transaction and shows its amount. Tapping the image
 * opens the camera after a permission check, and onActivityResult turns the returned bitmap into
 * Base64 held in imageBase64. Tapping submit fetches a token, uploads the Base64 image with it,
 * then posts the transaction's rrn, date and amount with the server's new file name; each step
 * starts only from the previous step's onSuccess. A successful submit with a file name sets
 * RESULT_OK and finishes, while the back button returns 102.
 */
package com.quadalio.payment.ui.activity.trans;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadalio.payment.util.BitmapUtils;
import com.quadalio.payment.util.CameraUtils;
import com.quadalio.payment.util.SignUtils;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.util.permission.PermissionHelper;
import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.common.bean.PhotoFileUpload;
import com.quadalio.payment.common.bean.Token;
import com.quadalio.payment.common.bean.TransactionQuery;
import com.quadalio.payment.threelib.jpush.StatsReporter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.view.TopView;
import com.quadalio.payment.ui.view.OnViewClickListener;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 结算申请
 *
 */
public class PhotoShopActivity extends BaseActivity implements View.OnClickListener {

    TopView topView;
    TextView amountView;
    ImageView photoView;
    Button submitButton;

    private String photoPath;
    private TransactionQuery transaction;

    /**
     * Request code handed to the camera helper; onActivityResult does not compare it, so any OK
     * result is treated as a photo, and the parameters named requestCode in two methods shadow
     * this field.
     */
    private final int requestCode = 2;
    private PermissionHelper permissionHelper;
    /**
     * Set only after a bitmap arrives in onActivityResult; uploadPhoto sends whatever it holds at
     * that moment.
     */
    private String imageBase64;

    OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.click_photoshop:
                    openCamera();
                    break;
                case R.id.bt_photoshop:
                    fetchToken();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_shop);
        permissionHelper = new PermissionHelper(this);

        // The caller must supply a TransactionQuery under "listObject", as the list screen does;
        // the amount text and every request below read from it.
        transaction = (TransactionQuery) getIntent().getSerializableExtra("listObject");

        topView = (TopView) findViewById(R.id.top_view);
        amountView = (TextView) findViewById(R.id.tv_d0_tixian_usable);
        photoView = (ImageView) findViewById(R.id.click_photoshop);
        submitButton = (Button) findViewById(R.id.bt_photoshop);
        photoView.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        topView.setOnclick(this);
        amountView.setText(transaction.getTransAmount());
    }

    private void submitCash(final String fileName) {
        showLoading();

        Map<String, String> map = new HashMap<>();
        map.put("rrn", transaction.getRrn());
        map.put("transDate", transaction.getTransDate());
        map.put("fileName", fileName);
        // Appending "" turns the amount into a String for the map.
        map.put("amount", transaction.getTransAmount() + "");

        sendRequest(NetWorks.Cash(map, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData data) {
                // The server message is logged for every response, before the success flag is
                // checked.
                StatsReporter.logMessage("appAuthConsumePic", data.getMessage());
                if (data.isSuccess()) {
                    // With an empty file name only a toast shows and the screen stays open; a
                    // named upload reports RESULT_OK so the caller reloads.
                    if (StringUtils.isEmpty(fileName)){
                        showToast("结算成功！");
                    } else {
                        showToast("上传成功！");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }

            // Loading is hidden on both completion and error, covering the indicator raised by
            // fetchToken and uploadPhoto.
            @Override
            public void onComplete() {
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
            }
        }));
    }

    private void fetchToken() {
        showLoading();

        // Token type "31" is both sent and signed; the signature input is the API base URL
        // followed directly by that type.
        final String tokenType = "31";
        Map<String, String> map = new HashMap<>();
        map.put("tokenType", tokenType);
        map.put("sign", SignUtils.sign(EnvConfig.getApiBaseUrl() + tokenType));

        sendRequest(NetWorks.GetToken(map, new CommDataObserver<Token>(this, false, true) {

            @Override
            public void onSuccess(Token data) {
                uploadPhoto(data.getToken());
            }

            // Only this error path hides loading here; on success the indicator stays up through
            // the upload and submit steps.
            @Override
            public void onErrorOprate(CommonData data) {
                super.onErrorOprate(data);
                hideLoading();
            }
        }));
    }

    private void uploadPhoto(String token) {
        showLoading();

        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        // Base64 of the last bitmap captured in onActivityResult.
        map.put("fileBase64", imageBase64);
        map.put("fileOrigName", "small.jpg");
        map.put("fileType", "jpg");

        sendRequest(NetWorks.UploadFile(map, new CommDataObserver<PhotoFileUpload>(this) {
            @Override
            public void onSuccess(PhotoFileUpload data) {
                submitCash(data.getFileNewName());
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            submitButton.setEnabled(true);
            Bitmap bitmap = null;
            // Thumbnail from the camera intent, otherwise the saved photo file
            if (data != null && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            // If the intent carried no thumbnail, the file written at photoPath by
            // CameraUtils.takePhoto is decoded instead.
            if (bitmap == null) {
                bitmap = BitmapUtils.fromPath(photoPath);
            }

            if (bitmap != null) {
                imageBase64 = BitmapUtils.toBase64(bitmap);
                photoView.setImageBitmap(bitmap);
            } else {
                // Both sources gave no bitmap, so the toast asks the user to check file read/write
                // permission.
                showToast("请检查是否开启读写文件权限！");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera() {
        try {
            // Without camera permission the request is raised with code 201 and the method
            // returns; onRequestPermissionsResult calls back here when the helper reports 2.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissionHelper.cameraPermissions, 201);
                return;
            }
            // Keeps the target path so onActivityResult can fall back to the full file.
            photoPath = CameraUtils.takePhoto(this, requestCode);
        } catch (Exception e) {
            // Any exception from the check or the camera helper ends in a camera permission toast.
            showToast("请设置访问相机的权限！");
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int permission = permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults);
        if (permission == 2) {
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back:
                // 102 goes back to the list screen, whose onActivityResult reloads whatever the
                // code.
                setResult(102);
                finish();
                break;
        }
    }

}
