/*
 * Fills a fee-details screen from a MerchantFeeBean. Each rate view gets a label string resource,
 * the bean's value and a percent suffix, and two views join two formatted strings.
 * setMerchantFeeBean, or setVariable with id 1, stores the bean, sets dirty bit 0x1 and requests a
 * rebind, while invalidateAll sets bit 0x2. executeBindings later takes and clears the flags under
 * the object lock, then builds all text outside the lock and writes it to the views. No observable
 * fields are tracked, so changes inside the bean show only after the bean is set again or
 * everything is invalidated.
 */
package com.quadalio.payment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.code.Aggpay.R;

public class ActivityFeeDetailsBindingImpl extends ActivityFeeDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array: slots 8 to 20 are found by id, while slots
        // 0 to 7 are the root and the views that get text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_view, 8);
        sViewsWithIds.put(R.id.tv_t_card, 9);
        sViewsWithIds.put(R.id.tv_t_union, 10);
        sViewsWithIds.put(R.id.tv_t_code, 11);
        sViewsWithIds.put(R.id.view, 12);
        sViewsWithIds.put(R.id.tv_t_title, 13);
        sViewsWithIds.put(R.id.textView7, 14);
        sViewsWithIds.put(R.id.textView8, 15);
        sViewsWithIds.put(R.id.textView10, 16);
        sViewsWithIds.put(R.id.view2, 17);
        sViewsWithIds.put(R.id.textView11, 18);
        sViewsWithIds.put(R.id.textView12, 19);
        sViewsWithIds.put(R.id.textView13, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * Collects the layout's 21 views into an array indexed by slot, and the private constructor
     * hands that array on to the fields.
     */
    public ActivityFeeDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityFeeDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, which is why onFieldChange has nothing to handle; the
        // casts must follow the parent constructor's parameter order, since each one lands in the
        // field at that position.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[7]
            , (com.quadalio.payment.ui.view.TopView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[17]
            );
        // Tags are cleared once each view is held in a field.
        this.cardTransFeeView.setTag(null);
        this.creditCardFreeRate2View.setTag(null);
        this.creditCardFreeRateView.setTag(null);
        this.creditCardRateView.setTag(null);
        this.debitCardFreeRateView.setTag(null);
        this.debitCardRateView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.settleFeeView.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so that the first executeBindings writes text even before any bean is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than OR-ing, so a pending 0x1 is replaced; the 0x3 mask still
                // matches and the current bean is read anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means text still has to be written; the initial -1 counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 1 is accepted, and the cast throws if another type arrives under it; other ids
        // return false so the caller knows the variable was not taken.
        if (1 == variableId) {
            setMerchantFeeBean((com.quadalio.payment.common.bean.MerchantFeeBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMerchantFeeBean(@Nullable com.quadalio.payment.common.bean.MerchantFeeBean MerchantFeeBean) {
        // The field is written before taking the lock; only the flag update is synchronized.
        this.merchantFeeBean = MerchantFeeBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable accepts, so listeners on that property are notified.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags in one locked step means a bean set during the rebuild
            // leaves a fresh bit and a fresh rebind request instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mMEFEERATEC = null;
        java.lang.String mYDFREEFEERATE = null;
        java.lang.String mDFEERATE = null;
        java.lang.String mYCFREEFEERATE = null;
        java.lang.Integer mDFEEMAX = null;
        java.lang.String mD0SINGLECASHDRAWAL = null;
        java.lang.String mD0FEERATE = null;
        java.lang.String androidStringCredircardCreditCardRateViewMEFEERATEC = null;
        java.lang.String androidStringDebitcardDebitCardRateViewYDFREEFEERATE = null;
        java.lang.String androidStringDebitcardDebitCardFreeRateViewYDFREEFEERATE = null;
        java.lang.String androidStringCredircardCreditCardFreeRateViewYCFREEFEERATE = null;
        java.lang.String androidStringCredircardCreditCardFreeRate2ViewYCFREEFEERATE = null;
        java.lang.String androidStringCardtransFee2CardTransFeeViewDFEEMAX = null;
        java.lang.String androidStringSettlefee2SettleFeeViewD0SINGLECASHDRAWAL = null;
        com.quadalio.payment.common.bean.MerchantFeeBean merchantFeeBean = this.merchantFeeBean;

        // Either bit triggers a full rebuild of every string; there is no per-field tracking.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no bean every value stays null, and Java string concatenation turns null
                // into the text "null", so each rate view shows its label followed by "null".
                if (merchantFeeBean != null) {
                    // read merchantFeeBean.cFeeRate
                    mMEFEERATEC = merchantFeeBean.getCFeeRate();
                    // read merchantFeeBean.ydFreeFeeRate
                    mYDFREEFEERATE = merchantFeeBean.getYdFreeFeeRate();
                    // read merchantFeeBean.dFeeRate
                    mDFEERATE = merchantFeeBean.getDFeeRate();
                    // read merchantFeeBean.ycFreeFeeRate
                    mYCFREEFEERATE = merchantFeeBean.getYcFreeFeeRate();
                    // read merchantFeeBean.dFeeMax
                    mDFEEMAX = merchantFeeBean.getDFeeMax();
                    // read merchantFeeBean.d0SingleCashDrawal
                    mD0SINGLECASHDRAWAL = merchantFeeBean.getD0SingleCashDrawal();
                    // read merchantFeeBean.d0FeeRate
                    mD0FEERATE = merchantFeeBean.getD0FeeRate();
                }


                // read @string/credircard
                androidStringCredircardCreditCardRateViewMEFEERATEC = ((creditCardRateView.getResources().getString(R.string.credircard)) + (mMEFEERATEC));
                // read @string/debitcard
                androidStringDebitcardDebitCardRateViewYDFREEFEERATE = ((debitCardRateView.getResources().getString(R.string.debitcard)) + (mYDFREEFEERATE));
                // The debit rate view and the debit free-rate view both show the same
                // ydFreeFeeRate value.
                androidStringDebitcardDebitCardFreeRateViewYDFREEFEERATE = ((debitCardFreeRateView.getResources().getString(R.string.debitcard)) + (mYDFREEFEERATE));
                // read @string/cardtrans_fee
                java.lang.String androidStringCardtransFeeCardTransFeeViewDFEERATE = ((cardTransFeeView.getResources().getString(R.string.cardtrans_fee, mDFEERATE)));
                // read @string/credircard
                androidStringCredircardCreditCardFreeRateViewYCFREEFEERATE = ((creditCardFreeRateView.getResources().getString(R.string.credircard)) + (mYCFREEFEERATE));
                // Both credit free-rate views show the same ycFreeFeeRate value.
                androidStringCredircardCreditCardFreeRate2ViewYCFREEFEERATE = ((creditCardFreeRate2View.getResources().getString(R.string.credircard)) + (mYCFREEFEERATE));
                // read @string/cardtrans_fee2
                androidStringCardtransFee2CardTransFeeViewDFEEMAX = ((cardTransFeeView.getResources().getString(R.string.cardtrans_fee2, mDFEEMAX)));
                // read @string/settlefee2
                androidStringSettlefee2SettleFeeViewD0SINGLECASHDRAWAL = ((settleFeeView.getResources().getString(R.string.settlefee2, mD0SINGLECASHDRAWAL)));
                // read @string/settlefee
                java.lang.String androidStringSettlefeeSettleFeeViewD0FEERATE = ((settleFeeView.getResources().getString(R.string.settlefee, mD0FEERATE)));
            // Example: with cFeeRate "0.6", creditCardRateView reads the credircard label, then
            // 0.6, then the per_cent string.
            androidStringCredircardCreditCardRateViewMEFEERATEC = ((androidStringCredircardCreditCardRateViewMEFEERATEC) + (creditCardRateView.getResources().getString(R.string.per_cent)));
            androidStringDebitcardDebitCardRateViewYDFREEFEERATE = ((androidStringDebitcardDebitCardRateViewYDFREEFEERATE) + (debitCardRateView.getResources().getString(R.string.per_cent)));
            androidStringDebitcardDebitCardFreeRateViewYDFREEFEERATE = ((androidStringDebitcardDebitCardFreeRateViewYDFREEFEERATE) + (debitCardFreeRateView.getResources().getString(R.string.per_cent)));
            androidStringCardtransFeeCardTransFeeViewDFEERATE = ((androidStringCardtransFeeCardTransFeeViewDFEERATE) + (cardTransFeeView.getResources().getString(R.string.per_cent)));
            androidStringCredircardCreditCardFreeRateViewYCFREEFEERATE = ((androidStringCredircardCreditCardFreeRateViewYCFREEFEERATE) + (creditCardFreeRateView.getResources().getString(R.string.per_cent)));
            androidStringCredircardCreditCardFreeRate2ViewYCFREEFEERATE = ((androidStringCredircardCreditCardFreeRate2ViewYCFREEFEERATE) + (creditCardFreeRate2View.getResources().getString(R.string.per_cent)));
            androidStringSettlefeeSettleFeeViewD0FEERATE = ((androidStringSettlefeeSettleFeeViewD0FEERATE) + (settleFeeView.getResources().getString(R.string.per_cent)));
            // The transfer line is the cardtrans_fee text formatted with dFeeRate plus the percent
            // suffix, followed directly by the cardtrans_fee2 text formatted with dFeeMax.
            androidStringCardtransFee2CardTransFeeViewDFEEMAX = ((androidStringCardtransFeeCardTransFeeViewDFEERATE) + (androidStringCardtransFee2CardTransFeeViewDFEEMAX));
            // Settlement is joined the same way: settlefee with d0FeeRate plus percent, then
            // settlefee2 with d0SingleCashDrawal.
            androidStringSettlefee2SettleFeeViewD0SINGLECASHDRAWAL = ((androidStringSettlefeeSettleFeeViewD0FEERATE) + (androidStringSettlefee2SettleFeeViewD0SINGLECASHDRAWAL));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Only seven views receive text here; the views found by id are left as the layout
            // defines them.
            TextViewBindingAdapter.setText(this.cardTransFeeView, androidStringCardtransFee2CardTransFeeViewDFEEMAX);
            TextViewBindingAdapter.setText(this.creditCardFreeRate2View, androidStringCredircardCreditCardFreeRate2ViewYCFREEFEERATE);
            TextViewBindingAdapter.setText(this.creditCardFreeRateView, androidStringCredircardCreditCardFreeRateViewYCFREEFEERATE);
            TextViewBindingAdapter.setText(this.creditCardRateView, androidStringCredircardCreditCardRateViewMEFEERATEC);
            TextViewBindingAdapter.setText(this.debitCardFreeRateView, androidStringDebitcardDebitCardFreeRateViewYDFREEFEERATE);
            TextViewBindingAdapter.setText(this.debitCardRateView, androidStringDebitcardDebitCardRateViewYDFREEFEERATE);
            TextViewBindingAdapter.setText(this.settleFeeView, androidStringSettlefee2SettleFeeViewD0SINGLECASHDRAWAL);
        }
    }
}
