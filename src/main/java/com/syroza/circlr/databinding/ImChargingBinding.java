/*
 * Holds direct references to the views of the im_charging layout so callers can reach them without
 * lookups. A static table gives each view id a slot, and the constructor walks the inflated tree
 * once, fills a 14-slot array and copies each slot into a typed field. No variables or observables
 * are bound, so the rebind cycle only tracks a dirty flag: invalidateAll sets it,
 * hasPendingBindings reports it, and executeBindings clears it without touching any view.
 * Instances come from the inflate overloads or from bind on a view that still carries this
 * layout's tag.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ImChargingBinding extends ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must match the indices the constructor reads; slot 0 is reserved for
        // the root, so ids run 1 to 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.iv_code, 2);
        sViewsWithIds.put(R.id.ll_edit_num, 3);
        sViewsWithIds.put(R.id.et_num, 4);
        sViewsWithIds.put(R.id.iv_submit_num, 5);
        sViewsWithIds.put(R.id.ll_set_num, 6);
        sViewsWithIds.put(R.id.tv_set_num, 7);
        sViewsWithIds.put(R.id.ll_clear, 8);
        sViewsWithIds.put(R.id.tv_num, 9);
        sViewsWithIds.put(R.id.tv_clear_num, 10);
        sViewsWithIds.put(R.id.tv_address, 11);
        sViewsWithIds.put(R.id.tv_copy, 12);
        sViewsWithIds.put(R.id.tv_change_out, 13);
    }
    // views
    @NonNull
    public final EditText etNum;
    @NonNull
    public final ImageView ivCode;
    @NonNull
    public final ImageView ivSubmitNum;
    @NonNull
    public final PercentLinearLayout llClear;
    @NonNull
    public final PercentLinearLayout llEditNum;
    @NonNull
    public final PercentLinearLayout llSetNum;
    @NonNull
    private final PercentLinearLayout mboundView0;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvChangeOut;
    @NonNull
    public final TextView tvClearNum;
    @NonNull
    public final TextView tvCopy;
    @NonNull
    public final TextView tvNum;
    @NonNull
    public final TextView tvSetNum;
    @NonNull
    public final TextView tvTitle;

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to bit 1.
     */
    private long mDirtyFlags = -1L;
    public ImChargingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 14 must exceed the highest slot, 13, or reading tvChangeOut from bindings[13] would go
        // past the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.etNum = (EditText) bindings[4];
        this.ivCode = (ImageView) bindings[2];
        this.ivSubmitNum = (ImageView) bindings[5];
        this.llClear = (PercentLinearLayout) bindings[8];
        this.llEditNum = (PercentLinearLayout) bindings[3];
        this.llSetNum = (PercentLinearLayout) bindings[6];
        this.mboundView0 = (PercentLinearLayout) bindings[0];
        // Clears the layout marker tag from the root once mapped, so a second bind() on this same
        // root fails its tag check.
        this.mboundView0.setTag(null);
        this.tvAddress = (TextView) bindings[11];
        this.tvChangeOut = (TextView) bindings[13];
        this.tvClearNum = (TextView) bindings[10];
        this.tvCopy = (TextView) bindings[12];
        this.tvNum = (TextView) bindings[9];
        this.tvSetNum = (TextView) bindings[7];
        this.tvTitle = (TextView) bindings[1];
        // Registers this binding on the root view so the library can find it from the view later.
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, which here only clears the flag.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        // hasPendingBindings and executeBindings take this same lock before reading or resetting
        // the flag.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is still due; once executeBindings has run this
            // returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing; returns true for any id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the super call passes 0, so no change ever
        // arrives here.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step; nothing is bound, so no view update
        // follows.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ImChargingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImChargingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // root may be null; the new view is added to root only when attachToRoot is true.
        return (ImChargingBinding)DataBindingUtil.<ImChargingBinding>inflate(inflater, com.syroza.circlr.R.layout.im_charging, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImChargingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImChargingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the tag check still applies.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_charging, null, false), bindingComponent);
    }
    @NonNull
    public static ImChargingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImChargingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views not inflated from im_charging or whose tag was already cleared by an
        // earlier binding; a null tag also fails this string comparison.
        if (!"layout/im_charging_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ImChargingBinding(bindingComponent, view);
    }
}
