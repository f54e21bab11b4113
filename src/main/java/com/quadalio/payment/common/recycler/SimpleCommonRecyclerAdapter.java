/*
 * Concrete data-binding adapter that needs no subclass; it builds plain holders that carry the
 * current click listener.
 */
package com.quadalio.payment.common.recycler;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public class SimpleCommonRecyclerAdapter<T> extends CommonRecyclerAdapter<T, CommonRecyclerAdapter.ViewHolder<ViewDataBinding>> {

    private OnItemClickListener clickListener;

    public SimpleCommonRecyclerAdapter(int layoutId, int varId) {
        super(layoutId, varId);
    }

    @Override
    public ViewHolder<ViewDataBinding> createViewHolder(View view) {
        // The listener is captured when a holder is created, so set it before the list first lays
        // out; holders built earlier keep no listener or the old one.
        return new ViewHolder<>(view, clickListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }
}
