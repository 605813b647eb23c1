/*
 * Binds the im_real_auth02 layout to typed view fields so callers reach its views without lookups.
 * The static inflate overloads either go through DataBindingUtil when a parent is given, or
 * inflate with no parent and pass the view to bind. bind checks the root's layout tag before the
 * constructor runs. The constructor maps the view tree into an eight-slot array, casts each slot
 * into a field and marks the binding dirty. With no variables or observed fields, a rebind only
 * clears the dirty flag.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ImRealAuth02Binding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings binds only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view id its slot in the array filled by mapBindings. Slot 0 is kept for the root,
     * so the seven ids take 1 to 7 and the array needs 8 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ll_zm, 1);
        sViewsWithIds.put(R.id.iv_zm, 2);
        sViewsWithIds.put(R.id.add_zm, 3);
        sViewsWithIds.put(R.id.ll_fm, 4);
        sViewsWithIds.put(R.id.iv_fm, 5);
        sViewsWithIds.put(R.id.add_fm, 6);
        sViewsWithIds.put(R.id.btn_submit, 7);
    }
    // views
    @NonNull
    public final TextView addFm;
    @NonNull
    public final TextView addZm;
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final ImageView ivFm;
    @NonNull
    public final ImageView ivZm;
    @NonNull
    public final PercentLinearLayout llFm;
    @NonNull
    public final PercentLinearLayout llZm;
    /**
     * The root ScrollView sits in slot 0 and has no entry in the id map.
     */
    @NonNull
    private final ScrollView mboundView0;

    /**
     * Normally reached through bind, which has already checked the root's tag. The 0 passed to
     * super means no observable fields are tracked.
     */
    public ImRealAuth02Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // Each cast must match the view type the layout declares for that id, or construction
        // fails with a ClassCastException.
        this.addFm = (TextView) bindings[6];
        this.addZm = (TextView) bindings[3];
        this.btnSubmit = (Button) bindings[7];
        this.ivFm = (ImageView) bindings[5];
        this.ivZm = (ImageView) bindings[2];
        this.llFm = (PercentLinearLayout) bindings[4];
        this.llZm = (PercentLinearLayout) bindings[1];
        this.mboundView0 = (ScrollView) bindings[0];
        // Clearing the root's plain tag means a second bind on the same view fails the tag check
        // and throws.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set mDirtyFlags to all ones; invalidateAll narrows it
        // to the single bit 0x1 and schedules a rebind.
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
        synchronized(this) {
            // True from invalidateAll until executeBindings clears the flags; the lock keeps this
            // read in step with those writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables are declared, so every id is reported as set and the value is not stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered, so a change notification never marks this binding
     * dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the same lock invalidateAll uses, so hasPendingBindings
        // turns false; no view is updated because nothing in the layout is bound to data.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * With a parent, inflation goes through DataBindingUtil so the parent's layout params apply
     * and attachToRoot is honoured.
     */
    @NonNull
    public static ImRealAuth02Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImRealAuth02Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ImRealAuth02Binding)DataBindingUtil.<ImRealAuth02Binding>inflate(inflater, com.syroza.circlr.R.layout.im_real_auth02, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImRealAuth02Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates without a parent or attaching, then hands the view to bind for the tag check.
     */
    @NonNull
    public static ImRealAuth02Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_real_auth02, null, false), bindingComponent);
    }
    @NonNull
    public static ImRealAuth02Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImRealAuth02Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from another layout, or one already bound here and so carrying a null tag, fails
        // this check and ends in the RuntimeException below.
        if ("layout/im_real_auth02_0".equals(view.getTag())) {
            return new ImRealAuth02Binding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
