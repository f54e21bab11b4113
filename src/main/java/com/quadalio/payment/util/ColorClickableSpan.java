/*
 * Clickable span that draws its text in a fixed color with no underline: super applies the link
 * color and underline first, then both are overwritten, and subclasses supply onClick.
 */
package com.quadalio.payment.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

abstract class ColorClickableSpan extends ClickableSpan {
    int color;

    public ColorClickableSpan(int color) {
        this.color = color;

    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
