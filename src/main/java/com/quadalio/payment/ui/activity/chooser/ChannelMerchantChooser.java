/*
 * Two-pane picker: the primary list shows payment channels fetched for one pay method. Tapping a
 * channel fetches its merchants into the secondary list. Tapping a merchant finishes the hosting
 * RecyclerSplitAutoActivity with both picks. payMethod is kept for the merchant request and for
 * choosing which merchant name each row displays.
 */
package com.quadalio.payment.ui.activity.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.bean.Channel;
import com.quadalio.payment.common.bean.ChannelMerchantBean;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.DualRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.recycle.RecyclerSplitAutoActivity;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;

/**
 * 渠道号->商户名称
 */
public class ChannelMerchantChooser extends DualRecyclerPresenter {

    /**
     * channelAdapter feeds the primary list and merchantAdapter the secondary; both must be
     * created before the network responses that fill them arrive.
     */
    private BaseRecyclerViewAdapter channelAdapter;
    private BaseRecyclerViewAdapter merchantAdapter;
    private Channel selectedChannel;
    private ChannelMerchantBean selectedMerchant;
    /**
     * Sent with both requests; the value "4" switches the merchant label to the epos name.
     */
    private final String payMethod;

    public ChannelMerchantChooser(Context context,
                                  RecyclerView primaryRecyclerView,
                                  RecyclerView secondaryRecyclerView,
                                  String payMethod) {
        super(context, primaryRecyclerView, secondaryRecyclerView);
        this.payMethod = payMethod;
        // The channel list is requested right away; no selection exists until the user taps a
        // channel.
        loadChannels(payMethod);
    }

    private void loadChannels(String payMethod) {
        HashMap<String, String> params = new HashMap<>();
        params.put("payMethod", payMethod);

        NetWorks.payOrgList(params, new CommDataObserver<Channel>(context) {
            @Override
            public void onSuccess(List<Channel> list) {
                channelAdapter.setItems(list);
                channelAdapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
            }

            // selectedChannel changes at tap time, while the secondary list changes only when that
            // channel's merchant response arrives; each tap issues a new request.
            private void onItemSelected(View view, int position) {
                selectedChannel = (Channel) channelAdapter.getItem(position);
                loadMerchants(selectedChannel.getChannelCode());
            }
        });
    }

    /**
     * The merchant query is keyed by both the pay method and the tapped channel's code.
     */
    private void loadMerchants(String channelCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("payMethod", payMethod);
        params.put("channelCode", channelCode);

        NetWorks.merchantList(params, new CommDataObserver<ChannelMerchantBean>(context) {
            @Override
            public void onSuccess(List<ChannelMerchantBean> list) {
                merchantAdapter.setItems(list);
                merchantAdapter.setOnItemClickListener((view, position) -> onItemSelected(view, position));
            }

            // A merchant tap finishes at once; there is no confirm step.
            private void onItemSelected(View view, int position) {
                selectedMerchant = (ChannelMerchantBean) merchantAdapter.getItem(position);
                returnResult();
            }
        });
    }

    /**
     * No null check is needed: merchants are only listed after a channel tap, so a merchant tap
     * implies selectedChannel is set. Keys are oneChannel (channel) and twoChannel (merchant).
     */
    private void returnResult() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("oneChannel", selectedChannel);
        b.putSerializable("twoChannel", selectedMerchant);
        intent.putExtras(b);
        ((RecyclerSplitAutoActivity) context).setResult(Activity.RESULT_OK, intent);//RESULT_OK是返回码
        ((RecyclerSplitAutoActivity) context).finish();//结束当前活动
    }

    @Override
    protected RecyclerView.Adapter createPrimaryAdapter() {
        // Channel rows show getChannelName in the shared item_recycler_skip layout with iv hidden.
        channelAdapter = new BaseRecyclerViewAdapter<Channel, BaseRecyclerViewAdapter.ViewHolder>(context) {
            @Override
            protected void bindItem(ViewHolder holder, Channel item, int position) {
                TextView tvName = holder.rootView.findViewById(R.id.content);
                tvName.setText(item.getChannelName());
                holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_recycler_skip;
            }
        };

        return channelAdapter;
    }

    @Override
    protected RecyclerView.Adapter createSecondaryAdapter() {
        merchantAdapter = new BaseRecyclerViewAdapter<ChannelMerchantBean, BaseRecyclerViewAdapter.ViewHolder>(context) {
            @Override
            protected void bindItem(ViewHolder holder, ChannelMerchantBean item, int position) {
                TextView tvName = holder.rootView.findViewById(R.id.content);
                String name = item.getChannelMerchantName();

                // For example, payMethod "4" labels the row with getEposChannelMerchantName; any
                // other value keeps getChannelMerchantName.
                if (payMethod.equals("4")){
                    name = item.getEposChannelMerchantName();
                }
                tvName.setText(name);
                holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_recycler_skip;
            }
        };

        return merchantAdapter;
    }
}
