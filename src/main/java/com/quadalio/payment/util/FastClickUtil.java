package com.quadalio.payment.util;

import android.os.SystemClock;

/**
 * Debounce for click handlers: a second click on the same view id within 1 s is a fast click.
 */
public class FastClickUtil {
    private static final long MIN_INTERVAL = 1000;
    private static int lastId = -1;
    private static long lastTime = 0;

    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastId && now - lastTime < MIN_INTERVAL;
        lastId = viewId;
        lastTime = now;
        return fast;
    }
}
