/*
 * Binds the im_um_share_dialog layout to six TextView fields and a private root
 * PercentLinearLayout. The inflate overloads produce a root view either through DataBindingUtil or
 * by plain inflation followed by bind. bind checks the root's tag before constructing. The
 * constructor fills a seven-slot array from the view tree, assigns the fields and marks one dirty
 * bit. Since nothing is bound to data, executeBindings only clears that bit.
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
import android.widget.TextView;

import com.syroza.circlr.R;
import com.zhy.android.percent.support.PercentLinearLayout;

public class ImUmShareDialogBinding extends ViewDataBinding {
    /**
     * No included layouts are bound.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 belongs to the root, so the six ids here occupy 1 to 6 and the array has 7 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.share_hy, 1);
        sViewsWithIds.put(R.id.share_pyq, 2);
        sViewsWithIds.put(R.id.share_hy_im, 3);
        sViewsWithIds.put(R.id.share_yx_im, 4);
        sViewsWithIds.put(R.id.tv_cancel, 5);
        sViewsWithIds.put(R.id.tv_submit, 6);
    }
    // views
    @NonNull
    private final PercentLinearLayout mboundView0;
    @NonNull
    public final TextView shareHy;
    @NonNull
    public final TextView shareHyIm;
    @NonNull
    public final TextView sharePyq;
    @NonNull
    public final TextView shareYxIm;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvSubmit;

    /**
     * The 0 given to super means no observable fields. The root must come from this layout, which
     * bind checks through its tag.
     */
    public ImUmShareDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root plus one for each id in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentLinearLayout) bindings[0];
        // After this the root's plain tag is null, so passing this view to bind again throws.
        this.mboundView0.setTag(null);
        // Casts follow the slot numbers in the map, not field order; a type that differs from the
        // layout's view throws ClassCastException.
        this.shareHy = (TextView) bindings[1];
        this.shareHyIm = (TextView) bindings[3];
        this.sharePyq = (TextView) bindings[2];
        this.shareYxIm = (TextView) bindings[4];
        this.tvCancel = (TextView) bindings[5];
        this.tvSubmit = (TextView) bindings[6];
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with 0x1 and schedules a rebind.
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
        // Stays true only until executeBindings clears the flags under this same lock.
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
    @NonNull
    public static ImUmShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates under the given parent, honouring attachToRoot, and returns the
     * binding for the new root.
     */
    @NonNull
    public static ImUmShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ImUmShareDialogBinding)DataBindingUtil.<ImUmShareDialogBinding>inflate(inflater, com.syroza.circlr.R.layout.im_um_share_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImUmShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and no attaching, then relies on bind to validate the root.
     */
    @NonNull
    public static ImUmShareDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_um_share_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static ImUmShareDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImUmShareDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root not tagged for im_um_share_dialog, including one whose tag this class already
        // cleared, ends in the RuntimeException.
        if ("layout/im_um_share_dialog_0".equals(view.getTag())) {
            return new ImUmShareDialogBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
