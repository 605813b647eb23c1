/*
 * Wraps an inflated im_real_auth01 tree and exposes its type text, two EditText fields and a
 * Button as typed fields. Construction maps slots by sViewsWithIds, casts them, clears the root's
 * layout tag, stores the binding on the root and requests a pass. All state is the dirty-flag
 * word: invalidateAll sets it, and executeBindings clears it under the same lock.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroza.circlr.R;

/**
 * Holds the certificate fields and the next button of the im_real_auth01 layout. It has no variables or
 * observable fields.
 */
public class ImRealAuth01Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * tv_type, et_name, et_number and btn_next take slots 1 to 4. Slot 0 is the root, so
     * mapBindings is asked for 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_type, 1);
        sViewsWithIds.put(R.id.et_name, 2);
        sViewsWithIds.put(R.id.et_number, 3);
        sViewsWithIds.put(R.id.btn_next, 4);
    }
    // views
    @NonNull
    public final Button btnNext;
    @NonNull
    public final EditText etName;
    @NonNull
    public final EditText etNumber;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvType;

    public ImRealAuth01Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Finds every view with an id listed above in one pass over the tree. The casts that
        // follow choose entries by those slot numbers, for example bindings[4] as btnNext.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnNext = (Button) bindings[4];
        this.etName = (EditText) bindings[2];
        this.etNumber = (EditText) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvType = (TextView) bindings[1];
        setRootTag(root);
        // Leaves the binding with one pending pass right after construction. Until executeBindings
        // runs, hasPendingBindings returns true.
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
        // Synchronizes on this, the same monitor invalidateAll and executeBindings use, so it
        // never sees a half-finished update of the flags.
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

    /**
     * No observables are registered, so this returns false and no change ever marks the binding
     * dirty.
     */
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
    public static ImRealAuth01Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ImRealAuth01Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ImRealAuth01Binding)DataBindingUtil.<ImRealAuth01Binding>inflate(inflater, com.syroza.circlr.R.layout.im_real_auth01, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ImRealAuth01Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and attachToRoot false, then routes the view through bind, which
     * checks the layout tag.
     */
    @NonNull
    public static ImRealAuth01Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.syroza.circlr.R.layout.im_real_auth01, null, false), bindingComponent);
    }
    @NonNull
    public static ImRealAuth01Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Only a view tagged with the im_real_auth01 layout string is wrapped. Anything else throws a
     * RuntimeException showing the tag it found.
     */
    @NonNull
    public static ImRealAuth01Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/im_real_auth01_0".equals(view.getTag())) {
            return new ImRealAuth01Binding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
