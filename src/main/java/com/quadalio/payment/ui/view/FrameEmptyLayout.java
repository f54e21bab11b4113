package com.quadalio.payment.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.code.Aggpay.R;

/**
 * Frame around a list that shows either its content (the children given in the layout), an empty
 * view ("暂无数据") or an error view. The content shows until one of the show methods is called.
 */
public class FrameEmptyLayout extends FrameLayout {
    private View emptyView;
    private View errorView;

    public FrameEmptyLayout(Context context) {
        this(context, null);
    }

    public FrameEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureStateViews();
    }

    private void ensureStateViews() {
        if (emptyView != null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        emptyView = inflater.inflate(R.layout.view_empty, this, false);
        errorView = inflater.inflate(R.layout.view_error, this, false);
        emptyView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        addView(emptyView);
        addView(errorView);
    }

    public void showContent() {
        ensureStateViews();
        show(null);
    }

    public void showEmpty() {
        ensureStateViews();
        show(emptyView);
    }

    public void showError() {
        ensureStateViews();
        show(errorView);
    }

    /** Shows only the given state view, or only the content children when it is null. */
    private void show(View stateView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == emptyView || child == errorView;
            if (stateView == null) {
                child.setVisibility(isState ? GONE : VISIBLE);
            } else {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            }
        }
    }
}
