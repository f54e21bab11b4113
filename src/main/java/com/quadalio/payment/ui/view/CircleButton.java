/*
 * Button that styles itself in code from every constructor: 13sp white text, a fixed 285x41dp
 * size, horizontal centering and a selector background.
 */
package com.quadalio.payment.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.quadalio.payment.util.DensityUtil;
import com.code.Aggpay.R;

public class CircleButton extends AppCompatButton {
    public CircleButton(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(ContextCompat.getColor(context, R.color.white));
        setWidth(DensityUtil.dp2px(context, 285));
        setHeight(DensityUtil.dp2px(context, 41));
        // These are LinearLayout params, so the centering gravity only applies when the parent is
        // a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(context, 285),
                DensityUtil.dp2px(context, 41));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);
        // setBackground exists only from API 16; on older devices the button keeps its default
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(ContextCompat.getDrawable(context, R.drawable.selector_btn_main));
        }
    }

    public CircleButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
