package com.quadalio.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.code.Aggpay.R;

/**
 * The four onboarding steps (身份认证, 结算信息, 商户信息, 签约) as dots joined by lines; the steps up to
 * the current one, and the lines between them, are drawn in the active colour.
 */
public class StepLineView extends LinearLayout {
    private static final int[] DOTS = {R.id.iv_step_1, R.id.iv_step_2, R.id.iv_step_3, R.id.iv_step_4};
    private static final int[] LABELS = {R.id.tv_step_1, R.id.tv_step_2, R.id.tv_step_3, R.id.tv_step_4};
    private static final int[] LINES = {R.id.iv_step_line1, R.id.iv_step_line2, R.id.iv_step_line3};

    public StepLineView(Context context) {
        this(context, null);
    }

    public StepLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_step_line, this, true);
        setStep(1);
    }

    /** Marks steps 1..step as done or current. */
    public void setStep(int step) {
        for (int i = 0; i < DOTS.length; i++) {
            boolean on = i < step;
            findViewById(DOTS[i]).setBackgroundResource(on ? R.drawable.step_dot_on : R.drawable.step_dot_off);
            ((TextView) findViewById(LABELS[i])).setTextColor(getResources().getColor(on ? R.color.step_on : R.color.step_text_off));
        }
        for (int i = 0; i < LINES.length; i++) {
            findViewById(LINES[i]).setBackgroundResource(i + 1 < step ? R.color.step_on : R.color.step_off);
        }
    }
}
