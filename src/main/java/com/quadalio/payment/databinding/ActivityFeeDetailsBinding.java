/*
 * A subclass passes each view to the constructor, which keeps them in final fields, and that
 * subclass implements setMerchantFeeBean. setFeeBean routes to that setter, and getMerchantFeeBean
 * reads the stored field. Screens can therefore use either setter name and reach the same binding
 * code.
 */
package com.quadalio.payment.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.quadalio.payment.common.bean.MerchantFeeBean;
import com.quadalio.payment.ui.view.TopView;

/**
 * Binding base for activity_fee_details (what the data-binding compiler generates): the views with
 * an id or a binding expression, and the merchantFeeBean variable (BR.merchantFeeBean).
 */
public abstract class ActivityFeeDetailsBinding extends ViewDataBinding {
  /**
   * Every view field is final and non-null, assigned once in the constructor and never replaced.
   */
  @NonNull
  public final TextView creditCardRateView;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView12;

  /**
   * Typed as LinearLayout, although it is named like the text views around it.
   */
  @NonNull
  public final LinearLayout textView13;

  @NonNull
  public final TextView debitCardRateView;

  @NonNull
  public final TextView creditCardFreeRateView;

  @NonNull
  public final TextView debitCardFreeRateView;

  @NonNull
  public final TextView creditCardFreeRate2View;

  @NonNull
  public final TextView cardTransFeeView;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView settleFeeView;

  @NonNull
  public final TopView topView;

  @NonNull
  public final TextView tvTCard;

  @NonNull
  public final TextView tvTCode;

  @NonNull
  public final TextView tvTTitle;

  @NonNull
  public final TextView tvTUnion;

  /**
   * view and view2 are typed as plain View.
   */
  @NonNull
  public final View view;

  @NonNull
  public final View view2;

  /**
   * Stays null until a setter has run.
   */
  @Bindable
  protected MerchantFeeBean merchantFeeBean;

  /**
   * The view parameters must arrive in the order the subclass passes them. _localFieldCount goes
   * straight to ViewDataBinding as the number of observable fields the binding tracks.
   */
  protected ActivityFeeDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView creditCardRateView, TextView textView10, TextView textView11, TextView textView12,
      LinearLayout textView13, TextView debitCardRateView, TextView creditCardFreeRateView,
      TextView debitCardFreeRateView, TextView creditCardFreeRate2View, TextView cardTransFeeView,
      TextView textView7, TextView textView8, TextView settleFeeView, TopView topView,
      TextView tvTCard, TextView tvTCode, TextView tvTTitle, TextView tvTUnion, View view,
      View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.creditCardRateView = creditCardRateView;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView12 = textView12;
    this.textView13 = textView13;
    this.debitCardRateView = debitCardRateView;
    this.creditCardFreeRateView = creditCardFreeRateView;
    this.debitCardFreeRateView = debitCardFreeRateView;
    this.creditCardFreeRate2View = creditCardFreeRate2View;
    this.cardTransFeeView = cardTransFeeView;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.settleFeeView = settleFeeView;
    this.topView = topView;
    this.tvTCard = tvTCard;
    this.tvTCode = tvTCode;
    this.tvTTitle = tvTTitle;
    this.tvTUnion = tvTUnion;
    this.view = view;
    this.view2 = view2;
  }

  /**
   * Abstract, so what happens when a bean is set is left to the subclass.
   */
  public abstract void setMerchantFeeBean(@Nullable MerchantFeeBean merchantFeeBean);

  /**
   * Returns whatever is in the field, which may be null, without touching the views.
   */
  @Nullable
  public MerchantFeeBean getMerchantFeeBean() {
    return merchantFeeBean;
  }

  /** The fee screen's name for {@link #setMerchantFeeBean}. */
  public void setFeeBean(@Nullable MerchantFeeBean feeBean) {
    // Forwards instead of assigning merchantFeeBean, so the subclass's setter logic still runs
    // under this name.
    setMerchantFeeBean(feeBean);
  }
}
