/*
 * Builds a modal dialog around a code entry view, with an optional title and an optional
 * HTML-formatted hint, and reports the entered code to a KeypadListener. The constructor stores
 * its strings and then calls initDialog, which inflates the layout, sizes the window and fills the
 * views through updateViews. A countdown helper is bound to the cancel button and started during
 * construction. It is restarted by a cancel click when a listener is set, and stopped on dismiss.
 * The code view's complete and incomplete callbacks enable and disable the affirm button, and an
 * affirm click only reports input that is exactly 6 characters long.
 */
package com.quadalio.payment.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quadalio.payment.util.DensityUtil;
import com.quadalio.payment.ui.view.SmsCountdown;
import com.quadalio.payment.ui.view.msgkeypad.view.MsgCodeView;
import com.code.Aggpay.R;

public class MsgCodeDialog {
    private Context context;
    private Dialog dialog;
    private final String title;
    private final String content;
    private final String cancelText;
    private final String extraText;

    private TextView titleView, contentView,closeView;
    private Button cancelButton, affirmButton;

    private MsgCodeView codeView;

    private KeypadListener listener;
    /**
     * Created by a field initializer, so it already exists when the constructor body runs
     * initDialog, which binds and starts it.
     */
    SmsCountdown countdownHelper = new SmsCountdown(60, "重新发送(%sS)","重新发送","#000000","#666666"); // 60秒倒计时

    /**
     * The strings are assigned before initDialog because updateViews, run at the end of
     * initDialog, reads them; reversing the order would make it see every one as null.
     */
    public MsgCodeDialog(Context context, String title, String content, String cancel, String extraText) {
        this.title = title;
        this.content = content;
        this.cancelText = cancel;
        this.extraText = extraText;
        initDialog(context);
    }

    /**
     * Each view's visibility follows its string: a null or empty title or content hides that view.
     * The cancel button is only ever made visible, never hidden, so with empty text its state
     * comes from the layout. Click handlers are attached only to views that are visible at this
     * moment.
     */
    private void updateViews() {
        // 设置标题内容
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // 设置提示内容
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            // Content is parsed as HTML, so any markup in it is rendered rather than shown as
            // text.
            contentView.setText(Html.fromHtml(content));
        } else {
            contentView.setVisibility(View.GONE);
        }

        // 设置取消按钮
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }
        if (cancelButton.getVisibility() == View.VISIBLE) {
            cancelButton.setOnClickListener(v -> onCancelClick(v));
        }

        // 设置关闭按钮
        if (closeView.getVisibility() == View.VISIBLE) {
            closeView.setOnClickListener(v -> onCloseClick(v));
        }

        // 设置确认按钮
        if (!TextUtils.isEmpty(extraText)) {
            affirmButton.setText(extraText);
        }
        if (affirmButton.getVisibility() == View.VISIBLE) {
            affirmButton.setOnClickListener(v -> onAffirmClick(v));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initDialog(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_msgcode_keypad, null);
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        cancelButton = view.findViewById(R.id.cancel);
        affirmButton = view.findViewById(R.id.affirm);
        codeView = view.findViewById(R.id.password_inputBox);
        // 绑定按钮到倒计时工具类
        countdownHelper.bindButton(cancelButton);
        countdownHelper.start();

        closeView = view.findViewById(R.id.close);
        codeView.init();
        // Keeps the affirm button enabled only while the code view reports complete input;
        // onAffirmClick still checks the length on its own.
        codeView.setOnCompleteListener(new MsgCodeView.CompleteListener() {
            @Override
            public void onComplete(String str) {
                affirmButton.setEnabled(true);
            }

            @Override
            public void onIncomplete(String str) {
                affirmButton.setEnabled(false);
            }
        });

        // dialog
        dialog = new Dialog(context, R.style.CircularDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // 设置窗口大小
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParam = window.getAttributes();
        // 310 dp is converted to pixels so the window keeps the same physical width on screens of
        // different density; the height follows the content.
        windowParam.width = DensityUtil.dp2px(context, 310);
        windowParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        window.setAttributes(windowParam);
        // Must run after every findViewById above, because updateViews dereferences all of the
        // view fields.
        updateViews();
    }

    /**
     * With no listener set, the click does nothing, and the countdown is not restarted either.
     */
    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel();
            // 重新开始倒计时
            countdownHelper.start();
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Input of any length other than 6 is ignored and the dialog stays open; valid input goes to
     * the listener before the dialog is dismissed.
     */
    private void onAffirmClick(View view) {
        if (listener != null) {
            if (codeView.getEditContent().length() == 6){
                listener.onComplete(codeView.getEditContent());
                dismiss();
            }
        }
    }

    /**
     * Stops the countdown as well, so showing the same instance again does not restart it; only a
     * cancel click calls start again.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            if (countdownHelper != null) {
                countdownHelper.stop();
            }
        }
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Despite its name, this sets the KeypadListener; without one, cancel and affirm clicks have
     * no effect.
     */
    public void setOnClickListener(KeypadListener listener) {
        this.listener = listener;
    }

    public interface KeypadListener {
        /**
         * 取消
         */
        public void onCancel();

        /**
         * 输入完成
         */
        public void onComplete(String content);

    }
}
