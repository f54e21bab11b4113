/*
 * Fills a single list with channels fetched by NetWorks.toBeOpenChannelList and returns the one
 * the user taps as the activity result. The constructor starts the request. When ChannelObserver's
 * onSuccess arrives, it stores the list, hands it to the adapter built by createAdapter and
 * registers the click listener, so no tap handler exists before data loads. A tap records
 * selectedChannel and ends the hosting RecyclerAutoActivity with RESULT_OK.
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
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.SingleRecyclerPresenter;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.ui.activity.recycle.RecyclerAutoActivity;
import com.code.Aggpay.R;

import java.util.List;

public class ChannelPicker extends SingleRecyclerPresenter {
    /**
     * Set by createAdapter; the observer writes items into it, so it must be assigned before a
     * response comes in.
     */
    private BaseRecyclerViewAdapter adapter;
    private List<Channel> channels;
    private Channel selectedChannel;

    class ChannelObserver extends CommDataObserver<Channel> {
        ChannelObserver(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(List<Channel> data) {
            channels = data;
            adapter.setItems(channels);
            adapter.setOnItemClickListener((view, position) -> {
                selectedChannel = (Channel) adapter.getItem(position);
                finishWithChannel();
            });
        }
    }

    class ChannelAdapter extends BaseRecyclerViewAdapter<Channel, BaseRecyclerViewAdapter.ViewHolder> {
        ChannelAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_recycler_openchannel;
        }

        @Override
        protected void bindItem(BaseRecyclerViewAdapter.ViewHolder holder, Channel item, int position) {
            ((TextView) holder.rootView.findViewById(R.id.content)).setText(item.getChannelName());
            ((TextView) holder.rootView.findViewById(R.id.desc)).setText(item.getChnDescription());
            // GONE hides the iv view and frees its space in the row.
            holder.rootView.findViewById(R.id.iv).setVisibility(View.GONE);
        }
    }

    public ChannelPicker(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
        loadChannels();
    }

    private void loadChannels() {
        // No request parameters are sent; a null map is passed.
        NetWorks.toBeOpenChannelList(null, new ChannelObserver(context));
    }

    private void finishWithChannel() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Stored under the key Channel, which the caller must read back; putSerializable requires
        // Channel to be Serializable.
        bundle.putSerializable("Channel", selectedChannel);
        // setResult runs before finish so the caller receives RESULT_OK with this intent; context
        // must be a RecyclerAutoActivity or the casts throw ClassCastException.
        intent.putExtras(bundle);
        ((RecyclerAutoActivity) context).setResult(Activity.RESULT_OK, intent);
        ((RecyclerAutoActivity) context).finish();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter = new ChannelAdapter(context);
    }
}
