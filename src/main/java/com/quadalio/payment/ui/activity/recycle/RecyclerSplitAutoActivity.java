/*
 * Hosts a two-list chooser screen in which the "class_name" extra sets the top-bar title and
 * selects a DualRecyclerPresenter. That presenter drives both vertically laid-out RecyclerViews of
 * the split layout. Only the channel-merchant chooser reads an extra besides the title, namely
 * "args".
 */
package com.quadalio.payment.ui.activity.recycle;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.recycler.DualRecyclerPresenter;
import com.quadalio.payment.common.recycler.RecyclerViewHelper;
import com.quadalio.payment.ui.activity.chooser.ChannelMerchantChooser;
import com.quadalio.payment.ui.activity.chooser.MerchantMccPicker;
import com.quadalio.payment.ui.activity.chooser.ProfessionPicker;
import com.quadalio.payment.ui.activity.chooser.SplitAreaChooser;
import com.quadalio.payment.ui.view.LinearEmptyLayout;
import com.quadalio.payment.ui.view.TopView;
import com.code.Aggpay.R;

public class RecyclerSplitAutoActivity extends BaseActivity {

    private String className;
    TopView topView;
    RecyclerView recyclerView1;
    RecyclerView recyclerView2;
    LinearEmptyLayout emptyLayout;
    LinearLayout topLayout;
    LinearLayout parentLayout;
    /**
     * Holding the presenter in a field keeps the selected one referenced while the activity lives.
     */
    private DualRecyclerPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recyclerview_split);
        className = getIntent().getStringExtra("class_name");
        topView = findViewById(R.id.top_view);
        recyclerView1 = findViewById(R.id.recycler_view1);
        recyclerView2 = findViewById(R.id.recycler_view2);
        emptyLayout = findViewById(R.id.emptyLayout);
        topLayout = findViewById(R.id.top);
        parentLayout = findViewById(R.id.parent);
        topView.setTitleText(className);
        RecyclerViewHelper.setVerticalLayout(recyclerView1);
        // Both lists get their layout manager before the presenter is built with them.
        RecyclerViewHelper.setVerticalLayout(recyclerView2);
        // A title that matches no case leaves presenter null and both lists without a presenter,
        // and no exception is raised. A missing "class_name" extra makes this String switch throw
        // NullPointerException.
        switch (className) {
            case "职业选择":
                presenter = new ProfessionPicker(this, recyclerView1, recyclerView2);
                break;
            case "省市选择":
                presenter = new SplitAreaChooser(this, recyclerView1, recyclerView2);
                break;
            case "通道商户选择":
                presenter = new ChannelMerchantChooser(this, recyclerView1, recyclerView2, getIntent().getStringExtra("args"));
                break;
            case "行业类别":
                presenter = new MerchantMccPicker(this, recyclerView1, recyclerView2);
                break;
        }
    }
}
