/*
 * Builds a centred two-button message dialog, 270 dp wide, with a title, HTML content and two
 * button labels given to the constructor. Either constructor stores the strings and calls
 * initView, which sets up the window and then runs bindButtons to fill or hide the views. A tap
 * calls the InfoListener method for that side, then that side's InfoCallback. The left button
 * always dismisses afterwards; the right button dismisses only when autoDismiss is true.
 * showSingleButton can be called after construction to turn it into a one-button dialog.
 */
package com.quadalio.payment.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadalio.payment.util.DensityUtil;
import com.code.Aggpay.R;

public class InfoDialog {
    private Context context;

    private final String title;
    private final String content;
    private final String leftText;
    private final String rightText;
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button affirmButton;
    private View middleLine;
    private InfoListener clickListener;
    public InfoCallback rightListener;
    public InfoCallback leftListener;
    private Dialog dialog;
    /**
     * When false, the right button leaves the dialog open and the caller must call dismiss. Only
     * the six-argument constructor changes it; the other keeps true.
     */
    private boolean autoDismiss = true;

    public InfoDialog(Context context, String title, String content, String cancel, String affirm) {
        this.title = title;
        this.content = content;
        this.leftText = cancel;
        this.rightText = affirm;
        initView(context);
    }

    public interface InfoListener {
        void onLeftClick();

        void onRightClick();
    }

    public interface InfoCallback {
        void onClick();
    }

    private void bindButtons() {
        // An empty title or empty content hides its view, so the dialog shrinks to what was given.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            // Content is parsed as HTML, so tags such as <b> render as formatting instead of
            // showing as text.
            contentView.setText(Html.fromHtml(content));
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Empty button text leaves the button at the layout's own visibility and label. The
        // handler is attached only if the button is visible at this point, and this runs once
        // during construction, so later visibility changes attach nothing.
        if (!TextUtils.isEmpty(leftText)) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(leftText);
        }
        if (cancelButton.getVisibility() == View.VISIBLE) {
            cancelButton.setOnClickListener(this::onLeftClick);

        }

        if (!TextUtils.isEmpty(rightText)) {
            affirmButton.setVisibility(View.VISIBLE);
            affirmButton.setText(rightText);
        }
        if (affirmButton.getVisibility() == View.VISIBLE) {
            affirmButton.setOnClickListener(this::onRightClick);

        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context activity) {
        this.context = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_info, null);
        // Sets a white rounded background on the root view so the dialog body has a colour over
        // the transparent window style.
        view.setBackground(context.getResources().getDrawable(R.drawable.shape14_white));//为了背景颜色
        titleView = (TextView) view.findViewById(R.id.title);
        middleLine = (View) view.findViewById(R.id.line_middle);
        contentView = (TextView) view.findViewById(R.id.content);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        affirmButton = (Button) view.findViewById(R.id.affirm);

        dialog = new Dialog(activity, R.style.CircularDialog);
        dialog.setContentView(view);
        int w = contentView.getResources().getDisplayMetrics().widthPixels;

        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is fixed in dp, so it scales with screen density; the height wraps the
        // content.
        lp.width = DensityUtil.dp2px(activity, 270f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false); //点击外部不消失
        dialogWindow.setAttributes(lp);
        bindButtons();
    }

    private void onLeftClick(View view) {
        if (clickListener != null) {
            clickListener.onLeftClick();
        }
        if (leftListener != null) {
            leftListener.onClick();
        }
        dismiss();
    }

    /**
     * Runs both listeners before the optional dismiss, so a callback can keep the dialog open, for
     * example to validate input, when autoDismiss is false.
     */
    private void onRightClick(View view) {
        if (clickListener != null) {
            clickListener.onRightClick();
        }
        if (rightListener != null) {
            rightListener.onClick();
        }
        if (autoDismiss) dismiss();
    }

    //当dialog的取消，确定被点击后，dismiss当前dialog
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设置确定字体颜色
     */
    public void setAffirmTextColor(int p) {
        affirmButton.setTextColor(p);
    }

    public void setContentGravity(int p) {
        contentView.setGravity(p);
    }

    /**
     * @param r：右侧按钮文案
     */
    public void showSingleButton(String r) {
        // Hides the left button and the divider, and gives the right button a background rounded
        // at both bottom corners so it covers the whole bottom edge. A null or empty label keeps
        // the current text.
        cancelButton.setVisibility(View.GONE);
        middleLine.setVisibility(View.GONE);
        affirmButton.setBackground(ContextCompat.getDrawable(context,R.drawable.shape14_white_bottom_all));
        if (!TextUtils.isEmpty(r)) {
            affirmButton.setText(r);
        }
    }

    //当dialog第一次被创建的时候需要显示的实现逻辑
    public void show() {
        //判断Dialog是否为空并且是否显示，如果已经实例化并且没有显示在界面上，则显示dialog
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    public void setOnClickListener(InfoListener listener) {
        this.clickListener = listener;
    }


    //当dialog的取消被点击后，所要实现的业务逻辑
    public void setOnLeftClickListener(InfoCallback callback) {
        this.leftListener = callback;
    }


    //当dialog的确定被点击后，所要实现的业务逻辑
    public void setOnRightClickListener(InfoCallback callback) {
        this.rightListener = callback;
    }

    public void setOndismissListener(DialogInterface.OnDismissListener callback) {
        dialog.setOnDismissListener(callback);
    }

    /**
     * Same setup as the five-argument constructor. autoDismiss is assigned before initView so it
     * is in place before any click.
     */
    public InfoDialog(Context context, String title, String content, String cancel, String affirm, boolean autoDismiss) {
        this.title = title;
        this.content = content;
        this.leftText = cancel;
        this.rightText = affirm;
        this.autoDismiss = autoDismiss;
        initView(context);
    }
}
