/*
 * Declares the row binding for an agent transaction-total item: a bindable DayTrans value plus the
 * count and amount text views, which a concrete subclass passes in through the constructor.
 */
package com.quadalio.payment.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.quadalio.payment.common.bean.AgentDaysTrans;

public abstract class ItemAgenttotalTransBinding extends ViewDataBinding {
  @Bindable
  protected AgentDaysTrans.DayTrans mDayTrans;

  @NonNull
  public final TextView transCountView;

  @NonNull
  public final TextView transAmountView;

  /**
   * The local field count goes straight to ViewDataBinding, and both views are stored in final
   * fields that cannot be reassigned later.
   */
  protected ItemAgenttotalTransBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView transCountView, TextView transAmountView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.transCountView = transCountView;
    this.transAmountView = transAmountView;
  }
}
