/*
 * Static helpers that set up RecyclerViews and a SmartRefreshLayout the same way on each screen:
 * spacing decorations drawn in a resource color, linear layout managers with the default item
 * animator, and a refresh header.
 */
package com.quadalio.payment.common.recycler;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.util.DensityUtil;
import com.quadalio.payment.ui.view.recycler.RecyclerLinearSpace;
import com.code.Aggpay.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RecyclerViewHelper {

    /**
     * column is in dp and is converted to pixels for the current density; bgColor must be a color
     * resource id because it is resolved through getColor.
     */
    public static void addDividerWithSpace(RecyclerView recyclerView, int column, int bgColor) {
        recyclerView.addItemDecoration(
                new RecyclerLinearSpace(
                        recyclerView.getContext(),
                        0,
                        DensityUtil.dpToPx(recyclerView.getContext(), column),
                        recyclerView.getContext().getResources().getColor(bgColor)
                )
        );
    }

    /**
     * The spacing here is a raw 1 with no dp conversion, so it stays one pixel at any density.
     */
    public static void addDefaultDivider(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(
                new RecyclerLinearSpace(
                        recyclerView.getContext(),
                        0,
                        1,
                        recyclerView.getContext().getResources().getColor(R.color.c_E6E6E6)
                )
        );
    }

    /**
     * Lets the list measure to the full size of all its rows instead of the space offered, at a
     * cost that grows with the row count.
     */
    public static void setFullyVerticalLayout(RecyclerView recyclerView) {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The horizontal and vertical variants differ only in orientation and use the stock manager,
     * which lays out only what fits.
     */
    public static void setHorizontalLayout(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public static void setVerticalLayout(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Replaces the refresh header with a material spinner, with the bezier wave turned off and its
     * colors taken from a color resource.
     */
    public static void setMaterialHeader(SmartRefreshLayout refreshLayout) {
        refreshLayout.setRefreshHeader(
                new MaterialHeader(refreshLayout.getContext())
                        .setShowBezierWave(false)
                        .setColorSchemeColors(refreshLayout.getContext().getResources().getColor(R.color.c_C30F23))
        );
    }
}
