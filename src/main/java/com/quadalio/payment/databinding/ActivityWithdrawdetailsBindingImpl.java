/*
 * Fills a withdrawal-details screen from a WithdrawFlow bean. setWithdrawFlow, or setVariable with
 * id 2, stores the bean, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit
 * 0x2. executeBindings takes and clears the flags under the object lock, reads ten values from the
 * bean, turns the channel code into a display name through ChannelNameUtil and writes ten text
 * views. Changes inside the bean show only after it is set again or the binding is invalidated.
 */
package com.quadalio.payment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.quadalio.payment.util.ChannelNameUtil;
import com.code.Aggpay.R;

public class ActivityWithdrawdetailsBindingImpl extends ActivityWithdrawdetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 11 to 14 are found by view id; slots 0 to 10 are the root and the text views that
        // receive values.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_view, 11);
        sViewsWithIds.put(R.id.tv_accountType, 12);
        sViewsWithIds.put(R.id.jiesuan_type, 13);
        sViewsWithIds.put(R.id.jiaoyi_statu, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ActivityWithdrawdetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's 15 views into an array indexed by slot for the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityWithdrawdetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, so onFieldChange has nothing to handle; the casts must
        // follow the parent constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (com.quadalio.payment.ui.view.TopView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            );
        this.bankAccountNameView.setTag(null);
        this.bankAccountNoMaskView.setTag(null);
        this.bankNameView.setTag(null);
        this.channelNameView.setTag(null);
        this.chnMerchNoView.setTag(null);
        this.createTimeView.setTag(null);
        this.feeAmountView.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.receivedAmountView.setTag(null);
        this.resDescView.setTag(null);
        this.withdrawAmountView.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first executeBindings runs even with no bean, writing every view
        // from null values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than OR-ing; a pending 0x1 is replaced, but the 0x3 mask still
                // matches and the current bean is read.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means text is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 2 is accepted, and a value of another type under it fails the cast; other ids
        // return false.
        if (2 == variableId) {
            setWithdrawFlow((com.quadalio.payment.common.bean.WithdrawFlow) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWithdrawFlow(@Nullable com.quadalio.payment.common.bean.WithdrawFlow WithdrawFlow) {
        this.withdrawFlow = WithdrawFlow;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable accepts.
        notifyPropertyChanged(2);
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
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing the flags together keeps a bean set during the rebuild from
            // being lost, because it leaves a new bit and a new rebind request.
            mDirtyFlags = 0;
        }
        java.lang.String mReceivedAmount = null;
        java.lang.String mResDesc = null;
        java.lang.String mCreateTime = null;
        java.lang.String mBankAccountNoMask = null;
        java.lang.String mWithdrawAmount = null;
        java.lang.String mFeeAmount = null;
        java.lang.String mBankAccountName = null;
        java.lang.String mChannelName = null;
        java.lang.String mBankName = null;
        java.lang.String mChannelCode = null;
        com.quadalio.payment.common.bean.WithdrawFlow withdrawFlow = this.withdrawFlow;
        java.lang.String mChnMerchNo = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no bean every value stays null, and getChannelName is still called, with a
                // null code.
                if (withdrawFlow != null) {
                    // read withdrawFlow.receivedAmount
                    mReceivedAmount = withdrawFlow.getReceivedAmount();
                    // read withdrawFlow.resDesc
                    mResDesc = withdrawFlow.getResDesc();
                    // read withdrawFlow.createTime
                    mCreateTime = withdrawFlow.getCreateTime();
                    // read withdrawFlow.bankAccountNoMask
                    mBankAccountNoMask = withdrawFlow.getBankAccountNoMask();
                    // read withdrawFlow.withdrawAmount
                    mWithdrawAmount = withdrawFlow.getWithdrawAmount();
                    // read withdrawFlow.feeAmount
                    mFeeAmount = withdrawFlow.getFeeAmount();
                    // read withdrawFlow.bankAccountName
                    mBankAccountName = withdrawFlow.getBankAccountName();
                    // read withdrawFlow.bankName
                    mBankName = withdrawFlow.getBankName();
                    // read withdrawFlow.channelCode
                    mChannelCode = withdrawFlow.getChannelCode();
                    // read withdrawFlow.chnMerchNo
                    mChnMerchNo = withdrawFlow.getChnMerchNo();
                }


                // read ChannelNameUtil.getChannelName(withdrawFlow.channelCode)
                mChannelName = ChannelNameUtil.getChannelName(mChannelCode);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The channel view shows the mapped name while the merchant-number view shows the raw
            // chnMerchNo; views in slots 11 to 14 receive no text here.
            TextViewBindingAdapter.setText(this.bankAccountNameView, mBankAccountName);
            TextViewBindingAdapter.setText(this.bankAccountNoMaskView, mBankAccountNoMask);
            TextViewBindingAdapter.setText(this.bankNameView, mBankName);
            TextViewBindingAdapter.setText(this.channelNameView, mChannelName);
            TextViewBindingAdapter.setText(this.chnMerchNoView, mChnMerchNo);
            TextViewBindingAdapter.setText(this.createTimeView, mCreateTime);
            TextViewBindingAdapter.setText(this.feeAmountView, mFeeAmount);
            TextViewBindingAdapter.setText(this.receivedAmountView, mReceivedAmount);
            TextViewBindingAdapter.setText(this.resDescView, mResDesc);
            TextViewBindingAdapter.setText(this.withdrawAmountView, mWithdrawAmount);
        }
    }
}
