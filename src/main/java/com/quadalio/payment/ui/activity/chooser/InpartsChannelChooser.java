/*
 * Shows a list parsed from a JSON string handed in by the caller, with no network request. Tapping
 * a row finishes the hosting RecyclerAutoActivity with that item under the key Channel.
 */
package com.quadalio.payment.ui.activity.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.bean.InpartsCountBean;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.SingleRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.rsa.GsonUtil;
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity;
import com.code.Aggpay.R;

import java.util.List;

public class InpartsChannelChooser extends SingleRecyclerPresenter {

    private BaseRecyclerViewAdapter adapter;
    private InpartsCountBean selectedItem;

    /**
     * The list is filled synchronously from result, so adapter must already be assigned by
     * createAdapter when this body runs.
     */
    public InpartsChannelChooser(Context context, RecyclerView recyclerView, String result) {
        super(context, recyclerView);
        showList(result);
    }

    private void showList(String jsonOrScan) {
        // Parses result into InpartsCountBean items with the project's GsonUtil; the parameter
        // name suggests the string may come from a scan.
        List<InpartsCountBean> list = GsonUtil.gsonToObjectList(jsonOrScan, InpartsCountBean.class);
        adapter.setItems(list);
        adapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
    }

    /**
     * The tapped item is stored and returned at once; the activity then closes.
     */
    private void onItemSelected(View view, int position) {
        selectedItem = (InpartsCountBean) adapter.getItem(position);
        returnResult();
    }

    /**
     * context must be a RecyclerAutoActivity, or the casts below throw.
     */
    private void returnResult() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("Channel", selectedItem);
        intent.putExtras(b);
        ((RecyclerAutoActivity) context).setResult(Activity.RESULT_OK, intent);//RESULT_OK是返回码
        ((RecyclerAutoActivity) context).finish();//结束当前活动
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Rows show the item's channel name and hide the iv view.
        adapter = new BaseRecyclerViewAdapter<InpartsCountBean, BaseRecyclerViewAdapter.ViewHolder>(context) {
            @Override
            protected void bindItem(ViewHolder holder, InpartsCountBean item, int position) {
                TextView tvTitle = holder.rootView.findViewById(R.id.content);
                tvTitle.setText(item.getChannelName());
                holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_recycler_skip;
            }
        };
        return adapter;
    }
}
