package com.quadalio.payment.common.bean;

import android.util.SparseArray;
import android.view.View;

/**
 * Page views a pager has removed, kept per view type so a later page of the same type can reuse
 * one. A view is handed out once: the one removed at the asked position if it is still kept,
 * else another of that type. Types never mix.
 */
public class RecycleBean {

    /**
     * One heap per view type, each keyed by the position the view was removed at.
     */
    private SparseArray<View>[] scrapViews = newHeaps(1);

    @SuppressWarnings("unchecked")
    private static SparseArray<View>[] newHeaps(int count) {
        SparseArray<View>[] heaps = new SparseArray[count];
        for (int i = 0; i < count; i++) {
            heaps[i] = new SparseArray<>();
        }
        return heaps;
    }

    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        scrapViews = newHeaps(viewTypeCount);
    }

    public void addScrapView(View view, int position, int viewType) {
        if (viewType >= 0 && viewType < scrapViews.length) {
            scrapViews[viewType].put(position, view);
        }
    }

    public View getScrapView(int position, int viewType) {
        if (viewType < 0 || viewType >= scrapViews.length) {
            return null;
        }
        SparseArray<View> heap = scrapViews[viewType];
        if (heap.size() == 0) {
            return null;
        }
        int index = heap.indexOfKey(position);
        if (index < 0) {
            index = heap.size() - 1;
        }
        View view = heap.valueAt(index);
        heap.removeAt(index);
        return view;
    }

    /**
     * After the data changed, views still busy with a transient state (an animation running)
     * can't be handed out again, so they are dropped; the others stay for reuse.
     */
    public void scrapActiveViews() {
        for (SparseArray<View> heap : scrapViews) {
            for (int i = heap.size() - 1; i >= 0; i--) {
                if (heap.valueAt(i).hasTransientState()) {
                    heap.removeAt(i);
                }
            }
        }
    }
}
