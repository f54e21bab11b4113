/*
 * Keeps the text in grouped form by rewriting it in afterTextChanged, while isValid checks the
 * digit count with the spaces removed.
 */
package com.quadalio.payment.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.code.Aggpay.R;

/**
 * Bank card number field: digits are shown in groups of four separated by one space
 * ("6222 0212 3456 7890"), both when typed and when set with setText.
 */
public class ContentAndSpaceEditText extends AppCompatEditText {
    /**
     * Both limits count digits only, with spaces excluded.
     */
    private static final int MIN_DIGITS = 12;
    private static final int MAX_DIGITS = 30;
    /**
     * Set while the watcher rewrites the text, because s.replace fires afterTextChanged again; the
     * nested call returns at once instead of recursing.
     */
    private boolean formatting;

    public ContentAndSpaceEditText(Context context) {
        this(context, null);
    }

    public ContentAndSpaceEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ContentAndSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) return;
                String grouped = group(s.toString());
                // Text that is already grouped is left alone, which also ends the cycle after a
                // rewrite.
                if (!grouped.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                    // The cursor goes to the end after each rewrite, wherever the edit happened.
                    setSelection(s.length());
                }
            }
        });
    }

    private static String group(String text) {
        // Every non-digit is dropped before regrouping, so '62220212 3' becomes '6222 0212 3',
        // with a space before every fourth digit after the first.
        String digits = text.replaceAll("\\D", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) sb.append(' ');
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * True for 12 to 30 digits. Otherwise the field shows why on itself ("请输入银行卡号" or
     * "请输入正确的银行卡号") and false is returned.
     */
    public boolean isValid() {
        // Spaces come only from group, so removing them leaves the plain digits; for example '6222
        // 0212 3456' counts 12 digits and passes.
        String digits = getText() == null ? "" : getText().toString().replace(" ", "");
        if (digits.isEmpty()) {
            setError(getContext().getString(R.string.card_no_empty));
            return false;
        }
        if (digits.length() < MIN_DIGITS || digits.length() > MAX_DIGITS) {
            setError(getContext().getString(R.string.card_no_invalid));
            return false;
        }
        return true;
    }

    /**
     * Gives the same result as isValid and also sets the error on the field.
     */
    public boolean isInputValid() {
        return isValid();
    }
}
