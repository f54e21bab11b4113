/*
 * Fetches the MCC list for a channel and shows it in one list. The empty-state layout toggles
 * between the list and a hint. Tapping an entry finishes the hosting RecyclerAutoActivity with
 * that MerchantMCC in the result.
 */
package com.quadalio.payment.ui.activity.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.bean.MerchantMCC;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.SingleRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity;
import com.quadalio.payment.ui.view.FrameEmptyLayout;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;

/**
 * Mcc码
 */
public class MccChooser extends SingleRecyclerPresenter {

    private BaseRecyclerViewAdapter adapter;
    /**
     * Supplied by the caller; onSuccess switches it to content or to the empty hint.
     */
    FrameEmptyLayout emptyLayout;

    /**
     * The request starts as soon as the presenter is built; adapter must exist by the time it
     * returns.
     */
    public MccChooser(Context context, RecyclerView recyclerView,
                      FrameEmptyLayout emptyLayout, String channelCode, String mcc) {
        super(context, recyclerView);
        this.emptyLayout = emptyLayout;

        loadMccList(channelCode, mcc);
    }

    private void loadMccList(String channelCode, String mcc) {
        // Only channelCode is placed in the query.
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelCode", channelCode);
        NetWorks.queryMccList(params, new CommDataObserver<MerchantMCC>(context) {
            @Override
            public void onSuccess(List<MerchantMCC> list) {
                //如果没有数据，显示提示信息
                if (list.size() > 0) {
                    // Shows content for one or more entries; for zero entries showEmpty runs.
                    emptyLayout.showContent();
                } else {
                    emptyLayout.showEmpty();
                }

                // Items are set even when the list is empty, so stale rows are replaced rather
                // than kept.
                adapter.setItems(list);
                adapter.setOnItemClickListener((view, position) -> {
                    onItemSelected(view, position);
                });
            }

            // The tapped item is passed straight to returnResult; no selection field is kept.
            private void onItemSelected(View view, int position) {
                returnResult((MerchantMCC) adapter.getItem(position));
            }
        });
    }

    /**
     * Returned under the key MerchantMCC; context must be a RecyclerAutoActivity.
     */
    private void returnResult(MerchantMCC data) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("MerchantMCC", data);
        intent.putExtras(b);
        ((RecyclerAutoActivity) context).setResult(Activity.RESULT_OK, intent);//RESULT_OK是返回码
        ((RecyclerAutoActivity) context).finish();//结束当前活动
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Rows display getMccName and hide the iv view.
        adapter = new BaseRecyclerViewAdapter<MerchantMCC, BaseRecyclerViewAdapter.ViewHolder>(context) {
            @Override
            protected void bindItem(ViewHolder holder, MerchantMCC item, int position) {
                TextView tvTitle = holder.rootView.findViewById(R.id.content);
                tvTitle.setText(item.getMccName());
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
