/*
 * Wraps a tips dialog with a left and a right button, 290 dp wide, that outside taps do not close.
 * The text comes from the layout. initView inflates the layout, sets up the window and calls
 * bindButtons, which attaches click handlers to whichever buttons the layout shows. A button tap
 * first calls the FaceTipsListener method for that side, then that side's FaceTipsCallback, and
 * then dismisses. Both kinds of listener can be set at the same time, and each is skipped when
 * null.
 */
package com.quadalio.payment.ui.view.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quadalio.payment.util.DensityUtil;
import com.code.Aggpay.R;

public class FaceTipsDialog {
    private Context context;

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button affirmButton;
    private View middleLine;

    public FaceTipsCallback rightListener;
    public FaceTipsCallback leftListener;
    private FaceTipsListener clickListener;


    private Dialog dialog;


    public FaceTipsDialog(Context context) {
        initView(context);
    }

    public interface FaceTipsListener {

        void onLeftClick();

        void onRightClick();
    }

    public interface FaceTipsCallback {

        void onClick();
    }


    /**
     * The visibility checked here is the one the layout declares, since nothing in this class
     * changes it. A button hidden at this point never gets a click handler.
     */
    private void bindButtons() {
        if (cancelButton.getVisibility() == View.VISIBLE) {
            cancelButton.setOnClickListener(this::onLeftClick);

        }
        if (affirmButton.getVisibility() == View.VISIBLE) {
            affirmButton.setOnClickListener(this::onRightClick);

        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView(Context activity) {
        this.context = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_facetips, null);
        titleView = (TextView) view.findViewById(R.id.title);
        middleLine = (View) view.findViewById(R.id.line_middle);
        contentView = (TextView) view.findViewById(R.id.content);
        cancelButton = (Button) view.findViewById(R.id.cancel);
        affirmButton = (Button) view.findViewById(R.id.affirm);
        // Lets long content scroll inside the text view instead of being cut off.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());

        dialog = new Dialog(activity, R.style.CircularDialog);
        dialog.setContentView(view);
        int w = contentView.getResources().getDisplayMetrics().widthPixels;

        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is fixed in dp, so it scales with screen density; the height wraps the
        // content.
        lp.width = DensityUtil.dp2px(activity, 290f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(false); //点击外部不消失
        dialogWindow.setAttributes(lp);
        bindButtons();
    }

    /**
     * The order is combined listener, then side callback, then dismiss, so both listeners run
     * while the dialog is still showing.
     */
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
     * Mirrors onLeftClick for the right button: the combined listener's right method runs first,
     * then the right callback, then the dialog closes.
     */
    private void onRightClick(View view) {
        if (clickListener != null) {
            clickListener.onRightClick();
        }
        if (rightListener != null) {
            rightListener.onClick();
        }
        dismiss();
    }

    //当dialog的取消，确定被点击后，dismiss当前dialog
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


    public void setOnClickListener(FaceTipsListener listener) {
        this.clickListener = listener;
    }


    //当dialog的取消被点击后，所要实现的业务逻辑
    public void setOnLeftClickListener(FaceTipsCallback callback) {
        this.leftListener = callback;
    }


    //当dialog的确定被点击后，所要实现的业务逻辑
    public void setOnRightClickListener(FaceTipsCallback callback) {
        this.rightListener = callback;
    }

    /**
     * Replaces any earlier dismiss listener. It fires however the dialog closes, including after
     * either button.
     */
    public void setOndismissListener(DialogInterface.OnDismissListener callback) {
        dialog.setOnDismissListener(callback);
    }
}
