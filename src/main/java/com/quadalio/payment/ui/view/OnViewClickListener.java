package com.quadalio.payment.ui.view;

import android.view.View;

/**
 * Click listener that drops repeated taps: a click reaches onViewClick only when at least
 * MIN_INTERVAL ms have passed since the last accepted click on this listener.
 */
public abstract class OnViewClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 800;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
