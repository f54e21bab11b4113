/*
 * Linear layout manager that sizes the RecyclerView to its content by measuring every item itself.
 * onMeasure asks measureChild about each position. measureChild fetches that view from the
 * recycler, measures it against the padding and its layout params, writes width and height plus
 * margins into the shared measuredSize array, and recycles the view.
 */
package com.quadalio.payment.common.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch slots reused for every item: index 0 holds width and index 1 holds height, both
     * including margins.
     */
    private int[] measuredSize = new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // A dimension in EXACTLY mode keeps the parent's size; in AT_MOST and UNSPECIFIED modes
        // the summed size is used, even when it exceeds the spec size.
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every item is measured, so cost grows with the item count. Sizes add up along the layout
        // axis, and the first item sets the size across it. Example: vertical, heights 40, 50 and
        // 60, no margins, gives height 150 and the width of item 0.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            //将每个Item的宽度累加得到总宽度
            if (getOrientation() == HORIZONTAL) {
                width += measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height += measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
        //保存测量的宽高值
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);

    }

    private void measureChild(RecyclerView.Recycler recycler, int i, int makeMeasureSpec, int makeMeasureSpec1, int[] measureSize) {
        try {
            // The recycler may create and bind a view for this position just for measuring.
            View childView = recycler.getViewForPosition(i);
            if (childView != null) {

                //获取每个itemView的布局参数(所占区域)
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) childView.getLayoutParams();

                //根据布局参数、RecyclerView的可用空间以及指定的padding生成childView的测量规则
                int childWidthSpec = ViewGroup.getChildMeasureSpec(
                        makeMeasureSpec, getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(
                        makeMeasureSpec1, getPaddingTop() + getPaddingBottom(), p.height);
                // Margins are added afterwards because the measured size covers only the view
                // itself.
                childView.measure(childWidthSpec, childHeightSpec);

                measureSize[0] = childView.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measureSize[1] = childView.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                //由于只是测量子控件的宽高，并不需要去真正显示她，因此直接回收
                recycler.recycleView(childView);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; measuredSize then keeps the previous item's
            // values, and onMeasure adds those again.
            e.printStackTrace();
        }
    }
}
