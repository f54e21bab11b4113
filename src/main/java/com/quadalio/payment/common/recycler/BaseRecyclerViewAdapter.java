/*
 * Adapts a list of items to RecyclerView rows, keeping its own copy of the items and leaving
 * subclasses to supply a layout and to fill each row in bindItem. onCreateViewHolder picks the
 * layout to inflate, either the view type from the ViewTypeProvider or a fixed layout id, and
 * wraps the inflated root in the base ViewHolder. onBindViewHolder then attaches the row click
 * handler and calls bindItem. Every mutator changes the list and calls notifyDataSetChanged, so
 * all rows rebind after any change.
 */
package com.quadalio.payment.common.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, H extends BaseRecyclerViewAdapter.ViewHolder> extends RecyclerView.Adapter<H> {

    /**
     * Filled by copying the constructor collection, so later changes to the caller's collection do
     * not reach the adapter.
     */
    protected List<T> items;
    /**
     * Zero means not yet known: onCreateViewHolder then fills it from getLayoutId() on first use,
     * and with a provider each view type overwrites it.
     */
    protected int layoutId;
    protected Context context;
    protected OnItemClickListener clickListener;
    protected LayoutInflater inflater;
    protected ViewTypeProvider viewTypeProvider;

    public BaseRecyclerViewAdapter(Context context) {
        this(context, 0, null, null);
    }

    /**
     * A null collection leaves the list empty rather than failing.
     */
    public BaseRecyclerViewAdapter(Context context, int layoutId, List<T> collection, ViewTypeProvider provider) {
        this.context = context;
        this.items = new ArrayList<>();
        if (collection != null) {
            items.addAll(collection);
        }
        this.layoutId = layoutId;
        this.viewTypeProvider = provider;
    }

    protected abstract int getLayoutId();

    protected abstract void bindItem(ViewHolder holder, T item, int position);

    private void onItemClicked(int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(view, position);
        }
    }

    public void addItem(T item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(Collection<T> collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Throws when the adapter was built with a null context; the one-argument constructor passes
     * its argument through unchanged.
     */
    public Context getContext() {
        if (context == null) {
            throw new IllegalArgumentException("请实现带Context的构造方法");
        }
        return this.context;
    }

    /**
     * Override this to return a subclass holder; the base version builds a plain ViewHolder and
     * casts it to H.
     */
    public H createViewHolder(View view) {
        return (H) new ViewHolder(view);
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (viewTypeProvider != null) {
            return viewTypeProvider.resolveViewType(items.get(position));
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns the live list, so edits made through it only show once the caller triggers a notify.
     */
    public List<T> getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener field is read at click time, so a listener set after rows are bound still
        // fires; the position passed is the one captured at bind.
        holder.rootView.setOnClickListener(v -> onItemClicked(position, v));
        bindItem(holder, items.get(position), position);
    }

    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.inflater = LayoutInflater.from(parent.getContext());
        // with a view type provider the view type is the layout resource id
        if (viewTypeProvider != null) {
            layoutId = viewType;
        } else if (layoutId == 0) {
            layoutId = getLayoutId();
        }
        // Inflated against the parent without attaching, so the parent's layout params apply while
        // RecyclerView does the adding.
        return createViewHolder(inflater.inflate(layoutId, parent, false));
    }


    public void setItems(Collection<T> collection) {
        items.clear();
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;

        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    public interface ViewTypeProvider<T> {

        int resolveViewType(T item);
    }
}
