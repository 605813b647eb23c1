/*
 * Binds the im_um_share_dialog_new layout to six TextView fields, keeping the root
 * PercentLinearLayout private. Callers get an instance from the inflate overloads or from bind on
 * an already inflated root. bind requires the root's tag to name this layout before constructing.
 * Construction maps the views into seven slots, casts them into fields, clears the root tag and
 * sets a single dirty bit. No variables or observed fields exist, so a rebind only resets that
 * bit.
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

public class ImUmShareDialogNewBinding extends ViewDataBinding {
    /**
     * Null: this layout pulls in no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to bindings-array indices 1 to 6; index 0 holds the root, which has no entry here.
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
     * Super gets 0 observable fields. bind has already checked that root is this layout's top
     * view.
     */
    public ImUmShareDialogNewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The length 7 must exceed the highest index in sViewsWithIds by one, or mapBindings
        // writes past the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentLinearLayout) bindings[0];
        // With the plain tag cleared, a later bind call on this root fails its check.
        this.mboundView0.setTag(null);
        this.shareHy = (TextView) bindings[1];
        this.shareHyIm = (TextView) bindings[3];
        this.sharePyq = (TextView) bindings[2];
        this.shareYxIm = (TextView) bindings[4];
        this.tvCancel = (TextView) bindings[5];
        this.tvSubmit = (TextView) bindings[6];
        // Records this binding on the root view.
        setRootTag(root);
        // mDirtyFlags starts as all ones from its initializer; invalidateAll sets it to 0x1 and
        // requests a rebind.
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
        // Pending from invalidateAll until executeBindings runs; the shared lock keeps the flag
        // reads and writes ordered.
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
     * Uses the default component and passes the parent and attach flag through to the
     * four-argument overload.
     */
    @NonNull
    public static ImUmShareDialogNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImUmShareDialogNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ImUmShareDialogNewBinding)DataBindingUtil.<ImUmShareDialogNewBinding>inflate(inflater, com.syroza.circlr.R.layout.im_um_share_dialog_new, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImUmShareDialogNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates detached, then sends the view through bind so the tag check still applies.
     */
    @NonNull
    public static ImUmShareDialogNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_um_share_dialog_new, null, false), bindingComponent);
    }
    @NonNull
    public static ImUmShareDialogNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImUmShareDialogNewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root whose tag names im_um_share_dialog_new passes; any other view throws with
        // its actual tag in the message.
        if ("layout/im_um_share_dialog_new_0".equals(view.getTag())) {
            return new ImUmShareDialogNewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
