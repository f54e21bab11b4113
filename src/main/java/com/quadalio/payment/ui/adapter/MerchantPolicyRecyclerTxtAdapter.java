/*
 * Shows a merchant's fee-rate policies in a RecyclerView, one card per PolicyFeeBean.
 * getItemViewType maps each bean's rate type to a layout, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder copies the bean's rate values into that holder's TextViews. Rows of
 * type 3 also turn their bank codes into bank names through an asynchronous request in
 * loadBankNames, using a tag on the name view to drop replies meant for an earlier binding.
 * Tapping the bank-details view passes the loaded names to the BankClickListener supplied by the
 * caller.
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

public class MerchantPolicyRecyclerTxtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for a tap on the bank-details view; txt is the comma-joined bank-name text
     * currently shown in that row, and onEposBankClick calls it only when that text is non-empty.
     */
    public interface BankClickListener {
        void onBankClick(String txt);
    }

    /**
     * Backing list held by reference; getItemCount, getItemViewType and onBindViewHolder all index
     * into it, so it has to be non-null before the RecyclerView asks for a count.
     */
    protected List<PolicyFeeBean> policyFees;

    public MerchantPolicyRecyclerTxtAdapter(List<PolicyFeeBean> policyFees) {
        this.policyFees = policyFees;
    }

    /**
     * Receives bank-name taps from type-3 rows; it is read only when a tap happens, so it can be
     * set after rows are bound.
     */
    private BankClickListener bankClickListener;

    public void setBankClickListener(BankClickListener bankClickListener) {
        this.bankClickListener = bankClickListener;
    }

    /**
     * Replaces the list and redraws every row, since no per-item change information is kept;
     * type-3 rows send fresh bank-name requests as they rebind.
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
        // Rate types 1, 2 and 3 become view types of the same number; any other value, for example
        // 0 or 4, falls through to 0, which onCreateViewHolder turns into an empty placeholder row
        // and onBindViewHolder leaves untouched.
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
        // Switches on the holder's own view type instead of recomputing it from the bean; the
        // casts below hold only because onCreateViewHolder builds the holder class that matches
        // each type number.
        switch (hodler.getItemViewType()) {
            case 1:
                ScanHolder scanHodler = (ScanHolder) hodler;
                // Scan rows get a fixed title; every other field is copied unchanged from the
                // bean's rate DTO, with no formatting done here.
                scanHodler.titleView.setText("聚合扫码费率信息(%)");
                scanHodler.unionStandardCreditFeeView.setText(policyFee.getRateInfoResDTO().getCreditRate());
                scanHodler.unionStandardDebitFeeView.setText(policyFee.getRateInfoResDTO().getDebitRate());
                scanHodler.unionStandardDebitTopView.setText(policyFee.getRateInfoResDTO().getDebitFeeMax());
                scanHodler.unionPayCreditFeeView.setText(policyFee.getRateInfoResDTO().getNfcCreditRate());
                scanHodler.unionPayDebitFeeView.setText(policyFee.getRateInfoResDTO().getNfcDebitRate());
                scanHodler.aliPayFeeView.setText(policyFee.getRateInfoResDTO().getAliPayRate());
                scanHodler.wxPayFeeView.setText(policyFee.getRateInfoResDTO().getWechatRate());
                // The four D0 fields of scan rows come from the QR-specific getters, not the plain
                // D0 getters that POS rows use.
                scanHodler.d0CreditFeeView.setText(policyFee.getRateInfoResDTO().getCreditQrD0Rate());
                scanHodler.d0CreditSingleFeeView.setText(policyFee.getRateInfoResDTO().getCreditQrD0SingleFee());
                scanHodler.d0DebitFeeView.setText(policyFee.getRateInfoResDTO().getDebitQrD0Rate());
                scanHodler.d0DebitSingleFeeView.setText(policyFee.getRateInfoResDTO().getDebitQrD0SingleFee());
                break;
            case 2:
                // POS rows fill ten views: there are no Alipay or WeChat fields, and the D0 values
                // come from the non-QR getters.
                POSHolder posHodler = (POSHolder) hodler;
                posHodler.titleView.setText("POS收单费率信息(%)");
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
                eposHolder.titleView.setText("无卡费率信息(%)");
                // Bank names are fetched only when the bean carries codes; the text is cleared
                // first, so a recycled view does not keep the previous row's names while the
                // request is in flight.
                if (!StringUtils.isEmpty(policyFee.getBankCodes())) {
                    eposHolder.bankNameView.setText("");
                    loadBankNames(policyFee.getBankCodes(), eposHolder.bankNameView);
                } else {
                    // With no codes the tag is reset to null, so a reply still pending for this
                    // view's earlier codes fails the tag check in loadBankNames and is dropped
                    // instead of filling a row that has no banks.
                    eposHolder.bankNameView.setTag(R.id.tvEpos_BankName, null);
                    eposHolder.bankNameView.setText("");
                }
                // Each bind replaces the previous listener; the lambda captures this holder and
                // reads the bank-name text at tap time, so it sees names that arrived after
                // binding.
                eposHolder.bankDetailsView.setOnClickListener(view -> onEposBankClick(eposHolder, view));

                // The six remaining card-not-present fields use the Epos-specific getters of the
                // rate DTO.
                eposHolder.creditFeeView.setText(policyFee.getRateInfoResDTO().getCreditEposRate());
                eposHolder.debitFeeView.setText(policyFee.getRateInfoResDTO().getDebitEposRate());
                eposHolder.d0CreditFeeView.setText(policyFee.getRateInfoResDTO().getCreditEposD0Rate());
                eposHolder.d0CreditSingleFeeView.setText(policyFee.getRateInfoResDTO().getCreditEposD0SingleFee());
                eposHolder.d0DebitFeeView.setText(policyFee.getRateInfoResDTO().getDebitEposD0Rate());
                eposHolder.d0DebitSingleFeeView.setText(policyFee.getRateInfoResDTO().getDebitEposD0SingleFee());
                break;
            // View type 0 rows use the empty layout and have nothing to fill.
            default:
                break;
        }
    }

    private void onEposBankClick(EposHolder eposHolder, View view) {
        // A tap before the names arrive, or on a row without bank codes, finds empty text and does
        // nothing.
        if (!StringUtils.isEmpty(eposHolder.bankNameView.getText().toString())) {
            bankClickListener.onBankClick(eposHolder.bankNameView.getText().toString());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each layout is inflated unattached (false) because RecyclerView adds the item view
        // itself; the holder constructor then looks up its TextViews once, so binding only sets
        // text.
        switch (viewType) {
            case 1:
                return new ScanHolder(inflater.inflate(R.layout.item_agency_scancode_txt, parent, false));
            case 2:
                return new POSHolder(inflater.inflate(R.layout.item_agency_posfee_txt, parent, false));
            case 3:
                return new EposHolder(inflater.inflate(R.layout.item_agency_eposfee_txt, parent, false));
            default:
                // Any view type other than 1 to 3 gets item_empty, which matches the 0 that
                // getItemViewType returns for unknown rate types.
                return new EmptyHolder(inflater.inflate(R.layout.item_empty, parent, false));
        }

    }

    /**
     * Placeholder holder with no view references, used only for view type 0.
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
        // The codes string goes unchanged into the single request parameter typeCodes; it is not
        // split or checked here.
        HashMap<String, String> map = new HashMap<>();
        map.put("typeCodes", typeCodes);
        // Remembers which codes the view is waiting for, so a reply for an earlier row is ignored.
        tvbankName.setTag(R.id.tvEpos_BankName, typeCodes);

        // Only onSuccess is overridden, so after a failed request the name view keeps the empty
        // text set during binding.
        NetWorks.getBankTypeCodeList(map, new CommDataObserver<BankType>(false, App.getInstance()) {
            @Override
            public void onSuccess(List<BankType> data) {
                super.onSuccess(data);
                // Worked case: a row bound with codes A starts a request, then is recycled and
                // rebound with codes B before the reply. The tag now holds B, the comparison with
                // A fails and the old names are discarded; a tag reset to null fails the same way.
                if (!typeCodes.equals(tvbankName.getTag(R.id.tvEpos_BankName))) {
                    return;
                }
                StringBuilder stringBuilder = new StringBuilder();
                // Joins names with commas and no spaces: names X, Y, Z become "X,Y,Z". The
                // separator is skipped after the last index, and an empty list yields empty text,
                // which onEposBankClick treats as nothing to report.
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
     * Holder for rate type 1, inflated from item_agency_scancode_txt; it looks up its twelve
     * TextViews once. Each id must exist in that layout, because a missing one leaves the field
     * null and setText in onBindViewHolder then throws.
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
     * Holder for rate type 2, inflated from item_agency_posfee_txt, with ten TextViews looked up
     * once at construction.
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
     * Holder for rate type 3, inflated from item_agency_eposfee_txt; bankNameView also carries the
     * request tag keyed by R.id.tvEpos_BankName, and bankDetailsView is the tap target.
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
         * Nine TextViews are looked up here, and each id must be present in the Epos layout for
         * binding to work.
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
