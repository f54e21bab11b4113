/*
 * Authenticates a magnetic-stripe bank card from its number, holder name, 18-character ID number
 * and 11-digit phone, confirmed by an SMS code. The card number can instead be read from a photo:
 * openCamera checks the camera permission and takes a picture, onActivityResult encodes the
 * picture as Base64, and recognizeBankCard writes the number the server returns into the card
 * field. sendSmsCode and confirmAuthority send the same card and identity fields, and the second
 * one adds the code. Both run only after checkInput passes. Once authentication is confirmed, the
 * success screen opens and this one finishes.
 */
package com.quadalio.payment.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.bean.BankCardInfo;
import com.quadalio.payment.common.bean.CommonData;
import com.quadalio.payment.util.BitmapUtils;
import com.quadalio.payment.util.CameraUtils;
import com.quadalio.payment.util.DialogHelper;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.util.permission.PermissionHelper;
import com.quadalio.payment.threelib.jpush.StatsReporter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.trans.ConsumerAuthenticationSuccessActivity;
import com.quadalio.payment.ui.view.SmsCountdown;
import com.quadalio.payment.ui.view.OnViewClickListener;
import com.quadalio.payment.ui.view.TopView;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.Map;

public class MagneticStripeCardsActivity extends BaseActivity {
    TopView topView;
    EditText cnEdit;
    EditText cnameEdit;
    EditText cinEdit;
    EditText cpEdit;
    EditText codeEdit;
    Button btnSms;

