package com.quadalio.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the code plate dialog's QR code; a long press on it reaches the view's
 * OnLongClickListener.
 */
public class LongPressImageView extends AppCompatImageView {
    public LongPressImageView(Context context) {
        this(context, null);
    }

    public LongPressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
    }
}
