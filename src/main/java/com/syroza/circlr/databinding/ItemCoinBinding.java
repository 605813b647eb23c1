/*
 * Binds one item_coin row, giving typed access to a coin icon, a name, a price and a count view
 * under a root LinearLayout. A static id table places the four child views in slots 1 to 4, and
 * the constructor casts them out of the array that mapBindings fills. All inflate and bind
 * overloads end in the tag-checking bind, which calls the constructor. A long dirty-flag word
 * guarded by the object's monitor records pending rebinds; executeBindings only clears it, because
 * the row declares no variables and nothing is bound automatically.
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
import android.widget.TextView;

import com.syroza.circlr.R;

/**
 * Holds the views of one item_coin row. It has no variables or
 * observable fields.
 */
public class ItemCoinBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots must be unique and below the count of 5 that is passed to mapBindings, because slot 0
     * belongs to the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_coin_icon, 1);
        sViewsWithIds.put(R.id.tv_coin_name, 2);
        sViewsWithIds.put(R.id.tv_prices_one, 3);
        sViewsWithIds.put(R.id.tv_coin_count, 4);
    }
    // views
    @NonNull
    public final ImageView ivCoinIcon;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvCoinCount;
    @NonNull
    public final TextView tvCoinName;
    @NonNull
    public final TextView tvPricesOne;

    public ItemCoinBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One tree walk returns the five views by slot. Each cast below assumes the layout still
        // uses that view type for the id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivCoinIcon = (ImageView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the layout marker tag on the root. setRootTag then lets the root be mapped back
        // to this binding.
        this.mboundView0.setTag(null);
        this.tvCoinCount = (TextView) bindings[4];
        this.tvCoinName = (TextView) bindings[2];
        this.tvPricesOne = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone stands for "everything needs rebinding".
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means invalidateAll ran and executeBindings has not yet consumed the flags.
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
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Swaps the flags to 0 under the lock so a rebind request that arrives concurrently is
            // not dropped. There are no expressions, so the copied value goes unused.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ItemCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot true the row is added to root. Adapters typically pass false and add
        // it themselves.
        return (ItemCoinBinding)DataBindingUtil.<ItemCoinBinding>inflate(inflater, com.syroza.circlr.R.layout.item_coin, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemCoinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCoinBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating with a null parent drops the root's layout params, and the resulting view is
        // bound directly.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.item_coin, null, false), bindingComponent);
    }
    @NonNull
    public static ItemCoinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemCoinBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/item_coin_0" is accepted. Any other view throws a
        // RuntimeException that names the tag it found.
        if ("layout/item_coin_0".equals(view.getTag())) {
            return new ItemCoinBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
