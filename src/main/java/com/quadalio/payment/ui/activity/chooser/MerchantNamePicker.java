/*
 * Lists merchant abbreviations for one channel code and returns the tapped entry to the hosting
 * RecyclerAutoActivity. The constructor stores the empty-state layout and then sends
 * queryMerchAbbrList. MerchantNameObserver switches that layout between content and empty view,
 * fills the adapter made by createAdapter and attaches the click listener. A tap passes the item
 * straight to finishWithMerchant, so no selection is kept in a field.
 */
package com.quadalio.payment.ui.activity.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.bean.MerchantNameBean;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.SingleRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity;
import com.quadalio.payment.ui.view.FrameEmptyLayout;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;

public class MerchantNamePicker extends SingleRecyclerPresenter {
    private BaseRecyclerViewAdapter adapter;

    class MerchantNameObserver extends CommDataObserver<MerchantNameBean> {
        MerchantNameObserver(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(List<MerchantNameBean> data) {
            // Example: three names show the content view; zero names show the empty view, and the
            // adapter still receives the empty list.
            if (data.size() > 0) {
                emptyLayout.showContent();
            } else {
                emptyLayout.showEmpty();
            }
            adapter.setItems(data);
            adapter.setOnItemClickListener((view, position) -> {
                MerchantNameBean selected = (MerchantNameBean) adapter.getItem(position);
                finishWithMerchant(selected);
            });
        }
    }

    class MerchantNameAdapter extends BaseRecyclerViewAdapter<MerchantNameBean, BaseRecyclerViewAdapter.ViewHolder> {
        MerchantNameAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_recycler_skip;
        }

        @Override
        protected void bindItem(BaseRecyclerViewAdapter.ViewHolder holder, MerchantNameBean item, int position) {
            ((TextView) holder.rootView.findViewById(R.id.content)).setText(item.getMerchantAbbr());
            // Rows use the item_recycler_skip layout with the iv view set to GONE.
            holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
        }
    }

    /**
     * Final and set in the constructor before the request starts, so it is already assigned when
     * onSuccess runs.
     */
    private final FrameEmptyLayout emptyLayout;

    public MerchantNamePicker(Context context, RecyclerView recyclerView, FrameEmptyLayout emptyLayout, String channelCode) {
        super(context, recyclerView);
        this.emptyLayout = emptyLayout;
        loadMerchantNames(channelCode);
    }

    private void loadMerchantNames(String channelCode) {
        HashMap<String, Object> map = new HashMap<>();
        // The code is sent under channelCode; HashMap accepts null values, so a null channelCode
        // is put in unchanged.
        map.put("channelCode", channelCode);
        NetWorks.queryMerchAbbrList(map, new MerchantNameObserver(context));
    }

    private void finishWithMerchant(MerchantNameBean item) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Returned under the key MerchantNameBean with RESULT_OK. setResult precedes finish so the
        // result reaches the caller, and context must be a RecyclerAutoActivity for the casts.
        bundle.putSerializable("MerchantNameBean", item);
        intent.putExtras(bundle);
        ((RecyclerAutoActivity) context).setResult(Activity.RESULT_OK, intent);
        ((RecyclerAutoActivity) context).finish();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter = new MerchantNameAdapter(context);
    }
}
