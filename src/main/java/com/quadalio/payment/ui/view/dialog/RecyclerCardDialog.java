/*
 * Shows settlement bank cards in a centred dialog 90% of the screen wide, lets the user mark one
 * card and returns that card's account string on confirm. Arguments pass from newInstance to
 * onCreate to onCreateView: the card list, a cancel-button flag and a blank-area flag. onStart
 * sizes the window and builds an adapter whose rows show the account name, an optional merchant
 * abbreviation, the bank and account, and a selection badge. It also wires the row, cancel and
 * confirm taps. A row tap sets the selected flag on the cards and stores the account, and confirm
 * reports it and closes only once an account has been chosen.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.BaseDialogFragment;
import com.quadalio.payment.common.bean.SettleBankCard;
import com.quadalio.payment.common.recycler.BaseRecyclerViewAdapter;
import com.quadalio.payment.common.recycler.RecyclerViewHelper;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.util.ToastUtils;
import com.quadalio.payment.ui.view.OnViewClickListener;
import com.quadalio.payment.ui.view.callback.ResultCallback;
import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 卡片
 */
public class RecyclerCardDialog extends BaseDialogFragment {

    private RecyclerView recyclerView;
    private TextView cancelView;
    private TextView affirmView;
    private List<SettleBankCard> cards;
    private ResultCallback<String> listener;
    private boolean cancelVisible;
    private boolean blankVisible;
    /**
     * Account of the last tapped card. It stays null until a row is tapped, and while it is empty
     * the confirm button only shows a toast.
     */
    private String selectedAccount;

    private BaseRecyclerViewAdapter<SettleBankCard, BaseRecyclerViewAdapter.ViewHolder> adapter;

    /**
     * Defaults are cancel button shown and blank area hidden, as in the string bottom sheet.
     */
    public static RecyclerCardDialog newInstance(ArrayList<SettleBankCard> list) {
        RecyclerCardDialog dialog = new RecyclerCardDialog();
        Bundle args = new Bundle();
        args.putSerializable("args", list);
        args.putSerializable("second_args", true);//是否显示取消按钮
        args.putBoolean("third_args", false);//是否显示空白布局
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cards = (List<SettleBankCard>) getArguments().getSerializable("args");
            blankVisible = getArguments().getBoolean("third_args");
            cancelVisible = getArguments().getBoolean("second_args");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); //设置窗口背景透明
        getDialog().getWindow().getAttributes().windowAnimations = R.style.bottomShowStyle; //添加动画

        View view = inflater.inflate(R.layout.dialog_card_recycler, container, true);
        recyclerView = view.findViewById(R.id.recycleView);
        recyclerView = view.findViewById(R.id.recycleView);
        cancelView = view.findViewById(R.id.cancel);
        affirmView = view.findViewById(R.id.affirm);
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

        // Takes 90% of the display width, e.g. 1080 px × 0.9 = 972 px. The int cast drops any
        // fraction, so 1081 px gives 972.9 and then 972.
        double width = dm.widthPixels;
        width *= 0.9;
        getDialog().getWindow().setLayout((int) width, getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Centred instead of bottom-aligned, with the same slide animation style set in
        // onCreateView.
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);

        RecyclerViewHelper.setVerticalLayout(recyclerView);
        adapter = new BaseRecyclerViewAdapter<SettleBankCard, BaseRecyclerViewAdapter.ViewHolder>(recyclerView.getContext()) {

            @Override
            protected int getLayoutId() {
                return R.layout.item_text_settlecard;
            }

            @Override
            protected void bindItem(ViewHolder holder, SettleBankCard item, int position) {
                TextView item_merchant = holder.rootView.findViewById(R.id.tv_merchanno);
                TextView item_tv_name = holder.rootView.findViewById(R.id.tv_name);
                item_tv_name.setText(item.getBankAccountName());
                // Hides the merchant line when the abbreviation is empty, so those rows show only
                // the name and the card line.
                if (StringUtils.isEmpty(item.getMchntCnAbbr())) {
                    item_merchant.setVisibility(View.GONE);
                } else {
                    item_merchant.setVisibility(View.VISIBLE);
                    item_merchant.setText(item.getMchntCnAbbr());
                }
                TextView item_card = holder.rootView.findViewById(R.id.tv_cardno);
                // Shows the bank name followed by the account in brackets, as Bank(account).
                item_card.setText(item.getBankName() + "(" + item.getBankAccount() + ")");
                TextView itemtvState = holder.rootView.findViewById(R.id.itemtvState);
                // The badge colours follow isSelected on the card object itself, so they change
                // only when the row is bound again, which onCardClick forces.
                if (item.isSelected()) {
                    itemtvState.setTextColor(ContextCompat.getColor(context, R.color.c_FFFFFF));
                    itemtvState.setBackgroundResource(R.drawable.shape4_c30f23);
                } else {
                    itemtvState.setTextColor(ContextCompat.getColor(context, R.color.c_000000));
                    itemtvState.setBackgroundResource(R.drawable.shape4_b2b2b2);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setItems(cards);
        adapter.setOnItemClickListener((root, position) -> onCardClick(root, position));

        cancelView.setOnClickListener(this::onCancelClick);//取消按钮

        affirmView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Confirm needs a chosen card. Without one it shows a toast and the dialog stays
                // open; with one it reports the account (when a listener is set) and closes.
                if (!StringUtils.isEmpty(selectedAccount)) {
                    if (listener != null)
                        listener.accept(selectedAccount);
                    dismiss();
                } else
                    ToastUtils.show2(App.getInstance(), "请先选择结算卡");
            }
        });

    }

    /**
     * Compares each card by reference with the one at the tapped position, so two cards with equal
     * fields are still told apart. For example, tapping position 2 of three cards selects that
     * card and clears cards 0 and 1. Tapping another row moves the selection, and selectedAccount
     * always holds the last tapped card's account.
     */
    private void onCardClick(View root, int position) {
        for (SettleBankCard bankCard : adapter.getItems()) {
            if (bankCard == adapter.getItem(position)) {
                selectedAccount = bankCard.getBankAccount();
                bankCard.setSelected(true);
            } else {
                bankCard.setSelected(false);
            }
        }
        // Rebinds every row so the previously selected badge is repainted as well as the new one.
        adapter.notifyDataSetChanged();
    }


    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Takes a raw ResultCallback and stores it in the String-typed field; it receives the selected
     * account string.
     */
    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

}
