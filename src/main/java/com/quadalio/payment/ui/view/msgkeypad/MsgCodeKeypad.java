/*
 * Dialog fragment in which the user types a message verification code. A listener comes from
 * setListener, or from onAttach when the host activity implements MsgCodeListener. The lifecycle
 * sets a no-title style, inflates the layout, wires the views in onViewCreated, and sizes the
 * window in onStart. The code view's completion callback forwards the finished code and enables
 * the send button. An incomplete code disables it again.
 */
package com.quadalio.payment.ui.view.msgkeypad;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quadalio.payment.ui.view.msgkeypad.view.MsgCodeView;
import com.code.Aggpay.R;

/**
*    Dialog For Enter Message Code
*/

public class MsgCodeKeypad extends DialogFragment implements View.OnClickListener {

    /**
     * May be null; every callback checks it before use.
     */
    private MsgCodeListener listener;

    public void setListener(MsgCodeListener listener) {
        this.listener = listener;
    }

    private MsgCodeView codeView;
    private TextView closeView;
    private Button sendButton;
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity implements the interface, this replaces any listener set through
        // setListener before attachment.
        if (activity instanceof MsgCodeListener) {
            this.listener = (MsgCodeListener) activity;
        }
    }

    @Override
    public void onClick(View v) {
        // Send passes the code view's current content. Close only calls onCancel and does not
        // dismiss the dialog here.
        if (v.getId() == R.id.btn_msg) {
            if (null != listener) {
                listener.onSend(codeView.getEditContent());        }
        } else if (v.getId() == R.id.close) {
            if (null != listener) {
                listener.onCancel();        }
        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot must be false, because the fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.layout_msgcode_keypad, container, false);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an attached activity and a shown dialog, which onStart provides.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Width is the screen width minus 100 pixels (1080 gives 980). The window's current height
        // is kept.
        dialogWindow.setLayout(dm.widthPixels - 100, dialogWindow.getAttributes().height);

        dialogWindow.setWindowAnimations(R.style.bottomShowStyle);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeView = view.findViewById(R.id.password_inputBox);
        closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(this);

        sendButton = view.findViewById(R.id.btn_msg);
        sendButton.setOnClickListener(this);

        // init runs before the completion listener is registered.
        codeView.init();

        codeView.setOnCompleteListener(new MsgCodeView.CompleteListener() {
            @Override
            public void onComplete(String content) {
                if (null != listener) {
                    listener.onCodeComplete(content);
                }
                // The button is enabled on each completion. onIncomplete disables it again while
                // the code is edited.
                sendButton.setEnabled(true);
            }

            @Override
            public void onIncomplete(String content) {
                sendButton.setEnabled(false);

            }
        });
    }
}
