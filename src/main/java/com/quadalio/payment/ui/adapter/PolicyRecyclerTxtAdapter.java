/*
 * Lists fee-rate policy templates in a RecyclerView, one card per PolicyFeeBean, with each card
 * title ending in the bean's template number. The bean's rate type picks one of three layouts, or
 * an empty placeholder, through getItemViewType and onCreateViewHolder, and onBindViewHolder
 * copies the matching rate values into the holder. Type-3 rows look up their bank names
 * asynchronously in loadBankNames, and a tag on the name view makes sure only the latest binding's
 * reply is shown. A tap on the bank-details view forwards the shown names to the caller's
 * BankClickListener.
 */
package com.quadalio.payment.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadalio.payment.common.base.App;
import com.quadalio.payment.common.bean.BankType;
import com.quadalio.payment.common.bean.PolicyFeeBean;
import com.quadalio.payment.threelib.retrofit.CommDataObserver;
import com.quadalio.payment.threelib.retrofit.NetWorks;
import com.quadalio.payment.util.StringUtils;
import com.code.Aggpay.R;

import java.util.HashMap;
import java.util.List;

public class PolicyRecyclerTxtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called with the comma-joined bank names shown in a type-3 row; onEposBankClick never passes
     * empty text.
     */
    public interface BankClickListener {
        void onBankClick(String txt);
    }

    /**
     * Backing list held by reference and indexed by position in getItemCount, getItemViewType and
     * onBindViewHolder; it must be non-null once the adapter is attached.
     */
    protected List<PolicyFeeBean> policyFees;

    public PolicyRecyclerTxtAdapter(List<PolicyFeeBean> policyFees) {
        this.policyFees = policyFees;
    }

    /**
     * Read only at tap time, so it can be set before or after rows are bound.
     */
    private BankClickListener bankClickListener;

    public void setBankClickListener(BankClickListener bankClickListener) {
        this.bankClickListener = bankClickListener;
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, so every visible row rebinds and type-3
     * rows request their bank names again.
     */
    public void setPolicyFees(List<PolicyFeeBean> policyFees) {
        this.policyFees = policyFees;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return policyFees.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rate types 1, 2 and 3 pass through as view types; any other rate type, for example 7,
        // gives 0 and an empty placeholder row.
        PolicyFeeBean policyFeeBean = policyFees.get(position);
        if (policyFeeBean.getRateType() == 1) {
            return 1;
        } else if (policyFeeBean.getRateType() == 2) {
            return 2;
        } else if (policyFeeBean.getRateType() == 3) {
            return 3;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder hodler, int position) {
        PolicyFeeBean policyFee = policyFees.get(position);
        // Uses the type the holder was created with; each cast below relies on onCreateViewHolder
        // having built the matching holder class for that number.
        switch (hodler.getItemViewType()) {
            case 1:
                ScanHolder scanHodler = (ScanHolder) hodler;
                // The title is the fixed scan heading, a dash and the template number: template T1
                // gives a title ending in "(%)-T1", and a null template number is appended as the
                // text null.
                scanHodler.titleView.setText("聚合扫码费率信息(%)-" + policyFee.getTemplateNo());
                scanHodler.unionStandardCreditFeeView.setText(policyFee.getRateInfoResDTO().getCreditRate());
                scanHodler.unionStandardDebitFeeView.setText(policyFee.getRateInfoResDTO().getDebitRate());
                scanHodler.unionStandardDebitTopView.setText(policyFee.getRateInfoResDTO().getDebitFeeMax());
                scanHodler.unionPayCreditFeeView.setText(policyFee.getRateInfoResDTO().getNfcCreditRate());
                scanHodler.unionPayDebitFeeView.setText(policyFee.getRateInfoResDTO().getNfcDebitRate());
                scanHodler.aliPayFeeView.setText(policyFee.getRateInfoResDTO().getAliPayRate());
                scanHodler.wxPayFeeView.setText(policyFee.getRateInfoResDTO().getWechatRate());
                // Scan rows take their D0 values from the QR-specific getters of the rate DTO.
                scanHodler.d0CreditFeeView.setText(policyFee.getRateInfoResDTO().getCreditQrD0Rate());
                scanHodler.d0CreditSingleFeeView.setText(policyFee.getRateInfoResDTO().getCreditQrD0SingleFee());
                scanHodler.d0DebitFeeView.setText(policyFee.getRateInfoResDTO().getDebitQrD0Rate());
                scanHodler.d0DebitSingleFeeView.setText(policyFee.getRateInfoResDTO().getDebitQrD0SingleFee());
                break;
            case 2:
                POSHolder posHodler = (POSHolder) hodler;
                // POS rows use the same title pattern and ten fields, with D0 values from the
                // non-QR getters and no wallet fields.
                posHodler.titleView.setText("POS收单费率信息(%)-" + policyFee.getTemplateNo());
                posHodler.unionStandardCreditFeeView.setText(policyFee.getRateInfoResDTO().getCreditRate());
                posHodler.unionStandardDebitFeeView.setText(policyFee.getRateInfoResDTO().getDebitRate());
                posHodler.unionStandardDebitTopView.setText(policyFee.getRateInfoResDTO().getDebitFeeMax());
                posHodler.unionPayCreditFeeView.setText(policyFee.getRateInfoResDTO().getNfcCreditRate());
                posHodler.unionPayDebitFeeView.setText(policyFee.getRateInfoResDTO().getNfcDebitRate());
                posHodler.d0CreditFeeView.setText(policyFee.getRateInfoResDTO().getCreditD0Rate());
                posHodler.d0CreditSingleFeeView.setText(policyFee.getRateInfoResDTO().getCreditD0SingleFee());
                posHodler.d0DebitFeeView.setText(policyFee.getRateInfoResDTO().getDebitD0Rate());
                posHodler.d0DebitSingleFeeView.setText(policyFee.getRateInfoResDTO().getDebitD0SingleFee());
                break;
            case 3:
                EposHolder eposHolder = (EposHolder) hodler;
                eposHolder.titleView.setText("无卡费率信息(%)-" + policyFee.getTemplateNo());
                // When codes exist, loadBankNames itself tags the view and blanks its text before
                // sending the request.
                if (!StringUtils.isEmpty(policyFee.getBankCodes())) {
                    loadBankNames(policyFee.getBankCodes(), eposHolder.bankNameView);
                } else {
                    // With no codes the tag becomes null, so a reply still pending for this view's
                    // earlier codes fails the equals check in onSuccess and cannot write names
                    // into a row that has none.
                    eposHolder.bankNameView.setTag(R.id.tvEpos_BankName, null);
                    eposHolder.bankNameView.setText("");
                }
                // Each bind installs a new listener bound to this holder; it reads the name text
                // when tapped, so names that arrive later are included.
                eposHolder.bankDetailsView.setOnClickListener(view -> onEposBankClick(eposHolder, view));

                // The six card-not-present fields come from the Epos-specific getters.
                eposHolder.creditFeeView.setText(policyFee.getRateInfoResDTO().getCreditEposRate());
                eposHolder.debitFeeView.setText(policyFee.getRateInfoResDTO().getDebitEposRate());
                eposHolder.d0CreditFeeView.setText(policyFee.getRateInfoResDTO().getCreditEposD0Rate());
                eposHolder.d0CreditSingleFeeView.setText(policyFee.getRateInfoResDTO().getCreditEposD0SingleFee());
                eposHolder.d0DebitFeeView.setText(policyFee.getRateInfoResDTO().getDebitEposD0Rate());
                eposHolder.d0DebitSingleFeeView.setText(policyFee.getRateInfoResDTO().getDebitEposD0SingleFee());
                break;
            // View type 0 rows have nothing to bind.
            default:
                break;
        }
    }

    private void onEposBankClick(EposHolder eposHolder, View view) {
        // Empty text means the names have not arrived, the request failed or the row has no codes;
        // in each case the tap is ignored.
        if (!StringUtils.isEmpty(eposHolder.bankNameView.getText().toString())) {
            bankClickListener.onBankClick(eposHolder.bankNameView.getText().toString());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Layouts are inflated unattached because RecyclerView attaches item views itself.
        switch (viewType) {
            case 1:
                return new ScanHolder(inflater.inflate(R.layout.item_agency_scancode_txt, parent, false));
            case 2:
                return new POSHolder(inflater.inflate(R.layout.item_agency_posfee_txt, parent, false));
            case 3:
                return new EposHolder(inflater.inflate(R.layout.item_agency_eposfee_txt, parent, false));
            default:
                // Any view type other than 1 to 3 falls back to item_empty, matching the 0 from
                // getItemViewType.
                return new EmptyHolder(inflater.inflate(R.layout.item_empty, parent, false));
        }

    }

    /**
     * Placeholder holder with no fields, used only for view type 0.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }



    /**
     * 查询银行名称
     * @param typeCodes
     * @param tvbankName
     */
    void loadBankNames(String typeCodes, TextView tvbankName) {
        // The codes string is sent unchanged as the only request parameter, typeCodes.
        HashMap<String, String> map = new HashMap<>();
        map.put("typeCodes", typeCodes);
        // The tag is set before the request starts, so the reply's check always compares against
        // the newest binding of this view.
        tvbankName.setTag(R.id.tvEpos_BankName, typeCodes);
        // Clearing the text here means the view stays blank until a matching reply arrives, and
        // stays blank if the request fails.
        tvbankName.setText("");

        // Writes into the captured TextView only when the reply arrives through onSuccess and the
        // view is still bound to the same codes.
        NetWorks.getBankTypeCodeList(map, new CommDataObserver<BankType>(false, App.getInstance()) {
            @Override
            public void onSuccess(List<BankType> data) {
                super.onSuccess(data);
                // Worked case: bound with codes A, then rebound with codes B before A's reply; the
                // tag holds B, A does not equal B, and A's names are discarded.
                if (!typeCodes.equals(tvbankName.getTag(R.id.tvEpos_BankName))) {
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                // Names X, Y, Z become "X,Y,Z": a comma follows every name except the last, and an
                // empty list leaves the text empty.
                for (int index = 0; index < data.size(); index++) {
                    stringBuilder.append(data.get(index).getBankName());
                    if (index < data.size() -1) {
                        stringBuilder.append(",");
                    }
                }

                tvbankName.setText(stringBuilder.toString());
            }
        });
    }

    /**
     * Holder for rate type 1 with twelve TextViews looked up once from item_agency_scancode_txt; a
     * missing id leaves its field null and setText in onBindViewHolder then throws.
     */
    public static class ScanHolder extends RecyclerView.ViewHolder {
        //tvScan_title
        public TextView titleView;
        //etScan_UnionStandardCreditFee
        public TextView unionStandardCreditFeeView;
        //etScan_UnionStandardDebitFee
        public TextView unionStandardDebitFeeView;
        //etScan_UnionStandardDebitTop
        public TextView unionStandardDebitTopView;
        //etScan_UnionPayCreditFee
        public TextView unionPayCreditFeeView;
        //etScan_UnionPayDebitFee
        public TextView unionPayDebitFeeView;
        //etScan_WXPayFee
        public TextView wxPayFeeView;
        //etScan_AliPayFee
        public TextView aliPayFeeView;
        //etScan_D0CreditFee
        public TextView d0CreditFeeView;
        //etScan_D0CreditSingleFee
        public TextView d0CreditSingleFeeView;
        //etScan_D0DebitFee
        public TextView d0DebitFeeView;
        //etScan_D0DebitSingleFee
        public TextView d0DebitSingleFeeView;
        public ScanHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tvScan_title);
            unionStandardCreditFeeView = (TextView)itemView.findViewById(R.id.etScan_UnionStandardCreditFee);
            unionStandardDebitFeeView = (TextView)itemView.findViewById(R.id.etScan_UnionStandardDebitFee);
            unionStandardDebitTopView = (TextView)itemView.findViewById(R.id.etScan_UnionStandardDebitTop);
            unionPayCreditFeeView = (TextView)itemView.findViewById(R.id.etScan_UnionPayCreditFee);
            unionPayDebitFeeView = (TextView)itemView.findViewById(R.id.etScan_UnionPayDebitFee);
            wxPayFeeView = (TextView)itemView.findViewById(R.id.etScan_WXPayFee);
            aliPayFeeView = (TextView)itemView.findViewById(R.id.etScan_AliPayFee);
            d0CreditFeeView = (TextView)itemView.findViewById(R.id.etScan_D0CreditFee);
            d0CreditSingleFeeView = (TextView)itemView.findViewById(R.id.etScan_D0CreditSingleFee);
            d0DebitFeeView = (TextView)itemView.findViewById(R.id.etScan_D0DebitFee);
            d0DebitSingleFeeView = (TextView)itemView.findViewById(R.id.etScan_D0DebitSingleFee);
        }
    }

    /**
     * Holder for rate type 2 with ten TextViews looked up once from item_agency_posfee_txt.
     */
    public static class POSHolder extends RecyclerView.ViewHolder {
        //tvPos_title
        public TextView titleView;
        //etPos_UnionStandardCreditFee
        public TextView unionStandardCreditFeeView;
        //etPos_UnionStandardDebitFee
        public TextView unionStandardDebitFeeView;
        //etPos_UnionStandardDebitTop
        public TextView unionStandardDebitTopView;
        //etPos_UnionPayCreditFee
        public TextView unionPayCreditFeeView;
        //etPos_UnionPayDebitFee
        public TextView unionPayDebitFeeView;
        //etPos_D0CreditFee
        public TextView d0CreditFeeView;
        //etPos_D0CreditSingleFee
        public TextView d0CreditSingleFeeView;
        //etPos_D0DebitFee
        public TextView d0DebitFeeView;
        //etPos_D0DebitSingleFee
        public TextView d0DebitSingleFeeView;
        public POSHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tvPos_title);
            unionStandardCreditFeeView = (TextView)itemView.findViewById(R.id.etPos_UnionStandardCreditFee);
            unionStandardDebitFeeView = (TextView)itemView.findViewById(R.id.etPos_UnionStandardDebitFee);
            unionStandardDebitTopView = (TextView)itemView.findViewById(R.id.etPos_UnionStandardDebitTop);
            unionPayCreditFeeView = (TextView)itemView.findViewById(R.id.etPos_UnionPayCreditFee);
            unionPayDebitFeeView = (TextView)itemView.findViewById(R.id.etPos_UnionPayDebitFee);
            d0CreditFeeView = (TextView)itemView.findViewById(R.id.etPos_D0CreditFee);
            d0CreditSingleFeeView = (TextView)itemView.findViewById(R.id.etPos_D0CreditSingleFee);
            d0DebitFeeView = (TextView)itemView.findViewById(R.id.etPos_D0DebitFee);
            d0DebitSingleFeeView = (TextView)itemView.findViewById(R.id.etPos_D0DebitSingleFee);
        }
    }

    /**
     * Holder for rate type 3; bankNameView holds both the names and the request tag keyed by
     * R.id.tvEpos_BankName, and bankDetailsView receives taps.
     */
    public static class EposHolder extends RecyclerView.ViewHolder {
        //tvEpos_title
        public TextView titleView;
        //tvEpos_BankName
        public TextView bankNameView;
        //tvEpos_BankDetails
        public TextView bankDetailsView;
        //etEpos_CreditFee
        public TextView creditFeeView;
        //etEpos_DebitFee
        public TextView debitFeeView;
        //etEpos_D0CreditFee
        public TextView d0CreditFeeView;
        //etEpos_D0CreditSingleFee
        public TextView d0CreditSingleFeeView;
        //etEpos_D0DebitFee
        public TextView d0DebitFeeView;
        //etEpos_D0DebitSingleFee
        public TextView d0DebitSingleFeeView;
        /**
         * All nine ids have to exist in item_agency_eposfee_txt for binding to work.
         */
        public EposHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.tvEpos_title);
            bankNameView = (TextView)itemView.findViewById(R.id.tvEpos_BankName);
            bankDetailsView = (TextView)itemView.findViewById(R.id.tvEpos_BankDetails);
            creditFeeView = (TextView)itemView.findViewById(R.id.etEpos_CreditFee);
            debitFeeView = (TextView)itemView.findViewById(R.id.etEpos_DebitFee);
            d0CreditFeeView = (TextView)itemView.findViewById(R.id.etEpos_D0CreditFee);
            d0CreditSingleFeeView = (TextView)itemView.findViewById(R.id.etEpos_D0CreditSingleFee);
            d0DebitFeeView = (TextView)itemView.findViewById(R.id.etEpos_D0DebitFee);
            d0DebitSingleFeeView = (TextView)itemView.findViewById(R.id.etEpos_D0DebitSingleFee);
        }
    }
}
