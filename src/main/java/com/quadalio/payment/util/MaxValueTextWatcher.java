/*
 * Text watcher that keeps an EditText's numeric value at or below maxValue, turns a lone point
 * into "0.", and strips a digit typed after a leading zero. Each correction calls setText, which
 * fires this watcher again on the new text.
 */
package com.quadalio.payment.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quadalio.payment.common.base.App;

public class MaxValueTextWatcher implements TextWatcher {
    private final EditText editText;
    private long maxValue = 100L;

    public MaxValueTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public MaxValueTextWatcher setMaxValue(long maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // A lone "." is no number yet: the rule below turns it into "0.".
        if (!StringUtils.isEmpty(text.toString()) && !text.toString().trim().equals(".")) {
            // Removes the character just typed at start once the value exceeds maxValue. With max
            // 100, typing "1" after "100" is undone.
            if (Double.valueOf(text.toString()) > maxValue) {
                // Deletes the character at start, the first one inserted by this change, and puts
                // the cursor back at that position.
                StringBuilder builder = new StringBuilder(text);
                builder.deleteCharAt(start);
                editText.setText(builder);
                editText.setSelection(start);
                ToastUtils.show2(App.getInstance(), "请输入不大于" + maxValue + "的值");
            }
        }
        if (text.toString().trim().equals(".")) {
            text = "0" + text.toString();
            editText.setText(text);
            // Index 2 puts the cursor after "0.".
            editText.setSelection(2);
        }
        if (text.toString().startsWith("0") && text.toString().trim().length() > 1) {
            if (!text.toString().substring(1, 2).equals(".")) {
                // Keeps only the leading zero, so "05" becomes "0", while "0.5" passes.
                editText.setText(text.subSequence(0, 1));
                editText.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
