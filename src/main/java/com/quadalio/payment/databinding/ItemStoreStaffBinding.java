/*
 * Declares the abstract data-binding class for one list row. It holds the row's name TextView and
 * the mcc variable, and a subclass supplies setMcc and the binding pass that copies the variable
 * into the view.
 */
package com.quadalio.payment.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.quadalio.payment.common.bean.MerchantMCC;

/**
 * Binding base for the row of SelectAndSearchAct (item_store_staff): the name view and the mcc
 * variable.
 */
public abstract class ItemStoreStaffBinding extends ViewDataBinding {
  /**
   * The subclass constructor fills this from its bindings array. Because it is final, the
   * reference never changes after construction.
   */
  @NonNull
  public final TextView itemNameView;

  @Bindable
  protected MerchantMCC mcc;

  protected ItemStoreStaffBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemNameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemNameView = itemNameView;
  }

  public abstract void setMcc(@Nullable MerchantMCC mcc);

  @Nullable
  public MerchantMCC getMcc() {
    return mcc;
  }
}
