/*
 * Shows a consent dialog that the back key and outside touches cannot close, with body text in
 * which each occurrence of a fixed policy title becomes a tappable link. The constructor stores
 * the strings and calls initDialog, which inflates the layout, sizes the window and fills the
 * views through updateViews. Button clicks go to two kinds of callbacks: a PrivacyListener for
 * cancel, affirm and policy events, and separate left and right ButtonClickListener handlers. Each
 * button notifies whichever of these are set and then dismisses. All callbacks are read when a
 * click happens, so they can be registered after construction.
 */
package com.quadalio.payment.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quadalio.payment.util.DensityUtil;
import com.code.Aggpay.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrivacyDialog {
    private Context context;
    private Dialog dialog;
    private String title;
    private String content;
    private String cancelText;
    private String affirmText;
    private TextView titleView, contentView, agreeView;
    private View lineView;
    private Button cancelButton, affirmButton;
    private PrivacyListener listener;

    public PrivacyDialog(Context context, String title, String content, String cancel, String affirm) {
        this.title = title;
        this.content = content;
        this.cancelText = cancel;
        this.affirmText = affirm;
        initDialog(context);
    }

    /**
     * A null or empty title or content hides that view. Buttons are shown when their text is set
     * but are never hidden, so with empty text their visibility comes from the layout; handlers
     * are wired only to buttons that are visible now.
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
            // 通过SpannableStringBuilder 自定义文本样式
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // The pattern is a literal phrase, so each exact occurrence in the content gets its
            // own clickable span, and content without it gets no link.
            Pattern pattern = Pattern.compile("《用户隐私政策》");//正则表达式
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                // The span reads the listener field when tapped, not when built, so policy taps
                // still reach a PrivacyListener set after construction.
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPolicyClick();
                        }
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The agree view is made visible only when at least one match is found; otherwise
                // it keeps its visibility from the layout.
                agreeView.setVisibility(View.VISIBLE);
            }
            contentView.setText(ssb);

            // 使ClickableSpan可点击
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            contentView.setVisibility(View.GONE);
        }

        // 设置取消按钮
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
        }
        if (cancelButton.getVisibility() == View.VISIBLE) {
            cancelButton.setOnClickListener(view -> onCancelClick(view));
        }

        // 设置确认按钮
        if (!TextUtils.isEmpty(affirmText)) {
            affirmButton.setVisibility(View.VISIBLE);
            affirmButton.setText(affirmText);
        }
        if (affirmButton.getVisibility() == View.VISIBLE) {
            affirmButton.setOnClickListener(view -> onAffirmClick(view));
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        this.context = context;
        View view = inflater.inflate(R.layout.dialog_yinsi, null);
        // setBackground needs API 16, which the TargetApi annotation on this method declares.
        view.setBackground(context.getResources().getDrawable(R.drawable.shape14_white));
        titleView = view.findViewById(R.id.title);
        lineView = view.findViewById(R.id.line_middle);
        contentView = view.findViewById(R.id.content);
        agreeView = view.findViewById(R.id.content_agree);
        cancelButton = view.findViewById(R.id.cancel);
        affirmButton = view.findViewById(R.id.affirm);

        // dialog
        dialog = new Dialog(context, R.style.CircularDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // 设置窗口大小
        int widthPixels = contentView.getResources().getDisplayMetrics().widthPixels;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParam = window.getAttributes();
        // A fixed width of 270 dp, converted to pixels; the height wraps the content.
        windowParam.width = DensityUtil.dp2px(context, 270);
        windowParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false);
        // setCancelable(false) also blocks the back key, so the dialog closes only through its
        // buttons or a dismiss call.
        dialog.setCancelable(false);
        window.setAttributes(windowParam);
        // Runs last because it reads every view field looked up above.
        updateViews();
    }

    /**
     * Calls both callback styles when they are set, the PrivacyListener first, and dismisses even
     * when neither is set.
     */
    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel();
        }
        if (leftListener != null) {
            leftListener.onClick();
        }
        dismiss();

    }

    /**
     * Follows the same order as onCancelClick: onAffirm, then the right button listener, then
     * dismiss.
     */
    private void onAffirmClick(View view) {
        if (listener != null) {
            listener.onAffirm();
        }
        if (rightListener != null) {
            rightListener.onClick();
        }
        dismiss();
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

    public void setOnClickListener(PrivacyListener listener) {
        this.listener = listener;
    }

    public void setOnLeftClickListener(ButtonClickListener listener) {
        this.leftListener = listener;
    }

    public void setOnRightClickListener(ButtonClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * Sets the listener on the underlying Dialog, so it also fires when a button handler dismisses
     * the dialog.
     */
    public void setOndismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public interface PrivacyListener {
        /**
         * 取消
         */
        public void onCancel();

        /**
         * 确定
         */
        public void onAffirm();

        /**
         * 跳转到隐私政策页面
         */
        public void onPolicyClick();

    }

    public interface ButtonClickListener {
        /**
         * 按钮点击
         */
        public void onClick();
    }

    /**
     * These are public fields, so they can also be assigned directly instead of through the
     * setters; null means no extra handler.
     */
    public ButtonClickListener leftListener, rightListener;
}
