/*
 * Binds one row by keeping a dirty-flag word guarded by the object's lock. setMcc and
 * invalidateAll set bits in it and request a rebind, and executeBindings later takes the flags,
 * clears them and pushes the entry's name into the TextView. The constructor maps the inflated
 * views, clears their tags and then invalidates everything, so the first binding pass always
 * writes the text.
 */
package com.quadalio.payment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Binds one MerchantMCC (its name) to the row of SelectAndSearchAct.
 */
public class ItemStoreStaffBindingImpl extends ItemStoreStaffBinding  {

    /**
     * Null, so mapBindings is given no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so mapBindings gets no table of extra id-mapped views and finds the two views only
     * through the layout's binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    public ItemStoreStaffBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The root and the bound name view take slots 0 and 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 1 of the mapped array becomes the name view and slot 0 the root LinearLayout. The 0
     * passed up is the count of observed local fields, which is why onFieldChange has nothing to
     * handle.
     */
    private ItemStoreStaffBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.itemNameView.setTag(null);
        setRootTag(root);
        // Sets the rebind-all bit, so the first executeBindings writes the text even if setMcc is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind all and bit 0x1 means mcc changed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x2 left by the constructor, until
            // executeBindings zeroes the word.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stays true only for id 1. Any other id returns false, which tells the caller the
        // variable does not belong to this layout.
        boolean variableSet = true;
        // SelectAndSearchAct's adapter hands each row its item as variable 1.
        if (1 == variableId) {
            setMcc((com.quadalio.payment.common.bean.MerchantMCC) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMcc(@Nullable com.quadalio.payment.common.bean.MerchantMCC Mcc) {
        this.mcc = Mcc;
        synchronized(this) {
            // The OR keeps a 0x2 bit that is already pending. The bit is set before requestRebind
            // so the scheduled pass sees it.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 1 that setVariable routes to mcc.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields are registered (the count passed up is 0), so no field change
        // can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags inside the lock. A setMcc that arrives during the pass
            // sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mMccName = null;
        com.quadalio.payment.common.bean.MerchantMCC mcc = this.mcc;

        // The 0x3 mask covers both bits. For example, 0x1 after setMcc and 0x2 after invalidateAll
        // both pass, while 0 skips the read and the write.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null entry the name stays null, and the view shows no text.
                if (mcc != null) {
                    // read mcc.mccName
                    mMccName = mcc.getMccName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.itemNameView, mMccName);
        }
    }
}
