package com.quadalio.payment.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.quadalio.payment.common.bean.BankType;

/**
 * Binding base for the bank row of the bank picker (item_bank): the bank name view and the
 * bankType variable.
 */
public abstract class ItemBankBinding extends ViewDataBinding {
  @NonNull
  public final TextView typeNameView;

  @Bindable
  protected BankType bankType;

  protected ItemBankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView typeNameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.typeNameView = typeNameView;
  }

  public abstract void setBankType(@Nullable BankType bankType);

  @Nullable
  public BankType getBankType() {
    return bankType;
  }
}
