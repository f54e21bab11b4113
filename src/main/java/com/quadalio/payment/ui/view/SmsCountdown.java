package com.quadalio.payment.ui.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * SMS code countdown bound to a button. start() disables the button and shows the remaining
 * seconds through the format (e.g. "%sS" gives "59S"), one tick per second; at zero, or on
 * cancel/stop/release, the button is enabled again and shows the idle text.
 */
public class SmsCountdown {
    private final int seconds;
    private final String countingFormat;
    private final String idleText;
    private final Integer idleColor;
    private final Integer countingColor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView button;
    private int remaining;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                finish();
            } else {
                showRemaining();
                handler.postDelayed(this, 1000);
            }
        }
    };

    public SmsCountdown(int seconds, String countingFormat, String idleText) {
        this(seconds, countingFormat, idleText, null, null);
    }

    /**
     * idleColor is the text colour while the button can be pressed, countingColor the one while
     * it counts (e.g. "#000000", "#666666").
     */
    public SmsCountdown(int seconds, String countingFormat, String idleText, String idleColor, String countingColor) {
        this.seconds = seconds;
        this.countingFormat = countingFormat;
        this.idleText = idleText;
        this.idleColor = idleColor == null ? null : Color.parseColor(idleColor);
        this.countingColor = countingColor == null ? null : Color.parseColor(countingColor);
    }

    public void bindButton(TextView button) {
        this.button = button;
    }

    public void setButton(TextView button) {
        bindButton(button);
    }

    public void start() {
        handler.removeCallbacks(tick);
        running = true;
        remaining = seconds;
        showRemaining();
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        if (running) {
            finish();
        }
    }

    public void stop() {
        cancel();
    }

    /** Stops counting and lets go of the button. */
    public void release() {
        cancel();
        button = null;
    }

    private void showRemaining() {
        if (button == null) return;
        button.setEnabled(false);
        button.setText(String.format(countingFormat, remaining));
        if (countingColor != null) button.setTextColor(countingColor);
    }

    private void finish() {
        running = false;
        if (button == null) return;
        button.setEnabled(true);
        button.setText(idleText);
        if (idleColor != null) button.setTextColor(idleColor);
    }
}
