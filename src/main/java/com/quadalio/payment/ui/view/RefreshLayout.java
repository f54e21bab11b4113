/*
 * Watches raw touch events before SwipeRefreshLayout handles them, and on finger lift decides
 * whether an upward swipe at the end of the list should load more. The loading flag, changed only
 * through setLoading, blocks a second load and controls the footer, so the caller must call
 * setLoading(false) once the data arrives. The ListView is looked up among the direct children on
 * first use and then cached.
 */
package com.quadalio.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.code.Aggpay.R;

/**
 * Pull-to-refresh around a ListView that also loads more: a finger pushed up while the list
 * shows its last row starts loading (a footer row shows "正在加载 ...") and tells the
 * LoadListener; setLoading(false) removes the footer.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    /**
     * Minimum upward travel in pixels before a lift counts as a swipe.
     */
    private final int touchSlop;
    private final View footer;
    private ListView listView;
    private LoadListener loadListener;
    private boolean loading;
    private float downY;

    public interface LoadListener {
        void onLoadMore();
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflated once and reused as the footer row; setListViewFooterText changes its label.
        footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, null, false);
    }

    public void setOnLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        ListView list = findListView();
        if (list == null) return;
        if (loading) {
            // The count check keeps the footer from being added twice, but it also skips adding it
            // when the list already has any other footer.
            if (list.getFooterViewsCount() == 0) list.addFooterView(footer, null, false);
        } else {
            list.removeFooterView(footer);
        }
    }

    public void setListViewFooterText(String text) {
        ((TextView) footer.findViewById(R.id.loading_text)).setText(text);
    }

    private ListView findListView() {
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                // The last ListView among the direct children wins; if none is found the field
                // stays null and the search runs again on the next call.
                if (getChildAt(i) instanceof ListView) listView = (ListView) getChildAt(i);
            }
        }
        return listView;
    }

    private boolean atBottom() {
        ListView list = findListView();
        // The list is at its bottom when the last row is visible, e.g. 20 rows with last visible
        // position 19.
        return list != null && list.getAdapter() != null && list.getCount() > 0
                && list.getLastVisiblePosition() == list.getCount() - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded on every down and compared on the matching up.
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A positive downY minus the up position means the finger moved up, e.g. 800 − 700
                // = 100 beats a slop of 24. No load starts while one is running or a pull refresh
                // is in progress.
                if (downY - event.getY() > touchSlop && atBottom() && !loading && !isRefreshing()
                        && loadListener != null) {
                    setLoading(true);
                    loadListener.onLoadMore();
                }
                break;
        }
        // Events always continue to SwipeRefreshLayout, so pull-to-refresh and list scrolling work
        // as usual.
        return super.dispatchTouchEvent(event);
    }
}
