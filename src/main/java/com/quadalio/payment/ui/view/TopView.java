/*
 * Builds the title bar from layout view_top and sets it up from the XML attributes, which are read
 * only once, in the constructor. The back button goes back in the hosting activity unless
 * setOnclick replaces that. The right-hand action does nothing until setOkSubmitOnclick gets a
 * listener. When the search box is shown the title is hidden, and the search key or Enter passes
 * the trimmed text to OnTopSearchListener.
 */
package com.quadalio.payment.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.code.Aggpay.R;

/**
 * Title bar of most screens: back button (id back), title, a right-hand action (id ok_submit)
 * and an optional search box (id et_search) that replaces the title.
 * Layout attributes: titleText, back_isvisble (default true), ok_submit_isvisible (default
 * false), okSubmitText, okSubmitIcon, search_isvisible (default false), topHint.
 */
public class TopView extends RelativeLayout {
    private final ImageButton back;
    private final TextView title;
    private final TextView okSubmit;
    private final View searchLayout;
    private final EditText search;
    private OnTopSearchListener onTopSearchListener;

    /** Told the search text when the search key of the keyboard is pressed. */
    public interface OnTopSearchListener {
        void onSearch(String text);
    }

    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top, this, true);
        // A background given in XML wins; the default colour is set only when none was given.
        if (getBackground() == null) {
            setBackgroundResource(R.color.top_view_bg);
        }
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.top_view_height));
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        okSubmit = findViewById(R.id.ok_submit);
        searchLayout = findViewById(R.id.layout_search);
        search = findViewById(R.id.et_search);
        back.setOnClickListener(v -> {
            // Does nothing when the context is not an Activity.
            if (getContext() instanceof Activity) ((Activity) getContext()).onBackPressed();
        });

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopView);
        title.setText(a.getString(R.styleable.TopView_titleText));
        setBack_isvisble(a.getBoolean(R.styleable.TopView_back_isvisble, true));
        okSubmit.setText(a.getString(R.styleable.TopView_okSubmitText));
        // 0 means no icon was given, so the action shows text only.
        int icon = a.getResourceId(R.styleable.TopView_okSubmitIcon, 0);
        if (icon != 0) {
            okSubmit.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
        }
        setOk_submit_isvisible(a.getBoolean(R.styleable.TopView_ok_submit_isvisible, false));
        boolean searchVisible = a.getBoolean(R.styleable.TopView_search_isvisible, false);
        searchLayout.setVisibility(searchVisible ? VISIBLE : GONE);
        // The search box and the title take turns, so exactly one of them is visible.
        title.setVisibility(searchVisible ? GONE : VISIBLE);
        search.setHint(a.getString(R.styleable.TopView_topHint));
        // The TypedArray must be recycled once the attributes have been read.
        a.recycle();

        search.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter counts only on key down, so one press does not search twice.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                if (onTopSearchListener != null) {
                    onTopSearchListener.onSearch(getSearchText());
                }
                // Returns true even when no listener is set, so the search action is consumed
                // here.
                return true;
            }
            return false;
        });
    }

    /** Click listener of the back button (by default it goes back); its view id is R.id.back. */
    public void setOnclick(OnClickListener listener) {
        // Replaces the default go-back behaviour instead of adding to it.
        back.setOnClickListener(listener);
    }

    /** Click listener of the right-hand action; its view id is R.id.ok_submit. */
    public void setOkSubmitOnclick(OnClickListener listener) {
        okSubmit.setOnClickListener(listener);
    }

    public void setOkSubmitText(String text) {
        okSubmit.setText(text);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setBack_isvisble(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, while setOk_submit_isvisible uses
        // GONE, which frees it.
        back.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setOk_submit_isvisible(boolean visible) {
        okSubmit.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTopSearchListener(OnTopSearchListener listener) {
        this.onTopSearchListener = listener;
    }

    public String getSearchText() {
        // Trimmed, so a search made only of spaces gives an empty string.
        return search.getText().toString().trim();
    }

    public void setTopHint(String hint) {
        search.setHint(hint);
    }

    public void setSearchHint(String hint) {
        setTopHint(hint);
    }
}
