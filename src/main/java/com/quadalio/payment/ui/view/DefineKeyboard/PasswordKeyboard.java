/*
 * Builds a key pad out of TextViews at run time and passes each tap to the bound SelfEditText. The
 * constructor inflates the layout, tags it with TAG and builds the digit pad. show() attaches that
 * view to the parent, hide() detaches it, and isShowing() reports whether it has a parent. Two
 * flags, letters and upperCase, decide which pad buildKeys lays out; onKey flips them and rebuilds
 * every row from scratch instead of editing keys in place.
 */
package com.quadalio.payment.ui.view.DefineKeyboard;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.code.Aggpay.R;

/**
 * On-screen keyboard for a SelfEditText: digits, or letters with a shift key, a key to switch
 * between the two, delete, and "完成" to close. It is shown at the bottom of the given container,
 * or of the activity's content when that is null; showing it removes any other keyboard there.
 */
public class PasswordKeyboard {
    /**
     * Every instance tags its view with this same value, so show() can find and remove a keyboard
     * left in the parent by any instance.
     */
    private static final String TAG = "password_keyboard";
    private static final String[][] DIGIT_ROWS = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}};
    private static final String[] LETTER_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final String KEY_LETTERS = "ABC";
    private static final String KEY_DIGITS = "123";
    private static final String KEY_SHIFT = "⇧";
    private static final String KEY_DELETE = "⌫";

    private final Activity activity;
    private final ViewGroup container;
    private final SelfEditText editText;
    private final View view;
    private final LinearLayout keys;
    /**
     * False shows the digit pad and true the letter pad; upperCase affects only the letter pad and
     * keeps its value across switches.
     */
    private boolean letters;
    private boolean upperCase;

    public PasswordKeyboard(Activity activity, ViewGroup container, SelfEditText editText) {
        this.activity = activity;
        this.container = container;
        this.editText = editText;
        // Inflated without a parent, so the layout params come from show() when the view is
        // attached.
        view = LayoutInflater.from(activity).inflate(R.layout.view_password_keyboard, null, false);
        view.setTag(TAG);
        keys = view.findViewById(R.id.keyboard_view);
        view.findViewById(R.id.keyboard_done).setOnClickListener(v -> hide());
        buildKeys();
    }

    public void show() {
        ViewGroup parent = parent();
        // Walks backwards so that removing a child does not shift the indices still to be checked.
        // This also removes this instance's own view if it is already shown, so a second show()
        // still leaves one copy.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (TAG.equals(parent.getChildAt(i).getTag())) {
                parent.removeViewAt(i);
            }
        }
        // Only a FrameLayout parent gets bottom gravity; any other parent just appends the
        // keyboard after its existing children.
        if (parent instanceof FrameLayout) {
            parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void hide() {
        // Detaching is what hides it; the view and the letters/upperCase state are kept for the
        // next show().
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }

    private ViewGroup parent() {
        return container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private void buildKeys() {
        // Old rows are cleared first, so each toggle rebuilds the whole pad.
        keys.removeAllViews();
        if (letters) {
            for (int r = 0; r < LETTER_ROWS.length; r++) {
                LinearLayout row = newRow();
                // Shift and delete at weight 1.5 frame the 7 letters of the last row, giving 1.5 +
                // 7 + 1.5 = 10 units, the same as the 10-letter top row.
                if (r == LETTER_ROWS.length - 1) addKey(row, KEY_SHIFT, 1.5f);
                for (char c : LETTER_ROWS[r].toCharArray()) {
                    addKey(row, String.valueOf(upperCase ? Character.toUpperCase(c) : c), 1f);
                }
                if (r == LETTER_ROWS.length - 1) addKey(row, KEY_DELETE, 1.5f);
            }
            // This fourth row holds only the switch-back key, so that key fills the whole row.
            LinearLayout last = newRow();
            addKey(last, KEY_DIGITS, 1f);
        } else {
            for (String[] digits : DIGIT_ROWS) {
                LinearLayout row = newRow();
                for (String d : digits) addKey(row, d, 1f);
            }
            // Bottom digit row: the letters switch, zero and delete, each one third of the width.
            LinearLayout last = newRow();
            addKey(last, KEY_LETTERS, 1f);
            addKey(last, "0", 1f);
            addKey(last, KEY_DELETE, 1f);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        keys.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void addKey(LinearLayout row, String label, float weight) {
        TextView key = new TextView(activity);
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        key.setTextColor(activity.getResources().getColor(R.color.keyboard_key_text));
        key.setBackgroundResource(R.drawable.keyboard_key_bg);
        // Key height is 48dp in pixels and the margin is a sixteenth of it, e.g. 96px and 6px on a
        // density-2 screen.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                activity.getResources().getDisplayMetrics());
        int margin = height / 16;
        // Width 0 with a weight makes the keys share the row width in proportion to their weights.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, height, weight);
        lp.setMargins(margin, margin, margin, margin);
        // The label is the key's identity: onKey dispatches on it.
        key.setOnClickListener(v -> onKey(label));
        row.addView(key, lp);
    }

    private void onKey(String label) {
        switch (label) {
            case KEY_DELETE:
                editText.deleteChar();
                break;
            case KEY_LETTERS:
            case KEY_DIGITS:
                // Both switch keys simply toggle, so it does not matter which one was tapped.
                letters = !letters;
                buildKeys();
                break;
            case KEY_SHIFT:
                upperCase = !upperCase;
                buildKeys();
                break;
            default:
                // Any other label is a single character (a digit, or a letter in the current
                // case), so charAt(0) is the whole key.
                editText.typeChar(label.charAt(0));
        }
    }
}
