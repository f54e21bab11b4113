package com.quadalio.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentTabHost;

/**
 * Tab host of the main screen: each tab shows its fragment in the container given to setup.
 */
public class TabFragmentTabHost extends FragmentTabHost {
    public TabFragmentTabHost(Context context) {
        super(context);
    }

    public TabFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
