/*
 * A subclass hands the fourteen views to the constructor, which keeps them in final fields, and
 * that subclass implements setWithdrawFlow. The withdraw getter and setter are a second name for
 * the same variable: both getters read the one withdrawFlow field, and setWithdraw goes through
 * setWithdrawFlow.
 */
package com.quadalio.payment.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.quadalio.payment.common.bean.WithdrawFlow;
import com.quadalio.payment.ui.view.TopView;

/**
 * Binding base for activity_withdrawdetails (what the data-binding compiler generates): the views
 * with an id or a binding expression, and the withdrawFlow variable (BR.withdrawFlow).
 * tvWithdrawStatus is the jiaoyi_statu view and tvAccountType tv_accountType; the screen fills
 * both itself.
 */
public abstract class ActivityWithdrawdetailsBinding extends ViewDataBinding {
  /**
   * Final and non-null, fixed once when the constructor runs.
   */
  @NonNull
  public final TextView bankAccountNameView;

  @NonNull
  public final TextView tvWithdrawStatus;

  @NonNull
  public final TextView resDescView;

  @NonNull
  public final TextView createTimeView;

  @NonNull
  public final TextView jiesuanType;

  @NonNull
  public final TextView bankNameView;

  @NonNull
  public final TextView bankAccountNoMaskView;

  @NonNull
  public final TopView topView;

  @NonNull
  public final TextView tvAccountType;

  @NonNull
  public final TextView feeAmountView;

  @NonNull
  public final TextView withdrawAmountView;

  @NonNull
  public final TextView channelNameView;

  @NonNull
  public final TextView chnMerchNoView;

  @NonNull
  public final TextView receivedAmountView;

  /**
   * Null until a setter has run; both getters return it as it is.
   */
  @Bindable
  protected WithdrawFlow withdrawFlow;

  /**
   * The views must be passed in the order the subclass uses. _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected ActivityWithdrawdetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView bankAccountNameView, TextView tvWithdrawStatus,
      TextView resDescView, TextView createTimeView, TextView jiesuanType, TextView bankNameView,
      TextView bankAccountNoMaskView, TopView topView, TextView tvAccountType,
      TextView feeAmountView, TextView withdrawAmountView, TextView channelNameView,
      TextView chnMerchNoView, TextView receivedAmountView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bankAccountNameView = bankAccountNameView;
    this.tvWithdrawStatus = tvWithdrawStatus;
    this.resDescView = resDescView;
    this.createTimeView = createTimeView;
    this.jiesuanType = jiesuanType;
    this.bankNameView = bankNameView;
    this.bankAccountNoMaskView = bankAccountNoMaskView;
    this.topView = topView;
    this.tvAccountType = tvAccountType;
    this.feeAmountView = feeAmountView;
    this.withdrawAmountView = withdrawAmountView;
    this.channelNameView = channelNameView;
    this.chnMerchNoView = chnMerchNoView;
    this.receivedAmountView = receivedAmountView;
  }

  /**
   * Abstract; the subclass decides how the value is stored and bound.
   */
  public abstract void setWithdrawFlow(@Nullable WithdrawFlow withdrawFlow);

  @Nullable
  public WithdrawFlow getWithdrawFlow() {
    return withdrawFlow;
  }

  /** The withdraw screen's name (binding.withdraw = ...) for the withdrawFlow variable. */
  @Nullable
  public WithdrawFlow getWithdraw() {
    // Reads the same field as getWithdrawFlow, so the two names never disagree.
    return withdrawFlow;
  }

  public void setWithdraw(@Nullable WithdrawFlow withdraw) {
    // Forwards to the abstract setter instead of writing the field, so both names follow the
    // subclass's path.
    setWithdrawFlow(withdraw);
  }
}
