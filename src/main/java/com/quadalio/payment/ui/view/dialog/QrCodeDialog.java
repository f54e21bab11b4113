/*
 * Displays a QR code bitmap with a line of tips and one or two merchant numbers, each of which
 * copies itself to the clipboard when tapped. A save button hands a snapshot of the code area to a
 * listener. The constructor stores its inputs and calls initDialog, which inflates the layout,
 * sizes the window to 90% of the screen width and fills the views through updateViews. A comma in
 * the merchant number splits it across two text views, and each view copies its own part. The save
 * button does nothing until a BitmapSaveListener is registered through setOnLeftClickListener.
 */
package com.quadalio.payment.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalio.payment.util.SpanUtils;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.util.ToastUtils;
import com.code.Aggpay.R;

public class QrCodeDialog {
    private Context context;
    private Dialog dialog;
    private final String tips;
    private final String merchantNo;
    private final Bitmap qrBitmap;

    private TextView tipsView, merchantNoView, merchantNo2View;

    private ImageView qrImageView, closeView;

    private Button saveButton;

    private LinearLayout qrLayout;

    public QrCodeDialog(Context context, Bitmap qrBitmap, String merchantNo, String tips) {
        this.context = context;
        this.qrBitmap = qrBitmap;
        this.tips = tips;
        this.merchantNo = merchantNo;
        initDialog(context);
    }

    /**
     * Binds the bitmap, the tip text and every click handler in one pass; it runs once, at the end
     * of initDialog.
     */
    private void updateViews() {
        // 设置二维码
        qrImageView.setImageBitmap(qrBitmap);
        // 设置标题内容
        tipsView.setText(tips);
        // 设置关闭按钮
        closeView.setOnClickListener(v -> onCloseClick(v));

        // 判断是否存在特殊的情况,有逗号的情况下显示子商户号
        if (StringUtils.isEmpty(merchantNo)) {
            merchantNoView.setVisibility(View.GONE);
            merchantNo2View.setVisibility(View.GONE);
        } else {
            merchantNoView.setVisibility(View.VISIBLE);
            // Defaults to the whole value, so a value without a comma shows unchanged in the first
            // view, and the second view keeps its visibility from the layout.
            String subMerchantNo = merchantNo;
            if (merchantNo.contains(",")) {
                merchantNo2View.setVisibility(View.VISIBLE);
                // A value such as "123,456" shows 123 in the first view and 456 in the second;
                // parts after a second comma are ignored. A trailing comma, as in "123,", leaves
                // the second part empty.
                String[] split = merchantNo.split(",", -1);
                subMerchantNo = split[0];
                String partnerNo = split[1];
                merchantNo2View.setText("子商户号:" + partnerNo);
                merchantNo2View.setOnClickListener(v -> onCopySubMerchantClick(partnerNo, v));
            }
            merchantNoView.setText("子商户号:" + subMerchantNo);
            // Copied into a final local because the lambda below needs an effectively final
            // variable, and subMerchantNo may be reassigned above.
            String finalSubMerchantNo = subMerchantNo;
            merchantNoView.setOnClickListener(v -> onCopySecondaryClick(finalSubMerchantNo, v));
        }
        // 保存二维码
        saveButton.setOnClickListener(v -> onSaveClick(v));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_paymethod_qrcode, null);
        // setBackground needs API 16, which the TargetApi annotation on this method declares.
        view.setBackground(context.getResources().getDrawable(R.drawable.shape10_white));
        qrLayout = view.findViewById(R.id.ll_receive);
        saveButton = view.findViewById(R.id.next);
        tipsView = view.findViewById(R.id.tvTips);
        closeView = view.findViewById(R.id.ivclose);
        qrImageView = view.findViewById(R.id.iv_show_qrcode);
        merchantNoView = view.findViewById(R.id.tvMerno);
        merchantNo2View = view.findViewById(R.id.tvMerno2);

        // dialog
        dialog = new Dialog(context, R.style.CircularDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);


        // 设置窗口大小
        int widthPixels = view.getResources().getDisplayMetrics().widthPixels;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParam = window.getAttributes();
        // For example, a screen 1080 pixels wide gives a window 972 pixels wide; the cast drops
        // any fraction.
        windowParam.width = (int)(widthPixels * 0.9);
        windowParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        window.setAttributes(windowParam);
        updateViews();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * The toast is shown before the copy runs and does not depend on how the copy turns out.
     */
    private void onCopySubMerchantClick(String subMerchantNo, View view) {
        ToastUtils.show2(context, "复制成功");
        SpanUtils.copyToClipboard(context, subMerchantNo);
    }

    /**
     * Does the same for the first number, copying the part shown in merchantNoView.
     */
    private void onCopySecondaryClick(String subMerchantNo, View view) {
        ToastUtils.show2(context, "复制成功");
        // 复制到剪切板
        SpanUtils.copyToClipboard(context, subMerchantNo);
    }

    /**
     * The snapshot covers the whole qrLayout, so everything drawn inside that layout is included,
     * not just the QR image. Turning the cache off right after onSave destroys the cached bitmap,
     * so the listener should use or copy it before returning.
     */
    private void onSaveClick(View view) {
        if (saveListener != null) {
            // 这句比较关键，开启后才可以使用getdrawingCache 才能转换为bitmap！
            qrLayout.setDrawingCacheEnabled(true);
            // 调用图片转换
            Bitmap bitmap = qrLayout.getDrawingCache();
            saveListener.onSave(bitmap);
            qrLayout.setDrawingCacheEnabled(false);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Null by default, and the save button has no effect while it is null.
     */
    public BitmapSaveListener saveListener;

    /**
     * Despite its name, this registers the save listener.
     */
    public void setOnLeftClickListener(BitmapSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    public interface BitmapSaveListener {
        /**
         * 保存二维码图片
         */
        public void onSave(Bitmap bitmap);
    }
}
