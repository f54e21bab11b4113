/*
 * Pairs a string with an Android Bitmap. Both start null, and the setter keeps the Bitmap
 * reference it is given rather than a copy.
 */
package com.quadalio.payment.common.bean;

import android.graphics.Bitmap;

public class SimpleBean {
    private String text;
    private Bitmap imageview;

    public Bitmap getImageview() {
        return imageview;
    }

    public String getText() {
        return text;
    }

    public void setImageview(Bitmap imageview) {
        this.imageview = imageview;
    }

    public void setText(String text) {
        this.text = text;
    }
}
