/*
 * Shows a list of PolicyFeeBean entries as editable rate forms in a RecyclerView, with one row
 * layout per rate type: 1, 2 and 3 pick the scan, POS and Epos form holders, and any other value
 * gives an empty row. onBindViewHolder first strips the watchers an earlier bind left on a
 * recycled row. It then fills the fields from the bean's rate DTO, sets input limits by
 * EnvConfig.getUserType(), and attaches watchers that write each edit straight back into that
 * bean, so the list held here is itself the edited data. Type 3 rows also fetch bank names for the
 * bean's bank codes over the network, and a tap on their details view hands the shown names to the
 * BankClickListener. Each field's tag, holding its watcher, and the bank name view's tag, holding
 * the requested codes, are the per-view state that ties a recycled row to the bean it shows now.
 */
package com.quadalio.payment.ui.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.util.CharWhitelistFilterBuilder;
import com.quadalio.payment.util.LogUtils;
import com.quadalio.payment.util.StringUtils;
import com.quadalio.payment.util.ToastUtils;
import com.quadalio.payment.util.DecimalInputFilter;
import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.base.EnvConfig;
import com.quadalio.payment.common.bean.BankType;
import com.quadalio.payment.common.bean.PolicyFeeBean;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.code.Aggpay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description 政策Adapter
 *
 */
