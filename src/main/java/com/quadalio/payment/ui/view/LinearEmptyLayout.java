package com.quadalio.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container of the list screens (RecyclerAutoActivity, RecyclerSplitAutoActivity), which
 * only hold it; the state switching is done by the FrameEmptyLayout inside it.
 */
public class LinearEmptyLayout extends LinearLayout {
    public LinearEmptyLayout(Context context) {
        this(context, null);
    }

    public LinearEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
