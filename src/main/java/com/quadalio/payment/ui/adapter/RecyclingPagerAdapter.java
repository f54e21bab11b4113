/*
 * Base PagerAdapter that reuses page views. destroyItem parks a removed page in a RecycleBean
 * scrap pool keyed by view type, and instantiateItem hands a parked view back to the subclass's
 * getPageView as convertView. Subclasses supply getCount and getPageView, and override
 * getViewTypeCount and getViewTypeForPosition when pages differ in layout; type -1 keeps a page
 * out of the pool.
 */
package com.quadalio.payment.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.quadalio.payment.common.bean.RecycleBean;

public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final RecycleBean recycleBean;

    public RecyclingPagerAdapter() {
        this(new RecycleBean());
    }

    RecyclingPagerAdapter(RecycleBean recycleBean) {
        this.recycleBean = recycleBean;
        // getViewTypeCount is an overridable method called from the constructor, so an override
        // must return a constant and not read subclass fields, which are not assigned yet at this
        // point.
        recycleBean.setViewTypeCount(getViewTypeCount());
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        container.removeView(view);

        int viewType = getViewTypeForPosition(position);
        // a view type of -1 is not recycled
        if (viewType != -1) {
            recycleBean.addScrapView(view, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        int viewType = getViewTypeForPosition(position);
        if (viewType != -1) {
            view = recycleBean.getScrapView(position, viewType);
        }

        view = getPageView(position, view, container);

        container.addView(view);

        return view;
    }

    public abstract View getPageView(int position, View convertView, ViewGroup container);

    /**
     * @return number of view types the pager recycles between, 1 by default.
     */
    public int getViewTypeCount() {
        return 1;
    }

    public int getViewTypeForPosition(int position) {
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        recycleBean.scrapActiveViews();
        super.notifyDataSetChanged();
    }

}
