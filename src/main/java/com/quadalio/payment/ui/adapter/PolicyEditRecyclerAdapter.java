/*
 * Shows an editable list of fee policies, one row per PolicyFeeBean, with a different row layout
 * for each of three rate types and an empty row for any other. Binding fills the rate fields from
 * the bean's rate DTO and sets each field's enabled state and input filters from the bean's flags
 * and EnvConfig's user type. It then attaches text watchers that write every edit straight back
 * into that same DTO, so the list returned by getPolicyList reflects what the user typed. For
 * card-less rows, the bank codes are turned into names through one network request, and a view tag
 * drops replies that arrive after the row was rebound. The add checkbox and the bank-details view
 * only forward to listeners the caller sets.
 */
package com.quadalio.payment.ui.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.BankType;
import com.quadalio.payment.common.bean.PolicyFeeBean;
import com.quadalio.payment.util.CharWhitelistFilterBuilder;
import com.quadalio.payment.util.DecimalInputFilter;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.util.ToastUtils;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no per-row state outside the bean list and the two listeners. Every edit is stored in the
 * beans themselves, so rebinding a row rebuilds its views entirely from its bean.
 */
public class PolicyEditRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values compared against PolicyFeeBean.getRateType() to pick a row layout, and passed back as
     * the first argument of OnAddCheckedListener.
     */
    private static final int RATE_TYPE_SCAN = 1;
    private static final int RATE_TYPE_POS = 2;
    private static final int RATE_TYPE_EPOS = 3;

    /**
     * View types handed to RecyclerView. Their numbers happen to equal the rate types, but the
     * mapping always goes through getItemViewType, and 0 marks a bean whose rate type is none of
     * the three.
     */
    private static final int ITEM_TYPE_NONE = 0;
    private static final int ITEM_TYPE_SCAN_VIEW = 1;
    private static final int ITEM_TYPE_POS_VIEW = 2;
    private static final int ITEM_TYPE_EPOS_VIEW = 3;

    /**
     * Receives the rate-type constant of the row, the checkbox's new state, the position the row
     * had when it was bound, and the bean that row shows.
     */
    public interface OnAddCheckedListener {
        void onAddChecked(int rateType, boolean isCheck, int pos, PolicyFeeBean policyFeeBean);
    }
    /**
     * Receives the comma-joined bank names currently shown in a card-less row. It is never called
     * with empty text.
     */
    public interface OnBankSelectListener {
        void onBankSelected(String bankName);
    }

    /**
     * Dereferenced without a null check when a visible add checkbox is toggled, so
     * setOnCheckedForAddListener must be called before any row whose bean has isNewRate() true can
     * be touched.
     */
    private OnAddCheckedListener addCheckedListener;
    /**
     * Dereferenced without a null check from onBankDetailsClick, so it must be set before the user
     * can tap a bank-details view whose names text is not empty.
     */
    private OnBankSelectListener bankSelectListener;
    /**
     * Held by reference, not copied. Its beans are mutated in place by the watchers attached in
     * onBindViewHolder, and it must not be null because getItemCount calls size() on it.
     */
    protected List<PolicyFeeBean> policyList;

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up only after a
     * notify call such as the one in updatePolicyList.
     */
    public PolicyEditRecyclerAdapter(List<PolicyFeeBean> policyList) {
        this.policyList = policyList;
    }

    /**
     * Returns the same list the rows edit, so after typing it holds the entered text as strings,
     * including an empty string for a field the user cleared.
     */
    public List<PolicyFeeBean> getPolicyList() {
        return policyList;
    }

    @Override
    public int getItemCount() { return policyList.size(); }

    @Override
    public int getItemViewType(int position) {
        // Example: a bean whose getRateType() is 2 maps to ITEM_TYPE_POS_VIEW, which
        // onCreateViewHolder inflates as the POS fee layout and onBindViewHolder casts to
        // PosViewHolder.
        PolicyFeeBean policyFeeBean = policyList.get(position);

        if (policyFeeBean.getRateType() == RATE_TYPE_SCAN) {
            return ITEM_TYPE_SCAN_VIEW;
        } else if (policyFeeBean.getRateType() == RATE_TYPE_POS) {
            return ITEM_TYPE_POS_VIEW;
        } else if (policyFeeBean.getRateType() == RATE_TYPE_EPOS) {
            return ITEM_TYPE_EPOS_VIEW;
        }

        // Any unlisted rate type, such as 0 or 4, gets the empty row, which onBindViewHolder
        // leaves untouched.
        return ITEM_TYPE_NONE;
    }

    public void setBankSelectListener(OnBankSelectListener bankSelectListener) {
        this.bankSelectListener = bankSelectListener;
    }

    /**
     * Replaces the reference and rebinds every row. Beans in the old list stop receiving edits
     * once their rows have been rebound to the new ones.
     */
    public void updatePolicyList(List<PolicyFeeBean> policyList) {
        this.policyList = policyList;
        notifyDataSetChanged();
    }

    /**
     * Binds one row in a fixed order: clear the row's earlier watchers, fill the fields from the
     * bean, set enabled states, restore the checkbox, set input filters, then attach new watchers.
     * Filling comes before watching, so the setText calls here are not copied back into the bean.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PolicyFeeBean policyFeeBean = policyList.get(position);
        // Runs on the whole item view before any setText below. It is the counterpart of the
        // PolicyRecyclerAdapter.watch calls at the end of each case, so a recycled row does not
        // keep watchers bound to the bean it showed before.
        PolicyRecyclerAdapter.unwatch(holder.itemView);

        // holder.getItemViewType() is the value getItemViewType returned when the holder was
        // created, so each cast below matches the class onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_SCAN_VIEW: {
                ScanViewHolder scanViewHolder = (ScanViewHolder) holder;
                // The title joins a fixed Chinese caption with the bean's template number, so rows
                // of the same type are told apart by that number.
                scanViewHolder.titleView.setText("聚合扫码费率信息(%)" + "-" + policyFeeBean.getTemplateNo());

                // Editability of every input follows isEnable() alone, while the title and labels
                // below follow isNewRate(). A row can therefore be editable with greyed labels, or
                // the reverse.
                scanViewHolder.unionStdCreditFeeEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.unionStdDebitFeeEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.unionStdDebitTopEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.unionPayCreditFeeEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.unionPayDebitFeeEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.wxPayFeeEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.aliPayFeeEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.d0CreditFeeEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.d0CreditSingleFeeEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.d0DebitFeeEdit.setEnabled(policyFeeBean.isEnable());
                scanViewHolder.d0DebitSingleFeeEdit.setEnabled(policyFeeBean.isEnable());

                // The standard and quick-pay fields read the same DTO getters as the POS row, but
                // the four D0 fields read the QR-specific D0 getters, so scan and POS D0 values
                // are stored separately in the DTO.
                scanViewHolder.unionStdCreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditRate());
                scanViewHolder.unionStdDebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitRate());
                scanViewHolder.unionStdDebitTopEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitFeeMax());
                scanViewHolder.unionPayCreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getNfcCreditRate());
                scanViewHolder.unionPayDebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getNfcDebitRate());
                scanViewHolder.aliPayFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getAliPayRate());
                scanViewHolder.wxPayFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getWechatRate());
                scanViewHolder.d0CreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditQrD0Rate());
                scanViewHolder.d0CreditSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditQrD0SingleFee());
                scanViewHolder.d0DebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitQrD0Rate());
                scanViewHolder.d0DebitSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitQrD0SingleFee());


                // Only the enabled look of the title and the eleven labels changes here; none of
                // them take input.
                scanViewHolder.titleView.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label1.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label2.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label3.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label4.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label5.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label6.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label7.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label8.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label9.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label10.setEnabled(policyFeeBean.isNewRate());
                scanViewHolder.label11.setEnabled(policyFeeBean.isNewRate());

                // The add checkbox appears only for new-rate beans, and its checked state comes
                // from isNewRate_ADD(), so its state survives recycling.
                if (policyFeeBean.isNewRate()) {
                    scanViewHolder.addCheckBox.setVisibility(View.VISIBLE);
                    // CompoundButton.setChecked fires the current listener. Clearing it first
                    // keeps the state restore from reporting a change to addCheckedListener,
                    // either for this bean or through a lambda left over from the row's previous
                    // bean.
                    scanViewHolder.addCheckBox.setOnCheckedChangeListener(null);
                    scanViewHolder.addCheckBox.setChecked(policyFeeBean.isNewRate_ADD());
                    // The lambda captures the position given to this bind call and the bean. If
                    // rows move without a rebind, the reported position can differ from the bean's
                    // current index.
                    scanViewHolder.addCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
                        onScanAddChecked(position, policyFeeBean, compoundButton, b);
                    });
                } else {
                    // Hidden rows keep whatever listener they had, but a GONE checkbox cannot be
                    // toggled by the user.
                    scanViewHolder.addCheckBox.setVisibility(View.GONE);
                }

                // User types "1" and "2" get plain decimal limits: four decimals for the
                // percentage rates, and two for the debit cap and the D0 single-transaction fees.
                if (EnvConfig.getUserType().equals("1") || EnvConfig.getUserType().equals("2")) {
                    // A fresh filter array is built on every bind, and each array instance is
                    // shared by all the fields assigned to it in this branch.
                    InputFilter[] filters2Decimal4 = {new DecimalInputFilter().setMaxDecimals(4)};
                    InputFilter[] filters2Decimal2 = {new DecimalInputFilter().setMaxDecimals(2)};
                    scanViewHolder.unionStdCreditFeeEdit.setFilters(filters2Decimal4);
                    scanViewHolder.unionStdDebitFeeEdit.setFilters(filters2Decimal4);
                    // The cap field gets a decimal-capable numeric keyboard here, matching its
                    // two-decimal filter.
                    scanViewHolder.unionStdDebitTopEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    scanViewHolder.unionStdDebitTopEdit.setFilters(filters2Decimal2);
                    scanViewHolder.unionPayCreditFeeEdit.setFilters(filters2Decimal4);
                    scanViewHolder.unionPayDebitFeeEdit.setFilters(filters2Decimal4);
                    scanViewHolder.aliPayFeeEdit.setFilters(filters2Decimal4);
                    scanViewHolder.wxPayFeeEdit.setFilters(filters2Decimal4);
                    scanViewHolder.d0CreditFeeEdit.setFilters(filters2Decimal4);
                    scanViewHolder.d0CreditSingleFeeEdit.setFilters(filters2Decimal2);
                    scanViewHolder.d0DebitFeeEdit.setFilters(filters2Decimal4);
                    scanViewHolder.d0DebitSingleFeeEdit.setFilters(filters2Decimal2);
                } else if ("3".equals(EnvConfig.getUserType())) {
                    // Only warns: the stored cap value is left as is. The toast shows each time a
                    // row with a dotted cap is bound.
                    if (policyFeeBean.getRateInfoResDTO().getDebitFeeMax().contains(".")) {
                        ToastUtils.show2(App.getInstance(), "封顶费用(借)只能是整数！");
                    }
                    // The allowed characters "0" and "5" are passed to the whitelist filter built
                    // just below, together with a decimal-digit limit of 3.
                    ArrayList<String> arrayList0And5 = new ArrayList<>();
                    arrayList0And5.add("0");
                    arrayList0And5.add("5");
                    InputFilter[] inputFilters0And5NoDecimal3 = {
                            new CharWhitelistFilterBuilder()
                                    .setDecimalDigits(3).setAllowedChars(arrayList0And5)};

                    // The D0 single-transaction fees for this user type are limited to one decimal
                    // by DecimalInputFilter, not by the whitelist filter.
                    InputFilter[] inputFilters0And5NotDecimal = {new DecimalInputFilter().setMaxDecimals(1)};

                    scanViewHolder.unionStdCreditFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    scanViewHolder.unionStdDebitFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    scanViewHolder.unionPayCreditFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    scanViewHolder.unionPayDebitFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    scanViewHolder.aliPayFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    scanViewHolder.wxPayFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    scanViewHolder.d0CreditFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    scanViewHolder.d0CreditSingleFeeEdit.setFilters(inputFilters0And5NotDecimal);
                    scanViewHolder.d0DebitFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    scanViewHolder.d0DebitSingleFeeEdit.setFilters(inputFilters0And5NotDecimal);
                    // The cap field gets an integer-only keyboard, which goes with the warning
                    // above that the cap must be whole. This branch sets no filter on the cap
                    // field.
                    scanViewHolder.unionStdDebitTopEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                }


                // Each watcher has work only in afterTextChanged, which copies the whole current
                // text into one DTO setter. The field's filters have already applied by then, so
                // only accepted text is stored.
                PolicyRecyclerAdapter.watch(scanViewHolder.unionStdCreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The raw text is stored without trimming or parsing. Clearing the field
                        // stores an empty string, and any later check must parse these strings
                        // itself.
                        policyFeeBean.getRateInfoResDTO().setCreditRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(scanViewHolder.unionStdDebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(scanViewHolder.unionStdDebitTopEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitFeeMax(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(scanViewHolder.unionPayCreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setNfcCreditRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(scanViewHolder.unionPayDebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setNfcDebitRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(scanViewHolder.aliPayFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setAliPayRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(scanViewHolder.wxPayFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setWechatRate(editable.toString());
                    }
                });

                // The scan D0 fields write to the QR D0 setters, mirroring the getters used to
                // fill them.
                PolicyRecyclerAdapter.watch(scanViewHolder.d0CreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditQrD0Rate(editable.toString());
                    }
                });

                PolicyRecyclerAdapter.watch(scanViewHolder.d0CreditSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditQrD0SingleFee(editable.toString());
                    }
                 });
                PolicyRecyclerAdapter.watch(scanViewHolder.d0DebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitQrD0Rate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(scanViewHolder.d0DebitSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitQrD0SingleFee(editable.toString());
                    }
                });
            }

            break;
            // The POS row has the same structure as the scan row but no WeChat or Alipay fields
            // and nine labels. Its rules for enabled state, checkbox and filters are the same.
            case ITEM_TYPE_POS_VIEW: {
                PosViewHolder posViewHolder = (PosViewHolder) holder;
                posViewHolder.titleView.setText("POS收单费率信息(%)" + "-" + policyFeeBean.getTemplateNo());

                posViewHolder.unionStdCreditFeeEdit.setEnabled(policyFeeBean.isEnable());
                posViewHolder.unionStdDebitFeeEdit.setEnabled(policyFeeBean.isEnable());
                posViewHolder.unionStdDebitTopEdit.setEnabled(policyFeeBean.isEnable());
                posViewHolder.unionPayCreditFeeEdit.setEnabled(policyFeeBean.isEnable());
                posViewHolder.unionPayDebitFeeEdit.setEnabled(policyFeeBean.isEnable());
                posViewHolder.d0CreditFeeEdit.setEnabled(policyFeeBean.isEnable());
                posViewHolder.d0CreditSingleFeeEdit.setEnabled(policyFeeBean.isEnable());
                posViewHolder.d0DebitFeeEdit.setEnabled(policyFeeBean.isEnable());
                posViewHolder.d0DebitSingleFeeEdit.setEnabled(policyFeeBean.isEnable());

                posViewHolder.unionStdCreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditRate());
                posViewHolder.unionStdDebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitRate());
                posViewHolder.unionStdDebitTopEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitFeeMax());
                posViewHolder.unionPayCreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getNfcCreditRate());
                posViewHolder.unionPayDebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getNfcDebitRate());
                // Unlike the scan row, the D0 fields here read the non-QR D0 getters.
                posViewHolder.d0CreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditD0Rate());
                posViewHolder.d0CreditSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditD0SingleFee());
                posViewHolder.d0DebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitD0Rate());
                posViewHolder.d0DebitSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitD0SingleFee());

                posViewHolder.titleView.setEnabled(policyFeeBean.isNewRate());
                posViewHolder.label1.setEnabled(policyFeeBean.isNewRate());
                posViewHolder.label2.setEnabled(policyFeeBean.isNewRate());
                posViewHolder.label3.setEnabled(policyFeeBean.isNewRate());
                posViewHolder.label4.setEnabled(policyFeeBean.isNewRate());
                posViewHolder.label5.setEnabled(policyFeeBean.isNewRate());
                posViewHolder.label6.setEnabled(policyFeeBean.isNewRate());
                posViewHolder.label7.setEnabled(policyFeeBean.isNewRate());
                posViewHolder.label8.setEnabled(policyFeeBean.isNewRate());
                posViewHolder.label9.setEnabled(policyFeeBean.isNewRate());

                if (policyFeeBean.isNewRate()) {
                    posViewHolder.addCheckBox.setVisibility(View.VISIBLE);
                    posViewHolder.addCheckBox.setOnCheckedChangeListener(null);
                    posViewHolder.addCheckBox.setChecked(policyFeeBean.isNewRate_ADD());
                    posViewHolder.addCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
                        onPosAddChecked(position, policyFeeBean, compoundButton, b);
                    });
                } else {
                    posViewHolder.addCheckBox.setVisibility(View.GONE);
                }

                if (EnvConfig.getUserType().equals("1") || EnvConfig.getUserType().equals("2")) {
                    InputFilter[] filters2Decimal4 = {new DecimalInputFilter().setMaxDecimals(4)};
                    InputFilter[] filters2Decimal2 = {new DecimalInputFilter().setMaxDecimals(2)};
                    posViewHolder.unionStdCreditFeeEdit.setFilters(filters2Decimal4);
                    posViewHolder.unionStdDebitFeeEdit.setFilters(filters2Decimal4);
                    posViewHolder.unionStdDebitTopEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    posViewHolder.unionStdDebitTopEdit.setFilters(filters2Decimal2);
                    posViewHolder.unionPayCreditFeeEdit.setFilters(filters2Decimal4);
                    posViewHolder.unionPayDebitFeeEdit.setFilters(filters2Decimal4);
                    posViewHolder.d0CreditFeeEdit.setFilters(filters2Decimal4);
                    posViewHolder.d0CreditSingleFeeEdit.setFilters(filters2Decimal2);
                    posViewHolder.d0DebitFeeEdit.setFilters(filters2Decimal4);
                    posViewHolder.d0DebitSingleFeeEdit.setFilters(filters2Decimal2);
                } else if ("3".equals(EnvConfig.getUserType())) {
                    // Same whole-number warning as the scan row, since the POS row has the same
                    // cap field.
                    if (policyFeeBean.getRateInfoResDTO().getDebitFeeMax().contains(".")) {
                        ToastUtils.show2(App.getInstance(), "封顶费用(借)只能是整数！");
                    }
                    ArrayList<String> arrayList0And5 = new ArrayList<>();
                    arrayList0And5.add("0");
                    arrayList0And5.add("5");
                    InputFilter[] inputFilters0And5NoDecimal3 = {
                            new CharWhitelistFilterBuilder()
                                    .setDecimalDigits(3).setAllowedChars(arrayList0And5)};

                    InputFilter[] inputFilters0And5NotDecimal = {new DecimalInputFilter().setMaxDecimals(1)};
                    posViewHolder.unionStdCreditFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    posViewHolder.unionStdDebitFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    posViewHolder.unionPayCreditFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    posViewHolder.unionPayDebitFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    posViewHolder.d0CreditFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    posViewHolder.d0CreditSingleFeeEdit.setFilters(inputFilters0And5NotDecimal);
                    posViewHolder.d0DebitFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    posViewHolder.d0DebitSingleFeeEdit.setFilters(inputFilters0And5NotDecimal);
                    posViewHolder.unionStdDebitTopEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // The watchers are attached after every setText in this case, for the same reason
                // as in the scan case.
                PolicyRecyclerAdapter.watch(posViewHolder.unionStdCreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(posViewHolder.unionStdDebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(posViewHolder.unionStdDebitTopEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitFeeMax(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(posViewHolder.unionPayCreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setNfcCreditRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(posViewHolder.unionPayDebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setNfcDebitRate(editable.toString());
                    }
                });

                // POS D0 edits go to the non-QR D0 setters, so they never overwrite the scan row's
                // QR D0 values in a shared DTO.
                PolicyRecyclerAdapter.watch(posViewHolder.d0CreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditD0Rate(editable.toString());
                    }
                });

                PolicyRecyclerAdapter.watch(posViewHolder.d0CreditSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditD0SingleFee(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(posViewHolder.d0DebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitD0Rate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(posViewHolder.d0DebitSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitD0SingleFee(editable.toString());
                    }
                });
            }
            break;
            // The card-less row has six inputs and no cap field, and it also shows bank names that
            // are looked up from the bean's bank codes.
            case ITEM_TYPE_EPOS_VIEW: {
                EposViewHolder eposViewHolder = (EposViewHolder) holder;
                eposViewHolder.creditFeeEdit.setEnabled(policyFeeBean.isEnable());
                eposViewHolder.debitFeeEdit.setEnabled(policyFeeBean.isEnable());
                eposViewHolder.d0CreditFeeEdit.setEnabled(policyFeeBean.isEnable());
                eposViewHolder.d0CreditSingleFeeEdit.setEnabled(policyFeeBean.isEnable());
                eposViewHolder.d0DebitFeeEdit.setEnabled(policyFeeBean.isEnable());
                eposViewHolder.d0DebitSingleFeeEdit.setEnabled(policyFeeBean.isEnable());

                // All six values come from the EPOS-specific getters, so this row shares no DTO
                // fields with the scan or POS rows.
                eposViewHolder.creditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditEposRate());
                eposViewHolder.debitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitEposRate());
                eposViewHolder.d0CreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditEposD0Rate());
                eposViewHolder.d0CreditSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditEposD0SingleFee());
                eposViewHolder.d0DebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitEposD0Rate());
                eposViewHolder.d0DebitSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitEposD0SingleFee());

                eposViewHolder.titleView.setEnabled(policyFeeBean.isNewRate());
                eposViewHolder.label1.setEnabled(policyFeeBean.isNewRate());
                eposViewHolder.label2.setEnabled(policyFeeBean.isNewRate());
                eposViewHolder.label3.setEnabled(policyFeeBean.isNewRate());
                eposViewHolder.label4.setEnabled(policyFeeBean.isNewRate());
                eposViewHolder.label5.setEnabled(policyFeeBean.isNewRate());
                eposViewHolder.label6.setEnabled(policyFeeBean.isNewRate());
                eposViewHolder.label7.setEnabled(policyFeeBean.isNewRate());

                // The title is set after the labels' enabled state; these two steps do not depend
                // on each other.
                eposViewHolder.titleView.setText("无卡费率信息(%)" + "-" + policyFeeBean.getTemplateNo());

                // A non-empty code string starts a lookup that tags the view with those codes. The
                // else branch clears both tag and text, so a reply still pending for the row's
                // previous bean fails the tag check in loadBankNames and is dropped.
                if (!StringUtils.isEmpty(policyFeeBean.getBankCodes())) {
                    loadBankNames(policyFeeBean.getBankCodes(), eposViewHolder.bankNameView);
                } else {
                    eposViewHolder.bankNameView.setTag(R.id.tvEpos_BankName, null);
                    eposViewHolder.bankNameView.setText("");
                }

                // The click handler is replaced on every bind and reads the name text at click
                // time, so it always uses what the row shows then.
                eposViewHolder.bankDetailsView.setOnClickListener(view -> onBankDetailsClick(eposViewHolder, view));

                if (policyFeeBean.isNewRate()) {
                    eposViewHolder.addCheckBox.setVisibility(View.VISIBLE);
                    eposViewHolder.addCheckBox.setOnCheckedChangeListener(null);
                    eposViewHolder.addCheckBox.setChecked(policyFeeBean.isNewRate_ADD());
                    eposViewHolder.addCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
                        onEposAddChecked(position, policyFeeBean, compoundButton, b);
                    });
                } else {
                    eposViewHolder.addCheckBox.setVisibility(View.GONE);
                }

                // Same decimal limits as the other rows, applied to the two rates, the two D0
                // rates and the two D0 single-transaction fees.
                if (EnvConfig.getUserType().equals("1") || EnvConfig.getUserType().equals("2")) {
                    InputFilter[] filters2Decimal4 = {new DecimalInputFilter().setMaxDecimals(4)};
                    InputFilter[] filters2Decimal2 = {new DecimalInputFilter().setMaxDecimals(2)};
                    eposViewHolder.creditFeeEdit.setFilters(filters2Decimal4);
                    eposViewHolder.debitFeeEdit.setFilters(filters2Decimal4);
                    eposViewHolder.d0CreditFeeEdit.setFilters(filters2Decimal4);
                    eposViewHolder.d0CreditSingleFeeEdit.setFilters(filters2Decimal2);
                    eposViewHolder.d0DebitFeeEdit.setFilters(filters2Decimal4);
                    eposViewHolder.d0DebitSingleFeeEdit.setFilters(filters2Decimal2);
                } else if ("3".equals(EnvConfig.getUserType())) {
                    ArrayList<String> arrayList0And5 = new ArrayList<>();
                    arrayList0And5.add("0");
                    arrayList0And5.add("5");
                    InputFilter[] inputFilters0And5NoDecimal3 = {
                            new CharWhitelistFilterBuilder()
                                    .setDecimalDigits(3).setAllowedChars(arrayList0And5)};

                    InputFilter[] inputFilters0And5NotDecimal = {new DecimalInputFilter().setMaxDecimals(1)};

                    eposViewHolder.creditFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    eposViewHolder.debitFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    eposViewHolder.d0CreditFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    eposViewHolder.d0CreditSingleFeeEdit.setFilters(inputFilters0And5NotDecimal);
                    eposViewHolder.d0DebitFeeEdit.setFilters(inputFilters0And5NoDecimal3);
                    eposViewHolder.d0DebitSingleFeeEdit.setFilters(inputFilters0And5NotDecimal);
                }

                // Each watcher writes into the EPOS-specific setter that matches the getter used
                // to fill its field.
                PolicyRecyclerAdapter.watch(eposViewHolder.creditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditEposRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(eposViewHolder.debitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitEposRate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(eposViewHolder.d0CreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditEposD0Rate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(eposViewHolder.d0CreditSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditEposD0SingleFee(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(eposViewHolder.d0DebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitEposD0Rate(editable.toString());
                    }
                });
                PolicyRecyclerAdapter.watch(eposViewHolder.d0DebitSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitEposD0SingleFee(editable.toString());
                    }
                });
            }
            break;
            // The empty row has no views to bind, so unknown rate types render blank.
            default:
                break;
        }
    }

    /**
     * Inflates the layout for the type from getItemViewType without attaching it to the parent,
     * which RecyclerView requires.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case ITEM_TYPE_SCAN_VIEW:
                viewHolder = new ScanViewHolder(layoutInflater.inflate(R.layout.item_agency_scancode_foredit, parent, false));
                break;
            case ITEM_TYPE_POS_VIEW:
                viewHolder = new PosViewHolder(layoutInflater.inflate(R.layout.item_agency_posfee_foredit, parent, false));
                break;
            case ITEM_TYPE_EPOS_VIEW:
                viewHolder = new EposViewHolder(layoutInflater.inflate(R.layout.item_agency_eposfee_foredit, parent, false));
                break;
            // Any value outside the three known types, including ITEM_TYPE_NONE, gets the empty
            // layout.
            default:
                viewHolder = new EmptyViewHolder(layoutInflater.inflate(R.layout.item_empty, parent, false));
        }

        return viewHolder;
    }

    /**
     * Forwards a scan-row checkbox change with RATE_TYPE_SCAN. It requires addCheckedListener to
     * be set.
     */
    private void onScanAddChecked(int position, PolicyFeeBean policyFeeBean, CompoundButton compoundButton, boolean b) {
        this.addCheckedListener.onAddChecked(RATE_TYPE_SCAN, b, position, policyFeeBean);
    }

    /**
     * Forwards a POS-row checkbox change with RATE_TYPE_POS. It requires addCheckedListener to be
     * set.
     */
    private void onPosAddChecked(int position, PolicyFeeBean policyFeeBean, CompoundButton compoundButton, boolean b) {
        this.addCheckedListener.onAddChecked(RATE_TYPE_POS, b, position, policyFeeBean);
    }

    /**
     * Passes the displayed names rather than the bean's codes. While a lookup is pending, the text
     * is empty and a tap does nothing.
     */
    private void onBankDetailsClick(EposViewHolder viewHolder, View v) {
        if (!StringUtils.isEmpty(viewHolder.bankNameView.getText().toString())) {
            this.bankSelectListener.onBankSelected(viewHolder.bankNameView.getText().toString());
        }
    }

    /**
     * Forwards a card-less-row checkbox change with RATE_TYPE_EPOS. It requires addCheckedListener
     * to be set.
     */
    private void onEposAddChecked(int position, PolicyFeeBean policyFeeBean, CompoundButton compoundButton, boolean b) {
        this.addCheckedListener.onAddChecked(RATE_TYPE_EPOS, b, position, policyFeeBean);
    }

    /**
     * Must be called before a new-rate row with a visible checkbox can be toggled, because the
     * three forwarding methods call this listener unconditionally.
     */
    public void setOnCheckedForAddListener(OnAddCheckedListener addCheckedListener) {
        this.addCheckedListener = addCheckedListener;
    }

    /**
     * Requests the names for all codes in one call, sent under the key "typeCodes" with bankCodes
     * passed through unchanged. The joined result is written into the given view when the response
     * arrives, if the view still waits for these codes.
     */
    void loadBankNames(String bankCodes, TextView bankNames) {
        HashMap<String, String> bankCodesMap = new HashMap<>();
        bankCodesMap.put("typeCodes", bankCodes);
        // The tag is written before the request starts, so the reply can tell whether this view
        // still shows these codes. The key is the view's own id, which is also the key
        // onBindViewHolder clears.
        bankNames.setTag(R.id.tvEpos_BankName, bankCodes);
        // Clears any names from the row's previous bean right away. That also keeps
        // onBankDetailsClick from reporting stale names until the reply arrives.
        bankNames.setText("");
        NetWorks.getBankTypeCodeList(bankCodesMap, new CommDataObserver<BankType>(false, App.getInstance()) {
            @Override
            public void onSuccess(List<BankType> bankinfoRspDTOList) {
                // The parent handler runs first, even for a stale reply; only the view update
                // below is skipped.
                super.onSuccess(bankinfoRspDTOList);
                // Example: a row bound with codes "A,B" is rebound to codes "C" before the first
                // reply returns. The tag is now "C", so the "A,B" reply fails this equals check
                // and the row keeps waiting for the "C" reply.
                if (!bankCodes.equals(bankNames.getTag(R.id.tvEpos_BankName))) {
                    return;
                }
                // Names are joined in reply order with a comma between them and none at the end:
                // three names X, Y, Z give "X,Y,Z", one name gives "X", and an empty reply gives
                // "".
                StringBuilder bankNameStringBuilder = new StringBuilder();
                for (int i = 0; i < bankinfoRspDTOList.size(); i++) {
                    bankNameStringBuilder.append(bankinfoRspDTOList.get(i).getBankName());
                    if (i < bankinfoRspDTOList.size() - 1) {
                        bankNameStringBuilder.append(",");
                    }
                }

                bankNames.setText(bankNameStringBuilder.toString());
            }
        });
    }

    /**
     * Holds the empty layout used for unknown rate types; onBindViewHolder does nothing with it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the scan row's views once when the holder is created, so each bind reuses them
     * instead of searching the view tree again.
     */
    private class ScanViewHolder extends RecyclerView.ViewHolder {

        /**
         * The checkbox and title are shown, hidden or enabled per bind from the bean's new-rate
         * flags.
         */
        private final CheckBox addCheckBox;
        private final TextView titleView;

        /**
         * The eleven labels only have their enabled state toggled by isNewRate(); their text comes
         * from the layout.
         */
        private final TextView label1;
        private final TextView label2;
        private final TextView label3;
        private final TextView label4;
        private final TextView label5;
        private final TextView label6;
        private final TextView label7;
        private final TextView label8;
        private final TextView label9;
        private final TextView label10;
        private final TextView label11;

        private final EditText unionStdCreditFeeEdit;            //贷记卡费率
        private final EditText unionStdDebitFeeEdit;            //借记卡费率
        private final EditText unionStdDebitTopEdit;            //借记卡封顶费用
        private final EditText unionPayCreditFeeEdit;           //快捷贷费率
        private final EditText unionPayDebitFeeEdit;            //快捷借费率
        private final EditText wxPayFeeEdit;                    //微信费率
        private final EditText aliPayFeeEdit;                   //支付宝费率
        private final EditText d0CreditFeeEdit;                 //D0贷记费率
        private final EditText d0CreditSingleFeeEdit;           //D0贷记单笔费用
        private final EditText d0DebitFeeEdit;                  //D0借记费率
        private final EditText d0DebitSingleFeeEdit;            //D0借记单笔费用

        /**
         * Every id must exist in the scan layout, because the fields are final and used without
         * null checks in onBindViewHolder.
         */
        public ScanViewHolder(View itemView) {
            super(itemView);

            label1 = itemView.findViewById(R.id.tv1);
            label2 = itemView.findViewById(R.id.tv2);
            label3 = itemView.findViewById(R.id.tv3);
            label4 = itemView.findViewById(R.id.tv4);
            label5 = itemView.findViewById(R.id.tv5);
            label6 = itemView.findViewById(R.id.tv6);
            label7 = itemView.findViewById(R.id.tv7);
            label8 = itemView.findViewById(R.id.tv8);
            label9 = itemView.findViewById(R.id.tv9);
            label10 = itemView.findViewById(R.id.tv10);
            label11 = itemView.findViewById(R.id.tv11);

            titleView = itemView.findViewById(R.id.tvScan_title);
            addCheckBox = itemView.findViewById(R.id.cbScan_ADD);
            unionStdCreditFeeEdit = itemView.findViewById(R.id.etScan_UnionStandardCreditFee);
            unionStdDebitFeeEdit = itemView.findViewById(R.id.etScan_UnionStandardDebitFee);
            unionStdDebitTopEdit = itemView.findViewById(R.id.etScan_UnionStandardDebitTop);
            unionPayCreditFeeEdit = itemView.findViewById(R.id.etScan_UnionPayCreditFee);
            unionPayDebitFeeEdit = itemView.findViewById(R.id.etScan_UnionPayDebitFee);
            wxPayFeeEdit = itemView.findViewById(R.id.etScan_WXPayFee);
            aliPayFeeEdit = itemView.findViewById(R.id.etScan_AliPayFee);
            d0CreditFeeEdit = itemView.findViewById(R.id.etScan_D0CreditFee);
            d0CreditSingleFeeEdit = itemView.findViewById(R.id.etScan_D0CreditSingleFee);
            d0DebitFeeEdit = itemView.findViewById(R.id.etScan_D0DebitFee);
            d0DebitSingleFeeEdit = itemView.findViewById(R.id.etScan_D0DebitSingleFee);
        }
    }

    /**
     * Holds the POS row's views, which are looked up once. It matches the scan holder without the
     * WeChat and Alipay fields and with nine labels.
     */
    private class PosViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox addCheckBox;
        private final TextView titleView;

        private final TextView label1;
        private final TextView label2;
        private final TextView label3;
        private final TextView label4;
        private final TextView label5;
        private final TextView label6;
        private final TextView label7;
        private final TextView label8;
        private final TextView label9;

        private final EditText unionStdCreditFeeEdit;            //贷记卡费率
        private final EditText unionStdDebitFeeEdit;            //借记卡费率
        private final EditText unionStdDebitTopEdit;            //借记卡封顶费用
        private final EditText unionPayCreditFeeEdit;           //快捷贷费率
        private final EditText unionPayDebitFeeEdit;            //快捷借费率
        private final EditText d0CreditFeeEdit;                 //D0贷记费率
        private final EditText d0CreditSingleFeeEdit;           //D0贷记单笔费用
        private final EditText d0DebitFeeEdit;                  //D0借记费率
        private final EditText d0DebitSingleFeeEdit;            //D0借记单笔费用

        /**
         * Every id must exist in the POS layout, because onBindViewHolder uses these fields
         * without null checks.
         */
        public PosViewHolder(View itemView) {
            super(itemView);

            label1 = itemView.findViewById(R.id.tv1);
            label2 = itemView.findViewById(R.id.tv2);
            label3 = itemView.findViewById(R.id.tv3);
            label4 = itemView.findViewById(R.id.tv4);
            label5 = itemView.findViewById(R.id.tv5);
            label6 = itemView.findViewById(R.id.tv6);
            label7 = itemView.findViewById(R.id.tv7);
            label8 = itemView.findViewById(R.id.tv8);
            label9 = itemView.findViewById(R.id.tv9);

            titleView = itemView.findViewById(R.id.tvPos_title);
            addCheckBox = itemView.findViewById(R.id.cbPos_ADD);
            unionStdCreditFeeEdit = itemView.findViewById(R.id.etPos_UnionStandardCreditFee);
            unionStdDebitFeeEdit = itemView.findViewById(R.id.etPos_UnionStandardDebitFee);
            unionStdDebitTopEdit = itemView.findViewById(R.id.etPos_UnionStandardDebitTop);
            unionPayCreditFeeEdit = itemView.findViewById(R.id.etPos_UnionPayCreditFee);
            unionPayDebitFeeEdit = itemView.findViewById(R.id.etPos_UnionPayDebitFee);
            d0CreditFeeEdit = itemView.findViewById(R.id.etPos_D0CreditFee);
            d0CreditSingleFeeEdit = itemView.findViewById(R.id.etPos_D0CreditSingleFee);
            d0DebitFeeEdit = itemView.findViewById(R.id.etPos_D0DebitFee);
            d0DebitSingleFeeEdit = itemView.findViewById(R.id.etPos_D0DebitSingleFee);
        }
    }

    /**
     * Holds the card-less row's views: six rate inputs, seven labels, and the bank-name and
     * bank-details views used by the lookup and the click handler.
     */
    private class EposViewHolder extends RecyclerView.ViewHolder {

        private final CheckBox addCheckBox;
        private final TextView titleView;

        private final TextView label1;
        private final TextView label2;
        private final TextView label3;
        private final TextView label4;
        private final TextView label5;
        private final TextView label6;
        private final TextView label7;

        /**
         * Carries a tag under its own id holding the bank codes it is waiting on. loadBankNames
         * sets the tag and checks it, and onBindViewHolder clears it.
         */
        private final TextView bankNameView;
        private final TextView bankDetailsView;
        private final EditText creditFeeEdit;           //贷记费率
        private final EditText debitFeeEdit;            //借记费率
        private final EditText d0CreditFeeEdit;         //D0贷记费率
        private final EditText d0CreditSingleFeeEdit;   //D0贷记单笔费用
        private final EditText d0DebitFeeEdit;          //D0借记费率
        private final EditText d0DebitSingleFeeEdit;    //D0借记单笔费用

        /**
         * The ids are looked up once per holder, and every one must exist in the card-less layout
         * for the bind code to work.
         */
        public EposViewHolder(View itemView) {
            super(itemView);
            label1 = itemView.findViewById(R.id.tv1);
            label2 = itemView.findViewById(R.id.tv2);
            label3 = itemView.findViewById(R.id.tv3);
            label4 = itemView.findViewById(R.id.tv4);
            label5 = itemView.findViewById(R.id.tv5);
            label6 = itemView.findViewById(R.id.tv6);
            label7 = itemView.findViewById(R.id.tv7);

            titleView = itemView.findViewById(R.id.tvEpos_title);
            addCheckBox = itemView.findViewById(R.id.cbEpos_ADD);
            bankNameView = itemView.findViewById(R.id.tvEpos_BankName);
            bankDetailsView = itemView.findViewById(R.id.tvEpos_BankDetails);
            creditFeeEdit = itemView.findViewById(R.id.etEpos_CreditFee);
            debitFeeEdit = itemView.findViewById(R.id.etEpos_DebitFee);
            d0CreditFeeEdit = itemView.findViewById(R.id.etEpos_D0CreditFee);
            d0CreditSingleFeeEdit = itemView.findViewById(R.id.etEpos_D0CreditSingleFee);
            d0DebitFeeEdit = itemView.findViewById(R.id.etEpos_D0DebitFee);
            d0DebitSingleFeeEdit = itemView.findViewById(R.id.etEpos_D0DebitSingleFee);

        }
    }
}
