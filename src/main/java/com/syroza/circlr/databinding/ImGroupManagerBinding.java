/*
 * Wraps the root LinearLayout of an inflated im_group_manager tree, which has no views mapped by
 * id. Instances come from inflate or bind, both of which end in the constructor. The constructor
 * records the root, marks the binding dirty and requests a rebind. The later executeBindings call
 * only zeroes the dirty flags, which are the binding's only shared state and are guarded by the
 * instance lock.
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

/**
 * Holds the root of the im_group_manager layout, which has no views with ids. It has no variables or
 * observable fields.
 */
public class ImGroupManagerBinding extends ViewDataBinding {
    /**
     * No included bound layouts to account for.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null since no child view receives a slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * No observable fields are registered, as shown by the 0.
     */
    public ImGroupManagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A single-slot array holding the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // With its marker tag gone, the root cannot be bound again through bind.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and queues the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one existing flag bit.
                mDirtyFlags = 0x1L;
        }
        // Asks for executeBindings outside the synchronized block.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // For example, right after the constructor the flags are 0x1, so this returns true
            // until the rebind runs.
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
        // Always false, because nothing is observed.
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Atomically takes the flags and resets them to 0, with no view updates following.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static ImGroupManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImGroupManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates R.layout.im_group_manager, optionally attaching it to root, and returns the
        // binding.
        return (ImGroupManagerBinding)DataBindingUtil.<ImGroupManagerBinding>inflate(inflater, com.syroza.circlr.R.layout.im_group_manager, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImGroupManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImGroupManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then applies bind's tag check.
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_group_manager, null, false), bindingComponent);
    }
    @NonNull
    public static ImGroupManagerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImGroupManagerBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only the untouched im_group_manager root.
        if ("layout/im_group_manager_0".equals(view.getTag())) {
            return new ImGroupManagerBinding(bindingComponent, view);
        }
        // Thrown when the tag is missing or belongs to something else.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
