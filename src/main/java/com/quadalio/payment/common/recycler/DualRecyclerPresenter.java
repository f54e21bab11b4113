/*
 * Base for screens that drive two RecyclerViews, installing the adapter from each factory method
 * as soon as it is constructed.
 */
package com.quadalio.payment.common.recycler;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DualRecyclerPresenter {

    protected Context context;
    protected RecyclerView primaryRecyclerView;
    protected RecyclerView secondaryRecyclerView;

    public DualRecyclerPresenter(Context context, RecyclerView primaryRecyclerView, RecyclerView secondaryRecyclerView) {
        this.context = context;
        this.primaryRecyclerView = primaryRecyclerView;
        this.secondaryRecyclerView = secondaryRecyclerView;
        // These factories run inside the base constructor, before any subclass field initializer
        // or constructor body, so they may use context and the two views but no subclass state.
        primaryRecyclerView.setAdapter(createPrimaryAdapter());
        secondaryRecyclerView.setAdapter(createSecondaryAdapter());
    }

    abstract protected RecyclerView.Adapter createPrimaryAdapter();

    abstract protected RecyclerView.Adapter createSecondaryAdapter();
}
