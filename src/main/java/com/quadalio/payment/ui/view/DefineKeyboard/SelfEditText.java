package com.quadalio.payment.ui.view.DefineKeyboard;

import android.content.Context;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password field filled by PasswordKeyboard. The typed characters are kept in "passes" and in the
 * field's text, which shows one mask character per typed character. The system keyboard does not
 * open on it.
 */
public class SelfEditText extends AppCompatEditText {
    private final StringBuilder passes = new StringBuilder();

    public SelfEditText(Context context) {
        this(context, null);
    }

    public SelfEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SelfEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setShowSoftInputOnFocus(false);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /** The password typed so far. */
    public String getPasses() {
        return passes.toString();
    }

    /** Forgets the typed password; the shown text is cleared separately with setText. */
    public void clearPasses() {
        passes.setLength(0);
    }

    /**
     * Puts c as the password character at index, for a password given with setText (a remembered
     * one): the text holds it already, passes keeps it too.
     */
    public void setPasswordChar(int index, String c) {
        if (index < passes.length()) passes.replace(index, index + 1, c);
        else passes.append(c);
    }

    void typeChar(char c) {
        passes.append(c);
        Editable text = getText();
        if (text != null) {
            text.append(c);
            setSelection(text.length());
        }
    }

    void deleteChar() {
        if (passes.length() == 0) return;
        passes.deleteCharAt(passes.length() - 1);
        Editable text = getText();
        if (text != null && text.length() > 0) {
            text.delete(text.length() - 1, text.length());
            setSelection(text.length());
        }
    }
}
