/*
 * Gives typed access to the views of layout a_view_actionbar, with the root held privately. The
 * static id table tells the base class's mapBindings which array slot each view found by id should
 * fill. The constructor then casts those slots into the public fields, and the static bind and
 * inflate factories check the root tag before building an instance. One dirty flag tracks pending
 * work: invalidateAll sets it and asks for a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroza.circlr.R;
import com.syroza.circlr.view.MergerStatus;

public class AViewActionbarBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array mapBindings returns. Slot 0 is kept for the root,
     * so these ids run from 1 to 8.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_title_left, 1);
        sViewsWithIds.put(R.id.tv_title_left, 2);
        sViewsWithIds.put(R.id.tv_title_center, 3);
        sViewsWithIds.put(R.id.cb_title_right, 4);
        sViewsWithIds.put(R.id.ll_all_select, 5);
        sViewsWithIds.put(R.id.cb_title_right_allselect, 6);
        sViewsWithIds.put(R.id.iv_title_right, 7);
        sViewsWithIds.put(R.id.tv_title_right, 8);
    }
    // views
    @NonNull
    public final CheckBox cbTitleRight;
    @NonNull
    public final CheckBox cbTitleRightAllselect;
    @NonNull
    public final ImageView ivTitleLeft;
    @NonNull
    public final ImageView ivTitleRight;
    @NonNull
    public final LinearLayout llAllSelect;
    @NonNull
    private final MergerStatus mboundView0;
    @NonNull
    public final TextView tvTitleCenter;
    @NonNull
    public final TextView tvTitleLeft;
    @NonNull
    public final TextView tvTitleRight;

    /**
     * Starts with every bit set. The constructor's invalidateAll replaces it with 1, so a new
     * binding still reports pending work until executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public AViewActionbarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 9 is the root plus the eight ids above. An id that is not found in the inflated
        // tree leaves its slot null.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.cbTitleRight = (CheckBox) bindings[4];
        this.cbTitleRightAllselect = (CheckBox) bindings[6];
        this.ivTitleLeft = (ImageView) bindings[1];
        this.ivTitleRight = (ImageView) bindings[7];
        this.llAllSelect = (LinearLayout) bindings[5];
        this.mboundView0 = (MergerStatus) bindings[0];
        // Clears the layout tag that placed the root in slot 0. After this, calling bind on the
        // same root fails its tag check.
        this.mboundView0.setTag(null);
        this.tvTitleCenter = (TextView) bindings[3];
        this.tvTitleLeft = (TextView) bindings[2];
        this.tvTitleRight = (TextView) bindings[8];
        // Stores this binding on the root view so DataBindingUtil can look it up from the view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Only schedules executeBindings. The flag is written under the lock first, so the
        // scheduled pass sees it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts, whether it is the initial -1 or the 1 set by
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, so no observable change marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step. Afterwards hasPendingBindings returns
        // false; no view property is set here.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static AViewActionbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AViewActionbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root, attaching it only when attachToRoot is
        // true, and builds the binding for the new view.
        return (AViewActionbarBinding)DataBindingUtil.<AViewActionbarBinding>inflate(inflater, R.layout.a_view_actionbar, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AViewActionbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AViewActionbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params apply, then goes through bind so the
        // tag check runs.
        return bind(inflater.inflate(R.layout.a_view_actionbar, null, false), bindingComponent);
    }
    @NonNull
    public static AViewActionbarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AViewActionbarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Example: a view from layout im_base_list carries "layout/im_base_list_0", and a view
        // with no tag gives null; either fails equals and throws.
        if (!"layout/a_view_actionbar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AViewActionbarBinding(bindingComponent, view);
    }
}
