/*
 * Base for screens that drive one RecyclerView, installing the adapter from createAdapter inside
 * the constructor.
 */
package com.quadalio.payment.common.recycler;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SingleRecyclerPresenter {

    protected Context context;
    protected RecyclerView recyclerView;

    public SingleRecyclerPresenter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        // createAdapter runs before the subclass constructor body, so it can use context and
        // recyclerView but no subclass fields.
        recyclerView.setAdapter(createAdapter());
    }

    protected abstract RecyclerView.Adapter createAdapter();

    public void onLayoutAttached(LinearLayout parentView) {

    }
}
