/*
 * Builds a dialog from layout dialog_pay_qr and fills in the amount text and the QR bitmap in the
 * constructor. Outside taps do not close it, but back still does. Every way of closing ends in a
 * dismiss, which reaches the listener set with setOndismissListener.
 */
package com.quadalio.payment.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.code.Aggpay.R;

/**
 * Shows a payment QR code with the amount to pay above it. Closing it, by its close button, by
 * back or by close(), reaches the dismiss listener.
 */
public class PayQrDialog {
    private final Dialog dialog;

    public PayQrDialog(Context context, String amount, Bitmap qrCode) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay_qr, null, false);
        ((TextView) view.findViewById(R.id.payamount)).setText(amount);
        ((ImageView) view.findViewById(R.id.iv_show_qrcode)).setImageBitmap(qrCode);
        // Goes through close(), so the isShowing check applies to the button as well.
        view.findViewById(R.id.img_top_close).setOnClickListener(v -> close());
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setOndismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void showDialog() {
        dialog.show();
    }

    public void close() {
        // Dismisses only while showing, so calling close() when the dialog is not shown does
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
