package com.quadalio.payment;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.code.Aggpay.R;
import com.quadalio.payment.databinding.ActivityFeeDetailsBindingImpl;
import com.quadalio.payment.databinding.ActivityWithdrawdetailsBindingImpl;
import com.quadalio.payment.databinding.ItemBankBindingImpl;
import com.quadalio.payment.databinding.ItemStoreStaffBindingImpl;

/**
 * Maps the data-bound layouts to their binding classes, as the mapper the Android Gradle plugin
 * generates does. A layout is recognised by its root tag "layout/NAME_0".
 */
public class AppDataBinderMapper extends DataBinderMapper {

    private static final String FEE_DETAILS_TAG = "layout/activity_fee_details_0";
    private static final String WITHDRAW_DETAILS_TAG = "layout/activity_withdrawdetails_0";
    private static final String ITEM_BANK_TAG = "layout/item_bank_0";
    private static final String ITEM_STORE_STAFF_TAG = "layout/item_store_staff_0";
    private static final String[] BR_NAMES = {"_all", "merchantFeeBean", "withdrawFlow"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.activity_fee_details) {
            if (FEE_DETAILS_TAG.equals(tag)) {
                return new ActivityFeeDetailsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_fee_details is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_withdrawdetails) {
            if (WITHDRAW_DETAILS_TAG.equals(tag)) {
                return new ActivityWithdrawdetailsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_withdrawdetails is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.item_bank) {
            if (ITEM_BANK_TAG.equals(tag)) {
                return new ItemBankBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_bank is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.item_store_staff) {
            if (ITEM_STORE_STAFF_TAG.equals(tag)) {
                return new ItemStoreStaffBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_store_staff is invalid. Received: " + tag);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No data-bound layout has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (FEE_DETAILS_TAG.equals(tag)) {
            return R.layout.activity_fee_details;
        }
        if (WITHDRAW_DETAILS_TAG.equals(tag)) {
            return R.layout.activity_withdrawdetails;
        }
        if (ITEM_BANK_TAG.equals(tag)) {
            return R.layout.item_bank;
        }
        if (ITEM_STORE_STAFF_TAG.equals(tag)) {
            return R.layout.item_store_staff;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
