/*
 * Hosts a single-list chooser screen whose title and behaviour come from the "class_name" intent
 * extra. That title is shown in the top bar and matched against a fixed set of titles to build one
 * SingleRecyclerPresenter, which runs the vertically laid-out RecyclerView. Some presenters also
 * receive the frame empty layout and up to three string extras: "args", "second_args" and
 * "third_args". Pull-to-refresh is switched off, and only the area chooser is attached to the top
 * layout.
 */
package com.quadalio.payment.ui.activity.recycle;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.base.BaseActivity;
import com.quadalio.payment.common.recycler.RecyclerViewHelper;
import com.quadalio.payment.common.recycler.SingleRecyclerPresenter;
import com.quadalio.payment.ui.activity.chooser.AreaChooser;
import com.quadalio.payment.ui.activity.chooser.ChannelPicker;
import com.quadalio.payment.ui.activity.chooser.InpartsChannelChooser;
import com.quadalio.payment.ui.activity.chooser.MccChooser;
import com.quadalio.payment.ui.activity.chooser.MerchantNameChooser;
import com.quadalio.payment.ui.activity.chooser.MerchantNamePicker;
import com.quadalio.payment.ui.view.FrameEmptyLayout;
import com.quadalio.payment.ui.view.LinearEmptyLayout;
import com.quadalio.payment.ui.view.TopView;
import com.code.Aggpay.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RecyclerAutoActivity extends BaseActivity {

    private String className;
    TopView topView;
    RecyclerView recyclerView;
    LinearEmptyLayout emptyLayout;
    FrameEmptyLayout frameEmptyLayout;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    SmartRefreshLayout refreshLayout;
    RelativeLayout parentLayout;
    /**
     * Holding the presenter in a field keeps the chosen one referenced for the activity's
     * lifetime, and nothing here calls it after it is built.
     */
    private SingleRecyclerPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recyclerview_aotu);
        className = getIntent().getStringExtra("class_name");
        topView = findViewById(R.id.top_view);
        recyclerView = findViewById(R.id.recycler_view);
        emptyLayout = findViewById(R.id.emptyLayout);
        frameEmptyLayout = findViewById(R.id.frameEmptyLaout);
        topLayout = findViewById(R.id.top);
        bottomLayout = findViewById(R.id.bottom);
        refreshLayout = findViewById(R.id.refresh);
        parentLayout = findViewById(R.id.parent);
        topView.setTitleText(className);
        refreshLayout.setEnabled(false);
        // The vertical layout manager is in place before any presenter is built with the
        // RecyclerView.
        RecyclerViewHelper.setVerticalLayout(recyclerView);
        // A switch on a String throws NullPointerException when the "class_name" extra is missing.
        // Any title not listed reaches the default branch and throws IllegalStateException, so
        // callers must pass one of these exact titles.
        switch (className) {
            case "地区选择":
                (presenter = new AreaChooser(this, recyclerView, getIntent().getBooleanExtra("isCountry", false))).onLayoutAttached(topLayout);
                break;
            case "行业类别":
                presenter = new MccChooser(this, recyclerView, frameEmptyLayout, getIntent().getStringExtra("args"), getIntent().getStringExtra("second_args"));
                break;
            case "通道选择":
                presenter = new ChannelPicker(this, recyclerView);
                break;
            case "选择通道":
                presenter = new InpartsChannelChooser(this, recyclerView, getIntent().getStringExtra("args"));
                break;
            case "商户名称":
                presenter = new MerchantNameChooser(this, recyclerView, frameEmptyLayout, getIntent().getStringExtra("args"), getIntent().getStringExtra("second_args"), getIntent().getStringExtra("third_args"));
                break;
            case "选择商户名称":
                presenter = new MerchantNamePicker(this, recyclerView, frameEmptyLayout, getIntent().getStringExtra("args"));
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + className);
        }
    }
}
