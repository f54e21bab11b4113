/*
 * Shows a list of strings as a bottom sheet as wide as the screen and reports the tapped row's
 * text through one callback. newInstance packs the list and two flags into the fragment arguments,
 * and onCreate reads them back. onCreateView inflates the layout and applies the flags to the
 * blank area and the cancel button. onStart sizes the window and builds the adapter. A row tap
 * hands its text to the listener, if any, and dismisses, while cancel only dismisses; both
 * listener setters write the same field, so the later call wins.
 */
package com.quadalio.payment.ui.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.base.BaseDialogFragment;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.RecyclerViewHelper;
import com.quadalio.payment.ui.view.callback.ResultCallback;
import com.quadalio.payment.ui.view.listener.OnPayTypeSelectedListener;
import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 底部单列展示
 */
public class BottomRecyclerDialog extends BaseDialogFragment {

    private RecyclerView recyclerView;
    private TextView cancelView;
    /**
     * Rows shown by the adapter. It stays null when the fragment has no arguments, and onStart
     * then passes that null straight to setItems.
     */
    private List<String> items;
    /**
     * Receives the tapped row's text. It may be null, in which case a tap only dismisses the
     * sheet.
     */
    private ResultCallback<String> listener;
    private boolean cancelVisible;
    private boolean blankVisible;

    private BaseRecyclerViewAdapter<String, BaseRecyclerViewAdapter.ViewHolder> adapter;

    /**
     * Defaults are cancel button shown and blank area hidden. The cancel flag goes in as a boxed
     * Boolean through putSerializable and is read back as a boolean in onCreate.
     */
    public static BottomRecyclerDialog newInstance(ArrayList<String> list) {
        BottomRecyclerDialog dialog = new BottomRecyclerDialog();
        Bundle args = new Bundle();
        args.putSerializable("args", list);
        args.putSerializable("second_args", true);//是否显示取消
        args.putBoolean("third_args", false);//是否显示空白布局
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast: the "args" entry holds the ArrayList given to newInstance.
            items = (List<String>) getArguments().getSerializable("args");
            blankVisible = getArguments().getBoolean("third_args");
            cancelVisible = getArguments().getBoolean("second_args");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup runs before inflation: no title bar, a transparent background so the
        // layout's own shape is what shows, and the bottom-sheet enter and exit animation style.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); //设置窗口背景透明
        getDialog().getWindow().getAttributes().windowAnimations = R.style.bottomShowStyle; //添加动画

        View view = inflater.inflate(R.layout.bottom_recycler, container, true);
        recyclerView = view.findViewById(R.id.recycleView);
        cancelView = view.findViewById(R.id.cancel);
        // GONE removes the view from layout rather than just hiding it, so the sheet shrinks when
        // a flag is false.
        updateBlankVisibility(view.findViewById(R.id.blank));
        updateCancelVisibility(cancelView);
        return view;
    }

    private void updateBlankVisibility(View blankView) {
        blankView.setVisibility(blankVisible ? View.VISIBLE : View.GONE);
    }

    private void updateCancelVisibility(TextView cancelView) {
        cancelView.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置dialog宽一些
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Uses the full display width, e.g. 1080 px on a 1080-pixel-wide screen; the height keeps
        // whatever value the window attributes already hold.
        getDialog().getWindow().setLayout(width, getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);

        RecyclerViewHelper.setVerticalLayout(recyclerView);
        // The adapter is created here and not in onCreateView, so it exists only after the first
        // onStart, and every later onStart replaces it with a fresh one filled from the same
        // items.
        adapter = new BaseRecyclerViewAdapter<String, BaseRecyclerViewAdapter.ViewHolder>(recyclerView.getContext()) {

            @Override
            protected int getLayoutId() {
                return R.layout.item_text_center_line;
            }

            @Override
            protected void bindItem(ViewHolder holder, String item, int position) {
                TextView textView = holder.rootView.findViewById(R.id.text);
                textView.setText(item);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setItems(items);
        adapter.setOnItemClickListener((root, position) -> onItemClick(root, position));

        cancelView.setOnClickListener(this::onCancelClick);//取消按钮

    }

    /**
     * Looks up the tapped text by position in the current adapter and hands it to the listener. It
     * always dismisses afterwards, whether or not a listener was set.
     */
    private void onItemClick(View root, int position) {
        if (listener != null) {
            listener.accept(adapter.getItem(position));
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Takes a raw ResultCallback and stores it in the String-typed field, so the callback receives
     * the row text as its value.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * The pay-type picker form of setListener: the listener gets the chosen row text.
     */
    public void setOnPayTypeSelectedListener(OnPayTypeSelectedListener listener) {
        this.listener = listener::onPayTypeSelected;
    }

}
