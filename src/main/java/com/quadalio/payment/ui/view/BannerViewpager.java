/*
 * ViewPager that passes both constructors straight to the base class, adding only a log tag and
 * two int position fields that start at -1.
 */
package com.quadalio.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class BannerViewpager extends ViewPager {
    private String logTag = "BannerViewpager";
    int lastPosition = -1;
    int currentPosition = -1;

    public BannerViewpager(@NonNull Context context) {
        super(context);
    }

    public BannerViewpager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
