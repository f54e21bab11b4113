/*
 * Wraps a Dialog built from layout dialog_login that holds two text fields. Neither button
 * dismisses the dialog: the close button only calls onClose, and a valid confirm only calls
 * onConfirm. The listener must therefore call close() itself. Because the dialog is not
 * cancelable, back presses and outside taps do not close it either.
 */
package com.quadalio.payment.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.code.Aggpay.R;

/**
 * Log-in window of the H5 page: the third-party platform number and user id. Confirm passes both
 * to the listener once they are filled in; the close button calls onClose.
 */
public class LoginDialog {
    private final Dialog dialog;
    private final EditText platNo;
    private final EditText userId;
    private LoginDialogListener listener;

    public interface LoginDialogListener {
        void onClose();

        void onConfirm(String thirdPlatNo, String thirdUserId);
    }

    public LoginDialog(Context context) {
        // Inflated without a parent, because setContentView gives the view its parent.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login, null, false);
        platNo = view.findViewById(R.id.et_third_plat_no);
        userId = view.findViewById(R.id.et_third_user_id);
        view.findViewById(R.id.item_login_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
        view.findViewById(R.id.btnLogin).setOnClickListener(v -> {
            String plat = platNo.getText().toString().trim();
            String user = userId.getText().toString().trim();
            // Fields with only blanks count as empty; then a toast is shown and the listener is
            // not called.
            if (plat.isEmpty() || user.isEmpty()) {
                Toast.makeText(context, R.string.login_dialog_empty, Toast.LENGTH_SHORT).show();
            } else if (listener != null) {
                listener.onConfirm(plat, user);
            }
        });
        dialog = new Dialog(context);
        // Must be requested before setContentView, since the window's features can't change once
        // it has content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // The transparent window lets the layout's own background show without the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setOnClickListener(LoginDialogListener listener) {
        this.listener = listener;
    }

    public void display() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
