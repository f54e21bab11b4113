/*
 * Shows each given view, or hides it with GONE so it takes no layout space.
 */
package com.quadalio.payment.util;

import android.view.View;

public class ViewUtils {

    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