    private PermissionHelper permissionHelper;
    /**
     * Photo file path returned by capturePhoto; onActivityResult decodes it when the result intent
     * carries no bitmap.
     */
    private String tempPhotoPath;
    private SmsCountdown countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magnetic_stripe_cards);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    private void initViews() {
        topView = findViewById(R.id.top_view);
        cnEdit = findViewById(R.id.card_no);
        cnameEdit = findViewById(R.id.card_user_name);
        cinEdit = findViewById(R.id.card_type_no);
        cpEdit = findViewById(R.id.iphone_no);
        codeEdit = findViewById(R.id.authentication_num);
        btnSms = findViewById(R.id.btn_sms);

        permissionHelper = new PermissionHelper(this);
        // The countdown is bound to the SMS button, started only after a send succeeds and
        // cancelled in onDestroy so it does not outlive the screen.
        countDownTimer = new SmsCountdown(60, "%sS", "获取验证码");
        countDownTimer.bindButton(btnSms);

        findViewById(R.id.add).setOnClickListener(clickListener);
        findViewById(R.id.btn_ocr).setOnClickListener(clickListener);
        btnSms.setOnClickListener(clickListener);
    }

    OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ocr:
                    openCamera();
                    break;
                case R.id.btn_sms:
                    if (checkInput()) {
                        sendSmsCode();
                    }
                    break;
                case R.id.add:
                    if (checkInput()) {
                        // The trimmed code must be exactly 6 characters; for example "12345" gets
                        // the prompt and nothing is sent.
                        if (codeEdit.getText().toString().trim().length() != 6) {
                            showToast("请输入验证码！");
                        } else {
                            confirmAuthority();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Checks run in order and stop at the first failure with its own toast; lengths are measured
     * on trimmed text, so a 17-character ID number fails even if the other fields are filled.
     */
    private boolean checkInput() {
        if (StringUtils.isEmpty(cnEdit.getText().toString().trim())) {
            showToast("卡号不能为空！");
            return false;
        }
        if (StringUtils.isEmpty(cnameEdit.getText().toString().trim())) {
            showToast("姓名不能为空！");
            return false;
        }

        if (cinEdit.getText().toString().trim().length() != 18) {
            showToast("身份证号码必须是18位！");
            return false;
        }

        if (cpEdit.getText().toString().trim().length() != 11) {
            showToast("请输入11位手机号码！");
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    private void openCamera() {
        try {
            // If the camera permission was denied, an explanatory dialog comes first and its
            // confirm callback requests the permission; otherwise the photo is taken at once. Any
            // exception here becomes a toast asking the user to allow camera access.
            if (permissionHelper.hasDeniedPermission(permissionHelper.cameraPermissions)) {
                DialogHelper.showDoubleButtonDialog(this, "提示", "允许本应用访问您的照相机用于拍照", "拒绝", "同意", () -> requestCameraPermission());
            } else {
                tempPhotoPath = CameraUtils.capturePhoto(MagneticStripeCardsActivity.this, 1);
            }
        } catch (Exception e) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show();
        }
    }

    private void requestCameraPermission() {
        // Request code 201 comes back through onRequestPermissionsResult, which retries openCamera
        // when the helper reports success.
        requestPermissions(permissionHelper.cameraPermissions, 201);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode, so any successful result returned to this
        // activity is treated as a card photo.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            if (data != null && data.getExtras() != null) {
                // The bitmap in the result's "data" extra is used first; when it is absent, the
                // file saved at tempPhotoPath is decoded instead.
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            if (bitmap == null) {
                bitmap = BitmapUtils.decodeFile(tempPhotoPath);
            }
            // Newlines are removed from the Base64 text so the photo is sent as a single-line
            // parameter.
            String photo = BitmapUtils.bitmapToBase64(bitmap).replace("\n", "");
            recognizeBankCard(photo);
        }
    }

    private void recognizeBankCard(String photo) {
        Map<String, String> params = new HashMap<>();
        params.put("photo", photo);
        addDisposable(NetWorks.OCRbankcard(params, new CommDataObserver<BankCardInfo>(this) {
            @Override
            public void onSuccess(BankCardInfo info) {
                // When recognition returns no info, the card number field keeps whatever the user
                // typed.
                if (info != null) {
                    cnEdit.setText(info.getCardNum());
                }
            }
        }));
    }

    private void confirmAuthority() {

        Map<String, String> params = new HashMap<>();
        params.put("bankCardType", "02");
        // Only spaces are removed from the card number, so "1234 5678" is sent as "12345678"; the
        // other fields are sent untrimmed even though checkInput measured them trimmed.
        params.put("bankCardNo", cnEdit.getText().toString().replaceAll(" ", ""));
        params.put("bankCardName", cnameEdit.getText().toString());
        params.put("idType", "0");
        params.put("idNum", cinEdit.getText().toString());
        params.put("idTel", cpEdit.getText().toString());
        params.put("mobileMessage", codeEdit.getText().toString());
        addDisposable(NetWorks.MagneticCardAuthorityControllerAuthorityConfirm(params, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData response) {
                // The server message is logged under this event name and shown, then finish
                // removes the form so back does not return to it.
                StatsReporter.logMessage("appAuthMagneticStripe", response.getMessage());
                showToast(response.getMessage());
                openActivity(ConsumerAuthenticationSuccessActivity.class);
                finish();
            }
        }));
    }

    private void sendSmsCode() {
        Map<String, String> params = new HashMap<>();
        params.put("bankCardType", "02");
        params.put("bankCardNo", cnEdit.getText().toString().replaceAll(" ", ""));
        params.put("bankCardName", cnameEdit.getText().toString());
        params.put("idType", "0");
        params.put("idNum", cinEdit.getText().toString());
        params.put("idTel", cpEdit.getText().toString());

        // The countdown starts only in onSuccess, so after a failed send the button stays
        // available to try again.
        addDisposable(NetWorks.MagneticCardAuthorityController(params, new CommDataObserver<CommonData>(this) {
            @Override
            public void onSuccess(CommonData response) {
                showToast("验证码已发送，请注意查收！");
                countDownTimer.start();
            }
        }));
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper turns the permission result into a code; only a result of 2 restarts the
        // camera flow.
        int i = permissionHelper.onPermissionResult(this, requestCode, permissions, grantResults);
        if (i == 2) {
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
