/*
 * Wraps an inflated im_currency view tree and exposes four LinearLayouts: llAddressIn,
 * llAddressOut, llMarket and llCode. Entry is always through inflate or bind, which reach the
 * constructor. The constructor maps the tree into slots, marks the binding dirty and requests a
 * rebind. Because no expressions are bound, executeBindings only resets the dirty flags, which are
 * shared and guarded by the instance lock.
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
import android.widget.LinearLayout;

import com.syroza.circlr.R;

/**
 * Holds the four withdrawal entries of the im_currency layout. It has no variables or
 * observable fields.
 */
public class ImCurrencyBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for the four id'd views. Slot 0 belongs to the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots follow layout order: ll_address_in 1, ll_address_out 2, ll_market 3, ll_code 4.
        sViewsWithIds.put(R.id.ll_address_in, 1);
        sViewsWithIds.put(R.id.ll_address_out, 2);
        sViewsWithIds.put(R.id.ll_market, 3);
        sViewsWithIds.put(R.id.ll_code, 4);
    }
    // views
    @NonNull
    public final LinearLayout llAddressIn;
    @NonNull
    public final LinearLayout llAddressOut;
    @NonNull
    public final LinearLayout llCode;
    @NonNull
    public final LinearLayout llMarket;
    @NonNull
    private final LinearLayout mboundView0;

    public ImCurrencyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots, 0 to 4. Adding another id'd view would need the count raised to match.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.llAddressIn = (LinearLayout) bindings[1];
        this.llAddressOut = (LinearLayout) bindings[2];
        // Field order differs from slot order: llCode reads slot 4 and llMarket slot 3, so the
        // indices must match sViewsWithIds, not the declaration order.
        this.llCode = (LinearLayout) bindings[4];
        this.llMarket = (LinearLayout) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the marker tag on the root, so a second bind on it throws.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view for later lookup.
        setRootTag(root);
        // Queues the initial pass with everything marked dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, because the binding has no variables.
                mDirtyFlags = 0x1L;
        }
        // Triggers executeBindings once the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to react to.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step, and no views are updated
            // afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ImCurrencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImCurrencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil can apply its layout params, and attachToRoot chooses
        // whether to add the view.
        return (ImCurrencyBinding)DataBindingUtil.<ImCurrencyBinding>inflate(inflater, com.syroza.circlr.R.layout.im_currency, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImCurrencyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImCurrencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and lets bind verify the tag.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_currency, null, false), bindingComponent);
    }
    @NonNull
    public static ImCurrencyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImCurrencyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Requires the im_currency root tag. Views from other layouts, already bound roots and
        // untagged views do not match.
        if ("layout/im_currency_0".equals(view.getTag())) {
            return new ImCurrencyBinding(bindingComponent, view);
        }
        // The message includes the actual tag, or null, to show what was passed.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
