package com.quadalio.payment.util;

import android.content.Context;

/**
 * Keeps the application context for the photo picker screens; init may be called many times.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private Context context;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }
}
