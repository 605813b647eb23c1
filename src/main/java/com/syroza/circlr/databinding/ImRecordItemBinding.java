/*
 * Binds the im_record_item layout to typed fields for its three PercentLinearLayouts, six
 * TextViews and one ImageView. Views enter through the static inflate and bind methods. bind
 * accepts only a root whose tag names this layout and then calls the constructor. The constructor
 * walks the tree with mapBindings into a ten-slot array and keeps the root privately as
 * mboundView0. The layout has no variables, so the dirty flag that invalidateAll sets is simply
 * cleared by executeBindings.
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
import android.widget.TextView;

import com.syroza.circlr.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ImRecordItemBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id maps to its index in the bindings array. Index 0 is the root, so nine ids fill 1 to
     * 9 and mapBindings is asked for 10 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ll_address, 1);
        sViewsWithIds.put(R.id.tv_address, 2);
        sViewsWithIds.put(R.id.tv_fee_name, 3);
        sViewsWithIds.put(R.id.tv_fee, 4);
        sViewsWithIds.put(R.id.ll_remark, 5);
        sViewsWithIds.put(R.id.tv_remark, 6);
        sViewsWithIds.put(R.id.tv_time, 7);
        sViewsWithIds.put(R.id.tv_amount, 8);
        sViewsWithIds.put(R.id.iv_line, 9);
    }
    // views
    @NonNull
    public final ImageView ivLine;
    @NonNull
    public final PercentLinearLayout llAddress;
    @NonNull
    public final PercentLinearLayout llRemark;
    /**
     * The root layout in slot 0, kept private; it is the view whose tag bind checks.
     */
    @NonNull
    private final PercentLinearLayout mboundView0;
    @NonNull
    public final TextView tvAddress;
    @NonNull
    public final TextView tvAmount;
    @NonNull
    public final TextView tvFee;
    @NonNull
    public final TextView tvFeeName;
    @NonNull
    public final TextView tvRemark;
    @NonNull
    public final TextView tvTime;

    /**
     * Assumes root is the top view of im_record_item; bind enforces this through the tag. Passing
     * 0 to super registers no observable fields.
     */
    public ImRecordItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 10 must stay one above the highest index in sViewsWithIds, or filling a slot
        // overflows the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.ivLine = (ImageView) bindings[9];
        this.llAddress = (PercentLinearLayout) bindings[1];
        this.llRemark = (PercentLinearLayout) bindings[5];
        this.mboundView0 = (PercentLinearLayout) bindings[0];
        // Removes the layout tag from the root after it has been checked, so binding the same view
        // again throws in bind.
        this.mboundView0.setTag(null);
        this.tvAddress = (TextView) bindings[2];
        this.tvAmount = (TextView) bindings[8];
        this.tvFee = (TextView) bindings[4];
        this.tvFeeName = (TextView) bindings[3];
        this.tvRemark = (TextView) bindings[6];
        this.tvTime = (TextView) bindings[7];
        // Records this binding on the root view.
        setRootTag(root);
        // The field initializer already ran after super, leaving mDirtyFlags all ones; this
        // replaces it with 0x1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough since there are no variables to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings write them
        // under.
        synchronized(this) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Delegates with the default component; the parent and attach flag pass through unchanged.
     */
    @NonNull
    public static ImRecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImRecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ImRecordItemBinding)DataBindingUtil.<ImRecordItemBinding>inflate(inflater, com.syroza.circlr.R.layout.im_record_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates detached, with a null parent, so layout params from a parent are not applied before
     * bind runs.
     */
    @NonNull
    public static ImRecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_record_item, null, false), bindingComponent);
    }
    @NonNull
    public static ImRecordItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImRecordItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag holds only for a fresh root of this layout; any other view, or a root already
        // bound, falls through to the exception.
        if ("layout/im_record_item_0".equals(view.getTag())) {
            return new ImRecordItemBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
