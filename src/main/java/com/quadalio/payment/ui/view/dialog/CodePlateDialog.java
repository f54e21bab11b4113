/*
 * Builds and controls a dialog that shows a code, an optional payee line and a QR image encoded
 * from the given content, with a button to save the card area as an image and a button to close.
 * The constructor stores the three strings and then calls initView, which inflates the layout,
 * fills the views and creates the Dialog, so show, dismiss and setOndismissListener work right
 * after construction. Saving first checks storage permission. If it is missing on API 23 or later,
 * the user is asked and a runtime request is sent, and the save does not run in that tap.
 */
package com.quadalio.payment.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.quadalio.payment.util.BitmapSaver;
import com.quadalio.payment.util.DialogHelper;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.util.ToastUtils;
import com.quadalio.payment.util.permission.PermissionHelper;
import com.quadalio.payment.ui.activity.scan.QrCodeEncoder;
import com.quadalio.payment.ui.view.LongPressImageView;
import com.code.Aggpay.R;

public class CodePlateDialog {
    private Context context;


    public SideClickListener rightListener;
    public SideClickListener leftListener;
    private CodeClickListener clickListener;
    private PermissionHelper permissionHelper;

    private Dialog dialog;
    private final String code;
    private final String qrContent;
    private final String payeeName;
    LongPressImageView qrImage;
    TextView codeView;
    TextView payeeView;
    RelativeLayout receiveLayout;


    /**
     * The fields must be assigned before initView runs, because initView reads code, qrContent and
     * payeeName to fill the views.
     */
    public CodePlateDialog(Context context, String code, String qrContent, String payeeName) {
        this.code = code;
        this.qrContent = qrContent;
        this.payeeName = payeeName;
        initView(context);
    }

    public interface CodeClickListener {

    }

    public interface SideClickListener {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context activity) {
        this.context = activity;
        this.permissionHelper = new PermissionHelper(context);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_codeplate, null);
        qrImage = view.findViewById(R.id.iv_show_qrcode);
        codeView = view.findViewById(R.id.tv_code);
        receiveLayout = view.findViewById(R.id.ll_receive);
        payeeView = view.findViewById(R.id.tv_name);
        View save = view.findViewById(R.id.btn_save);
        save.setOnClickListener(v -> onSaveClick(activity, v));
        View cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this::onCancelClick);

        dialog = new Dialog(activity, R.style.CircularDialog);
        dialog.setContentView(view);

        // Neither a back press nor a touch outside closes this dialog; only the cancel button or a
        // call to dismiss does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        codeView.setText(code);
        // Without a payee name the label is cleared, so no bare "收款人:" prefix is shown.
        if (!StringUtils.isEmpty(payeeName)) {
            payeeView.setText("收款人:" + payeeName);
        } else payeeView.setText("");

        Bitmap bitmap = QrCodeEncoder.encodeQrCode(qrContent, qrImage.getWidth(), qrImage.getHeight(), null);
        qrImage.setImageBitmap(bitmap);
    }

    /**
     * The permission branch runs only when a storage permission is denied and the device runs API
     * 23 or later, where runtime permissions apply. Otherwise the visible card layout is captured
     * straight away.
     */
    private void onSaveClick(Context context, View view) {
        // Missing storage permission: ask the user before requesting it
        if (permissionHelper.hasDeniedPermission(permissionHelper.storagePermissions) && Build.VERSION.SDK_INT >= 23) {
            DialogHelper.showDoubleButtonDialog(context, "提示", "允许本应用访问您的文件用于保存图片", "拒绝", "同意",
                    () -> requestStoragePermission(context));
            return;
        }
        // The drawing cache must be on for getDrawingCache to return a snapshot of the layout, and
        // turning it off afterwards releases that bitmap. The toast appears only when BitmapSaver
        // reports success; a failed save shows nothing.
        receiveLayout.setDrawingCacheEnabled(true);
        if (BitmapSaver.save(receiveLayout.getDrawingCache(), "/screen_cut" + StringUtils.fileSuffix()))
            ToastUtils.show2(context, "保存成功！");
        receiveLayout.setDrawingCacheEnabled(false);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void requestStoragePermission(Context context) {
        // Casts the context to Activity, so the dialog must be built with an Activity context. 201
        // is the request code the Activity receives in its permission result.
        ActivityCompat.requestPermissions((Activity) context, permissionHelper.storagePermissions, 201);
    }

    //当dialog的取消被点击后，dismiss当前dialog
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //当dialog第一次被创建的时候需要显示的实现逻辑
    public void show() {
        //判断Dialog是否为空并且是否显示，如果已经实例化并且没有显示在界面上，则显示dialog
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    public void setOnClickListener(CodeClickListener listener) {
        this.clickListener = listener;
    }


    public void setOnLeftClickListener(SideClickListener callback) {
        this.leftListener = callback;
    }


    public void setOnRightClickListener(SideClickListener callback) {
        this.rightListener = callback;
    }

    /**
     * Works on the dialog created in the constructor, which is always set by then.
     */
    public void setOndismissListener(DialogInterface.OnDismissListener callback) {
        dialog.setOnDismissListener(callback);
    }
}
