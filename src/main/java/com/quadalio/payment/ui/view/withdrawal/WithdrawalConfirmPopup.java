/*
 * Full-width popup confirming a withdrawal. It shows the amount, the fee and the net amount, which
 * is amount minus fee. Tapping the backdrop or cancel dismisses it, and the continue button runs
 * the caller's listener.
 */
package com.quadalio.payment.ui.view.withdrawal;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalio.payment.common.bean.WithdrawalFeeCalculation;
import com.code.Aggpay.R;

import java.math.BigDecimal;

/**
 * withdrawal Confirm popup window
 */
public class WithdrawalConfirmPopup extends PopupWindow implements View.OnClickListener{
    /**
     * @param withdrawalFeeCalculation  withdrawalFeeCalculation info
     */
    public WithdrawalConfirmPopup(Context context, View.OnClickListener clickListener, WithdrawalFeeCalculation withdrawalFeeCalculation) {
        super(context);

        //Set the popup size
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //Set the popup background
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        //设置弹出窗体动画效果
        setAnimationStyle(R.style.timepopwindow_anim_style);
        View view = LayoutInflater.from(context).inflate(R.layout.drop_withdraw_doing, null);

        view.findViewById(R.id.root_view).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Setting even a null listener makes the view clickable, so taps on the content are
        // consumed and do not reach root_view's dismiss.
        view.findViewById(R.id.s_view).setOnClickListener(null);
        TextView wallet_tv=view.findViewById(R.id.wallet_tv);
        TextView shouxufei=view.findViewById(R.id.shouxufei);
        TextView daozhangjine=view.findViewById(R.id.daozhangjine);
       // Any failure, such as a null bean or an unparseable amount, is caught and printed. Texts
       // set before the failure stay, and later ones keep their layout values.
       try {
           String amount= withdrawalFeeCalculation.getAmount();
           wallet_tv.setText(amount);
           String feeAmount= withdrawalFeeCalculation.getFeeAmount();
           shouxufei.setText(feeAmount);
           // Truncated to 2 decimals: "100.00" minus "0.555" is 99.445, shown as "99.44".
           BigDecimal shidaozhangjinem=new BigDecimal (amount).subtract(new BigDecimal (feeAmount)).setScale(2,BigDecimal.ROUND_DOWN);
           daozhangjine.setText(shidaozhangjinem.toString());
       } catch (Exception e) {
           e.printStackTrace();
       }
        view.findViewById(R.id.jixu_withdrawals).setOnClickListener(clickListener);

        setContentView(view);

    }
    @Override
    public void onClick(View v) {
        // Both root_view and cancel route here, so each one only dismisses.
        dismiss();
    }
}
