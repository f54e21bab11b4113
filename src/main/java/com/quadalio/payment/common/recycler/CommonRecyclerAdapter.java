/*
 * Binds each list item to a data-binding layout by setting one binding variable per row.
 * onCreateViewHolder inflates the single layout through DataBindingUtil, lets the subclass build
 * the holder from the root view and then stores the binding in it. onBindViewHolder sets the item
 * on variableId and runs pending bindings at once, so the row is current before it is drawn.
 */
package com.quadalio.payment.common.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CommonRecyclerAdapter<T, H extends CommonRecyclerAdapter.ViewHolder> extends RecyclerView.Adapter<H> {

    private List<T> items;
    protected int variableId;
    private int layoutId;
    /**
     * Private and only ever set to true here, so setItems always notifies.
     */
    private boolean notifyOnChange = true;

    public CommonRecyclerAdapter(int layoutId, int varId) {
        this(layoutId, varId, null);
    }

    public CommonRecyclerAdapter(int layoutId, int varId, Collection<T> collection) {
        this.layoutId = layoutId;
        this.variableId = varId;
        items = new ArrayList<>();
        if (collection != null) {
            items.addAll(collection);
        }
    }

    /**
     * Replaces the contents in place; a null collection makes addAll throw after the list has
     * already been cleared.
     */
    public void setItems(Collection<T> collection) {
        items.clear();
        items.addAll(collection);
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public abstract H createViewHolder(View view);

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.getBinding().setVariable(variableId, getItem(position));
        // Without this the new values would only be applied on a later frame, and a recycled row
        // could briefly show the previous item.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        // The binding is set after the holder exists, and onBindViewHolder relies on it through
        // getBinding.
        H holder = createViewHolder(dataBinding.getRoot());
        holder.setBinding(dataBinding);
        return holder;
    }

    public static class ViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
        private B binding;
        private SimpleCommonRecyclerAdapter.OnItemClickListener listener;

        public ViewHolder(View view, SimpleCommonRecyclerAdapter.OnItemClickListener lis) {
            super(view);
            this.listener = lis;
            if (lis != null) {
                // Registered only when a listener is given at construction, so holders built with
                // null never report clicks.
                view.setOnClickListener(v -> dispatchClick(lis, v));
            }
        }

        private void dispatchClick(SimpleCommonRecyclerAdapter.OnItemClickListener lis, View v) {
            // getAdapterPosition is read at click time, so the reported position follows later
            // inserts and removals.
            lis.onItemClick(v, getAdapterPosition());
        }

        public B getBinding() {
            return binding;
        }

        public void setBinding(B binding) {
            this.binding = binding;
        }
    }
}