public class PolicyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied: the watchers set in onBindViewHolder change the beans of this
     * same list, so a caller that keeps the list, or reads it back through getPolicyList, sees
     * every typed value. getItemCount reads its size, so it has to be set before the adapter is
     * asked for rows.
     */
    protected List<PolicyFeeBean> policyList;
    /**
     * Receives the shown bank names when a type 3 row's details view is tapped and its name view
     * is not empty.
     */
    private BankClickListener bankClickListener;

    /**
     * Stores the given list itself; rows are built from it once RecyclerView asks for them.
     */
    public PolicyRecyclerAdapter(List<PolicyFeeBean> policyList) {
        this.policyList = policyList;
    }

    /**
     * Returns the same list the rows edit, so after the user types, its beans already carry the
     * new rate strings; no separate step copies values out of the views.
     */
    public List<PolicyFeeBean> getPolicyList() {
        return policyList;
    }

    public void setBankClickListener(BankClickListener bankClickListener) {
        this.bankClickListener = bankClickListener;
    }

    /**
     * Swaps in a new list and redraws every row; each rebind strips the old watchers first, so
     * edits from then on go only to the new list's beans.
     */
    public void setPolicyList(List<PolicyFeeBean> policyList) {
        this.policyList = policyList;
        notifyDataSetChanged();
    }

    /**
     * Takes off the watchers an earlier bind left in the row's fields, so that each field writes
     * only into the rates of the row it shows now.
     */
    static void unwatch(View view) {
        // Only EditText tags are read as watchers; other views, such as the Epos bank name
        // TextView whose tag holds bank codes, are skipped, so their tags are never cast to
        // TextWatcher.
        if (view instanceof EditText) ((EditText) view).removeTextChangedListener((TextWatcher) view.getTag());
        // Recurses into every ViewGroup child, depth first, so fields nested inside inner layouts
        // of the row are reached as well.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) unwatch(((ViewGroup) view).getChildAt(i));
    }

    /** Adds the field's watcher, kept in its tag for the row's next bind to take off. */
    static void watch(EditText edit, TextWatcher watcher) {
        // The tag holds a single watcher, so watch is called once per field per bind, after
        // unwatch; a second call on the same field would overwrite the tag and leave the first
        // watcher attached, out of reach of any later unwatch.
        edit.setTag(watcher);
        edit.addTextChangedListener(watcher);
    }

    @Override
    public int getItemCount() {
        // One row per bean, including beans of unknown rate type, which still take a position and
        // show as empty rows.
        return policyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps rateType 1, 2 and 3 to the same view type numbers that onCreateViewHolder and
        // onBindViewHolder switch on; any other value, such as 0 or 4, gives type 0 and an
        // EmptyViewHolder with nothing bound.
        PolicyFeeBean policyFeeBean = policyList.get(position);
        if (policyFeeBean.getRateType()==1){
            return 1;
        }else if (policyFeeBean.getRateType()==2) {
            return 2;
        }else if (policyFeeBean.getRateType()==3) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Runs again each time a row scrolls back into view or notifyDataSetChanged fires, so every
     * step here must work on a view that may still carry the text, filters, tags and listeners of
     * another bean.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every watcher made below captures this bean, so each keeps writing into it until the
        // row's next bind removes the watcher.
        PolicyFeeBean policyFeeBean = policyList.get(position);
        // Must come before the setText calls: on a recycled row the old watchers would otherwise
        // fire on setText and copy this bean's values into the bean the row showed before.
        unwatch(holder.itemView);
        // Switches on the holder's own type, so each cast below matches the holder class
        // onCreateViewHolder built for that type.
        switch (holder.getItemViewType()) {
            case 1:
                //绑定聚合扫码费率
                ScanFeeViewHolder scanFeeViewHolder = (ScanFeeViewHolder) holder;
                // The title is the fixed scan label followed by a dash and the template number;
                // for a template number of 8 it ends in "-8".
                scanFeeViewHolder.titleView.setText("聚合扫码费率信息(%)-" + policyFeeBean.getTemplateNo());
                // Fields are filled while no watcher is attached, so filling them writes nothing
                // back into the bean.
                scanFeeViewHolder.unionStandardCreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditRate());
                scanFeeViewHolder.unionStandardDebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitRate());
                scanFeeViewHolder.unionStandardDebitTopEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitFeeMax());
                scanFeeViewHolder.unionPayCreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getNfcCreditRate());
                scanFeeViewHolder.unionPayDebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getNfcDebitRate());
                scanFeeViewHolder.aliPayFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getAliPayRate());
                scanFeeViewHolder.wxPayFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getWechatRate());
                // Scan rows read the QR D0 values here, while POS rows read the non-QR D0 values
                // of the same DTO.
                scanFeeViewHolder.d0CreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditQrD0Rate());
                scanFeeViewHolder.d0CreditSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditQrD0SingleFee());
                scanFeeViewHolder.d0DebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitQrD0Rate());
                scanFeeViewHolder.d0DebitSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitQrD0SingleFee());
                // User types "1" and "2" get plain decimal limits: four decimals on the rate
                // fields and two on the per-transaction fees and the debit cap, which here also
                // gets a keyboard with a decimal point.
                if (EnvConfig.getUserType().equals("1") || EnvConfig.getUserType().equals("2")) {
                    InputFilter[] inputFilter = {new DecimalInputFilter().setMaxDecimals(4)};
                    // Two decimals, used for the D0 single fee fields and the debit cap.
                    InputFilter[] singleFilters = {new DecimalInputFilter().setMaxDecimals(2)};
                    scanFeeViewHolder.unionStandardCreditFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.unionStandardDebitFeeEdit.setFilters(inputFilter);
                    // The input type of the debit cap switches between this decimal keyboard and
                    // the digits-only one of the user type "3" branch, so a recycled field takes
                    // whichever the current user type sets.
                    scanFeeViewHolder.unionStandardDebitTopEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    scanFeeViewHolder.unionStandardDebitTopEdit.setFilters(singleFilters);
                    scanFeeViewHolder.unionPayCreditFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.unionPayDebitFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.aliPayFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.wxPayFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.d0CreditFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.d0CreditSingleFeeEdit.setFilters(singleFilters);
                    scanFeeViewHolder.d0DebitFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.d0DebitSingleFeeEdit.setFilters(singleFilters);
                } else if ("3".equals(EnvConfig.getUserType())) {
                    // Only a warning: when the stored cap already holds a decimal point the toast
                    // appears on each bind of this row, but neither the text nor the bean is
                    // changed.
                    if (policyFeeBean.getRateInfoResDTO().getDebitFeeMax().contains(".")) {
                        ToastUtils.show2(App.getInstance(), "封顶费用(借)只能是整数！");
                    }
                    List<String> list = new ArrayList<>();
                    list.add("0");
                    list.add("5");
                    InputFilter[] inputFilter = {new CharWhitelistFilterBuilder()
                            .setMaxDecimals(3)
                            .setWhitelist(list)
                    };
                    // One decimal for the two D0 single fee fields under user type "3".
                    InputFilter[] singleFilters = {new DecimalInputFilter().setMaxDecimals(1)};
                    scanFeeViewHolder.unionStandardCreditFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.unionStandardDebitFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.unionPayCreditFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.unionPayDebitFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.aliPayFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.wxPayFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.d0CreditFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.d0CreditSingleFeeEdit.setFilters(singleFilters);
                    scanFeeViewHolder.d0DebitFeeEdit.setFilters(inputFilter);
                    scanFeeViewHolder.d0DebitSingleFeeEdit.setFilters(singleFilters);
                    // TYPE_CLASS_NUMBER without the decimal flag gives a keyboard with no decimal
                    // point, in line with the integer-only cap the toast above warns about.
                    scanFeeViewHolder.unionStandardDebitTopEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                // Each watcher does its work in afterTextChanged, copying the full text into one
                // setter of the bean's rate DTO; the other two callbacks are empty.
                watch(scanFeeViewHolder.unionStandardCreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Stored as typed, not parsed, so clearing the field stores an empty
                        // string in the bean.
                        policyFeeBean.getRateInfoResDTO().setCreditRate(editable.toString());
                    }
                });
                watch(scanFeeViewHolder.unionStandardDebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitRate(editable.toString());
                    }
                });
                watch(scanFeeViewHolder.unionStandardDebitTopEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitFeeMax(editable.toString());
                        // The scan cap watcher also logs every new value, which the POS cap
                        // watcher does not.
                        LogUtils.log("设置-值"+editable);
                    }
                });
                // The unionPay fields are stored through the Nfc setters, the same pairing the
                // fill step uses with getNfcCreditRate and getNfcDebitRate.
                watch(scanFeeViewHolder.unionPayCreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setNfcCreditRate(editable.toString());
                    }
                });
                watch(scanFeeViewHolder.unionPayDebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setNfcDebitRate(editable.toString());
                    }
                });
                // Each field is written back through the setter matching the getter that filled
                // it, e.g. aliPayFeeEdit through setAliPayRate and wxPayFeeEdit through
                // setWechatRate.
                watch(scanFeeViewHolder.aliPayFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setAliPayRate(editable.toString());
                    }
                });
                watch(scanFeeViewHolder.wxPayFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setWechatRate(editable.toString());
                    }
                });
                // Scan D0 fields write into the QR D0 setters; the POS branch writes its D0 fields
                // into the non-QR ones, so the two row types never overwrite each other's D0
                // values.
                watch(scanFeeViewHolder.d0CreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditQrD0Rate(editable.toString());
                    }
                });
                watch(scanFeeViewHolder.d0CreditSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditQrD0SingleFee(editable.toString());
                    }
                });
                watch(scanFeeViewHolder.d0DebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitQrD0Rate(editable.toString());
                    }
                });
                watch(scanFeeViewHolder.d0DebitSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitQrD0SingleFee(editable.toString());
                    }
                });
                break;
            case 2:
                //绑定pos收单费率
                PosFeeViewHolder posFeeViewHolder = (PosFeeViewHolder) holder;
                // POS rows follow the same steps as scan rows but have no aliPayFeeEdit or
                // wxPayFeeEdit and use the non-QR D0 getters and setters, such as getCreditD0Rate
                // instead of getCreditQrD0Rate.
                posFeeViewHolder.titleView.setText("POS收单费率信息(%)-" + policyFeeBean.getTemplateNo());
                posFeeViewHolder.unionStandardCreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditRate());
                posFeeViewHolder.unionStandardDebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitRate());
                posFeeViewHolder.unionStandardDebitTopEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitFeeMax());
                posFeeViewHolder.unionPayCreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getNfcCreditRate());
                posFeeViewHolder.unionPayDebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getNfcDebitRate());
                posFeeViewHolder.d0CreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditD0Rate());
                posFeeViewHolder.d0CreditSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditD0SingleFee());
                posFeeViewHolder.d0DebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitD0Rate());
                posFeeViewHolder.d0DebitSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitD0SingleFee());
                // Same user type limits as the scan branch; they are written out again in each
                // branch, so a change to them has to be repeated in all three to keep the row
                // types alike.
                if (EnvConfig.getUserType().equals("1") || EnvConfig.getUserType().equals("2")) {
                    InputFilter[] inputFilter = {new DecimalInputFilter().setMaxDecimals(4)};
                    InputFilter[] singleFilters = {new DecimalInputFilter().setMaxDecimals(2)};
                    posFeeViewHolder.unionStandardCreditFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.unionStandardDebitFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.unionStandardDebitTopEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    posFeeViewHolder.unionStandardDebitTopEdit.setFilters(singleFilters);
                    posFeeViewHolder.unionPayCreditFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.unionPayDebitFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.d0CreditFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.d0CreditSingleFeeEdit.setFilters(singleFilters);
                    posFeeViewHolder.d0DebitFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.d0DebitSingleFeeEdit.setFilters(singleFilters);
                } else if ("3".equals(EnvConfig.getUserType())) {
                    // Same cap warning as the scan row, shown on each bind while the stored cap
                    // holds a decimal point.
                    if (policyFeeBean.getRateInfoResDTO().getDebitFeeMax().contains(".")) {
                        ToastUtils.show2(App.getInstance(), "封顶费用(借)只能是整数！");
                    }
                    List<String> list = new ArrayList<>();
                    list.add("0");
                    list.add("5");
                    InputFilter[] inputFilter = {new CharWhitelistFilterBuilder()
                            .setMaxDecimals(3)
                            .setWhitelist(list)
                    };
                    InputFilter[] singleFilters = {new DecimalInputFilter().setMaxDecimals(1)};
                    posFeeViewHolder.unionStandardCreditFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.unionStandardDebitFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.unionPayCreditFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.unionPayDebitFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.d0CreditFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.d0CreditSingleFeeEdit.setFilters(singleFilters);
                    posFeeViewHolder.d0DebitFeeEdit.setFilters(inputFilter);
                    posFeeViewHolder.d0DebitSingleFeeEdit.setFilters(singleFilters);
                    posFeeViewHolder.unionStandardDebitTopEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                // As in the scan row, watchers are attached only after fields and filters are set,
                // so the bind itself writes nothing back.
                watch(posFeeViewHolder.unionStandardCreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditRate(editable.toString());
                    }
                });
                watch(posFeeViewHolder.unionStandardDebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitRate(editable.toString());
                    }
                });
                watch(posFeeViewHolder.unionStandardDebitTopEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Stores the cap through setDebitFeeMax, the same DTO field the scan row
                        // writes, without logging.
                        policyFeeBean.getRateInfoResDTO().setDebitFeeMax(editable.toString());
                    }
                });
                watch(posFeeViewHolder.unionPayCreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setNfcCreditRate(editable.toString());
                    }
                });
                watch(posFeeViewHolder.unionPayDebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setNfcDebitRate(editable.toString());
                    }
                });
                // POS D0 fields write into setCreditD0Rate, setCreditD0SingleFee, setDebitD0Rate
                // and setDebitD0SingleFee.
                watch(posFeeViewHolder.d0CreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditD0Rate(editable.toString());
                    }
                });
                watch(posFeeViewHolder.d0CreditSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditD0SingleFee(editable.toString());
                    }
                });
                watch(posFeeViewHolder.d0DebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitD0Rate(editable.toString());
                    }
                });
                watch(posFeeViewHolder.d0DebitSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitD0SingleFee(editable.toString());
                    }
                });
                break;
            case 3:
                //绑定无卡费率
                EposFeeViewHolder eposFeeViewHolder = (EposFeeViewHolder) holder;
                // Epos rows add the bank names and have no debit cap field, so they never show the
                // cap warning.
                eposFeeViewHolder.titleView.setText("无卡费率信息(%)-" + policyFeeBean.getTemplateNo());
                // A bean with bank codes starts a name lookup. Otherwise the tag is set to null,
                // so a lookup still in flight for this recycled view finds no match and does not
                // write another bean's names.
                if (!StringUtils.isEmpty(policyFeeBean.getBankCodes())){
                    loadBankNames(policyFeeBean.getBankCodes(),eposFeeViewHolder.bankNameView);
                }else {
                    eposFeeViewHolder.bankNameView.setTag(null);
                    eposFeeViewHolder.bankNameView.setText("");
                }

                // A new click listener replaces the previous bind's. It reads bankNameView only
                // when tapped, so it sees whatever names have arrived by then.
                eposFeeViewHolder.bankDetailsView.setOnClickListener((view)->{
                    onBankNameClick(eposFeeViewHolder,view);
                });
                // Epos fields read their own Epos rate values, kept apart from the scan and POS
                // values in the same DTO.
                eposFeeViewHolder.creditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditEposRate());
                eposFeeViewHolder.debitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitEposRate());
                eposFeeViewHolder.d0CreditFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditEposD0Rate());
                eposFeeViewHolder.d0CreditSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getCreditEposD0SingleFee());
                eposFeeViewHolder.d0DebitFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitEposD0Rate());
                eposFeeViewHolder.d0DebitSingleFeeEdit.setText(policyFeeBean.getRateInfoResDTO().getDebitEposD0SingleFee());
                // Only rate and single fee limits are set here, as the Epos row has no cap field.
                if (EnvConfig.getUserType().equals("1") || EnvConfig.getUserType().equals("2")) {
                    InputFilter[] inputFilter = {new DecimalInputFilter().setMaxDecimals(4)};
                    InputFilter[] singleFilters = {new DecimalInputFilter().setMaxDecimals(2)};
                    eposFeeViewHolder.creditFeeEdit.setFilters(inputFilter);
                    eposFeeViewHolder.debitFeeEdit.setFilters(inputFilter);
                    eposFeeViewHolder.d0CreditFeeEdit.setFilters(inputFilter);
                    eposFeeViewHolder.d0CreditSingleFeeEdit.setFilters(singleFilters);
                    eposFeeViewHolder.d0DebitFeeEdit.setFilters(inputFilter);
                    eposFeeViewHolder.d0DebitSingleFeeEdit.setFilters(singleFilters);
                } else if ("3".equals(EnvConfig.getUserType())) {
                    // Same whitelist and three-decimal limit as the other row types under user
                    // type "3".
                    List<String> list = new ArrayList<>();
                    list.add("0");
                    list.add("5");
                    InputFilter[] inputFilter = {new CharWhitelistFilterBuilder()
                            .setMaxDecimals(3)
                            .setWhitelist(list)
                    };
                    InputFilter[] singleFilters = {new DecimalInputFilter().setMaxDecimals(1)};
                    eposFeeViewHolder.creditFeeEdit.setFilters(inputFilter);
                    eposFeeViewHolder.debitFeeEdit.setFilters(inputFilter);
                    eposFeeViewHolder.d0CreditFeeEdit.setFilters(inputFilter);
                    eposFeeViewHolder.d0CreditSingleFeeEdit.setFilters(singleFilters);
                    eposFeeViewHolder.d0DebitFeeEdit.setFilters(inputFilter);
                    eposFeeViewHolder.d0DebitSingleFeeEdit.setFilters(singleFilters);
                }
                // Each Epos field writes back through its Epos setter, e.g. creditFeeEdit through
                // setCreditEposRate.
                watch(eposFeeViewHolder.creditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditEposRate(editable.toString());
                    }
                });
                watch(eposFeeViewHolder.debitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitEposRate(editable.toString());
                    }
                });
                watch(eposFeeViewHolder.d0CreditFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditEposD0Rate(editable.toString());
                    }
                });
                watch(eposFeeViewHolder.d0CreditSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setCreditEposD0SingleFee(editable.toString());
                    }
                });
                watch(eposFeeViewHolder.d0DebitFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitEposD0Rate(editable.toString());
                    }
                });
                watch(eposFeeViewHolder.d0DebitSingleFeeEdit, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        policyFeeBean.getRateInfoResDTO().setDebitEposD0SingleFee(editable.toString());
                    }
                });
                break;
            // Type 0 rows hold no fields, so there is nothing to bind.
            default:
                break;
        }
    }

    /*获取银行名称*/
    void loadBankNames(String loadEposBankNames, TextView view) {
        // Sends the bank code string unchanged under the key "typeCodes". The returned names are
        // written into the given view when the response arrives, not during binding, and only if
        // the view still shows these codes.
        view.setTag(loadEposBankNames);
        // Clearing the text at once keeps a recycled row from showing the previous bean's names,
        // and makes onBankNameClick ignore taps until the new names arrive.
        view.setText("");
        // The codes go out as they are stored in the bean, without splitting or trimming.
        HashMap<String, String> map = new HashMap<>();
        map.put("typeCodes", loadEposBankNames);
        // Only onSuccess is overridden, and it is the only place in this method that writes names,
        // so if onSuccess never runs the name view stays empty.
        NetWorks.getBankTypeCodeList(map, new CommDataObserver<BankType>(false, App.getInstance()) {
            @Override
            public void onSuccess(List<BankType> data) {
                super.onSuccess(data);
                // Compares with the tag set above: if the row has since been rebound to other
                // codes, or to none (tag null), the reply belongs to an earlier bean and is
                // dropped. For example, codes "A" requested, row rebound to "B" before the reply:
                // the tag is "B", "A".equals("B") is false, and nothing is written.
                if (!loadEposBankNames.equals(view.getTag())) {
                    return;
                }
                // Joins the bank names in reply order with commas and no spaces: entries named X
                // and Y give "X,Y", a single entry gives "X", and an empty list gives an empty
                // string.
                StringBuilder bankNames = new StringBuilder();
                for (int i = 0; i < data.size(); i++) {
                    bankNames.append(data.get(i).getBankName());
                    if (i < data.size() - 1) {
                        bankNames.append(",");
                    }
                }
                view.setText(bankNames.toString());
            }
        });
    }

    /**
     * Passes the text of bankNameView, the comma-joined names written by loadBankNames, not the
     * bean's codes. An empty name view, as before the reply or for a bean with no codes, makes the
     * tap do nothing.
     */
    private void onBankNameClick(EposFeeViewHolder eposFeeViewHolder, View view) {
        if (!StringUtils.isEmpty(eposFeeViewHolder.bankNameView.getText().toString())){
            bankClickListener.onBankClick(eposFeeViewHolder.bankNameView.getText().toString());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false, since RecyclerView adds each row to the
        // parent itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // The viewType values come from getItemViewType; each case pairs a layout with the holder
        // that looks up that layout's ids, so the casts in onBindViewHolder always match.
        switch (viewType) {
            case 1:
                //聚合扫码费率
                view = inflater.inflate(R.layout.item_agency_scancode, parent, false);
                ScanFeeViewHolder scanHolder = new ScanFeeViewHolder(view);
                return scanHolder;
            case 2:
                //收单费率
                view = inflater.inflate(R.layout.item_agency_posfee, parent, false);
                PosFeeViewHolder posFeeViewHolder = new PosFeeViewHolder(view);
                return posFeeViewHolder;
            case 3:
                //无卡费率
                view = inflater.inflate(R.layout.item_agency_eposfee, parent, false);
                EposFeeViewHolder eposFeeViewHolder = new EposFeeViewHolder(view);
                return eposFeeViewHolder;
            // Type 0, and any value outside 1 to 3, gets the empty layout, matching the default
            // case of onBindViewHolder.
            default:
                view = inflater.inflate(R.layout.item_empty, parent, false);
                EmptyViewHolder emptyViewHolder = new EmptyViewHolder(view);
                return emptyViewHolder;
        }


    }

    /**
     * Looks up the scan row's title and eleven edit fields once per inflated view, so each bind
     * reuses them without searching the layout again.
     */
    private class ScanFeeViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final EditText unionStandardCreditFeeEdit;
        private final EditText unionStandardDebitFeeEdit;
        private final EditText unionStandardDebitTopEdit;
        private final EditText unionPayCreditFeeEdit;
        private final EditText unionPayDebitFeeEdit;
        private final EditText wxPayFeeEdit;
        private final EditText aliPayFeeEdit;
        private final EditText d0CreditFeeEdit;
        private final EditText d0CreditSingleFeeEdit;
        private final EditText d0DebitFeeEdit;
        private final EditText d0DebitSingleFeeEdit;

        public ScanFeeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvScan_title);
            unionStandardCreditFeeEdit = itemView.findViewById(R.id.etScan_UnionStandardCreditFee);
            unionStandardDebitFeeEdit = itemView.findViewById(R.id.etScan_UnionStandardDebitFee);
            unionStandardDebitTopEdit = itemView.findViewById(R.id.etScan_UnionStandardDebitTop);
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
     * Like the scan holder without aliPayFeeEdit and wxPayFeeEdit: the title plus nine edit fields
     * from the POS layout.
     */
    private class PosFeeViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final EditText unionStandardCreditFeeEdit;
        private final EditText unionStandardDebitFeeEdit;
        private final EditText unionStandardDebitTopEdit;
        private final EditText unionPayCreditFeeEdit;
        private final EditText unionPayDebitFeeEdit;
        private final EditText d0CreditFeeEdit;
        private final EditText d0CreditSingleFeeEdit;
        private final EditText d0DebitFeeEdit;
        private final EditText d0DebitSingleFeeEdit;

        public PosFeeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvPos_title);
            unionStandardCreditFeeEdit = itemView.findViewById(R.id.etPos_UnionStandardCreditFee);
            unionStandardDebitFeeEdit = itemView.findViewById(R.id.etPos_UnionStandardDebitFee);
            unionStandardDebitTopEdit = itemView.findViewById(R.id.etPos_UnionStandardDebitTop);
            unionPayCreditFeeEdit = itemView.findViewById(R.id.etPos_UnionPayCreditFee);
            unionPayDebitFeeEdit = itemView.findViewById(R.id.etPos_UnionPayDebitFee);
            d0CreditFeeEdit = itemView.findViewById(R.id.etPos_D0CreditFee);
            d0CreditSingleFeeEdit = itemView.findViewById(R.id.etPos_D0CreditSingleFee);
            d0DebitFeeEdit = itemView.findViewById(R.id.etPos_D0DebitFee);
            d0DebitSingleFeeEdit = itemView.findViewById(R.id.etPos_D0DebitSingleFee);
        }
    }

    /**
     * Besides the title it holds bankNameView, whose tag carries the requested codes between
     * loadBankNames and its reply, and bankDetailsView, the tap target, plus six edit fields.
     */
    private class EposFeeViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView bankNameView;
        private final TextView bankDetailsView;
        private final EditText creditFeeEdit;
        private final EditText debitFeeEdit;
        private final EditText d0CreditFeeEdit;
        private final EditText d0CreditSingleFeeEdit;
        private final EditText d0DebitFeeEdit;
        private final EditText d0DebitSingleFeeEdit;

        public EposFeeViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvEpos_title);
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

    /**
     * Row for beans whose rateType is not 1, 2 or 3; it has no fields and onBindViewHolder binds
     * nothing into it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host screen; the string it receives is the text shown in bankNameView,
     * the comma-joined names built by loadBankNames, and it is called only when that text is not
     * empty.
     */
    public interface BankClickListener {
        void onBankClick(String bankCodes);
    }

}
