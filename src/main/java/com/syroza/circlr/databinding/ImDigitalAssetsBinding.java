/*
 * Binds the im_digital_assets layout to typed fields: an image, a progress bar, three row
 * containers and nine labels under a LinearLayout root. A static table assigns each view id a
 * slot, and the constructor collects the tree into a 15-slot array in one pass and casts each slot
 * into its field. With no variables or observables, rebinding is only a dirty flag that
 * invalidateAll raises, hasPendingBindings reports and executeBindings lowers, leaving the views
 * untouched. The static inflate and bind methods create instances, and bind accepts only a view
 * still tagged for this layout.
 */
package com.syroza.circlr.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syroza.circlr.R;

public class ImDigitalAssetsBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 14 follow the order below, not the field order; the constructor reads by
        // slot, so renumbering here needs the matching index changed there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_current_id, 1);
        sViewsWithIds.put(R.id.tv_money, 2);
        sViewsWithIds.put(R.id.iv_code, 3);
        sViewsWithIds.put(R.id.pb_progress, 4);
        sViewsWithIds.put(R.id.tv_address, 5);
        sViewsWithIds.put(R.id.tv_copy, 6);
        sViewsWithIds.put(R.id.tv_change_out, 7);
        sViewsWithIds.put(R.id.tv_amount, 8);
        sViewsWithIds.put(R.id.ll_czjl, 9);
        sViewsWithIds.put(R.id.ll_tbjl, 10);
        sViewsWithIds.put(R.id.ll_alljl, 11);
        sViewsWithIds.put(R.id.tv_item3, 12);
        sViewsWithIds.put(R.id.tv_tb, 13);
        sViewsWithIds.put(R.id.tv_cb, 14);
    }
    // views
    @NonNull
    public final ImageView ivCode;
    @NonNull
    public final LinearLayout llAlljl;
    @NonNull
    public final LinearLayout llCzjl;
    @NonNull
    public final LinearLayout llTbjl;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ProgressBar pbProgress;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final TextView tvCb;
    @NonNull
    public final TextView tvChangeOut;
    @NonNull
    public final TextView tvCopy;
    @NonNull
    public final TextView tvCurrentId;
    @NonNull
    public final TextView tvItem3;
    @NonNull
    public final TextView tvMoney;
    @NonNull
    public final TextView tvTb;

    /**
     * The initial all-ones value keeps the binding marked pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;
    public ImDigitalAssetsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 15 slots hold the root at 0 plus the 14 ids; with 14, reading tvCb from bindings[14]
        // would go past the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.ivCode = (ImageView) bindings[3];
        this.llAlljl = (LinearLayout) bindings[11];
        this.llCzjl = (LinearLayout) bindings[9];
        this.llTbjl = (LinearLayout) bindings[10];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Nulling the root's layout tag means a later bind() on this root throws.
        this.mboundView0.setTag(null);
        this.pbProgress = (ProgressBar) bindings[4];
        this.tvAddress = (TextView) bindings[5];
        this.tvAmount = (TextView) bindings[8];
        this.tvCb = (TextView) bindings[14];
        this.tvChangeOut = (TextView) bindings[7];
        this.tvCopy = (TextView) bindings[6];
        this.tvCurrentId = (TextView) bindings[1];
        this.tvItem3 = (TextView) bindings[12];
        this.tvMoney = (TextView) bindings[2];
        this.tvTb = (TextView) bindings[13];
        setRootTag(root);
        // Sets bit 1 and asks for a rebind, whose only effect here is clearing that bit.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // Read under the lock that executeBindings uses to reset the flag.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variables to store, so the value is ignored and true comes back for every
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, since the super constructor received 0 local fields.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroes the flags under the lock; no view update follows because nothing here is bound.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ImDigitalAssetsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImDigitalAssetsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Same layout resource as the tag checked in bind; DataBindingUtil builds the binding from
        // the inflated view.
        return (ImDigitalAssetsBinding)DataBindingUtil.<ImDigitalAssetsBinding>inflate(inflater, com.syroza.circlr.R.layout.im_digital_assets, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImDigitalAssetsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImDigitalAssetsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Detached inflation followed by bind, so a tag mismatch here raises the same
        // RuntimeException.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_digital_assets, null, false), bindingComponent);
    }
    @NonNull
    public static ImDigitalAssetsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImDigitalAssetsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // For example, the root of another layout carries a different "layout/..._0" tag and is
        // refused; a null tag is refused too.
        if (!"layout/im_digital_assets_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ImDigitalAssetsBinding(bindingComponent, view);
    }
}
