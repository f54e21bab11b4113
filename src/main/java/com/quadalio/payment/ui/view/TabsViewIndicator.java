package com.quadalio.payment.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.code.Aggpay.R;

/**
 * Tab of the main screen: an icon over a label. The selected tab's label takes the selected
 * colour (the icon's drawable may be a selector too).
 */
public class TabsViewIndicator extends LinearLayout {
    private final ImageView icon;
    private final TextView hint;

    public TabsViewIndicator(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_tabs_indicator, this, true);
        icon = findViewById(R.id.tab_indicator_icon);
        hint = findViewById(R.id.tab_indicator_hint);
    }

    public void setTabHint(String text) {
        hint.setText(text);
    }

    public void setTabIcon(int resId) {
        icon.setImageResource(resId);
    }
}
