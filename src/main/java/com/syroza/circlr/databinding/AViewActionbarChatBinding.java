/*
 * Gives typed access to the views of layout a_view_actionbar_chat, using the same nine-slot id
 * table and field set as the plain action bar binding. mapBindings walks the inflated tree and
 * fills a slot array, and the constructor casts each slot into a field. The factories route
 * through DataBindingUtil or through bind, which rejects a root whose tag does not name this
 * layout. State is a single dirty flag, set by invalidateAll and cleared by executeBindings, and
 * it is guarded by the object's lock.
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

public class AViewActionbarChatBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers for views looked up by id, from 1 to 8. The root takes slot 0 from its layout
     * tag instead of from this table.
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
    /**
     * Root of the layout, reached through slot 0. It is kept private, so callers reach it through
     * the base class's root accessor.
     */
    @NonNull
    private final MergerStatus mboundView0;
    @NonNull
    public final TextView tvTitleCenter;
    @NonNull
    public final TextView tvTitleLeft;
    @NonNull
    public final TextView tvTitleRight;

    /**
     * All bits set until the constructor calls invalidateAll, which narrows the value to 1.
     */
    private long mDirtyFlags = -1L;

    public AViewActionbarChatBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root and eight id-mapped views. The casts below assume each id resolves
        // to the widget type named in its field.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.cbTitleRight = (CheckBox) bindings[4];
        this.cbTitleRightAllselect = (CheckBox) bindings[6];
        this.ivTitleLeft = (ImageView) bindings[1];
        this.ivTitleRight = (ImageView) bindings[7];
        this.llAllSelect = (LinearLayout) bindings[5];
        this.mboundView0 = (MergerStatus) bindings[0];
        // Drops the layout tag once it has served to place the root. Passing this root to bind
        // again therefore throws.
        this.mboundView0.setTag(null);
        this.tvTitleCenter = (TextView) bindings[3];
        this.tvTitleLeft = (TextView) bindings[2];
        this.tvTitleRight = (TextView) bindings[8];
        // Records the binding on the root so DataBindingUtil can return it for that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The write happens under the lock so that hasPendingBindings and executeBindings on
            // another thread see it whole.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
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
        // Always reports no change, so field changes never schedule a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and clears the flags atomically. No view is updated from the copied value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static AViewActionbarChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AViewActionbarChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The layout id passed here, a_view_actionbar_chat, is what makes DataBindingUtil build
        // this binding type.
        return (AViewActionbarChatBinding) DataBindingUtil.<AViewActionbarChatBinding>inflate(inflater, R.layout.a_view_actionbar_chat, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AViewActionbarChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AViewActionbarChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false returns the inflated root itself, which bind then
        // checks by tag.
        return bind(inflater.inflate(R.layout.a_view_actionbar_chat, null, false), bindingComponent);
    }

    @NonNull
    public static AViewActionbarChatBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AViewActionbarChatBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the exact tag string passes. Example: a root from a_view_actionbar carries
        // "layout/a_view_actionbar_0", which differs, so bind throws and reports the tag it found.
        if (!"layout/a_view_actionbar_chat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AViewActionbarChatBinding(bindingComponent, view);
    }
}
