/*
 * The constructors build nothing, so init() must be called before the view shows boxes or takes
 * input; until then getEditContent returns empty text. init inflates view_msg_code once, caps the
 * hidden field at six digits and watches it. Each change rewrites all six boxes from the current
 * text and then reports to the listener. A tap on the view moves focus to the hidden field.
 */
package com.quadalio.payment.ui.view.msgkeypad.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.code.Aggpay.R;

/**
 * Six boxes for an SMS code. The digits go into a hidden field and show one per box; the
 * listener hears onComplete when the sixth digit is typed and onIncomplete on any other change.
 */
public class MsgCodeView extends LinearLayout {
    private static final int LENGTH = 6;
    private final TextView[] boxes = new TextView[LENGTH];
    private EditText input;
    private CompleteListener onCompleteListener;

    public interface CompleteListener {
        void onComplete(String content);

        void onIncomplete(String content);
    }

    public MsgCodeView(Context context) {
        this(context, null);
    }

    public MsgCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the boxes (once) and empties them. */
    public void init() {
        // The null check lets init be called again to clear the code; later calls only empty the
        // field.
        if (input == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.view_msg_code, this, true);
            input = findViewById(R.id.et_msg_code);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The length filter keeps at most six characters, so onComplete comes when the sixth
            // digit goes in.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
            LinearLayout row = findViewById(R.id.msg_code_boxes);
            for (int i = 0; i < LENGTH; i++) {
                // The first six children of the box row are taken as the boxes, in order.
                boxes[i] = (TextView) row.getChildAt(i);
            }
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onCodeChanged(s.toString());
                }
            });
            setOnClickListener(v -> input.requestFocus());
        }
        // Emptying the field fires afterTextChanged, so a listener set beforehand gets
        // onIncomplete with an empty string.
        input.setText("");
    }

    private void onCodeChanged(String code) {
        for (int i = 0; i < LENGTH; i++) {
            // Every box is rewritten, so deleting a digit clears its box: the code 123 fills boxes
            // 0 to 2 and empties boxes 3 to 5.
            boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
        if (onCompleteListener == null) return;
        // Every change is reported: a six-digit code gives onComplete, and any shorter code,
        // including empty, gives onIncomplete.
        if (code.length() == LENGTH) {
            onCompleteListener.onComplete(code);
        } else {
            onCompleteListener.onIncomplete(code);
        }
    }

    public String getEditContent() {
        return input == null ? "" : input.getText().toString();
    }

    public void setOnCompleteListener(CompleteListener listener) {
        this.onCompleteListener = listener;
    }
}
